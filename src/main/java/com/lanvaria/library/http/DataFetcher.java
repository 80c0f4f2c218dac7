package com.lanvaria.library.http;

import java.io.File;
import java.util.Map;

/**
 * Carries requests to the server; the answer (V) goes to the callback.
 */
public interface DataFetcher<V> {
    void get(String url, Map<String, String> headers, ResultCallback<V> callback);

    void post(String url, Map<String, String> headers, Map<String, Object> params, ResultCallback<V> callback);

    void upload(String url, Map<String, String> headers, Map<String, Object> params, File file, ResultCallback<V> callback);

    void download(String url, Map<String, String> headers, ResultCallback<V> callback);
}
