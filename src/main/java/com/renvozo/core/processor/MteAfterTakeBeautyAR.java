/*
 * Static wrappers that apply face-shaping effects to a NativeBitmap through native code: eye
 * enlarging, nose-wing scaling, face slimming and jaw stretching. Each method takes interpolated
 * face points, one or two strength values, and an ARStretchType whose integer id is sent as the
 * last native argument. Every wrapper follows the same steps. A null bitmap is logged and returns
 * false. Otherwise a null point set becomes handle 0, the native call is timed, the size and
 * duration are logged, and the native boolean is returned.
 */
package com.renvozo.core.processor;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MteAfterTakeBeautyAR {
    /**
     * Maps each preset to the integer id that native code receives. Only the id is passed, never
     * the constant name.
     */
    public enum ARStretchType {
        stretchFace_2195_beautyplus(21950),
        stretchFace_2195_myxj(21951 ),
        scaleAlaNasi_2101_beautyplus(21010),
        scaleAlaNasi_2101_myxj(21011),
        stretchJaw_2195_beautyplus(21950),
        stretchJaw_2199_myxj(21991),
        controlEyes_2108_beautyplus(21080);

        /**
         * Public and final, so callers can read the id but cannot change it.
         */
        public final int id;
        private ARStretchType(int id) {
            this.id = id;
        }
    }

    /**
     * 大眼
     */
    public static boolean controlEyes(NativeBitmap bitmap, InterPoint interPoint,
                                      float delta, ARStretchType arStretchType) {
        boolean result = false;
        // arStretchType is read only inside this branch. A null type with a null bitmap therefore
        // just returns false, while a null type with a non-null bitmap throws
        // NullPointerException. The other wrappers behave the same way.
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            result = nativeControlEyes(bitmap.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), delta,arStretchType.id);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore controlEyes(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore controlEyes bitmap is null.");
        }
        return result;
    }

    /**
     * 美型
     */
    public static boolean scaleAlaNasi(NativeBitmap bitmap, InterPoint interPoint,
                                       float delta, ARStretchType arStretchType) {
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // delta is forwarded unchanged together with the preset id.
            result = nativeScaleAlaNasi(bitmap.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), delta,arStretchType.id );
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore scaleAlaNasi(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore scaleAlaNasi bitmap is null.");
        }
        return result;
    }

    /**
     * 瘦脸
     */
    public static boolean stretchFace(NativeBitmap bitmap, InterPoint interPoint,
                                      float deltaY, float deltaS, ARStretchType arStretchType) {
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // deltaY and deltaS keep this order in the native call. stretchFace2195 takes the same
            // arguments but calls a separate native function.
            result = nativeStretchFace(bitmap.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), deltaY, deltaS,arStretchType.id);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore stretchFace(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore stretchFace bitmap is null.");
        }
        return result;
    }

    /**
     * 瘦脸2195
     */
    public static boolean stretchFace2195(NativeBitmap bitmap, InterPoint interPoint, float deltaY, float deltaS, ARStretchType arStretchType) {
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // Same inputs and checks as stretchFace, routed to nativeStretchFace2195.
            result = nativeStretchFace2195(bitmap.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), deltaY, deltaS,arStretchType.id);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore stretchFace2195(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore stretchFace2195 bitmap is null.");
        }
        return result;
    }

    /**
     * 瘦脸 下巴
     */
    public static boolean stretchJaw(NativeBitmap bitmap, InterPoint interPoint, float delta, ARStretchType arStretchType) {
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // Takes a single delta, like controlEyes and scaleAlaNasi.
            result = nativeStretchJaw(bitmap.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(), delta,arStretchType.id);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore stretchFace(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore stretchFace bitmap is null.");
        }
        return result;
    }

    private static native boolean nativeControlEyes(long bitmap,
                                                    long interPoint, float delta, int id);

    private static native boolean nativeScaleAlaNasi(long bitmap,
                                                     long interPoint, float delta, int id);

    private static native boolean nativeStretchFace(long bitmap,
                                                    long interPoint, float deltaY, float deltaS, int id);

    private static native boolean nativeStretchJaw(long bitmap,
                                                   long interPoint, float delta, int id);

    private static native boolean nativeStretchFace2195(long bitmap,
                                                        long interPoint, float deltaY, float deltaS, int id);

}
