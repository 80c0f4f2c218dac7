package com.lanvaria.library.http;

import com.lanvaria.library.common.net.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * DataFetcher on OkHttp. Calls run on the caller's thread (HttpManager's http thread).
 * The app's servers are reached through ServerSetting ("lanvaria.server.url" or setServerUrl).
 */
public class OkHttpDataFetcher implements DataFetcher<okhttp3.ResponseBody> {
    public static final String SERVER_URL_PROPERTY = ServerSetting.SERVER_URL_PROPERTY;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void setServerUrl(String baseUrl) {
        ServerSetting.setServerUrl(baseUrl);
    }

    static String resolveUrl(String url) {
        return ServerSetting.resolve(url);
    }

    @Override
    public void get(String url, Map<String, String> headers, ResultCallback<okhttp3.ResponseBody> callback) {
        execute(request(url, headers).get().build(), callback);
    }

    @Override
    public void post(String url, Map<String, String> headers, Map<String, Object> params, ResultCallback<okhttp3.ResponseBody> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        execute(request(url, headers).post(body.build()).build(), callback);
    }

    @Override
    public void upload(String url, Map<String, String> headers, Map<String, Object> params, File file, ResultCallback<okhttp3.ResponseBody> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        if (file != null) {
            body.addFormDataPart(UploadModel.CONTENT_FIELD, file.getName(),
                    RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        execute(request(url, headers).post(body.build()).build(), callback);
    }

    @Override
    public void download(String url, Map<String, String> headers, ResultCallback<okhttp3.ResponseBody> callback) {
        get(url, headers, callback);
    }

    private Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(resolveUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // OkHttp decodes the body itself only when it asked for gzip, so no encoding is forwarded
                if (!"Accept-Encoding".equalsIgnoreCase(e.getKey())) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    private void execute(Request request, ResultCallback<okhttp3.ResponseBody> callback) {
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (InterruptedIOException e) {
            callback.onResult(false, HttpConstant.ErrorMsg.TIMEOUT, null);
            return;
        } catch (IOException e) {
            callback.onResult(false, HttpConstant.ErrorMsg.IO_ERROR, null);
            return;
        }
        if (response.isSuccessful()) {
            callback.onResult(true, HttpConstant.ErrorMsg.SUCCESS, response.body());
        } else {
            response.close();
            callback.onResult(false, HttpConstant.ErrorMsg.HTTP_ERROR, null);
        }
    }
}
