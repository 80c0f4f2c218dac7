/*
 * Persists three string values for the hair-dye feature, each under its own key in one lazily
 * created store: the chosen effect id, a progress value and a free effect color. The setters
 * return false on a null context and otherwise the store's put result. The getters return an empty
 * string for a null context or a missing entry.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.MmkvStore;

public class HairDyeConfig {

    public static final String hairDyeConfigName = "HAIR_DYE_CONFIG_NAME";
    private static MmkvStore hairDyeConfig;
    private static final String effectConfigKey = "EFFECT_CONFIG";
    private static final String progressConfigKey = "PROGRESS_CONFIG";
    private static final String freeEffectKey = "FREE_EFFECT";


    private static synchronized MmkvStore getHairDyeConfig(@NonNull Context context) {
        if (null == hairDyeConfig) {
            hairDyeConfig = new MmkvStore(context, hairDyeConfigName);
        }
        return hairDyeConfig;
    }

    public static boolean setEffectConfig(Context context, String id) {
        if (context == null) {
            return false;
        }
        return getHairDyeConfig(context).putString(effectConfigKey, id);
    }

    public static String getEffectConfig(Context context) {
        if (context == null) {
            return "";
        }
        return getHairDyeConfig(context).getString(effectConfigKey, "");
    }

    /**
     * Progress is kept as text, so callers convert it to and from numbers themselves.
     */
    public static boolean setProgressConfig(Context context, String progress) {
        if (context == null) {
            return false;
        }
        return getHairDyeConfig(context).putString(progressConfigKey, progress);
    }

    public static String getProgressConfig(Context context) {
        if (context == null) {
            return "";
        }
        return getHairDyeConfig(context).getString(progressConfigKey, "");
    }

    public static boolean setFreeEffect(Context context, String color) {
        if (context == null) {
            return false;
        }
        return getHairDyeConfig(context).putString(freeEffectKey, color);
    }

    public static String getFreeEffect(Context context) {
        if (context == null) {
            return "";
        }
        return getHairDyeConfig(context).getString(freeEffectKey, "");

    }
}
