/*
 * Gathers static helpers for network code: joining and parsing URL query strings, creating files
 * and directories before they are written, reading an HTTP response body as text, and classifying
 * the active connection through ConnectivityManager. The connection checks map what Android
 * reports to the int codes and strings declared here. getNetworkState and getNetworkTypeName also
 * store the manager and the active NetworkInfo in the shared static fields cm and ni, overwriting
 * them on each call. getNetworkSpeedLevel builds on getNetworkTypeName, and isNetworkAvailable and
 * isWapNetwork build on getNetworkState.
 */
package com.lanvaria.library.common.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;


public class NetworkUtils {

	/**
	 * getApnType matches CTWAP as a prefix of the preferred APN's user column, and compares the
	 * other three against the whole lower-cased extra info.
	 */
	public static final String CTWAP  = "ctwap";
	public static final String CMWAP  = "cmwap";
	public static final String GWAP_3G = "3gwap";
	public static final String UNIWAP  = "uniwap";

    /**
     * Shared by getNetworkState and getNetworkTypeName, which overwrite them on every call;
     * getApnType uses locals of the same names instead.
     */
    private static ConnectivityManager cm;
    private static NetworkInfo ni;

    /**
     * Codes returned by getApnType; APN_NET also covers Wi-Fi, other network types and any
     * exception.
     */
    public final static  int NETWORK_NONE = 0;
    public final static  int APN_WAP = 4;
    public final static  int APN_CTWAP = 5;
    public final static  int APN_NET = 6;

    /**
     * Codes returned by getNetworkState; only CONNECTED and WAP_PROXY_DETECTED count as a usable
     * connection elsewhere in this class.
     */
    public static final int WAP_PROXY_DETECTED = -5;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = -1;
    public static final int ERROR_UNKNOWN = -2;
    public static final int ERROR_NO_INFO = -3;
    public static final int ERROR_EXCEPTION = -4;

