/*
 * Stores camera preferences: whether the front camera is selected, a take-photo type, whether the
 * 4:3 ratio is chosen, a one-time initialisation flag, front flash, and free-form strings under
 * keys the caller supplies. All of them share one lazily created store, and most accessors return
 * a fixed value on a null context and otherwise the stored value or a default. The front camera
 * and 4:3 ratio default to true; every other flag defaults to false.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import com.lanvaria.library.common.util.MmkvStore;

public class CameraFlashTimerPrefs {
    public static final String cameraConfigName = "CAMERA_CONFIG_NAME";
    /**
     * Built from the context passed on first use, not its application context, and kept in this
     * static field for all later calls.
     */
    private static MmkvStore cameraConfig;
    private static final String hasInitCameraDataKey = "HAS_INIT_CAMERA_DATA";
    private static final String ratio43Key = "CAMERA_RATIO_4_3";
    private static final String frontCameraKey = "CAMERA_FRONT";
    public static final String takePhotoTypeKey = "CAMERA_TAKE_PHOTO_TYPE";

    /**
     * setTakePhotoType stores these as plain ints and accepts other values as well.
     */
    public static final int photoTypeDefault = 0;
    public static final int photoTypeThree = 3;
    public static final int photoTypeFive = 5;

    public static final String frontFlashKey = "CAMERA_FRONT_FLASH";

    public static final String aspectRatioKey = "CAMERA_ASPECTRATIO";
    public static final String fullScreenLabel = "[Full Screen]";
    public static final String ratio43Label = "[AspectRatio 4:3]";
    public static final String ratio11Label = "[AspectRatio 1:1]";


    private static synchronized MmkvStore getCameraConfig(Context context) {
        if (null == cameraConfig) {
            cameraConfig = new MmkvStore(context, cameraConfigName);
        }
        return cameraConfig;
    }

    public static boolean isFrontCamera(Context context) {
        if (context == null) {
            return false;
        }
        return getCameraConfig(context).getBoolean(frontCameraKey, true);
    }

    public static void setFrontCamera(Context context, boolean isFront) {
        if (context == null) {
            return;
        }
        getCameraConfig(context).putBoolean(frontCameraKey, isFront);
    }

    /**
     * Returns photoTypeDefault (0) for a null context or when nothing has been stored.
     */
    public static int getTakePhotoType(Context context) {
        if (context == null) {
            return photoTypeDefault;
        }
        return getCameraConfig(context).getInt(takePhotoTypeKey, photoTypeDefault);
    }

    public static void setTakePhotoType(Context context, int type) {
        if (context == null) {
            return;
        }
        getCameraConfig(context).putInt(takePhotoTypeKey, type);
    }

    public static boolean isRatio43(Context context) {
        if (context == null) {
            return false;
        }
        return getCameraConfig(context).getBoolean(ratio43Key, true);
    }

    public static void setRatio43(Context context, boolean isRatio43) {
        if (context == null) {
            return;
        }
        getCameraConfig(context).putBoolean(ratio43Key, isRatio43);
    }

    /**
     * Returns false until setHasInitCameraData stores true.
     */
    public static boolean hasInitCameraData(Context context) {
        if (context == null) {
            return false;
        }
        return getCameraConfig(context).getBoolean(hasInitCameraDataKey, false);
    }

    public static void setHasInitCameraData(Context context, boolean hasInit) {
        if (context == null) {
            return;
        }
        getCameraConfig(context).putBoolean(hasInitCameraDataKey, hasInit);
    }

    /**
     * Reads any string entry by a key the caller supplies, in the same store as the typed flags,
     * so a key that one of the typed accessors also uses would make both read the same entry. A
     * null context returns defaultValue unchanged.
     */
    public static String getCameraString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getCameraConfig(context).getString(key, defaultValue);
    }

    public static void setCameraString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getCameraConfig(context).putString(key, value);
    }

    /**
     * There is no null check, so a null context works only once the store has been created,
     * because getCameraConfig uses the context only for the first construction.
     */
    public static boolean isFrontFlash(Context context) {
        return getCameraConfig(context).getBoolean(frontFlashKey, false);
    }

    public static void setFrontFlash(Context context, boolean isFrontFlash) {
        getCameraConfig(context).putBoolean(frontFlashKey, isFrontFlash);
    }

}
