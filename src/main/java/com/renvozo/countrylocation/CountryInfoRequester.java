/*
 * Requests country information from a server for a caller-supplied country code and reports the
 * outcome through a CountryInfoListener. start() marks the request as in flight, posts a timeout
 * on the main thread, and runs buildParams and HttpPoster.post on a new background thread. The
 * response's "data" field is parsed into a LocationBean. The flags finished and requesting are
 * shared between that thread and the main-thread timeout, so only the first of success, failure or
 * timeout reaches the listener: once the timeout fires, later results are dropped, and once a
 * result arrives, the timeout finds requesting false and does nothing.
 */
package com.renvozo.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.countrylocation.util.AdvertisingIdHelper;
import com.renvozo.countrylocation.util.DeviceUtils;
import com.renvozo.countrylocation.util.Md5Utils;
import com.renvozo.secret.MtSecret;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 国家信息请求类
 */

public class CountryInfoRequester {

    /**
     * Set only by notifyTimeout and cleared by scheduleTimeout; while it is true, notifySuccess
     * and notifyFailed return without calling the listener.
     */
    protected boolean finished = false;
    /**
     * True from start() until a callback is delivered; it stops start() from launching a second
     * request and tells notifyTimeout whether a result already came in.
     */
    protected boolean requesting = false;
    /**
     * Bound to the main looper, so onTimeout always runs on the main thread, while onSuccess and
     * onFailed run on the background thread created in start().
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected CountryInfoListener listener;

    protected RequestParams params;
    protected Context appContext;

    /**
     * @param context   上下文, 内部只保留其applicationContext
     * @param params 请求参数
     */
    public CountryInfoRequester(Context context, RequestParams params) {
        // Both arguments are checked here because buildParams and start() later read them on the
        // worker thread without any null checks.
        if (context == null) {
            throw new NullPointerException("mContext == null");
        }
        if (params == null) {
            throw new NullPointerException("mRequerstParameter == null");
        }

        // Only the application context is kept, so the requester does not hold on to an activity
        // while its thread runs.
        this.appContext = context.getApplicationContext();
        this.params = params;
    }

    /**
     * Builds the form fields for the POST: first the common device fields from DeviceUtils, then
     * the request fields from params, then a secret and an encrypted info blob, both from
     * MtSecret.encryptDes with an IV derived from the token. countryCode must not be null here,
     * because toUpperCase would throw; that exception reaches the catch in start() and ends as
     * onFailed.
     */
    private HashMap<String, Object> buildParams() {
        HashMap<String, Object> hashParamers = DeviceUtils.getCommonParams(appContext);
        //请求参数
        String countryCode = params.getCountryCode();
        //判空 待处理

        hashParamers.put("country_code", countryCode.toUpperCase());
        //token
        Date date = new Date();
        // A null or empty token falls back to the current time in milliseconds. It comes from the
        // same Date that later supplies the IV hour and the timestamp, so all three agree.
        String token = params.getToken();
        if (TextUtils.isEmpty(token)) {
            token = String.valueOf(date.getTime());
        }
        hashParamers.put("token", token);

        //softId
        hashParamers.put("softid", params.getSoftId());

        //skin
        String skin = params.getSkin();
        // skin and channel are sent only when non-empty; otherwise the server receives no key at
        // all.
        if (!TextUtils.isEmpty(skin)) {
            hashParamers.put("skin", skin);
        }

        //渠道号
        String channel = params.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            hashParamers.put("channel", channel);
        }

        //测试
        int test = params.getTest();
        // istest is added only for the value 1; any other value, including the default 0, leaves
        // the key out.
        if (test == 1) {
            hashParamers.put("istest", test);
        }

        //secret
        String md5 = Md5Utils.md5(token);

        //secret iv
        StringBuilder secretIv = new StringBuilder("");
        // The IV is six characters of the token's MD5 string, at indexes 2, 4, 7, 9, 12 and 22,
        // followed by the two-digit hour in GMT+08. At 14:xx in that zone the IV is those six
        // characters plus "14", eight characters in all. If the digest is empty or 22 characters
        // or shorter, the IV stays empty and is still passed to encryptDes.
        if (!TextUtils.isEmpty(md5) && md5.length() > 22) {
            secretIv.append(md5.charAt(2)).append(md5.charAt(4)).append(md5.charAt(7)).append
                    (md5.charAt(9)).append(md5.charAt(12)).append(md5.charAt(22));
            SimpleDateFormat dfDate = new SimpleDateFormat("HH", Locale.CHINESE);
            dfDate.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            secretIv.append(dfDate.format(date));
        }
        String secret = MtSecret.encryptDes(token, secretIv.toString());
        // A null from encryptDes is sent as an empty string, so the secret key is always present.
        hashParamers.put("secret", secret == null ? "" : secret);

        //timestamp 时间戳
        hashParamers.put("timestamp", date.getTime() / 1000);