    public static String joinParams(NameValuePair... nameValuePairs){
        String param = "";
        // Joins pairs as name=value separated by &, skipping null entries and copying names and
        // values as given, so (a,1),(b,2) gives a=1&b=2; null or empty input gives an empty
        // string.
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            int count = nameValuePairs.length;
            NameValuePair valuePair = nameValuePairs[0];
            if(valuePair != null){
                param = valuePair.getName() + "=" + valuePair.getValue();
            }
            for (int i = 1; i < count; i++) {
                valuePair = nameValuePairs[i];
                if(valuePair != null){
                    param = param + "&" + valuePair.getName() + "=" + valuePair.getValue();
                }
            }
        }
        return param;
    }

    public static boolean ensureFile(String path) {
        // Returns true when the path already exists; otherwise it creates any missing parent
        // directories and then an empty file. An empty path, a failed mkdirs or an IOException
        // gives false.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else if (file.isDirectory()) {
                return file.mkdirs();
            }
            String parentPath = getParentPath(path);
            File parentDir = new File(parentPath);
            if (parentDir.exists()) {
                try {
                    return file.createNewFile();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                    return false;
                }
            } else if (parentDir.mkdirs()) {
                try {
                    return file.createNewFile();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean ensureDirectory(String dirPath) {
        File file = new File(dirPath);
        // If mkdirs fails but the directory now exists, for instance because another caller
        // created it meanwhile, the result is still true; otherwise mkdirs is tried once more and
        // its result returned.
        if (!file.exists()) {
            boolean created = file.mkdirs();
            if (!created && !file.exists()) {
                return file.mkdirs();
            }
        }
        return true;
    }

    public static boolean ensureParentDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Only the directory part up to the last slash is created; the file itself is left
            // alone.
            String parentPath = getParentPath(path);
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {
                return parentDir.mkdirs();
            }
            return true;
        } else {
            return false;
        }
    }

    public static String decodeUrl(String url) {
        String result = "";
        int i = 0;
        int length = 0;
        // The first pass sizes the byte array: each %XX triple counts as one byte, so a%20b needs
        // 3 bytes.
        for (i = 0; i < url.length(); i++, length++) {
            if (url.charAt(i) == '%') {
                i += 2;
            }
        }
        byte[] array = new byte[length];
        i = 0;
        length = 0;
        while (i < url.length()) {
            if (url.charAt(i) == '%') {
                // The two characters after % are parsed as hex, so %20 becomes byte 32, and other
                // characters are cast to one byte each. The bytes are then decoded as UTF-8, so
                // several escaped bytes can form one character.
                array[length] = (byte)Integer.valueOf("" + url.charAt(i + 1) + url.charAt(i + 2), 16).intValue();
                i += 2;
                length++;
            } else {
                array[length] = (byte)url.charAt(i);
                length++;
            }
            i++;
        }
        try {
            result = new String(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAccessToken(String url) {
        String token = null;
        try {
            // 13 is the length of access_token=, so x?access_token=abc&y=1 gives abc. Without a
            // following & the token runs to the end, and any exception, such as from a null url,
            // yields null.
            if (url.contains("access_token=")) {
                int beginIndex = url.indexOf("access_token=");
                int endIndex = url.indexOf("&", beginIndex);
                if (endIndex == -1) {
                    endIndex = url.length();
                }
                token = url.substring(beginIndex + 13, endIndex);
            }
        } catch (Exception e) {
            token = null;
        }
        return token;
    }

    public static String getFileNameFromUrl(String strUrl) {
        String fileName = null;
        if (strUrl != null) {
            int lastIndex = strUrl.lastIndexOf("/");
            if (lastIndex != -1 && lastIndex < (strUrl.length() - 1)) {
				fileName = strUrl.substring(lastIndex + 1);
            }
        }
        return fileName;
    }

    public static String getParentPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The trailing slash is kept, so /a/b.txt gives /a/; a path without a slash gives an
            // empty string.
            int index = path.lastIndexOf("/");
            return path.substring(0, index + 1);
        } else {
            return null;
        }
    }

    public static boolean isIpAddress(String host) {

        String regexMatch = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        return Pattern.compile(regexMatch).matcher(host).matches();

    }

    public static int getApnType(Context context) {
        int netType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network, or one that is not available, gives NETWORK_NONE.
            if (ni == null) {
                netType = NETWORK_NONE;
            } else {
                if (ni.isAvailable()) {
                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                        boolean isCtWap = false;
                        // For mobile data the preferred APN is read from the telephony content
                        // provider; a user column starting with ctwap gives APN_CTWAP before the
                        // extra info is consulted.
                        Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String user = cursor.getString(cursor.getColumnIndex("user"));
                            if(!TextUtils.isEmpty(user)){
                                isCtWap = user.startsWith(CTWAP);
                            }
                        }
                        cursor.close();

                        if(isCtWap){
                            netType = APN_CTWAP;
                        }else {

                            String netMode = ni.getExtraInfo();

                            if (netMode != null) {

                                netMode = netMode.toLowerCase();

                                // The lower-cased extra info is compared whole, so cmwap, 3gwap
                                // and uniwap mean APN_WAP, and any other name, or none, means
                                // APN_NET.
                                if (netMode.equals(CMWAP) || netMode.equals(GWAP_3G) || netMode.equals(UNIWAP)) {
                                    netType = APN_WAP;
                                } else {
                                    netType = APN_NET;
                                }

                            } else {
                                netType = APN_NET;
                            }
                        }
                    } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = APN_NET;
                    }else{
                        netType = APN_NET;
                    }
                } else {
                    netType = NETWORK_NONE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while querying reports APN_NET.
            return APN_NET;
        }
        return netType;
    }


    public static int getNetworkSpeedLevel(Context context) {
        String netWorkName = getNetworkTypeName(context);
        // Maps getNetworkTypeName to a level: wifi 100, 3g 32, net 8, and not connected (empty
        // string) 0. wap, other or a raw APN name keep the default 8.
        int netWorkId = 8;
        if ("wifi".equals(netWorkName)) {
            netWorkId = 100;
        } else if ("3g".equals(netWorkName)) {
            netWorkId = 32;
        } else if ("net".equals(netWorkName)) {
            netWorkId = 8;
        } else if ("".equals(netWorkName)) {
            netWorkId = 0;
        }
        return netWorkId;

    }

    public boolean isValidIp(String ip) {
        String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        return Pattern.compile(regex).matcher(ip).matches();
    }

    public static String getUrlParam(String url, String paramName) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty url or paramName throws NullPointerException rather than returning
            // null.
            throw new NullPointerException("URL is null");
        }
        if (TextUtils.isEmpty(paramName)) {
            throw new NullPointerException("paramater name is null");
        }
        String reference = null;
        paramName = paramName + "=";
        int beginIndex = url.indexOf(paramName);
        // Skips matches not preceded by ?, & or #, so for a?xid=1&id=2 and name id the hit inside
        // xid is passed over and 2 is returned; a match at index 0 is accepted as is.
        while (beginIndex > 0 && url.charAt(beginIndex - 1) != '?' && url.charAt(beginIndex - 1) != '&'
                && url.charAt(beginIndex - 1) != '#') {
            beginIndex = url.indexOf(paramName, beginIndex + 1);
        }
        if (beginIndex != -1) {
            int endIndex = url.indexOf("&", beginIndex + paramName.length());
            if (endIndex == -1) {
                endIndex = url.length();
            }
            reference = url.substring(beginIndex + paramName.length(), endIndex);
        }
        return reference;
    }

    public static String getNetworkTypeName(Context context) {
        String networkTypeName = "";
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isConnected()) {
                String typeName = ni.getTypeName();
                // Any type name containing wifi gives wifi. Otherwise the lower-cased extra info
                // is tested for 3g, then net, then wap, so 3gwap yields 3g and cmnet yields net; a
                // name matching none is returned itself.
                if (!(typeName.toLowerCase()).contains("wifi")) {
                    String netName = ni.getExtraInfo();
                    if (netName != null) {
                        netName = netName.toLowerCase();
                        if (netName.contains("3g")) {
                            networkTypeName = "3g";
                        } else if (netName.contains("net")) {
                            networkTypeName = "net";
                        } else if (netName.contains("wap")) {
                            networkTypeName = "wap";
                        } else {
                            networkTypeName = netName;
                        }
                    } else {
                        networkTypeName = "other";
                    }
                } else {
                    networkTypeName = "wifi";
                }
            } else {
                // An empty string means not connected, and it is also what an exception returns;
                // getNetworkSpeedLevel maps it to 0.
                networkTypeName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkTypeName;
    }

    /**
     * Reads the network state once into the static cm and ni, through the application context.
     */
    public static void init(Context context) {
        // The returned state is discarded; only the side effect on cm and ni remains.
        getNetworkState(context.getApplicationContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        int state = getNetworkState(context);
        return state == CONNECTED || state == WAP_PROXY_DETECTED;
    }

    public static int getNetworkState(Context context) {
        try {

            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();

            if (ni == null) {
                return ERROR_NO_INFO;
            }

            if (ni.isConnected()) {
                if (!TextUtils.isEmpty(ni.getExtraInfo())) {
                    // indexOf must exceed 0, so wap has to appear after the first character;
                    // cmwap, with wap at index 2, gives WAP_PROXY_DETECTED.
                    if (ni.getExtraInfo().toLowerCase().indexOf("wap") > 0) {
                        return WAP_PROXY_DETECTED;
                    } else {
                        return CONNECTED;
                    }
                }
				return CONNECTED;
            }
			return DISCONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes ERROR_EXCEPTION instead of propagating.
            return ERROR_EXCEPTION;
        }
    }

    public static String readResponseBody(HttpResponse response) {
        InputStream content = null;
        try {
            content = response.getEntity().getContent();
            // Reads with the platform default charset and appends lines without their line breaks,
            // so a two-line body comes back as one joined line; IllegalStateException or
            // IOException gives null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content), 4000);
            StringBuilder sBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sBuilder.append(line);
                line = reader.readLine();
            }
            return sBuilder.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isWapNetwork(Context context) {
        int networkState = getNetworkState(context);
        // Returns true for any usable connection, the same test as isNetworkAvailable, whether or
        // not WAP was detected.
        if (networkState == CONNECTED || networkState == WAP_PROXY_DETECTED) {
            return true;
        }
        return false;
    }
}
