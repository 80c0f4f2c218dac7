/*
 * Stores makeup-feature settings in one preferences file named by CONFIG_NAME, through a single
 * lazily created SharedPreferencesHelper that every accessor shares. Each accessor first returns a
 * fixed fallback ("", false or 0L) on a null context, despite @NonNull, and otherwise reads or
 * writes one key. Per-item values use a base key plus "_" plus an int, giving one entry per
 * category or index.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.SharedPreferencesHelper;

public class MakeupPrefs {

    private static final String DOWNLOAD_MATERIAL_LIST_KEY = "_key_download_material_list_json";
    private static final String HTTP_DATA_UPDATE_TAG_KEY = "_key_http_data_update_tag";
    private static final String LAST_FILTER_PROGRESS_KEY = "_key_last_filter_progress";
    private static final String NET_MATERIAL_LIST_KEY = "_key_net_material_list_json";
    private static final String FIRST_FINETUNE_KEY = "_key_frist_finetune";
    private static final String FIRST_MANUAL_KEY = "_key_frist_manual";
    private static final String MATERIAL_DOWNLOAD_STATUS_KEY = "_key_material_download_status";
    public static final String CONFIG_NAME = "MAKEUP_CONFIG_NAME";
    public static int maxSize = 20;
    /**
     * Created on the first getPrefs call with whichever context arrives first; contexts passed
     * later are not used.
     */
    private static SharedPreferencesHelper sharedPrefs;

    public static String getDownloadMaterialList(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(DOWNLOAD_MATERIAL_LIST_KEY, "");
    }

    public static boolean setDownloadMaterialList(@NonNull Context context, @NonNull String json) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putString(DOWNLOAD_MATERIAL_LIST_KEY, json);
    }

    public static String getNetMaterialList(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(NET_MATERIAL_LIST_KEY, "");
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    private static synchronized SharedPreferencesHelper getPrefs(@NonNull Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPreferencesHelper(context, CONFIG_NAME);
        }
        return sharedPrefs;
    }

    public static boolean isFirstFinetune(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        // The default true means first use is reported until isFirstFinetuneSaved writes false; a
        // null context gives false instead, the opposite of the stored default.
        return getPrefs(context).getBoolean(MakeupPrefs.FIRST_FINETUNE_KEY, true);
    }

    public static boolean isFirstManual(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(MakeupPrefs.FIRST_MANUAL_KEY, true);
    }

    public static boolean isFirstFinetuneSaved(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        // Writes false rather than reading, so later isFirstFinetune calls return false; the
        // result is whatever putBoolean returns.
        return getPrefs(context).putBoolean(MakeupPrefs.FIRST_FINETUNE_KEY, false);
    }

    public static boolean isFirstManualSaved(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putBoolean(MakeupPrefs.FIRST_MANUAL_KEY, false);
    }

    public static boolean setMaterialDownloadStatus(@NonNull Context context, int categoryId, boolean status) {
        if (context == null) {
            return false;
        }
        // For categoryId 7 the key is "_key_material_download_status_7"; a negative id such as -3
        // gives "_key_material_download_status_-3", a separate entry.
        return getPrefs(context).putBoolean(MATERIAL_DOWNLOAD_STATUS_KEY + "_" + categoryId, status);
    }

    public static String getHttpDataUpdateTag(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(HTTP_DATA_UPDATE_TAG_KEY, "");
    }

    public static boolean setHttpDataUpdateTag(@NonNull Context context, @NonNull String tag) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putString(HTTP_DATA_UPDATE_TAG_KEY, tag);
    }

    public static boolean getMaterialDownloadStatus(@NonNull Context context, int categoryId) {
        if (context == null) {
            return false;
        }
        // Ids never written read as false.
        return getPrefs(context).getBoolean(MATERIAL_DOWNLOAD_STATUS_KEY + "_" + categoryId, false);
    }

    public static boolean setLastFilterProgress(@NonNull Context context, int index, boolean overred) {
        if (context == null) {
            return false;
        }
        // Index 2 maps to "_key_last_filter_progress_2".
        return getPrefs(context).putBoolean(LAST_FILTER_PROGRESS_KEY + "_" + index, overred);
    }

    /**
     * Takes a raw caller key with no "_key_" prefix, stored in the same file as the fixed keys; a
     * key never written reads as 0L.
     */
    public static long getLong(@NonNull Context context, @NonNull String key) {
        if (context == null) {
            return 0L;
        }
        return getPrefs(context).getLong(key, 0L);
    }

    public static boolean getLastFilterProgress(@NonNull Context context, int index) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(LAST_FILTER_PROGRESS_KEY + "_" + index, false);
    }

    public static boolean setNetMaterialList(@NonNull Context context, @NonNull String json) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putString(NET_MATERIAL_LIST_KEY, json);
    }

    public static boolean setLong(@NonNull Context context, @NonNull String key, long time) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putLong(key, time);
    }
}