        String info = "";
        try {
            JSONObject infoJsonObject = new JSONObject();
            String imei = "";
            String iccid = "";
            // IMEI and ICCID are read only when READ_PHONE_STATE is granted; without it both are
            // sent as empty strings.
            if (DeviceUtils.hasPermission(appContext, android.Manifest.permission.READ_PHONE_STATE)) {
                imei = DeviceUtils.getImei(appContext);
                iccid = DeviceUtils.getIccid(appContext);
            }
            infoJsonObject.put("imei", imei == null ? "" : imei);
            infoJsonObject.put("iccid", iccid == null ? "" : iccid);
            String advertsingid = "";
            // A failure to get the advertising ID is only logged, so the info object is still
            // built with an empty advertsingid.
            try {
                advertsingid = AdvertisingIdHelper.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            infoJsonObject.put("advertsingid", advertsingid == null ? "" : advertsingid);
            String mac = DeviceUtils.getMacAddress();
            infoJsonObject.put("mac", mac == null ? "" : mac);
            //经纬度上报为空
            infoJsonObject.put("lat", "");
            infoJsonObject.put("lng", "");
            info = infoJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        info = MtSecret.encryptDes(info, secretIv.toString());
        hashParamers.put("info", info == null ? "" : info);
        return hashParamers;
    }

    /**
     * Delivers a parsed result unless the timeout already ended this request; clearing requesting
     * turns the pending timeout into a no-op.
     */
    protected void notifySuccess(final String data, final LocationBean location) {
        if (finished) {
            return;
        }
        requesting = false;

        if (listener != null) {
            listener.onSuccess(data, location);
        }
    }

    /**
     * Runs on the main thread from scheduleTimeout. It acts only while requesting is still true,
     * and it sets finished so that a late result from the worker is ignored.
     */
    protected void notifyTimeout() {
        if (!requesting) {
            return;
        }

        requesting = false;
        finished = true;
        if (listener != null) {
            listener.onTimeout();
        }
    }

    protected void notifyFailed() {
        // 已结束则不再回调失败
        if (finished) {
            return;
        }
        // As in notifySuccess, clearing requesting makes the pending timeout do nothing.
        requesting = false;

        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Returns at once if a request is already in flight. Otherwise it schedules the timeout before
     * starting the worker, so the timer counts from the call to start().
     */
    public void start() {
        if (requesting) {
            return;
        }

        requesting = true;

        // 加入超时任务
        scheduleTimeout();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = buildParams();

                    HttpPoster poster = new HttpPoster();
                    String result = poster.post(CountryInfoRequester.this.params.getUrl(), params, CountryInfoRequester.this.params
                            .getTimeout());

                    Log.v("CountryLocation", "CountyInfoRequester result = " + result);

                    // post returns null for a non-200 status, and that case fails here. On a
                    // transport exception post returns "error", which is not empty and fails in
                    // the JSON parse below instead.
                    if (TextUtils.isEmpty(result)) {
                        notifyFailed();
                        return;
                    }

                    try {
                        JSONObject jsonNode = new JSONObject(result);

                        // isNull is true both when "data" is missing and when it is JSON null.
                        if (jsonNode.isNull("data")) {
                            notifyFailed();
                            return;
                        }

                        // data is handed to the listener both as raw JSON text and parsed into a
                        // LocationBean.
                        String data = jsonNode.getString("data");
                        LocationBean mLocationBean = new Gson().fromJson(data, LocationBean.class);

                        notifySuccess(data, mLocationBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析失败
                        notifyFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailed();
                }
            }
        }).start();
    }

    /**
     * Resets finished so a new run can report results, then posts notifyTimeout after
     * params.getTimeout() milliseconds. The posted runnable relies on requesting already being
     * false to do nothing once a result has arrived.
     */
    protected void scheduleTimeout() {
        finished = false;

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                notifyTimeout();
            }
        }, this.params.getTimeout());
    }

    public void setListener(CountryInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for one request: onSuccess and onFailed come from the worker thread and onTimeout
     * from the main thread. The finished and requesting flags let at most one of them fire per
     * start().
     */
    public static interface CountryInfoListener {
        void onSuccess(String data, LocationBean location);

        void onFailed();

        void onTimeout();
    }

    /**
     * 请求参数集合
     */
    public static class RequestParams {

        private final static String DEFAULT_URL ="https://api.geo-service.example/location";

        private String countryCode;

        private String token;

        private int softId;

        private String skin;

        private String channel;

        private int test = 0;

        private String url = DEFAULT_URL;

        /**
         * Milliseconds, used for the main-thread timeout and for both the connect and read
         * timeouts of HttpPoster. A slow connect followed by a slow read can therefore exceed it
         * and end in onTimeout first.
         */
        private int timeout = 10000;

        /**
         * Every field is set from the arguments without checks; countryCode must be non-null by
         * the time start() runs.
         */
        public RequestParams(String url, String mToken, int mSoftId, String skin, String channel, int timeout, String countryCode, int test) {
            this.url = url;
            this.token = mToken;
            this.softId = mSoftId;
            this.skin = skin;
            this.channel = channel;
            this.timeout = timeout;
            this.countryCode = countryCode;
            this.test = test;
        }

        public String getChannel() {
            return channel;
        }

        public void setSoftId(int softId) {
            this.softId = softId;
        }

        public void setSkin(String skin) {
            this.skin = skin;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getSkin() {
            return skin;
        }

        public int getSoftId() {
            return softId;
        }

        public void setTest(int test) {
            this.test = test;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public int getTest() {
            return test;
        }
    }
}
