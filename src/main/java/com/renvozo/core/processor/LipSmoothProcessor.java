/*
 * Applies lip smoothing through native code, with one static entry point for a NativeBitmap handle
 * and one for an Android Bitmap. Both follow the same path. A null image is logged and skipped.
 * Otherwise face data and interpolation points are passed as handles (0 when absent), the native
 * call is timed, and the image size and elapsed milliseconds are logged.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 嘴唇平滑处理类
 *
 */
public class LipSmoothProcessor extends NativeBaseClass{

    public static boolean lipSmooth(NativeBitmap bitmap, FaceData faceData,
                                    InterPoint interPoint, float fPar0, float fPar1) {
        // false is returned without any native call when bitmap is null.
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // Missing face data or points are sent as handle 0, and fPar0 and fPar1 are forwarded
            // unchanged.
            result = nativeLipSmooth(bitmap.nativeInstance(), faceData == null ? 0 : faceData.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(),
                    fPar0, fPar1);
            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore lipSmooth(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore lipSmooth bitmap is null.");
        }
        return result;
    }

    public static boolean lipSmooth(Bitmap bitmap, FaceData faceData,
                                    InterPoint interPoint, float fPar0, float fPar1) {
        boolean result = false;
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            // Same steps as the NativeBitmap overload, except that the Bitmap object itself is
            // handed to native code.
            result = nativeLipSmooth_bitmap(bitmap, faceData == null ? 0 : faceData.nativeInstance(), interPoint == null ? 0 : interPoint.nativeInstance(),
                    fPar0, fPar1);

            long end = System.currentTimeMillis();
            NDebug.i(NDebug.TAG, "effectcore lipSmooth(" + bitmap.getWidth() + "*"
                    + bitmap.getHeight() + ") use" + (end - start) + " ms");
        } else {
            NDebug.i(NDebug.TAG, "effectcore lipSmooth bitmap is null.");
        }
        return result;
    }

    private static native boolean nativeLipSmooth(long bitmap, long faceData,
                                                  long interPoint, float fPar0, float fPar1);

    private static native boolean nativeLipSmooth_bitmap(Bitmap bitmap, long faceData,
                                                         long interPoint, float fPar0, float fPar1);

}
