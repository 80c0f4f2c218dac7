/*
 * Exposes the NetworkService calls through a lazily created singleton that forwards each one to a
 * shared delegate from ResumableHttpClient.getInstance. Convenience overloads fill in null params,
 * files and ranges, or wrap one file path as an upload map, before calling the full methods, which
 * then go to the delegate.
 */
package com.lanvaria.library.common.net;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class NetClient implements HttpClient.NetworkService {

    static volatile NetClient instance;
    /**
     * Static and shared by every NetClient; it is set only while still null, so it keeps the first
     * client obtained.
     */
    static HttpClient.NetworkService delegate;
    /**
     * This constructor leaves delegate unset; only the context constructor fills it.
     */
    private NetClient() {
    }

    private NetClient(Context context) {

        if (delegate == null)
            delegate = ResumableHttpClient.getInstance(context);
    }

    public static NetClient getInstance() {
        return getInstance((Context) null);
    }

    /**
     * The context matters only on the first call, since later calls return the stored instance.
     * There is no locking here, unlike MultipartClient.getInstance.
     */
    public static NetClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetClient(context);
        }
        return instance;
    }

    /**
     * this convenience method is not recommended on the UI thread as it waits for the answer
     */
    public String request(String url) {

        // Null params and files go straight to the delegate's request.
        return request(url, null, null);
    }

    public String request(String url, HashMap<String, Object> params) {
        return request(url, params, null);
    }

    /**
     * The file goes under the form field name "upload", with params sent alongside.
     */
    public String upload(String url, HashMap<String, Object> params, String targetFileRelative, String uploadFilePath) {
        HashMap<String, File> files = new HashMap<>();
        String key = "upload";
        File file = new File(uploadFilePath);
        files.put(key, file);

        return upload(url, params, files);
    }

    public String download(String downUrl, String target) {

        // Null start and end points are forwarded to the delegate's download.
        return download(downUrl, target, null, null);
    }

    @Override
    public boolean Kill(Object tag) {
        return delegate.Kill(tag);
    }

    @Override
    public String upload(String url, HashMap<String, Object> params, HashMap<String, File> files) {
        return delegate.upload(url, params, files);
    }

    @Override
    public void uploadAsync(String url, HashMap<String, Object> params, HashMap<String, File> files,
                  HttpClient.ResponseCallback<String> callback) {
        delegate.uploadAsync(url, params, files, callback);

    }

    @Override
    public String request(String url, HashMap<String, Object> params, HashMap<String, File> files) {
        return delegate.request(url, params, files);
    }

    @Override
    public void requestAsync(String url, HashMap<String, Object> params, HashMap<String, File> files,
                  HttpClient.ResponseCallback<String> callback) {
        delegate.requestAsync(url, params, files, callback);

    }

    @Override
    public String download(String url, String targetFile, Long startPoint, Long endPoint) {

        return delegate.download(url, targetFile, startPoint, endPoint);
    }

    @Override
    public void downloadAsync(String url, String target, Long startPoint, Long endPoint,
                  HttpClient.ResponseCallback<String> callback) {
        delegate.downloadAsync(url, target, startPoint, endPoint, callback);
    }

    @Override
    public void downloadRangeAsync(String url, String target, long startPoint, long endPoint,
                  HttpClient.ResponseCallback<String> callback) {

    }
}
