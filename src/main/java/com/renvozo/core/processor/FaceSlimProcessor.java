/*
 * Wraps native face-slimming routines for two image kinds: a NativeBitmap, passed as its native
 * handle, or an Android Bitmap, passed as the object itself. renderProc does a manual slim along a
 * drag from start to end, shortening the drag before the native call. autoSlimFace slims using the
 * points held by an InterPoint and seven tuning values. Those values come from explicit arguments,
 * from the DEFAULT_ constants, or from an MteDict. Every autoSlimFace overload ends in the
 * ten-argument overload for its bitmap kind, which calls native code and logs the elapsed time.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class FaceSlimProcessor extends NativeBaseClass {
    /**
     * The three-argument autoSlimFace overloads pass these DEFAULT_ constants.
     */
    public static final float DEFAULT_POINT_6886 = 0.2f;
    public static final float DEFAULT_POINT_7084 = 0.4f;
    public static final float DEFAULT_POINT_7381 = 0.3f;
    public static final float DEFAULT_POINT_77 = 0.01f;
    /**
     * These three are passed in the order outer, middle, inner to the powerOut, powerMiddle and
     * powerInner parameters.
     */
    public static final float DEFAULT_POWER_INNER = 0.6f;
    public static final float DEFAULT_POWER_MIDDLE = 0.9f;
    public static final float DEFAULT_POWER_OUTER = 1.0f;

    /**
     * Takes the bitmap and InterPoint as long handles from nativeInstance() and reports success as
     * a boolean.
     */
    private static native boolean nativeAutoSlimFace(long bitmapInstance, long interPointInstance, float strength, float powerOut, float powerMiddle, float powerInner, float f6886, float f7084, float f7381, float f77);

    private static native boolean nativeAutoSlimFace_bitmap(Bitmap bitmap, int interPointInstance, float strength, float powerOut, float powerMiddle, float powerInner, float f6886, float f7084, float f7381, float f77);

    private static native boolean nativeAutoSlimFace_bitmap(Bitmap bitmap, long interPointInstance, float strength, float powerOut, float powerMiddle, float powerInner, float f6886, float f7084, float f7381, float f77);

    /**
     * The end point given here is the shortened sweep point that renderProc computes, not the
     * caller's raw end point.
     */
    private static native boolean nativeSlimFace(long bitmapInstance, float startX, float startY, float endX, float endY, float strength, float minp);

    private static native boolean nativeSlimFace_bitmap(Bitmap bitmap, float startX, float startY, float endX, float endY, float strength, float minp);

    /**
     * A null bitmap is logged and returns false; a null start or end returns false without a log
     * line; otherwise the result is that of nativeSlimFace.
     */
    public static boolean renderProc(NativeBitmap bitmap, PointF start, PointF end, float strength, float minp) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
            return false;
        } else if (bitmap == null || start == null || end == null) {
            return false;
        } else {
            long time_static = System.currentTimeMillis();
            // rad is the factor applied to the drag vector; it stays 1 when the drag is already
            // short enough.
            float rad = 1.0f;
            float delta_x = end.x - start.x;
            float delta_y = end.y - start.y;
            float fabs_x = delta_x;
            float fabs_y = delta_y;
            if (fabs_x <= 0.0f) {
                fabs_x = -fabs_x;
            }
            if (fabs_y <= 0.0f) {
                fabs_y = -fabs_y;
            }
            // After this, fabs_x holds the larger of |dx| and |dy|; a zero-length drag leaves it
            // at 0, so rad stays 1 and the sweep point equals start.
            if (fabs_x <= fabs_y) {
                fabs_x = fabs_y;
            }
            // Scale the drag vector so its largest component is at most 0.1
            if (fabs_x > 0.1f) {
                // Example: start (0.2, 0.3) and end (0.5, 0.4) give dx 0.3, dy 0.1 and a largest
                // component of 0.3, so rad is 1/3 and the sweep point is (0.3, 0.3333), with the
                // same direction.
                rad = 0.1f / fabs_x;
            }
            // Both components are scaled by the same rad, so only the length of the drag changes,
            // never its angle.
            float sweep_x = start.x + (delta_x * rad);
            float sweep_y = start.y + (delta_y * rad);
            boolean isSucceed = nativeSlimFace(bitmap.nativeInstance(), start.x, start.y, sweep_x, sweep_y, strength, minp);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore FaceSlim(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return isSucceed;
        }
    }

    /**
     * Same steps as the NativeBitmap renderProc, but the Bitmap object goes straight to
     * nativeSlimFace_bitmap; the clamp logic must be changed in both places together.
     */
    public static boolean renderProc(Bitmap bitmap, PointF start, PointF end, float strength, float minp) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
            return false;
        } else if (bitmap == null || start == null || end == null) {
            return false;
        } else {
            long time_static = System.currentTimeMillis();
            float rad = 1.0f;
            float delta_x = end.x - start.x;
            float delta_y = end.y - start.y;
            float fabs_x = delta_x;
            float fabs_y = delta_y;
            if (fabs_x <= 0.0f) {
                fabs_x = -fabs_x;
            }
            if (fabs_y <= 0.0f) {
                fabs_y = -fabs_y;
            }
            if (fabs_x <= fabs_y) {
                fabs_x = fabs_y;
            }
            // Scale the drag vector so its largest component is at most 0.1
            if (fabs_x > 0.1f) {
                rad = 0.1f / fabs_x;
            }
            float sweep_x = start.x + (delta_x * rad);
            float sweep_y = start.y + (delta_y * rad);
            boolean isSucceed = nativeSlimFace_bitmap(bitmap, start.x, start.y, sweep_x, sweep_y, strength, minp);
            long time_cur = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore FaceSlim(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
            return isSucceed;
        }
    }

    /**
     * A null params returns false at once, with no log line and no native call; otherwise the
     * seven tuning values are read by key and passed to the ten-argument overload.
     */
    public static boolean autoSlimFace(NativeBitmap bitmap, InterPoint interPoint, MteDict params, float strength) {
        if (params == null) {
            return false;
        }
        return autoSlimFace(bitmap, interPoint, strength, params.floatValueForKey("powerOut"), params.floatValueForKey("powerMiddle"), params.floatValueForKey("powerInner"), params.floatValueForKey("f6886"), params.floatValueForKey("f7084"), params.floatValueForKey("f7381"), params.floatValueForKey("f77"));
    }

    /**
     * Bitmap counterpart of the MteDict overload above, with the same keys in the same order.
     */
    public static boolean autoSlimFace(Bitmap bitmap, InterPoint interPoint, MteDict params, float strength) {
        if (params == null) {
            return false;
        }
        return autoSlimFace(bitmap, interPoint, strength, params.floatValueForKey("powerOut"), params.floatValueForKey("powerMiddle"), params.floatValueForKey("powerInner"), params.floatValueForKey("f6886"), params.floatValueForKey("f7084"), params.floatValueForKey("f7381"), params.floatValueForKey("f77"));
    }

    /**
     * faceShapeBeauty reaches the native path through this overload, with strength 0.5 and every
     * tuning value taken from the DEFAULT_ constants.
     */
    public static boolean autoSlimFace(NativeBitmap bitmap, InterPoint interPoint, float strength) {
        return autoSlimFace(bitmap, interPoint, strength, DEFAULT_POWER_OUTER, DEFAULT_POWER_MIDDLE, DEFAULT_POWER_INNER, DEFAULT_POINT_6886, DEFAULT_POINT_7084, DEFAULT_POINT_7381, DEFAULT_POINT_77);
    }

    public static boolean autoSlimFace(Bitmap bitmap, InterPoint interPoint, float strength) {
        return autoSlimFace(bitmap, interPoint, strength, DEFAULT_POWER_OUTER, DEFAULT_POWER_MIDDLE, DEFAULT_POWER_INNER, DEFAULT_POINT_6886, DEFAULT_POINT_7084, DEFAULT_POINT_7381, DEFAULT_POINT_77);
    }

    /**
     * A null bitmap is logged and returns false. A null intPoint skips the native call but still
     * logs the timing, and the method returns false.
     */
    public static boolean autoSlimFace(NativeBitmap bitmap, InterPoint intPoint, float strength, float powerOut, float powerMiddle, float powerInner, float f6886, float f7084, float f7381, float f77) {
        boolean isSucceed = false;
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoSlimFace bitmap is null.");
            return false;
        }
        long time_static = System.currentTimeMillis();
        if (!(bitmap == null || intPoint == null)) {
            // The tuning values are forwarded in the same order as this method's parameters, so
            // adding or reordering one means changing every overload and the native signature.
            isSucceed = nativeAutoSlimFace(bitmap.nativeInstance(), intPoint.nativeInstance(), strength, powerOut, powerMiddle, powerInner, f6886, f7084, f7381, f77);
        }
        long time_cur = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoSlimFace(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
        return isSucceed;
    }

    /**
     * Bitmap counterpart of the overload above: the Bitmap object is passed to
     * nativeAutoSlimFace_bitmap together with the InterPoint handle.
     */
    public static boolean autoSlimFace(Bitmap bitmap, InterPoint intPoint, float strength, float powerOut, float powerMiddle, float powerInner, float f6886, float f7084, float f7381, float f77) {
        boolean isSucceed = false;
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore autoSlimFace bitmap is null.");
            return false;
        }
        long time_static = System.currentTimeMillis();
        if (!(bitmap == null || intPoint == null)) {
            isSucceed = nativeAutoSlimFace_bitmap(bitmap, intPoint.nativeInstance(), strength, powerOut, powerMiddle, powerInner, f6886, f7084, f7381, f77);
        }
        long time_cur = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore autoSlimFace(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (time_cur - time_static) + " ms");
        return isSucceed;
    }
}
