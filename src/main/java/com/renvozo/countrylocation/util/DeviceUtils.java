/*
 * Gathers device facts for requests: a map of common parameters, permission and network checks,
 * and telephony and Wi-Fi identifiers. Every lookup that touches the system catches exceptions and
 * falls back to false or an empty string, so callers never see a failure. That includes a null
 * context or a denied permission.
 */
package com.renvozo.countrylocation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renvozo.countrylocation.BuildConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息与公共请求参数
 */
public class DeviceUtils {

    /**
     * Always fills the OS, model, language and SDK fields; package_name and app_version are added
     * only when a context is given.
     */
    public static HashMap<String, Object> getCommonParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("os_type", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("sdk_version", BuildConfig.VERSION_NAME);
        if (context != null) {
            params.put("package_name", context.getPackageName());
            try {
                params.put("app_version", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // A failed package lookup still records app_version, as an empty string, so the
                // key is present whenever a context is.
                params.put("app_version", "");
            }
        }
        return params;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network both report offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * SIM 卡的国家码（ISO 3166-1 两位字母，小写）；无 SIM 卡时为空串
     */
    public static String getSimCountryIso(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null context throws inside the try and ends up as an empty string, like a missing
            // TelephonyManager.
            return tm == null ? "" : tm.getSimCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getDeviceId throws SecurityException, which the
            // catch turns into an empty string.
            return tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same permission handling as getImei; a denied read returns an empty string.
            return tm == null ? "" : tm.getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is read; the first match
                // ends the search whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes 0x0A,
                    // 0xFF give "0A:FF:" before the trailing colon is removed.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // ignore
        }
        // Reached when no wlan0 interface exists or enumeration threw.
        return "";
    }
}
