/*
 * Wraps native facial-feature 3D, nose highlight/shadow and face highlight routines. Every public
 * method follows the same pattern: check the bitmap for null, turn FaceData and InterPoint into
 * native handles, call native code, log the elapsed time and return the native result. A null
 * FaceData or InterPoint becomes a 0 handle rather than ending the call, so only the bitmap is
 * required. Each effect has a NativeBitmap form, which passes its handle, and some also have a
 * Bitmap form, which passes the object itself.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class FacialFeature3DProcessor extends NativeBaseClass {
    public static final int DEFAULT_NOSE_HIGHLIGHT = 15;
    public static final int DEFAULT_NOSE_SADOW = -10;

    /**
     * The face data and interpolated points arrive as long handles; 0 is what the wrappers send
     * when the Java object was null.
     */
    private static native boolean nativeFacialFeature3D(long bitmapInstance, long faceDataInstance, long interPointInstance, float intensity);

    private static native boolean nativeFacialFeature3DDeprecated(long bitmapInstance, long faceDataInstance, long interPointInstance, float intensity);

    private static native boolean nativeFacialFeature3DDeprecated_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance, float intensity);

    private static native boolean nativeFacialFeature3D_bitmap(Bitmap bitmap, long faceDataInstance, long interPointInstance, float intensity);

    /**
     * Unlike the other handles, the highlight image goes to native code as a Bitmap object rather
     * than a handle.
     */
    private static native boolean nativeHighLightFace3D(long bitmapInstance, Bitmap highLightBitmap, long faceDataInstance, long interPointInstance, int highLight, float intensity);

    private static native boolean nativeNoseRover(long bitmapInstance, long faceDataInstance, long interPointInstance, int highLight, int sadow);

    /**
     * Returns false only for a null bitmap; with a bitmap present, the result is whatever the
     * native routine returns, even when face data or points are missing.
     */
    public static boolean facialFeature3D(NativeBitmap bitmap, FaceData data, InterPoint interpoint, float intensity) {
        if (bitmap != null) {
            long time_static = System.currentTimeMillis();
            // Handles are fetched here, at the point of the call, so the FaceData and InterPoint
            // objects must still be live when this runs.
            boolean result = nativeFacialFeature3D(bitmap.nativeInstance(), data == null ? 0 : data.nativeInstance(), interpoint == null ? 0 : interpoint.nativeInstance(), intensity);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore facialFeature3D(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return result;
        }
        NDebug.i(NDebug.TAG, "effectcore facialFeature3D bitmap is null.");
        return false;
    }

    /**
     * Same contract as facialFeature3D, with the null-to-0 handle choice written out as branches;
     * its log line uses the facialFeature3D label, so timings of the two routines read the same in
     * the log.
     */
    public static boolean facialFeature3DDeprecated(NativeBitmap bitmap, FaceData data, InterPoint interpoint, float intensity) {
        if (bitmap != null) {
            long time_static = System.currentTimeMillis();
            long dataInstance;
            long nativeInstance = bitmap.nativeInstance();
            if (data == null) {
                dataInstance = 0;
            } else {
                dataInstance = data.nativeInstance();
            }
            long pointInstance;
            if (interpoint == null) {
                pointInstance = 0;
            } else {
                pointInstance = interpoint.nativeInstance();
            }
            boolean result = nativeFacialFeature3DDeprecated(nativeInstance, dataInstance, pointInstance, intensity);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore facialFeature3D(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return result;
        }
        NDebug.i(NDebug.TAG, "effectcore facialFeature3D bitmap is null.");
        return false;
    }

    /**
     * Passes two integer levels, highlight and shadow, instead of a float intensity; a null bitmap
     * is logged at error level rather than info.
     */
    public static boolean noseRover(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, int mHighLight, int mSadow) {
        if (bitmap != null) {
            long startTime = System.currentTimeMillis();
            boolean result = nativeNoseRover(bitmap.nativeInstance(), faceData == null ? 0 : faceData.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), mHighLight, mSadow);
            long endTime = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore noseRover(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
            return result;
        }
        NDebug.e(NDebug.TAG, "effectcore noseRover bitmap is null.");
        return false;
    }

    /**
     * highLightbitmap is handed to native code unchanged, with no null check here; only the target
     * bitmap is checked.
     */
    public static boolean highLightFace3D(NativeBitmap bitmap, Bitmap highLightbitmap, FaceData faceData, InterPoint interPoint, int mHighLight, float intensity) {
        if (bitmap != null) {
            long time_static = System.currentTimeMillis();
            // The int level and the float intensity both travel to the native routine, highlight
            // level first.
            boolean result = nativeHighLightFace3D(bitmap.nativeInstance(), highLightbitmap, faceData == null ? 0 : faceData.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), mHighLight, intensity);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore highLightFace3D(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return result;
        }
        NDebug.e(NDebug.TAG, "effectcore highLightFace3D bitmap is null.");
        return false;
    }

    /**
     * Bitmap counterpart of facialFeature3D, with the same null handling and return rule.
     */
    public static boolean facialFeature3D(Bitmap bitmap, FaceData data, InterPoint interpoint, float intensity) {
        if (bitmap != null) {
            long time_static = System.currentTimeMillis();
            boolean result = nativeFacialFeature3D_bitmap(bitmap, data == null ? 0 : data.nativeInstance(), interpoint == null ? 0 : interpoint.nativeInstance(), intensity);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore facialFeature3D(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return result;
        }
        NDebug.i(NDebug.TAG, "effectcore facialFeature3D bitmap is null.");
        return false;
    }

    /**
     * Bitmap counterpart of facialFeature3DDeprecated; it uses the same 0-for-null handles and
     * logs under the facialFeature3D label.
     */
    public static boolean facialFeature3DDeprecated(Bitmap bitmap, FaceData data, InterPoint interpoint, float intensity) {
        if (bitmap != null) {
            long time_static = System.currentTimeMillis();
            long dataInstance = data == null ? 0 : data.nativeInstance();
            long pointInstance = interpoint == null ? 0 : interpoint.nativeInstance();
            boolean result = nativeFacialFeature3DDeprecated_bitmap(bitmap, dataInstance, pointInstance, intensity);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore facialFeature3D(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return result;
        }
        NDebug.i(NDebug.TAG, "effectcore facialFeature3D bitmap is null.");
        return false;
    }
}
