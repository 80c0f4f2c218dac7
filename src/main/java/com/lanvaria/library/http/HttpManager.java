/*
 * Runs the app's HTTP requests through one lazily created singleton that queues each request onto
 * a dedicated HandlerThread, so the posted tasks run one at a time in the order they were posted.
 * Each request builds or receives its model, hands the call to the registered OkHttpDataFetcher,
 * then parses the response into that model and passes it to the caller's ModelCallback. Downloads
 * skip parsing and hand the body to HttpHelper.downloadFile. Parse and read failures are not
 * thrown to the caller; they are written into the model's code field instead.
 */
package com.lanvaria.library.http;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.JsonObject;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ApiRequest;

import java.io.IOException;

import okhttp3.ResponseBody;

public class HttpManager {

    private String TAG = "HttpManager";
    private HandlerThread handlerThread;
    private Handler handler;

    private ParserRegistry parserRegistry = new ParserRegistry();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registering OkHttpDataFetcher first lets HttpHelper.getFetcher create and cache one
     * instance, instead of returning a new fallback on each call.
     */
    private HttpManager() {
        HttpHelper.registerFetcher(OkHttpDataFetcher.class);
        registerParser(JsonObject.class, JsonDataParser.class);

        // The thread must be started before its looper is read. getLooper waits until the looper
        // is ready, and all later request work runs on it.
        handlerThread = new HandlerThread("HttpThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public <T> void registerParser(Class<T> targetModel, Class<? extends DataParser> parserModel) {
        parserRegistry.register(targetModel, parserModel);
    }

    public <T> void registerDefaultParser(Class<T> defaultModel, Class<? extends DataParser> defaultParserModel) {
        parserRegistry.registerDefault(defaultModel, defaultParserModel);
    }

    public <T> void postRequest(final ApiRequest.Builder<T> requestBuilder,final ModelCallback<T> modelCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The model is built inside the posted task, on HttpThread rather than on the
                // caller's thread. Here buildGetRequest is the builder method that yields the
                // PostModel.
                final PostModel<T> model = requestBuilder.buildGetRequest();
                String url = model.url;
                LogUtils.logVerbose(TAG, "http post url :" + url);
                HttpHelper.getFetcher(OkHttpDataFetcher.class).post(url, model.headers, model.params, new ResultCallback<ResponseBody>() {
                    @Override
                    public void onResult(boolean success, HttpConstant.ErrorMsg code, ResponseBody responseBody) {
                        deliverResult(modelCallback, parseResponse(model, success, code, responseBody));
                    }
                });
            }
        });
    }

    public <T> void getRequest(final ApiRequest.Builder<T> requestBuilder, final ModelCallback<T> modelCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Here buildRequest yields a GetModel, and only the URL and headers are passed to
                // the fetcher.
                final GetModel<T> model = requestBuilder.buildRequest();
                String url = model.url;
                LogUtils.logVerbose(TAG, "http get url :" + url);
                HttpHelper.getFetcher(OkHttpDataFetcher.class).get(url, model.headers, new ResultCallback<ResponseBody>() {
                    @Override
                    public void onResult(boolean success, HttpConstant.ErrorMsg code, ResponseBody responseBody) {
                        deliverResult(modelCallback, parseResponse(model, success, code, responseBody));
                    }
                });
            }
        });
    }

    public <T> void uploadFile(final UploadModel<T> uploadModel, final ModelCallback<T> modelCallback) {
        // Unlike the request methods, this one reads and logs the URL on the caller's thread
        // before posting the task. The model itself arrives already built.
        String url = uploadModel.url;
        LogUtils.logVerbose(TAG, "http upload url :" + url);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The model's file is passed along with its headers and params.
                HttpHelper.getFetcher(OkHttpDataFetcher.class).upload(url, uploadModel.headers, uploadModel.params, uploadModel.file, new ResultCallback<ResponseBody>() {
                    @Override
                    public void onResult(boolean success, HttpConstant.ErrorMsg code, ResponseBody responseBody) {
                        deliverResult(modelCallback, parseResponse(uploadModel, success, code, responseBody));
                    }
                });
            }
        });
    }

    public void downloadFile(final DownloadModel downloadModel, final DownloadListener2 listener) {
        String url = downloadModel.url;
        LogUtils.logVerbose(TAG, "http download url :" + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpHelper.getFetcher(OkHttpDataFetcher.class).download(url, downloadModel.headers, new ResultCallback<ResponseBody>() {
                    @Override
                    public void onResult(boolean success, HttpConstant.ErrorMsg code, ResponseBody responseBody) {
                        // A success with a null body makes HttpHelper.downloadFile return without
                        // notifying the listener. On failure, the fetcher's code is passed through
                        // with an empty path.
                        if (success) {
                            HttpHelper.downloadFile(downloadModel.saveDir, downloadModel.fileName, responseBody, listener);
                        } else if (listener != null) {
                            listener.onDownloadResponse(false, code, "");
                        }
                    }
                });
            }
        });
    }

    private <T> void deliverResult(final ModelCallback<T> modelCallback, final DataModel<T> model) {
        if (modelCallback != null) {
            modelCallback.onCallback(model);
        }
    }

    /**
     * Always uses the parser registered for JsonObject, whatever T is, and fills the given model
     * in place. A successful body is read as a string and parsed. An unsuccessful call copies
     * code.errorMsg() into model.code. An IOException while reading the body sets IO_ERROR, and
     * any other exception, such as the parser rejecting empty text, sets INNER_ERROR.
     */
    private <T> DataModel<T> parseResponse(DataModel<T> model, boolean success, HttpConstant.ErrorMsg code, ResponseBody responseBody) {
        try {
            if (success && responseBody != null) {
                String result = responseBody.string();
                LogUtils.logVerbose(TAG, "getRequest url :" + model.url + " result :" + result);
                DataParser parser = parserRegistry.getParser(JsonObject.class);
                parser.parse(model, result);
            } else {
                model.code = code.errorMsg();
            }
        } catch (IOException e) {
            LogUtils.logThrowable(TAG, "handle response io error :" + e.getMessage(), e);
            model.code = HttpConstant.ErrorMsg.IO_ERROR.errorMsg();
        } catch (Exception e) {
            LogUtils.logThrowable(TAG, "handle response error :" + e.getMessage(), e);
            model.code = HttpConstant.ErrorMsg.INNER_ERROR.errorMsg();
        }
        return model;
    }
}
