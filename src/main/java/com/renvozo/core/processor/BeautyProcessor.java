/*
 * Exposes a set of native image-beautification routines as static Java calls, most of them offered
 * twice: once for a NativeBitmap, passed to native code as its handle, and once for an android
 * Bitmap, passed as the object itself. Most public entry points return false when the image is
 * null, or hand off to one that does. Otherwise they call the matching native method, log the
 * elapsed wall-clock time with the image size, and return the native success flag. Optional
 * FaceData and InterPoint inputs become native handles, with 0 standing for an absent object. The
 * skinBeauty family funnels into four private workers that take the full eleven-argument set. The
 * shorter overloads fill in defaults, and the MteDict overloads read the flags by key and choose
 * between the plain and the SameToiOS native paths.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * All members are static and no mutable fields are declared here, so calls do not depend on each
 * other and need no set-up order at this level.
 */
public class BeautyProcessor extends NativeBaseClass {
    public static final int EFFECT_AREA_Asian = 0;
    public static final int EFFECT_AREA_European = 1;
    public static final int MAX_BEAUTY_LEVEL = 7;
    public static final int DEFAULT_BEAUTY_LEVEL = 4;

    /**
     * Default phoneType that the shorter skinBeauty overloads, both skinBeautyInternational
     * overloads and the short skinBeautySameToiOS overloads pass down; only the MteDict and
     * AllParameters overloads let a caller choose another value.
     */
    public static final int TYPE_PHONE_CUSTOM = 0;

    /**
     * Native methods come in pairs: the long form takes the handle from
     * NativeBitmap.nativeInstance(), and the _Bitmap or _bitmap form takes the android Bitmap
     * object; the wrappers below turn their Java arguments into these forms.
     */
    private static native boolean nativeSimpleBeauty(long bitmap, int beautyLevel);

    private static native boolean nativeSimpleBeauty_Bitmap(Bitmap bitmap, int beautyLevel);

    private static native boolean nativeSimpleBeautyExt(long bitmap, int beautyLevel, int maxBeautyLevel,
            float faceValueLevel, float skinValueLevel);

    private static native boolean nativeSimpleBeautyExt_Bitmap(Bitmap bitmap, int beautyLevel, int maxBeautyLevel,
            float faceValueLevel, float skinValueLevel);

    private static native boolean nativeSimpleBeautyLevel(long bitmap, float skinValueLevel);

    private static native boolean nativeSimpleBeautyLevel_Bitmap(Bitmap bitmap, float skinValueLevel);

    /**
     * Besides the image, takes the FaceData handle and the InterPoint handle as longs, with 0
     * passed by the workers when either object is null, and then the same nine settings that every
     * skinBeauty worker forwards in this order.
     */
    private static native boolean nativeSkinBeauty(long bitmap, long data, long srcPoint, boolean ambientLight,
            float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad, boolean isForceCloseAutoContrast,
            boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck);

    private static native boolean nativeSkinBeauty_bitmap(Bitmap bitmap, long data, long srcPoint, boolean ambientLight,
            float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad, boolean isForceCloseAutoContrast,
            boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck);

    /**
     * Same signature as nativeSkinBeauty. The MteDict overloads reach this variant only when the
     * dict's alphaMixIsSameToiOS flag is true; the SameToiOS and skinBeuatySameToiOSAllParameters
     * overloads reach it directly.
     */
    private static native boolean nativeSkinBeautySameToiOS(long bitmap, long data, long srcPoint, boolean ambientLight,
            float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad, boolean isForceCloseAutoContrast,
            boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck);

    private static native boolean nativeSkinBeautySameToiOS_bitmap(Bitmap bitmap, long data, long srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck);

    private static native boolean nativeLazyBeauty(long bitmap, float skinValueLevel);

    private static native boolean nativeLazyBeauty_bitmap(Bitmap bitmap, float skinValueLevel);

    private static native boolean nativeAutoContrast(long bitmap, float skinValueLevel, long data);

    private static native boolean nativeAutoContrast_bitmap(Bitmap bitmap, float skinValueLevel, long data);

    private static native boolean nativeSkinLighten(long bitmap, long data, int darkThreshold, float skinValueLevel);

    private static native boolean nativeSkinLighten_bitmap(Bitmap bitmap, long data, int darkThreshold,
            float skinValueLevel);

    private static native boolean nativeScenarioBeautify(long bitmap, long data, long srcPoint, int orientation,
            float light);

