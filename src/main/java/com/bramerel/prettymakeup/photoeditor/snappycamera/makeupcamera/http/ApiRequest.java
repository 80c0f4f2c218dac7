/*
 * Builds and signs requests for the app's backend. An endpoint helper fills an ApiRequest.Builder
 * with a path, a response class and its own headers and parameters, and a build method wraps the
 * new ApiRequest in a library request model. The HTTP library then gets the request's headers and
 * parameters from fillParams and its address from buildUrl. fillParams merges the builder's values
 * with a timestamp, a device id and the static COMMON_PARAMS that every request shares. buildUrl
 * uses the host chosen at construction, joins the parameters into a query string, signs it, and
 * sends the signature either in the query or as one more parameter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import android.os.Build;
import android.text.TextUtils;

import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.DownloadModel;
import com.lanvaria.library.http.GetModel;
import com.lanvaria.library.http.HttpHelper;
import com.lanvaria.library.http.PostModel;
import com.lanvaria.library.http.RequestBuilder;
import com.lanvaria.library.http.UploadModel;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.math.SignUtils;
import com.renvozo.library.math.app.AppUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ApiRequest<T> implements RequestBuilder<T> {
    /**
     * Name of the parameter that carries the signature, whether it goes in a GET query string or
     * into the parameter map.
     */
    private static final String SECRET_KEY = "secret";
    private Builder<T> builder;
    /**
     * Filled once in the static block and later changed by initDeviceParams and updateLanguage. It
     * is static, so every request copies the latest values, in ascending key order because it is a
     * TreeMap.
     */
    private static Map<String, String> COMMON_PARAMS = new TreeMap<>();
    private NetConstants.ServerType serverType;

    /**
     * Refreshes only the language entry; deviceLanguage and regionCode keep their values until
     * initDeviceParams runs again.
     */
    public static void updateLanguage() {
        COMMON_PARAMS.put("language", LanguageUtil.getLanguage());
    }

    /**
     * Returns PRE when the library is ready and the toast_server test is enabled, DEV when the
     * library is ready without it, and PRO otherwise.
     */
    private NetConstants.ServerType resolveServerType() {
        if (AppTools.isLibraryReady()) {
            if (AbTestHelper.isEnabled("toast_server"))
                return NetConstants.ServerType.PRE;
            else
                return NetConstants.ServerType.DEV;
        } else {
            return NetConstants.ServerType.PRO;
        }
    }

    static {
        // Runs once when the class is loaded, so these values stay fixed for the life of the
        // process.
        COMMON_PARAMS.put("appVer", String.valueOf(AppUtils.getVersionCode()));
        COMMON_PARAMS.put("appId", "110");
        COMMON_PARAMS.put("channel", AppTools.getChannelName(BaseApplication.getApplication()));
        COMMON_PARAMS.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        COMMON_PARAMS.put("deviceType", URLEncoder.encode(DisplayUtil.getDeviceType()));
        initDeviceParams();
    }


    public static void initDeviceParams() {
        COMMON_PARAMS.put("language", LanguageUtil.getLanguage());

        Locale locale = Locale.getDefault();
        // Builds a language-script-country tag, adding the script only on API 21 and above and
        // only when it is non-empty. For example, zh with script Hant and country TW gives
        // zh-Hant-TW, and en with no script and country US gives en-US.
        StringBuffer languageBuffer = new StringBuffer();
        languageBuffer.append(locale.getLanguage());
        languageBuffer.append("-");
        if (Build.VERSION.SDK_INT >= 21) {
            String script = locale.getScript();
            if (!TextUtils.isEmpty(script)) {
                languageBuffer.append(script);
                languageBuffer.append("-");
            }
        }
        languageBuffer.append(locale.getCountry());
        COMMON_PARAMS.put("deviceLanguage", URLEncoder.encode(languageBuffer.toString()));
        // regionCode keeps the bare country code, without URL encoding.
        COMMON_PARAMS.put("regionCode", locale.getCountry());
    }

    @Override
    public Class<T> getResponseClass() {
        return builder.responseClass;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Private, so instances come only from Builder.build; a null builder is rejected with
     * IllegalArgumentException.
     */
    private ApiRequest(Builder<T> builder) {
        if (builder == null)
            throw new IllegalArgumentException("builder must't is null.");

        this.builder = builder;
        // The server is resolved once per request, so a change in the test flag affects only
        // requests built after it.
        serverType = resolveServerType();
    }

    @Override
    public void fillParams(Map<String, String> headers, Map<String, Object> params) {
        // Builder values are copied first, so the timestamp, device id, common parameters and
        // default headers added afterwards replace any builder entry with the same key.
        if (builder.headers != null)
            headers.putAll(builder.headers);

        if (builder.params != null)
            params.putAll(builder.params);

        // Seconds since the epoch, truncated and cast to int; for example 5,999 ms gives 5.
        params.put("timeStamp", (int) (System.currentTimeMillis() / 1000));
        params.put("uDeviceId", AppTools.getUniqueDeviceId());
        params.putAll(COMMON_PARAMS);
        headers.putAll(HttpHelper.getDefaultHeaders());
    }

    @Override
    public String buildUrl(Map<String, Object> params, DataModel.HttpMethod httpMethod) {
        StringBuilder sb = new StringBuilder();
        if (serverType == NetConstants.ServerType.DEV) {
            sb.append(NetConstants.DEV_HOST);
        } else if (serverType == NetConstants.ServerType.PRE) {
            sb.append(NetConstants.PRE_HOST);
        } else {
            sb.append(NetConstants.PRO_HOST);
        }
        sb.append(builder.path);

        try {
            StringBuilder tmp = new StringBuilder();
            // tmp keeps the joined query text for the GET case, and signStr is the signature
            // computed over that same text.
            String signStr = buildQueryString(tmp, params);

            // GET appends the signature as the last query pair, so a=1&b=2 becomes
            // path?a=1&b=2&secret=signature. Other methods leave the URL as host plus path and put
            // the signature into params instead.
            if (httpMethod == DataModel.HttpMethod.GET) {
                tmp.append("&").append(SECRET_KEY).append("=").append(signStr);
                sb.append("?");
                sb.append(tmp.toString());
            } else {
                params.put(SECRET_KEY, signStr);
            }
        } catch (Exception exception) {
            // On any exception the stack trace is printed and the URL is returned with whatever
            // was appended before the failure.
            exception.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * Appends key=value& for each entry in the map's own iteration order, with each value passed
     * through String.valueOf and URL-encoded. It then removes the last ampersand and returns the
     * signature of the result; for example a=1 and b=x y are signed as a=1&b=x+y.
     */
    private String buildQueryString(StringBuilder sb, Map<String, Object> params) {
        for (String key : params.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(URLEncoder.encode(String.valueOf(params.get(key))));
            sb.append("&");
        }
        sb.deleteCharAt(sb.lastIndexOf("&"));
        return SignUtils.sign(sb.toString());
    }

    public static final class Builder<V> {
        private String path;
        private Class<V> responseClass;

        private Map<String, String> headers = new HashMap<>();
        /**
         * A TreeMap, so endpoint parameters stay in ascending key order, and adding a key twice
         * keeps only the last value.
         */
        private Map<String, Object> params = new TreeMap<>();

        public Builder(String path) {
            this.path = path;
        }

        private ApiRequest<V> build() {
            return new ApiRequest<V>(this);
        }

        public Builder<V> setResponseClass(Class<V> tClass) {
            responseClass = tClass;
            return this;
        }

        /**
         * Wraps the request in a PostModel.
         */
        public PostModel<V> buildGetRequest() {
            return new PostModel<V>(build());
        }

        public Builder<V> addParam(String k, Object v) {
            params.put(k, v);
            return this;
        }

        /**
         * Wraps the request in a DownloadModel together with the target file path and name.
         */
        public DownloadModel buildPostRequest(String filePath, String fileName) {
            return new DownloadModel(build(), filePath, fileName);
        }

        public Builder<V> addHeader(String k, String v) {
            headers.put(k, v);
            return this;
        }

        /**
         * Wraps the request in a GetModel.
         */
        public GetModel<V> buildRequest() {
            return new GetModel<V>(build());
        }

        public UploadModel<V> buildUploadRequest(File uploadFile) {
            return new UploadModel<V>(build(), uploadFile);
        }
    }
}
