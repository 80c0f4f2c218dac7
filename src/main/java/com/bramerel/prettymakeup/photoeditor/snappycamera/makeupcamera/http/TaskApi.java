/*
 * Fetches task information with a POST to the task-info path. The request carries no parameters of
 * its own beyond what ApiRequest adds, and the response is parsed as TaskInfos and passed to the
 * given callback.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import com.lanvaria.library.http.HttpManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.TaskInfos;

public class TaskApi {
    // Task type values
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public static void fetchTaskInfo(ResponseCallback<TaskInfos> responseCallback) {
        ApiRequest.Builder<TaskInfos> builder = new ApiRequest
                .Builder<TaskInfos>(NetConstants.TASK_INFO_PATH)
                .setResponseClass(TaskInfos.class);
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }
}
