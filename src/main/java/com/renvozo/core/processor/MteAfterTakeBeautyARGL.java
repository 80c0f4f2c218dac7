/*
 * Runs a native face-stretch effect on a NativeBitmap, packing its three strengths into one array
 * and logging how long the call took.
 */
package com.renvozo.core.processor;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MteAfterTakeBeautyARGL {
    /**
     * 瘦脸
     */
    public static void runStretchEffect_MYXJ(NativeBitmap bitmap, FaceData faceData, float deltaY, float deltaS,float deltaJaw) {
        long start = System.currentTimeMillis();
        // The native layout is {deltaS, deltaY, deltaY, deltaJaw}, with deltaY filling two slots.
        // For example, deltaY 0.3, deltaS 0.5 and deltaJaw 0.2 give {0.5, 0.3, 0.3, 0.2}.
        float[] params = new float[4];
        params[0] = deltaS;
        params[1] = deltaY;
        params[2] = deltaY;
        params[3] = deltaJaw;
        // There are no null checks: bitmap and faceData must be non-null. The native boolean
        // result is discarded.
        nativeRunStretchEffect_MYXJ(bitmap.nativeInstance(), faceData.nativeInstance(), params);
        long end = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore runStretchEffect_MYXJ(" + bitmap.getWidth() + "*"
                + bitmap.getHeight() + ") use" + (end - start) + " ms");
    }


    private static native boolean nativeRunStretchEffect_MYXJ(long bitmap, long faceData, float[] params);



}
