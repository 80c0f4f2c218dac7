/*
 * Resolves the country from the SIM card's ISO country code and reports it as Type.SIM through
 * Localizer's notifySuccess and notifyFailed. startLocalize reads the bundled asset
 * location/location_iso.json on a new thread and looks up the uppercased ISO code in it. When the
 * parameter disables network use, the local entry is reported, and a request built by buildParams
 * is still posted with its reply discarded. Otherwise only the server's "data" field is reported.
 * buildParams produces a signed and encrypted field set, and leaves device identifiers empty when
 * isSkipDeviceInfo is set.
 */
package com.renvozo.countrylocation;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.countrylocation.util.AdvertisingIdHelper;
import com.renvozo.countrylocation.util.DeviceUtils;
import com.renvozo.countrylocation.util.Md5Utils;
import com.renvozo.secret.MtSecret;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Sim卡本地化类, 通过国家代码实现获取与上报
 */

public class SimLocalizer extends Localizer {

    public SimLocalizer(Context context, LocationParameter locationParameter) {
        super(context, locationParameter);
    }

    @Override
    public void startLocalize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = context.getAssets().open("location/location_iso.json");
                    byte buffer[] = new byte[4096];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len;
                    // Reads in 4096-byte chunks until read stops returning a positive count; the
                    // bytes are then decoded with the platform default charset.
                    while ((len = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                    }

                    JSONObject json = new JSONObject(new String(bos.toByteArray(), Charset.defaultCharset()));
                    String simCountryIso = DeviceUtils.getSimCountryIso(context);
                    // A missing SIM country fails before any network request is made.
                    if (TextUtils.isEmpty(simCountryIso)) {
                        notifyFailed();
                        return;
                    }
                    simCountryIso = simCountryIso.toUpperCase();
                    Gson mGson = new Gson();

                    if (!locationParameter.isUseNetwork()) {
                        // getString throws when the ISO code has no entry; that lands in the outer
                        // catch and reports failure.
                        String locationStr = json.getString(simCountryIso);
                        LocationBean bean = mGson.fromJson(locationStr, LocationBean.class);
                        notifySuccess(Type.SIM, locationStr, bean);
                    }

                    HashMap<String, Object> params = buildParams(simCountryIso);
                    HttpPoster poster = new HttpPoster();
                    // In the local mode this post happens after success has already been reported,
                    // and the check below returns without using its result.
                    String result = poster.post(locationParameter.getUrl(), params, timeout);

                    if (!locationParameter.isUseNetwork()) {
                        return;
                    }

                    Log.v("CountryLocation", "sim result = " + result);
                    // Checked after the blocking post, so a localizer stopped during the request
                    // reports nothing at all.
                    if (isStopped()) {
                        return;
                    }

                    // A null result (non-200 status) fails here, while "error" from a transport
                    // exception fails in the JSON parse below.
                    if (TextUtils.isEmpty(result)) {
                        notifyFailed();
                        return;
                    }

                    try {
                        JSONObject jsonNode = new JSONObject(result);

                        if (jsonNode.isNull("data")) {
                            notifyFailed();
                            return;
                        }

                        String data = jsonNode.getString("data");
                        LocationBean mLocationBean = mGson.fromJson(data, LocationBean.class);
                        notifySuccess(Type.SIM, data, mLocationBean);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * The country code is sent as given, already uppercased by startLocalize, and unlike
     * CountryInfoRequester.buildParams the info object also carries androidid.
     */
    private HashMap<String, Object> buildParams(String countryCode) {
        HashMap<String, Object> params = DeviceUtils.getCommonParams(context);
        params.put("country_code", countryCode);
        Date date = new Date();
        String token = locationParameter.getToken();
        // A null or empty token falls back to the current time in milliseconds, taken from the
        // same Date used for the IV hour and the timestamp.
        if (TextUtils.isEmpty(token)) {
            token = String.valueOf(date.getTime());
        }
        params.put("token", token);
        params.put("softid", locationParameter.getSoftId());

        String skin = locationParameter.getSkin();
        if (!TextUtils.isEmpty(skin)) {
            params.put("skin", skin);
        }

        String channel = locationParameter.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        int test = locationParameter.getTest();
        if (test == 1) {
            params.put("istest", test);
        }

        String md5 = Md5Utils.md5(token);

        //secret iv
        StringBuilder secretIv = new StringBuilder("");
        // The IV is the MD5 characters at indexes 2, 4, 7, 9, 12 and 22 plus the two-digit GMT+08
        // hour, for example those six characters followed by "09" at 09:xx. An MD5 of 22
        // characters or fewer leaves the IV empty.
        if (!TextUtils.isEmpty(md5) && md5.length() > 22) {
            secretIv.append(md5.charAt(2)).append(md5.charAt(4)).append(md5.charAt(7)).append
                    (md5.charAt(9)).append(md5.charAt(12)).append(md5.charAt(22));
            SimpleDateFormat dfDate = new SimpleDateFormat("HH", Locale.CHINESE);
            dfDate.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            secretIv.append(dfDate.format(date));
        }
        String secret = MtSecret.encryptDes(token, secretIv.toString());
        params.put("secret", secret == null ? "" : secret);

        //timestamp 时间戳
        params.put("timestamp", date.getTime() / 1000);

        String info = "";
        try {
            JSONObject infoJsonObject = new JSONObject();
            String androidid = "";
            String advertsingid = "";
            String iccid = "";
            String imei = "";
            String mac = "";
            // With isSkipDeviceInfo set, no identifiers are read, but every device key is still
            // sent with an empty value.
            if (!locationParameter.isSkipDeviceInfo()) {
                if (DeviceUtils.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                    imei = DeviceUtils.getImei(context);
                    iccid = DeviceUtils.getIccid(context);
                }

                try {
                    advertsingid = AdvertisingIdHelper.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // android_id is read through Settings.System; a null result becomes an empty
                // string below.
                androidid = Settings.System.getString(context.getContentResolver(), "android_id");
                mac = DeviceUtils.getMacAddress();
            }

            infoJsonObject.put("imei", imei == null ? "" : imei);
            infoJsonObject.put("iccid", iccid == null ? "" : iccid);
            infoJsonObject.put("advertsingid", advertsingid == null ? "" : advertsingid);
            infoJsonObject.put("androidid", androidid == null ? "" : androidid);
            infoJsonObject.put("mac", mac == null ? "" : mac);
            //经纬度上报为空
            infoJsonObject.put("lat", "");
            infoJsonObject.put("lng", "");
            info = infoJsonObject.toString();
        } catch (Exception e) {
            // A failure while building the JSON leaves info empty, and that empty string is
            // encrypted and sent.
            e.printStackTrace();
        }
        info = MtSecret.encryptDes(info, secretIv.toString());
        params.put("info", info == null ? "" : info);
        return params;
    }
}
