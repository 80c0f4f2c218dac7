/*
 * Applies a scenario-driven smart filter to a NativeBitmap or an Android Bitmap, timing and
 * logging each run. For the person scenario with detected faces and landmarks, it instead slims
 * the face through FaceSlimProcessor and then runs BeautyProcessor.lazyBeauty at full strength.
 * Every other case goes to the native smart filter with the scenario and alpha.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class SmartBeautyProcessor extends NativeBaseClass {
    private static native boolean nativeSmartFilter(long bitmapInstance, int scenario, float alpha);

    private static native boolean nativeSmartFilter_bitmap(Bitmap bitmap, int scenario, float alpha);

    public final int SCENARIO_DEFOG = 6;

    /**
     * Scenario codes handed to the native filter; the Java code tests only for 2, the value of
     * SCENARIO_PERSON.
     */
    public static final int SCENARIO_NONE = 0;
    public static final int SCENARIO_AUTO = 1;
    public static final int SCENARIO_PERSON = 2;
    public static final int SCENARIO_FOOD = 3;
    public static final int SCENARIO_STILL = 4;
    public static final int SCENARIO_SCENE = 5;

    /**
     * Returns false for a null image. For example, scenario 2 with faceData null skips slimming
     * and passes 2 to the native filter, while scenario 2 with one face and landmarks slims by
     * alpha and returns the lazyBeauty result.
     */
    public static boolean smartBeauty(NativeBitmap nativeBitmap, FaceData faceData, InterPoint interPoint, int scenario, float alpha) {
        if (nativeBitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore smartBeauty bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (nativeBitmap != null) {
            // Person scenario with detected faces: slim the face, then apply the lazy beauty filter
            if ((scenario == 2) && (faceData != null) && (faceData.getFaceCount() > 0) && (interPoint != null)) {
                FaceSlimProcessor.autoSlimFace(nativeBitmap, interPoint, alpha);
                // The returned value comes only from lazyBeauty, and alpha affects only the
                // slimming since lazyBeauty gets a fixed 1.0.
                result = BeautyProcessor.lazyBeauty(nativeBitmap, 1.0F);
            } else {
                result = nativeSmartFilter(nativeBitmap.nativeInstance(), scenario, alpha);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore simpleBeauty(" + nativeBitmap.getWidth() + "*" + nativeBitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    public static boolean smartBeauty(Bitmap bitmap, FaceData faceData, InterPoint interPoint, int scenario, float alpha) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore smartBeauty bitmap is null.");
            return false;
        }
        boolean defaultResult = false;
        long startTime = System.currentTimeMillis();
        boolean result = defaultResult;
        if (bitmap != null) {
            // Same branching as the NativeBitmap overload, with both steps working on the Android
            // Bitmap directly.
            if ((scenario == 2) && (faceData != null) && (faceData.getFaceCount() > 0) && (interPoint != null)) {
                FaceSlimProcessor.autoSlimFace(bitmap, interPoint, alpha);
                result = BeautyProcessor.lazyBeauty(bitmap, 1.0F);
            } else {
                result = nativeSmartFilter_bitmap(bitmap, scenario, alpha);
            }
        }
        long endTime = System.currentTimeMillis();
        NDebug.i(NDebug.TAG, "effectcore simpleBeauty(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }
}
