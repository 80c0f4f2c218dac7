/*
 * Describes one file download by server file name and local target, and runs it through
 * HttpManager. create splits a full local path into directory and file name and picks the URL,
 * which serves as the task's identity in DownloadManager2. start builds a POST request carrying
 * the file name and sends it. It then translates the library callbacks into the task's progress,
 * success and failure listeners while updating status. Listener fields are read when each callback
 * arrives, so replacing one later affects only later events.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.download;

import android.text.TextUtils;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DownloadListener2;
import com.lanvaria.library.http.DownloadModel;
import com.lanvaria.library.http.HttpConstant;
import com.lanvaria.library.http.HttpManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ApiRequest;

public class DownloadTask {

    private static final String TAG = "DownloadTask";

    private String fileName;
    private String path;
    private String saveName;
    private String url;

    /**
     * One of the STATUS_ constants: IDLE until start, DOWNLOADING after it, then SUCCESS or FAILED
     * from the response callback.
     */
    @DownloadStatus
    private int status = STATUS_IDLE;

    private OnDownloadSuccessListener successListener;
    private OnDownloadProgressListener progressListener;
    private OnDownloadFailedListener failureListener;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    public @interface DownloadStatus {
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        LogUtils.logErrorMessage(TAG, this.toString() + ", start...");
        HttpManager.getInstance().downloadFile(buildRequest(this), new DownloadListener2() {
            @Override
            public void onDownloading(long progress, long total) {
                LogUtils.logErrorMessage(TAG, this.toString() + ", onDownloading progress :"
                        + progress + ", total :" + total);
                // Progress events are dropped when no progress listener is set; progress and total
                // are passed through unchanged.
                if (progressListener != null) {
                    progressListener.onDownloadProgress(DownloadTask.this, progress, total);
                }
            }

            @Override
            public void onDownloadResponse(boolean isSuccessful, HttpConstant.ErrorMsg errorMsg, String path) {
                LogUtils.logErrorMessage(TAG, this.toString() + ", onDownloadResponse isSuccessful :" + isSuccessful
                        + ", errorMsg :" + errorMsg.errorMsg() + ", path :" + path);
                // The success listener receives the path reported by the library, not the task's
                // own path field.
                if (isSuccessful) {
                    status = STATUS_SUCCESS;
                    if (successListener != null) {
                        successListener.onDownloadSuccess(DownloadTask.this, path);
                    }
                } else {
                    status = STATUS_FAILED;
                    if (failureListener != null) {
                        failureListener.onDownloadFailed(DownloadTask.this);
                    }
                }
            }
        });
        status = STATUS_DOWNLOADING;
    }

    @Override
    public String toString() {
        // Leaves out url and status, and labels saveName as fname.
        return "DownloadTask{"
                + "fileName='" + fileName + '\''
                + ", path='" + path + '\''
                + ", fname='" + saveName + '\''
                + '}';
    }

    private static DownloadModel buildRequest(DownloadTask downloadTask) {
        // Posts to the fixed /download/getFile endpoint with fileName as a parameter and saves to
        // path and saveName; the url field is not read here.
        return new ApiRequest.Builder<>("/download/getFile")
                .addParam("fileName", (Object) downloadTask.getFileName())
                .buildPostRequest(downloadTask.getPath(), downloadTask.getSaveName());
    }

    public DownloadTask.OnDownloadFailedListener getFailureListener() {
        return failureListener;
    }

    public DownloadTask.OnDownloadSuccessListener getSuccessListener() {
        return successListener;
    }

    public interface OnDownloadProgressListener {
        void onDownloadProgress(DownloadTask task, long progress, long total);
    }

    public interface OnDownloadSuccessListener {
        void onDownloadSuccess(DownloadTask task, String path);
    }

    public interface OnDownloadFailedListener {
        void onDownloadFailed(DownloadTask task);
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setSuccessListener(OnDownloadSuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setProgressListener(OnDownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setFailureListener(OnDownloadFailedListener failureListener) {
        this.failureListener = failureListener;
    }

    private DownloadTask() {
    }

    public static DownloadTask create(String fileName, String fullPath) {
        return create(fileName, fullPath, null);
    }

    public static DownloadTask create(String fileName, String fullPath, String url) {
        String path;
        String saveName;
        // fullPath must contain '/'. For "/data/f/a.webp", path becomes "/data/f" and saveName
        // "a.webp". With no slash the index is -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int index = fullPath.lastIndexOf('/');
        path = fullPath.substring(0, index);
        saveName = fullPath.substring(index + 1);

        DownloadTask task = new DownloadTask(fileName, path, saveName);
        // A null or empty url falls back to buildUrl, so fileName "a.zip" gives
        // "/download/getFile/a.zip" and tasks for the same file share one key in DownloadManager2.
        task.setUrl(TextUtils.isEmpty(url) ? buildUrl(fileName) : url);

        return task;
    }

    private DownloadTask(String fileName, String path, String saveName) {
        this.fileName = fileName;
        this.path = path;
        this.saveName = saveName;
    }

    public static String buildUrl(String fileName) {
        return "/download/getFile/" + fileName;
    }

    public String getSaveName() {
        return saveName;
    }

}