    private static native boolean nativeScenarioBeautify_Bitmap(Bitmap bitmap, long data, long srcPoint, int orientation,
            float light);

    /**
     * The methods from here to nativeSkinWhitening have only a handle form, so skinColorAdjust,
     * advanceColor, faceSkinSmooth, removeColorDenoise and skinWhitening accept only a
     * NativeBitmap.
     */
    private static native boolean nativeSkinColorAdjust(long bitmap, float level);

    private static native boolean nativeAdvanceColor(long bitmap, long data, float level);

    private static native boolean nativeFaceBeauty(long tempBitmap, long data, long paintBitmap, long srcPoint,
            boolean bsCut, boolean isBeautyFace, float beautyFaceLevel);

    private static native boolean nativeRemoveColorDenoise(long nativeBitmap, int thrdValue, float beautyFaceLevel);

    private static native boolean nativeSkinWhitening(long nativeBitmap, float whiteLevel);

    /**
     * Returns false without a native call when srcBitmap is null; otherwise returns whatever the
     * native routine reports, and beautyLevel is forwarded without any range check.
     */
    public static boolean simpleBeauty(NativeBitmap srcBitmap, int beautyLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeauty bitmap is null.");
            return false;
        }
        // The two timestamps only feed the log line; they never affect the returned value.
        long startTime = System.currentTimeMillis();
        // The native side receives the handle, not the Java wrapper, so the NativeBitmap must
        // still hold a live native instance at this point.
        boolean bsCut = nativeSimpleBeauty(srcBitmap.nativeInstance(), beautyLevel);
        long endTime = System.currentTimeMillis();
        // The log line has the form "effectcore simpleBeauty(640*480) use12 ms", with no space
        // between "use" and the number.
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Same flow as the NativeBitmap overload, but the android Bitmap object is handed to the
     * _Bitmap native method and its getWidth()/getHeight() feed the log.
     */
    public static boolean simpleBeauty(Bitmap srcBitmap, int beautyLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeauty bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeSimpleBeauty_Bitmap(srcBitmap, beautyLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Forwards all four levels unchanged; nothing here clamps beautyLevel against maxBeautyLevel,
     * so a call with 9 and 7 reaches native code as 9 and 7.
     */
    public static boolean simpleBeautyExt(NativeBitmap srcBitmap, int beautyLevel, int maxBeautyLevel,
            float faceValueLevel, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeautyExt bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeSimpleBeautyExt(srcBitmap.nativeInstance(), beautyLevel, maxBeautyLevel, faceValueLevel,
                skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeautyExt(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap counterpart of the overload above, with the same null check, the same lack of
     * clamping and the same logging.
     */
    public static boolean simpleBeautyExt(Bitmap srcBitmap, int beautyLevel, int maxBeautyLevel,
            float faceValueLevel, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeautyExt bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeSimpleBeautyExt_Bitmap(srcBitmap, beautyLevel, maxBeautyLevel, faceValueLevel,
                skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeautyExt(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Takes a single float skin level in place of the integer beauty level used by simpleBeauty;
     * the null check and timing follow the same pattern.
     */
    public static boolean simpleBeautyLevel(NativeBitmap srcBitmap, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeauty bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeSimpleBeautyLevel(srcBitmap.nativeInstance(), skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap counterpart of the overload above; the Bitmap object itself goes to
     * nativeSimpleBeautyLevel_Bitmap.
     */
    public static boolean simpleBeautyLevel(Bitmap srcBitmap, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore simpleBeauty bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeSimpleBeautyLevel_Bitmap(srcBitmap, skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore simpleBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Adds isFaceMask = false and continues to the six-argument overload, which in turn reaches
     * the private NativeBitmap worker with the remaining defaults.
     */
    public static boolean skinBeauty(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel) {
        return skinBeauty(srcBitmap, data, srcPoint, ambientLight, beautyLevel, false);
    }

    /**
     * Java picks the Bitmap six-argument overload here, so this chain ends in skinBeautyBitmap
     * rather than the NativeBitmap worker.
     */
    public static boolean skinBeauty(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel) {
        return skinBeauty(srcBitmap, data, srcPoint, ambientLight, beautyLevel, false);
    }

    /**
     * Fills phoneType with TYPE_PHONE_CUSTOM and sets bAbroad, both force-close flags and
     * bAutoCleanFleck to false; this path always uses nativeSkinBeauty and never the SameToiOS
     * variant.
     */
    public static boolean skinBeauty(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel, boolean isFaceMask) {
        return skinBeauty(srcBitmap, data, srcPoint, ambientLight, beautyLevel, TYPE_PHONE_CUSTOM, isFaceMask, false,
                false, false, false);
    }

    /**
     * Calls skinBeautyBitmap by name because the private Bitmap workers have distinct names,
     * unlike the NativeBitmap worker, which shares the skinBeauty name and is picked by its
     * argument count.
     */
    public static boolean skinBeauty(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel, boolean isFaceMask) {
        return skinBeautyBitmap(srcBitmap, data, srcPoint, ambientLight, beautyLevel, TYPE_PHONE_CUSTOM, isFaceMask,
                false, false, false, false);
    }

    /**
     * Reads eight settings from the dict by exact key name and dispatches on one of them; a null
     * srcBitmap is not checked here but in the chosen worker, which then returns false.
     */
    public static boolean skinBeauty(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint, MteDict keys,
            float beautyLevel) {
        // Only the false in bsCut is ever observed, as the result for a null dict; every other
        // local default is overwritten by the dict reads below.
        boolean bsCut = false;
        boolean ambientLight = false;
        int phoneType = TYPE_PHONE_CUSTOM;
        boolean isFaceMask = false;
        boolean bAbroad = false;
        boolean isForceCloseAutoContrast = false;
        boolean isForceCloseInnerSkinTune = false;
        boolean bAutoCleanFleck = false;
        boolean alphaMixIsSameToiOS = false;

        // A null dict logs an error and returns false before any key is read or any native code
        // runs.
        if (null == keys) {
            NDebug.e("skinBeauty failed, ERROR: dict is null.");
            return bsCut;
        }

        ambientLight = keys.booleanValueForKey("ambientLight");
        phoneType = keys.intValueForKey("phoneType");
        isFaceMask = keys.booleanValueForKey("isFaceMask");
        bAbroad = keys.booleanValueForKey("bAbroad");
        isForceCloseAutoContrast = keys.booleanValueForKey("isForceCloseAutoContrast");
        isForceCloseInnerSkinTune = keys.booleanValueForKey("isForceCloseInnerSkinTune");
        bAutoCleanFleck = keys.booleanValueForKey("bAutoCleanFleck");
        // alphaMixIsSameToiOS is never sent to native code; it only decides which worker runs
        // below.
        alphaMixIsSameToiOS = keys.booleanValueForKey("alphaMixIsSameToiOS");
        // Logs every resolved setting before the native call, so the log shows the values actually
        // used even when the native call fails.
        NDebug.i("info: skinBeauty parameters: " + "ambientLight = " + ambientLight + "; " + "phoneType = "
                + phoneType + "; " + "isFaceMask = " + isFaceMask + "; " + "bAbroad = " + bAbroad + "; "
                + "isForceCloseAutoContrast = " + isForceCloseAutoContrast + "; " + "isForceCloseInnerSkinTune = "
                + isForceCloseInnerSkinTune + "; " + "bAutoCleanFleck = " + bAutoCleanFleck + "; "
                + "alphaMixIsSameToiOS = " + alphaMixIsSameToiOS);

        // For example, a dict with alphaMixIsSameToiOS true and phoneType 0 runs
        // nativeSkinBeautySameToiOS with TYPE_PHONE_CUSTOM; with the flag false the same seven
        // other settings go to nativeSkinBeauty.
        if (alphaMixIsSameToiOS) {
            bsCut = skinBeautySameToiOS(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask,
                    bAbroad, isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
        } else {
            bsCut = skinBeauty(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad,
                    isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
        }
        return bsCut;
    }

    /**
     * Bitmap counterpart of the dict overload above: the same keys, the same null-dict result and
     * the same dispatch, but ending in the Bitmap workers.
     */
    public static boolean skinBeauty(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, MteDict keys,
            float beautyLevel) {
        boolean bsCut = false;
        boolean ambientLight = false;
        int phoneType = TYPE_PHONE_CUSTOM;
        boolean isFaceMask = false;
        boolean bAbroad = false;
        boolean isForceCloseAutoContrast = false;
        boolean isForceCloseInnerSkinTune = false;
        boolean bAutoCleanFleck = false;
        boolean alphaMixIsSameToiOS = false;

        if (null == keys) {
            NDebug.e("skinBeauty failed, ERROR: dict is null.");
            return bsCut;
        }

        ambientLight = keys.booleanValueForKey("ambientLight");
        phoneType = keys.intValueForKey("phoneType");
        isFaceMask = keys.booleanValueForKey("isFaceMask");
        bAbroad = keys.booleanValueForKey("bAbroad");
        isForceCloseAutoContrast = keys.booleanValueForKey("isForceCloseAutoContrast");
        isForceCloseInnerSkinTune = keys.booleanValueForKey("isForceCloseInnerSkinTune");
        bAutoCleanFleck = keys.booleanValueForKey("bAutoCleanFleck");
        alphaMixIsSameToiOS = keys.booleanValueForKey("alphaMixIsSameToiOS");
        NDebug.i("info: skinBeauty parameters: " + "ambientLight = " + ambientLight + "; " + "phoneType = "
                + phoneType + "; " + "isFaceMask = " + isFaceMask + "; " + "bAbroad = " + bAbroad + "; "
                + "isForceCloseAutoContrast = " + isForceCloseAutoContrast + "; " + "isForceCloseInnerSkinTune = "
                + isForceCloseInnerSkinTune + "; " + "bAutoCleanFleck = " + bAutoCleanFleck + "; "
                + "alphaMixIsSameToiOS = " + alphaMixIsSameToiOS);

        // True selects skinBeautySameToiOSBitmap and false selects skinBeautyBitmap; both receive
        // the identical ten settings.
        if (alphaMixIsSameToiOS) {
            bsCut = skinBeautySameToiOSBitmap(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType,
                    isFaceMask, bAbroad, isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
        } else {
            bsCut = skinBeautyBitmap(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask,
                    bAbroad, isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
        }
        return bsCut;
    }

    /**
     * Public pass-through that lets a caller holding all ten settings reach the Bitmap SameToiOS
     * worker without building an MteDict.
     */
    public static boolean skinBeuatySameToiOSAllParameters(Bitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        return skinBeautySameToiOSBitmap(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask,
                bAbroad, isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
    }

    /**
     * Exposes the private NativeBitmap plain worker unchanged, so every flag, including phoneType,
     * comes from the caller.
     */
    public static boolean skinBeuatyAllParameters(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        return skinBeauty(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad,
                isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
    }

    /**
     * Bitmap counterpart of the overload above; it ends in skinBeautyBitmap and the plain native
     * path.
     */
    public static boolean skinBeuatyAllParameters(Bitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        return skinBeautyBitmap(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad,
                isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
    }

    /**
     * NativeBitmap counterpart of the Bitmap SameToiOS pass-through; it resolves to the private
     * eleven-argument skinBeautySameToiOS by argument count.
     */
    public static boolean skinBeuatySameToiOSAllParameters(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        return skinBeautySameToiOS(srcBitmap, data, srcPoint, ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad,
                isForceCloseAutoContrast, isForceCloseInnerSkinTune, bAutoCleanFleck);
    }

    /**
     * 国际版专用接口 bAbroad 0：国内版 1：国际版
     */
    public static boolean skinBeautyInternational(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint,
            int bAbroad, float beautyLevel) {
        // The int bAbroad becomes a boolean by testing against 0, so 0 gives false and any other
        // value, such as 1, 2 or -1, gives true; ambientLight, isFaceMask and the three remaining
        // flags are forced to false.
        boolean bSuc = skinBeauty(srcBitmap, data, srcPoint, false, beautyLevel, TYPE_PHONE_CUSTOM, false,
                bAbroad == 0 ? false : true, false, false, false);
        return bSuc;
    }

    /**
     * 国际版专用接口 bAbroad 0：国内版 1：国际版
     */
    public static boolean skinBeautyInternational(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, int bAbroad,
            float beautyLevel) {
        // Bitmap counterpart of the overload above, with the same int-to-boolean rule, ending in
        // skinBeautyBitmap.
        boolean bSuc = skinBeautyBitmap(srcBitmap, data, srcPoint, false, beautyLevel, TYPE_PHONE_CUSTOM, false,
                bAbroad == 0 ? false : true, false, false, false);
        return bSuc;
    }

    /**
     * Unlike skinBeautyInternational, this overload lets isFaceMask and isForceCloseAutoContrast
     * through from the caller; ambientLight, isForceCloseInnerSkinTune and bAutoCleanFleck are
     * fixed to false, and bAbroad follows the same 0 / non-zero rule.
     */
    public static boolean skinBeautySameToiOS(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint,
            int bAbroad, boolean isFaceMask, boolean isForceCloseAutoContrast, float beautyLevel) {
        boolean bSuc = skinBeautySameToiOS(srcBitmap, data, srcPoint, false, beautyLevel, TYPE_PHONE_CUSTOM,
                isFaceMask, bAbroad == 0 ? false : true, isForceCloseAutoContrast, false, false);
        return bSuc;
    }

    /**
     * Bitmap counterpart of the overload above, ending in skinBeautySameToiOSBitmap.
     */
    public static boolean skinBeautySameToiOS(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, int bAbroad,
            boolean isFaceMask, boolean isForceCloseAutoContrast, float beautyLevel) {
        boolean bSuc = skinBeautySameToiOSBitmap(srcBitmap, data, srcPoint, false, beautyLevel, TYPE_PHONE_CUSTOM,
                isFaceMask, bAbroad == 0 ? false : true, isForceCloseAutoContrast, false, false);
        return bSuc;
    }

    /**
     * Common NativeBitmap worker for the plain path: only srcBitmap is required, while null
     * FaceData and null InterPoint both reach native code as handle 0, so face data and points are
     * optional at this layer.
     */
    private static boolean skinBeauty(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad, boolean isForceCloseAutoContrast,
            boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeauty bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();

        // Starts at 0 so that a missing InterPoint is sent as a null handle instead of causing a
        // NullPointerException.
        long pointer = 0;
        if (srcPoint != null) {
            pointer = srcPoint.nativeInstance();
        }

        // Arguments go to native code in the declared order; since most of them are adjacent
        // booleans, reordering parameters in any caller above would silently swap flags rather
        // than fail to compile.
        bsCut = nativeSkinBeauty(srcBitmap.nativeInstance(), null == data ? 0 : data.nativeInstance(), pointer,
                ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad, isForceCloseAutoContrast,
                isForceCloseInnerSkinTune, bAutoCleanFleck);

        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap worker for the plain path, with the same null handling as the NativeBitmap worker but
     * passing the Bitmap object to nativeSkinBeauty_bitmap.
     */
    private static boolean skinBeautyBitmap(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, boolean ambientLight,
            float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad, boolean isForceCloseAutoContrast,
            boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeautyBitmap bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();

        long pointer = 0;
        if (srcPoint != null) {
            pointer = srcPoint.nativeInstance();
        }
        bsCut = nativeSkinBeauty_bitmap(srcBitmap, null == data ? 0 : data.nativeInstance(), pointer, ambientLight,
                beautyLevel, phoneType, isFaceMask, bAbroad, isForceCloseAutoContrast, isForceCloseInnerSkinTune,
                bAutoCleanFleck);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeautyBitmap(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * NativeBitmap worker for the SameToiOS path: the same checks and handle conversion as the
     * plain worker, ending in nativeSkinBeautySameToiOS.
     */
    private static boolean skinBeautySameToiOS(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeauty bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();
        long pointer = 0;
        if (srcPoint != null) {
            pointer = srcPoint.nativeInstance();
        }

        bsCut = nativeSkinBeautySameToiOS(srcBitmap.nativeInstance(), null == data ? 0 : data.nativeInstance(), pointer,
                ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad, isForceCloseAutoContrast,
                isForceCloseInnerSkinTune, bAutoCleanFleck);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap worker for the SameToiOS path; the Bitmap object and the two handles go to
     * nativeSkinBeautySameToiOS_bitmap.
     */
    private static boolean skinBeautySameToiOSBitmap(Bitmap srcBitmap, FaceData data, InterPoint srcPoint,
            boolean ambientLight, float beautyLevel, int phoneType, boolean isFaceMask, boolean bAbroad,
            boolean isForceCloseAutoContrast, boolean isForceCloseInnerSkinTune, boolean bAutoCleanFleck) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeautyBitmap bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();
        long pointer = 0;
        if (srcPoint != null) {
            pointer = srcPoint.nativeInstance();
        }
        bsCut = nativeSkinBeautySameToiOS_bitmap(srcBitmap, null == data ? 0 : data.nativeInstance(), pointer,
                ambientLight, beautyLevel, phoneType, isFaceMask, bAbroad, isForceCloseAutoContrast,
                isForceCloseInnerSkinTune, bAutoCleanFleck);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeautyBitmap(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Needs no face data: the only inputs are the handle and one level, which is forwarded as
     * given.
     */
    public static boolean skinColorAdjust(NativeBitmap srcBitmap, float level) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinColorAdjust bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();

        bsCut = nativeSkinColorAdjust(srcBitmap.nativeInstance(), level);

        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinColorAdjust(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");

        return bsCut;
    }

    /**
     * Takes only an image and a skin level; a null image returns false and is logged at info
     * level.
     */
    public static boolean lazyBeauty(NativeBitmap srcBitmap, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore lazyBeauty bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeLazyBeauty(srcBitmap.nativeInstance(), skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore lazyBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap counterpart of the overload above, passing the object to nativeLazyBeauty_bitmap.
     */
    public static boolean lazyBeauty(Bitmap srcBitmap, float skinValueLevel) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore lazyBeauty bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeLazyBeauty_bitmap(srcBitmap, skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore lazyBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Runs without face data by passing null, which the three-argument overload turns into handle
     * 0.
     */
    public static boolean autoContrast(NativeBitmap srcBitmap, float skinValueLevel) {
        return autoContrast(srcBitmap, skinValueLevel, null);
    }

    /**
     * Bitmap counterpart of the overload above; the call resolves to the Bitmap three-argument
     * overload.
     */
    public static boolean autoContrast(Bitmap srcBitmap, float skinValueLevel) {
        return autoContrast(srcBitmap, skinValueLevel, null);
    }

    /**
     * FaceData is optional here: null becomes handle 0, and only a null srcBitmap stops the call.
     */
    public static boolean autoContrast(NativeBitmap srcBitmap, float skinValueLevel, FaceData faceData) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoContrast bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeAutoContrast(srcBitmap.nativeInstance(), skinValueLevel,
                faceData == null ? 0 : faceData.nativeInstance());
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore autoContrast(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap counterpart of the overload above, with the same optional FaceData.
     */
    public static boolean autoContrast(Bitmap srcBitmap, float skinValueLevel, FaceData faceData) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoContrast bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bsCut = nativeAutoContrast_bitmap(srcBitmap, skinValueLevel,
                faceData == null ? 0 : faceData.nativeInstance());
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore autoContrast(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Reads only the "darkThreshold" key; a null dict returns false without a log line, and a null
     * srcBitmap is caught in the int overload.
     */
    public static boolean skinLighten(NativeBitmap srcBitmap, FaceData faceData, MteDict dict, float skinValueLevel) {
        boolean bsCut = false;

        if (dict == null) {
            return bsCut;
        }
        int darkThreshold = dict.intValueForKey("darkThreshold");
        return skinLighten(srcBitmap, faceData, darkThreshold, skinValueLevel);

    }

    /**
     * Bitmap counterpart of the dict overload above; the call resolves to the Bitmap int overload.
     */
    public static boolean skinLighten(Bitmap srcBitmap, FaceData faceData, MteDict dict, float skinValueLevel) {
        boolean bsCut = false;

        if (dict == null) {
            return bsCut;
        }
        int darkThreshold = dict.intValueForKey("darkThreshold");
        return skinLighten(srcBitmap, faceData, darkThreshold, skinValueLevel);

    }

    /**
     * FaceData is optional (null becomes 0); darkThreshold and skinValueLevel reach native code
     * exactly as given.
     */
    public static boolean skinLighten(NativeBitmap srcBitmap, FaceData faceData, int darkThreshold,
            float skinValueLevel) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeauty bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();
        bsCut = nativeSkinLighten(srcBitmap.nativeInstance(), faceData == null ? 0 : faceData.nativeInstance(),
                darkThreshold, skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * Bitmap counterpart of the overload above, ending in nativeSkinLighten_bitmap.
     */
    public static boolean skinLighten(Bitmap srcBitmap, FaceData faceData, int darkThreshold, float skinValueLevel) {
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore skinBeauty bitmap is null.");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();
        bsCut = nativeSkinLighten_bitmap(srcBitmap, faceData == null ? 0 : faceData.nativeInstance(), darkThreshold,
                skinValueLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinBeauty(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * FaceData and InterPoint are both optional and become 0 when null; orientation and light are
     * forwarded without validation.
     */
    public static boolean scenarioBeautify(NativeBitmap srcBitmap, FaceData data, InterPoint srcPoint, int orientation,
            float light) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore scenarioBeautify bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bRet = nativeScenarioBeautify(srcBitmap.nativeInstance(), data == null ? 0 : data.nativeInstance(),
                srcPoint == null ? 0 : srcPoint.nativeInstance(), orientation, light);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore scenarioBeautify(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bRet;
    }

    /**
     * Bitmap counterpart of the overload above, ending in nativeScenarioBeautify_Bitmap.
     */
    public static boolean scenarioBeautify(Bitmap srcBitmap, FaceData data, InterPoint srcPoint, int orientation,
            float light) {
        if (srcBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore scenarioBeautify_bitmap bitmap is null.");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bRet = nativeScenarioBeautify_Bitmap(srcBitmap, data == null ? 0 : data.nativeInstance(),
                srcPoint == null ? 0 : srcPoint.nativeInstance(), orientation, light);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore scenarioBeautify_bitmap(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use"
                        + (endTime - startTime) + " ms");
        return bRet;
    }

    /**
     * Unlike the other entry points, this one requires face data: a null image, a null FaceData,
     * or one whose getFaceCount() is 0 or below returns false with an error-level log before
     * native code runs.
     */
    public static boolean advanceColor(NativeBitmap srcBitmap, FaceData data, float pBGainValue) {
        if (srcBitmap == null || (data == null || data.getFaceCount() <= 0)) {
            NDebug.e(NDebug.TAG, "effectcore advanceColor bitmap or faceData is null");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bRet = nativeAdvanceColor(srcBitmap.nativeInstance(), data.nativeInstance(), pBGainValue);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore advanceColor(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bRet;
    }

    /**
     * Always returns false; the native result is not passed on.
     */
    public static boolean faceSkinSmooth(NativeBitmap tempBitmap, NativeBitmap paintBitmap, FaceData data,
            InterPoint point, boolean bsCut, boolean isBeautyFace, float beautyFaceLevel) {
        // Native code runs only when tempBitmap is non-null; data, paintBitmap and point each
        // become handle 0 when null, and bsCut is forwarded as an input flag, not used as a
        // result.
        if (tempBitmap != null) {
            nativeFaceBeauty(tempBitmap.nativeInstance(), data == null ? 0 : data.nativeInstance(),
                    paintBitmap == null ? 0 : paintBitmap.nativeInstance(), point != null ? point.nativeInstance() : 0,
                    bsCut, isBeautyFace, beautyFaceLevel);
        }
        return false;

    }

    /**
     * 降噪
     */
    public static boolean removeColorDenoise(NativeBitmap srcBitmap, MteDict dict, float beautyFaceLevel) {
        // Reads the strength from the "nStrength" key and forwards it as thrdValue; a null dict
        // returns false without logging.
        if (dict == null) {
            return false;
        }
        int thrdValue = dict.intValueForKey("nStrength");
        return removeColorDenoise(srcBitmap, thrdValue, beautyFaceLevel);
    }

    /**
     * 美白
     */
    public static boolean skinWhitening(NativeBitmap srcBitmap, float base) {
        // base is forwarded as the native whiteLevel unchanged; a null image is logged at error
        // level, not info level as in most other methods.
        boolean bsCut = false;
        if (srcBitmap == null) {
            NDebug.e(NDebug.TAG, "effectcore skinWhitening bitmap is null");
            return bsCut;
        }
        long startTime = System.currentTimeMillis();
        bsCut = nativeSkinWhitening(srcBitmap.nativeInstance(), base);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore skinWhitening(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bsCut;
    }

    /**
     * 降噪
     */
    public static boolean removeColorDenoise(NativeBitmap srcBitmap, int thrdValue, float beautyFaceLevel) {
        // Target of the dict overload; only a null srcBitmap is rejected, and thrdValue and
        // beautyFaceLevel reach native code without range checks.
        if (srcBitmap == null) {
            NDebug.e(NDebug.TAG, "effectcore advanceColor bitmap or faceData is null");
            return false;
        }
        long startTime = System.currentTimeMillis();
        boolean bRet = nativeRemoveColorDenoise(srcBitmap.nativeInstance(), thrdValue, beautyFaceLevel);
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG,
                "effectcore advanceColor(" + srcBitmap.getWidth() + "*" + srcBitmap.getHeight() + ") use" + (endTime
                        - startTime) + " ms");
        return bRet;
    }
}
