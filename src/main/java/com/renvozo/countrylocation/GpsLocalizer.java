/*
 * Gets one location fix from Android's network or GPS provider, posts it with device and request
 * parameters to the configured URL, and reports the parsed reply. start checks the configuration
 * and connectivity, picks a provider and registers a listener. The first fix unregisters that
 * listener and goes to requestLocation, which reports the raw coordinates at once and then builds
 * and posts the request on a worker thread. The stored listener lets onTimeout unregister it, and
 * isStopped is checked after each asynchronous step so that a late callback reports nothing once
 * the localizer has stopped.
 */
package com.renvozo.countrylocation;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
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

public class GpsLocalizer extends Localizer {
    /**
     * Assigned inside the requestLocationUpdates call in start so onTimeout can unregister it;
     * stays null when no provider could be used.
     */
    private LocationListener locationListener;

    public GpsLocalizer(Context context, LocationParameter locationParameter) {
        super(context, locationParameter);
    }

    @Override
    public void start()
    {
        super.start();

        // Without a URL the fix could not be posted, so this fails before touching location
        // services.
        if (locationParameter == null || TextUtils.isEmpty(locationParameter.getUrl())) {
            notifyFailed();
            return;
        }

        // Connectivity is checked here and again on the worker thread, because the network can
        // drop while waiting for a fix.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            notifyFailed();
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String locationProvider;

        // 选择可用的定位方式：优先网络定位，其次GPS定位
        if (DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            // A null provider makes the isEmpty check below take the failure branch.
            locationProvider = null;
        }

        if (!TextUtils.isEmpty(locationProvider) == true) {
            // A minimum time and distance of 0 ask for updates as soon as the provider has them.
            locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.v("CountryLocation", "onLocationChanged location  = " + location);
                    // The listener removes itself on the first fix, so each registration leads to
                    // at most one request.
                    locationManager.removeUpdates(this);

                    // The timeout may already have fired, so a late fix is dropped instead of
                    // starting a request.
                    if (!isStopped())
                        requestLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.v("CountryLocation", "onStatusChanged   " + provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.v("CountryLocation", "onProviderEnabled   " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.v("CountryLocation", "onProviderDisabled   " + provider);

                    // A provider disabled while waiting will send no fix, so this unregisters and
                    // fails unless already stopped.
                    locationManager.removeUpdates(this);
                    if (!isStopped())
                        notifyFailed();
                }
            });
        } else {
            notifyFailed();
        }
    }

    @Override
    protected void onTimeout() {
        // No fix came in time: stop listening before the next localizer takes over.
        if (locationListener != null)
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onTimeout();
    }

    private HashMap<String, Object> buildRequestParams(final Location location)
    {
        // The map from getCommonParams is extended in place with the request fields below.
        HashMap<String, Object> params = DeviceUtils.getCommonParams(context);
        Date date = new Date();
        // 添加token
        String token = locationParameter.getToken();
        // 如果token没有传入，则用时间戳作为token
        if (TextUtils.isEmpty(token)) {
            // The fallback token is the epoch time in milliseconds from the same Date later used
            // for the seconds timestamp, so both come from one instant.
            token = String.valueOf(date.getTime());
        }
        params.put("token", token);
        // 添加softid
        params.put("softid", locationParameter.getSoftId());
        // 判断是否有传入皮肤
        String skin = locationParameter.getSkin();
        if (!TextUtils.isEmpty(skin)) {
            params.put("skin", skin);
        }
        // 判断是否写入渠道号
        String channel = locationParameter.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        // 判断是否写入测试
        int isTest = locationParameter.getTest();
        if (isTest == 1) {
            params.put("istest", isTest);
        }
        // 计算后的结果用作des数据加密的密钥
        String tmp1 = Md5Utils.md5(token);
        // The key is the characters at indexes 2, 4, 7, 9, 12 and 22 of the token's MD5 string
        // followed by the two-digit hour, giving eight characters. For example, at 15:xx in GMT+8
        // it ends in "15". The length check keeps index 22 in range; if it fails, key stays "" and
        // both encryptDes calls receive that.
        StringBuilder keyBuilder = new StringBuilder();
        String key = "";
        // 如果tmp1不为空且长度足够
        if (!TextUtils.isEmpty(tmp1) && tmp1.length() > 22) {
            // 对tmp1中的字符进行截取作为run_key
            keyBuilder.append(tmp1.charAt(2)).append(tmp1.charAt(4)).append(tmp1.charAt(7)).append(tmp1.charAt(9)).append(tmp1.charAt(12)).append(tmp1.charAt(22));
            // 读取当前时间的当前小时数
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.CHINESE);
            // The hour is taken in a fixed GMT+8 zone, so the key does not depend on the device's
            // time zone setting.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String dateStr = simpleDateFormat.format(date);
            keyBuilder.append(dateStr);
            key = keyBuilder.toString();
        }
        // 获取token加密后的结果
        String result = MtSecret.encryptDes(token, key);
        // 添加secret数据的映射，如果result等于 null则设置为""空
        params.put("secret", result == null ? "" : result);
        // 添加请求时间戳，单位为秒
        params.put("timestamp", date.getTime() / 1000);

        // 对敏感信息进行加密
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // 添加imei,加密后添加到info中
            String imei = "";
            String iccid = "";
            String advertsingid = "";
            String androidid = "";
            String mac = "";
            String lat = "";
            String lng = "";
            // When skipDeviceInfo is set, all seven fields stay empty strings, including lat and
            // lng, so info still carries the same keys.
            if (!locationParameter.isSkipDeviceInfo()) {
                // 如果有READ_PHONE_STATE的权限，则读取设置的imei和iccid
                if (DeviceUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    imei = DeviceUtils.getImei(context);
                    iccid = DeviceUtils.getIccid(context);
                }

                //add advertsingid
                try {
                    // A failed advertising ID lookup is caught here, so the remaining fields are
                    // still collected.
                    advertsingid = AdvertisingIdHelper.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                mac = DeviceUtils.getMacAddress();

                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
            }
            // Nulls become "" because org.json's put removes a key when given a null value; this
            // keeps each key present.
            jsonObject.put("imei", imei == null ? "" : imei);
            jsonObject.put("iccid", iccid == null ? "" : iccid);
            jsonObject.put("advertsingid", advertsingid == null ? "" : advertsingid);
            jsonObject.put("androidid", androidid == null ? "" : androidid);
            jsonObject.put("mac", mac == null ? "" : mac);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);

            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            // If building the JSON throws, jsonStr stays "" and that empty string is what gets
            // encrypted into info.
            e.printStackTrace();
        }
        // 将json数据用上面生成的key进行加密，并添加到map中
        String infoStr = MtSecret.encryptDes(jsonStr, key);
        params.put("info", infoStr == null ? "" : infoStr);

        return params;
    }

    private void requestLocation(final Location location)
    {
        // A null fix cannot be reported or posted.
        if (location == null) {
            notifyFailed();
            return;
        }

        // Coordinates are reported before the server lookup, so they reach the listeners even if
        // the post later fails.
        notifyLocation(location.getLongitude(), location.getLatitude());

        // Keeps the blocking HTTP post off the thread that delivered the location callback.
        new Thread() {
            @Override
            public void run() {
                // 判断网络是否连接
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    notifyFailed();
                    return;
                }

                // 组装请求参数
                HashMap<String, Object> params = buildRequestParams(location);

                // The post blocks for up to the inherited timeout value.
                String result = new HttpPoster().post(locationParameter.getUrl(), params, timeout);
                Log.v("CountryLocation", "gps result = " + result);

                // A stop or timeout during the post drops the reply without sending any
                // notification.
                if (isStopped())
                    return;

                if(TextUtils.isEmpty(result)){
                    notifyFailed();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isNull is true both for a missing "data" key and for an explicit JSON null.
                    if (jsonObject.isNull("data")) {
                        notifyFailed();
                        return;
                    }

                    Gson gson = new Gson();
                    String dataJson = jsonObject.getString("data");
                    LocationBean locationBean = gson.fromJson(dataJson , LocationBean.class);
                    // The coordinates in the bean are replaced with the device's own fix.
                    locationBean.setLongitude(location.getLongitude());
                    locationBean.setLatitude(location.getLatitude());

                    notifySuccess(Type.GPS, dataJson, locationBean);
                } catch (Exception e) {
                    // Malformed JSON or a Gson mapping error both end here as a failure.
                    e.printStackTrace();
                    notifyFailed();
                }
            }
        }.start();
    }
}
