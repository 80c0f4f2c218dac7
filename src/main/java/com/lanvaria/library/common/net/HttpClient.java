/*
 * Groups the net layer's contracts. NetworkService is the client interface, with blocking and
 * async forms of upload, request and download. ResponseCallback delivers async results, and
 * ProgressListener keeps ProgressHandler instances registered under a key.
 */
package com.lanvaria.library.common.net;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The net package's types: the service its clients implement, the answer callback, and the
 * download progress listeners that DownloadTracker keeps.
 */
public interface HttpClient {

    interface NetworkService {
        /** Runs the async calls of the clients. */
        ExecutorService EXECUTOR = Executors.newCachedThreadPool();

        String upload(String url, HashMap<String, Object> params, HashMap<String, File> files);

        void uploadAsync(String url, HashMap<String, Object> params, HashMap<String, File> files,
                         ResponseCallback<String> callback);

        String request(String url, HashMap<String, Object> params, HashMap<String, File> files);

        void requestAsync(String url, HashMap<String, Object> params, HashMap<String, File> files,
                          ResponseCallback<String> callback);

        /**
         * The bounds here are boxed Longs and can be null, unlike the primitive bounds of
         * downloadRangeAsync.
         */
        String download(String url, String target, Long startPoint, Long endPoint);

        void downloadAsync(String url, String target, Long startPoint, Long endPoint,
                           ResponseCallback<String> callback);

        void downloadRangeAsync(String url, String target, long startPoint, long endPoint,
                                ResponseCallback<String> callback);

        boolean Kill(Object tag);
    }

    /**
     * Answer of a request: every callback does nothing unless overridden.
     */
    class ResponseCallback<T> {
        public void onResponse(int statusCode, String response) {
        }

        public void onSuccess(T response) {
        }

        public void onFailure(int errorCode, String failMsg) {
        }

        public void onError(int errorCode, String errorMsg, String responseData) {
        }
    }

    interface ProgressHandler {
        void onProgress(ProgressData progressData);
    }

    interface ProgressListener {
        void addHandler(ProgressHandler handler, Object key);

        void removeHandler(ProgressHandler handler, Object key);

        void dispatchProgress(Object key);

        void dispatchAll();
    }
}
