/*
 * Brightens eyes in an image through native code, either by a manual pass with radius and
 * intensity or by an automatic pass guided by a FaceData and an InterPoint. Each operation has a
 * Bitmap form and a NativeBitmap form. Convenience overloads fill in parameters from an MteDict or
 * from the DEFAULT_ constants. They then delegate to the full-argument method, which does the null
 * checks and the single native call. A false return covers both rejected input and a native
 * failure, because the native boolean is returned as is.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class EyeBrightProcessor extends NativeBaseClass {
    /**
     * The four-argument autoBrightEyeOstu overloads pass the DEFAULT_ values to native code.
     */
    public static final float DEFAULT_WHITEEYES = 30.0F;
    /**
     * Defaults for the automatic pass. They are declared in a different order from the native
     * parameter list, so match them by name, not by position, when editing a call.
     */
    public static final float DEFAULT_WHITECLEAN = 60.0F;
    public static final float DEFAULT_WHITEAREA = 73.0F;
    public static final float DEFAULT_IRISBRIGHT = 34.0F;
    public static final float DEFAULT_DETAILALPHA = 1.2F;
    public static final float DEFAULT_DETAILEMPHASIS = 3.0F;
    public static final float DEFAULT_DETAILSMOOTH = 0.5F;
    public static final float DEFAULT_DARKENPUPIL_SIZE = 0.0F;
    public static final float DEFAULT_DARKENPUPIL_VALUE = 0.0F;
    /**
     * Radius and intensity defaults for the manual pass. No method in this class reads them;
     * brightProc takes both values from its caller or from the dictionary.
     */
    public static final int DEFAULT_BRIGHT_RADIUS = 16;
    public static final int DEFAULT_BRIGHT_INTENSITY = 5;

    private static native boolean nativeBrightEye(long nativeBitmap, int radius, int intensity);
    /**
     * Native parameter order: image, face handle, point handle, brightness, pupil size and pupil
     * value, the three white settings, iris brightness, then the three detail settings. Every Java
     * overload must pass values in this order.
     */
    private static native boolean nativeAutoBrightEyeOstu(long nativeBitmap, long nativeFaceDataIns, long nativeInterPointIns, float brightness,
                                                          float darkenPupilSize, float darkenPupilValue, float whiteEyes, float whiteClean, float whiteArea, float irisBright,
                                                          float detailAlpha, float detailEmphasis, float detailSmooth);

    // variants taking an android.graphics.Bitmap
    private static native boolean nativeBrightEye_bitmap(Bitmap bitmap, int radius, int intensity);
    private static native boolean nativeAutoBrightEyeOstu_bitmap(Bitmap bitmap, long nativeFaceDataIns, long nativeInterPointIns, float brightness,
                                                          float darkenPupilSize, float darkenPupilValue, float whiteEyes, float whiteClean, float whiteArea, float irisBright,
                                                          float detailAlpha, float detailEmphasis, float detailSmooth);

	/**
	 * Reads the integer keys radius and intensity. A null dictionary yields false before the
	 * bitmap is checked, so no null-bitmap error is logged in that case.
	 */
	public static boolean brightProc(Bitmap bitmap, MteDict dic){
		boolean result = false;
		if(dic != null){
			result = brightProc(bitmap,
                    dic.intValueForKey("radius"),
                    dic.intValueForKey("intensity"));
		}
		return result;
	}

	public static boolean brightProc(NativeBitmap bitmap, MteDict dic){
		boolean result = false;
		if(dic != null){
			result = brightProc(bitmap,
                    dic.intValueForKey("radius"),
                    dic.intValueForKey("intensity"));
		}
		return result;
	}


	/**
	 * A null bitmap returns false and logs an error. Otherwise the native result is returned and
	 * the call time is logged, for example "effectcore brightProc(1080*1920) use42 ms".
	 */
	public static boolean brightProc(Bitmap bitmap, int radius, int intensity){
        long a = System.currentTimeMillis();
        boolean result = false;
        if(bitmap != null){
            result = nativeBrightEye_bitmap(bitmap, radius, intensity);
            long b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore brightProc("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        }else{
            NDebug.e(NDebug.TAG, "ERROR:EyeBrightProcessor brightProc,input bitmap is null");
        }

        return result;
	}

    /**
     * Same as the Bitmap version, but passes the NativeBitmap's handle.
     */
    public static boolean brightProc(NativeBitmap bitmap, int radius, int intensity){
        long a = System.currentTimeMillis();
        boolean result = false;
        if(bitmap != null){
            result = nativeBrightEye(bitmap.nativeInstance(), radius, intensity);
            long b = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore brightProc("+ bitmap.getWidth() + "*" + bitmap.getHeight() + ")" + " use" + (b-a) + " ms");
        }else{
            NDebug.e(NDebug.TAG, "ERROR:EyeBrightProcessor brightProc,input bitmap is null");
        }

        return result;
    }

    /**
     * Only the nine tuning values come from the dictionary, under keys named like the parameters;
     * brightness is always the caller's argument. A null dictionary returns false without logging.
     */
    public static boolean autoBrightEyeOstu(Bitmap bitmap, FaceData face, InterPoint interPoint, MteDict dic, float brightness){
        if(dic == null){
            return false;
        }
        return autoBrightEyeOstu(bitmap,
                face,
                interPoint,
                brightness,
                dic.floatValueForKey("darkenPupilSize"),
                dic.floatValueForKey("darkenPupilValue"),
                dic.floatValueForKey("whiteEyes"),
                dic.floatValueForKey("whiteClean"),
                dic.floatValueForKey("whiteArea"),
                dic.floatValueForKey("irisBright"),
                dic.floatValueForKey("detailAlpha"),
                dic.floatValueForKey("detailEmphasis"),
                dic.floatValueForKey("detailSmooth")
        );
    }

    /**
     * Same dictionary lookup as the Bitmap overload, delegating to the full NativeBitmap form.
     */
    public static boolean autoBrightEyeOstu(NativeBitmap bitmap, FaceData face, InterPoint interPoint, MteDict dic, float brightness){
        if(dic == null){
            return false;
        }
        return autoBrightEyeOstu(bitmap,
                face,
                interPoint,
                brightness,
                dic.floatValueForKey("darkenPupilSize"),
                dic.floatValueForKey("darkenPupilValue"),
                dic.floatValueForKey("whiteEyes"),
                dic.floatValueForKey("whiteClean"),
                dic.floatValueForKey("whiteArea"),
                dic.floatValueForKey("irisBright"),
                dic.floatValueForKey("detailAlpha"),
                dic.floatValueForKey("detailEmphasis"),
                dic.floatValueForKey("detailSmooth")
        );
    }

    /**
     * Uses the DEFAULT_ values in the native order: pupil size 0, pupil value 0, whiteEyes 30,
     * whiteClean 60, whiteArea 73, irisBright 34, detail 1.2, 3, 0.5.
     */
    public static boolean autoBrightEyeOstu(Bitmap bitmap, FaceData face, InterPoint interPoint, float brightness){
        return autoBrightEyeOstu(bitmap,
                face,
                interPoint,
                brightness,
                DEFAULT_DARKENPUPIL_SIZE,
                DEFAULT_DARKENPUPIL_VALUE,
                DEFAULT_WHITEEYES,
                DEFAULT_WHITECLEAN,
                DEFAULT_WHITEAREA,
                DEFAULT_IRISBRIGHT,
                DEFAULT_DETAILALPHA,
                DEFAULT_DETAILEMPHASIS,
                DEFAULT_DETAILSMOOTH);
    }


    /**
     * Default-filled overload for a NativeBitmap, with the same values as the Bitmap version
     * above.
     */
    public static boolean autoBrightEyeOstu(NativeBitmap bitmap, FaceData face, InterPoint interPoint, float brightness){
        return autoBrightEyeOstu(bitmap,
                face,
                interPoint,
                brightness,
                DEFAULT_DARKENPUPIL_SIZE,
                DEFAULT_DARKENPUPIL_VALUE,
                DEFAULT_WHITEEYES,
                DEFAULT_WHITECLEAN,
                DEFAULT_WHITEAREA,
                DEFAULT_IRISBRIGHT,
                DEFAULT_DETAILALPHA,
                DEFAULT_DETAILEMPHASIS,
                DEFAULT_DETAILSMOOTH);
    }

	/**
	 * Runs only when bitmap, face and interPoint are all non-null. The error text mentions only
	 * the bitmap, but it is logged when any of the three is missing. On success the native result
	 * is returned without timing or logging.
	 */
	public static boolean autoBrightEyeOstu(Bitmap bitmap, FaceData face, InterPoint interPoint, float brightness,
			float darkenPupilSize, float darkenPupilValue, float whiteEyes,
			float whiteClean, float whiteArea, float irisBright, float detailAlpha,
			float detailEmphasis, float detailSmooth) {
        System.currentTimeMillis();
        boolean result = false;
		if (bitmap != null && face != null && interPoint != null) {
            result = nativeAutoBrightEyeOstu_bitmap(bitmap, face.nativeInstance(), interPoint.nativeInstance(), brightness,
                    darkenPupilSize, darkenPupilValue, whiteEyes, whiteClean, whiteArea,
                    irisBright, detailAlpha,
                    detailEmphasis, detailSmooth);
		}else{
			NDebug.e(NDebug.TAG, "ERROR:autoBrightEyeOstu autoBrightEye,input bitmap is null");
		}

		return result;
	}

    /**
     * NativeBitmap twin of the method above. It passes the bitmap's handle and the same ten float
     * values in the same order.
     */
    public static boolean autoBrightEyeOstu(NativeBitmap bitmap, FaceData face, InterPoint interPoint, float brightness,
                                            float darkenPupilSize, float darkenPupilValue, float whiteEyes,
                                            float whiteClean, float whiteArea, float irisBright, float detailAlpha,
                                            float detailEmphasis, float detailSmooth) {
        System.currentTimeMillis();
        boolean result = false;
        if (bitmap != null && face != null && interPoint != null) {
            result = nativeAutoBrightEyeOstu(bitmap.nativeInstance(), face.nativeInstance(), interPoint.nativeInstance(), brightness,
                    darkenPupilSize, darkenPupilValue, whiteEyes, whiteClean, whiteArea,
                    irisBright, detailAlpha,
                    detailEmphasis, detailSmooth);
        }else{
            NDebug.e(NDebug.TAG, "ERROR:autoBrightEyeOstu_bitmap autoBrightEye,input bitmap is null");
        }

        return result;
    }
}
