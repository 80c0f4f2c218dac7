/*
 * Asks the backend for a push token with a POST to the push-token path, adding pushPlatform set to
 * 1. The response is parsed as PushTokenInfos and passed to the callback.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import com.lanvaria.library.http.HttpManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PushTokenInfos;

public class PushApi {
    public static void fetchPushToken(ResponseCallback<PushTokenInfos> responseCallback) {
        ApiRequest.Builder<PushTokenInfos> builder = new ApiRequest
                .Builder<PushTokenInfos>(NetConstants.PUSH_TOKEN_PATH)
                .setResponseClass(PushTokenInfos.class);
        builder.addParam("pushPlatform", Integer.valueOf(1));
        HttpManager.getInstance().postRequest(builder, responseCallback);
    }

}
