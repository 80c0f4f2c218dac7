/*
 * Tracks running DownloadTasks by URL in a lazily created singleton. addTask refuses a URL that is
 * already present and wraps the task's success and failure listeners so the task is removed from
 * the map after the original listener runs. It then registers the task and starts it. hasTask lets
 * callers ask whether a URL is still being downloaded.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.download;

import com.lanvaria.library.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager2 {

    private static final String TAG = "DownloadManager";

    private Map<String, DownloadTask> tasks = new HashMap<>();

    private static DownloadManager2 instance = null;

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private void wrapCallbacks(DownloadTask task) {
        DownloadTask.OnDownloadSuccessListener outsize = task.getSuccessListener();
        // The listener captured at wrap time runs first. A listener set on the task after addTask
        // would replace this wrapper, and the entry would then stay in the map.
        task.setSuccessListener((task1, filePath) -> {
            if (outsize != null) {
                outsize.onDownloadSuccess(task1, filePath);
            }
            removeTask(task1);
        });
        DownloadTask.OnDownloadFailedListener outfailed = task.getFailureListener();
        task.setFailureListener(task1 -> {
            if (outfailed != null) {
                outfailed.onDownloadFailed(task1);
            }
            removeTask(task1);
        });
    }

    private synchronized void putTask(DownloadTask task) {
        LogUtils.logErrorMessage(TAG, "putTask :" + task.toString());
        tasks.put(task.getUrl(), task);
    }

    private synchronized void removeTask(DownloadTask task) {
        LogUtils.logErrorMessage(TAG, "putTask :" + task.toString());
        if (tasks.containsKey(task.getUrl())) {
            tasks.remove(task.getUrl());
        }
    }

    // 添加下载任务，如果之前没有才会添加
    public boolean addTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        // 不能重复多次下载
        if (tasks.containsKey(task.getUrl())) {
            return false;
        }
        // 无论成功与失败，都要执行清除操作
        wrapCallbacks(task);
        // 先添加到集合中
        putTask(task);
        // 再启动任务
        task.start();
        return true;
    }

    private synchronized  DownloadTask getTask(String url) {
        if (tasks.containsKey(url)) {
            return tasks.get(url);
        }
        return null;
    }

    public boolean hasTask(String url) {
        return getTask(url) != null;
    }
}
