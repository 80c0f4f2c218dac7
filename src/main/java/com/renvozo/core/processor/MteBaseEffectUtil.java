/*
 * Static helpers for base face operations run in native code: face brightness statistics, a CASDA
 * filter, skin-mask creation, drawing face data onto an image, and max and min filters. Most
 * operations have overloads for a NativeBitmap handle and an Android Bitmap. Each wrapper checks
 * the image for null first and returns null or false without calling native code when it is
 * missing. Optional face data is sent as handle 0.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class MteBaseEffectUtil extends NativeBaseClass {

    /**
     * Passed unchanged as drawType to drawFaceData. The values are not contiguous, and no constant
     * is defined for 2.
     */
    public static final int FACE_DRAW_TYPE_NONE = 0;
    public static final int FACE_DRAW_TYPE_RECT = 1;
    public static final int FACE_DRAW_TYPE_ORI = 3;    //脸型

    public static final int FACE_DRAW_TYPE_39 = 39;
    public static final int FACE_DRAW_TYPE_83 = 83;
    
    /**
     * 计算人脸平均亮度
     */
    public static int[] avgFaceBright(NativeBitmap inputBitmap, FaceData faceData, int curLanIndex) {
        // Stays null when inputBitmap is null. Otherwise it holds whatever array native code
        // returns for curLanIndex.
        int[] Matrix = null;

        if (inputBitmap != null) {
            Matrix = nativeAvgFaceBright(inputBitmap.nativeInstance(), faceData == null ? 0 : faceData.nativeInstance(), curLanIndex);
        }

        return Matrix;
    }

    public static boolean CASDA(NativeBitmap bitmap, int size, int Level, int GGaussianRadius) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeCASDA(bitmap.nativeInstance(), size, Level, GGaussianRadius);
        }

        return result;
    }

    public static boolean CASDA(Bitmap bitmap, int size, int Level, int GGaussianRadius) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeCASDA_bitmap(bitmap, size, Level, GGaussianRadius);
        }

        return result;
    }

    public static NativeBitmap createSkinMask(NativeBitmap bitmap, FaceData faceData, int nMode) {
        NativeBitmap result = null;

        if (bitmap != null) {
            // An empty NativeBitmap is allocated here and filled by native code as the output. The
            // boolean from nativeCreateSkinMask is ignored, so the returned object does not show
            // whether the native call succeeded.
            result = NativeBitmap.createBitmap();
            nativeCreateSkinMask(bitmap.nativeInstance(), faceData == null ? 0 : faceData.nativeInstance(), result.nativeInstance(), nMode);
        }

        return result;
    }

    public static Bitmap createSkinMaskBitmap(NativeBitmap bitmap, FaceData faceData, int nMode) {
        NativeBitmap nativeBitmap = createSkinMask(bitmap, faceData, nMode);
        Bitmap result = null;
        if (nativeBitmap != null) {
            // The mask is converted with getImage, then the intermediate NativeBitmap is recycled,
            // leaving the caller only the returned Bitmap. A null input yields null.
            result = nativeBitmap.getImage();
            nativeBitmap.recycle();
        }

        return result;
    }

    /**
     * 绘制人脸数据
     */
    public static boolean drawFaceData(NativeBitmap image, FaceData faceData, int drawType, int offsetX, int offsetY, int scale) {
        // Face data is required here as well as the image, and either one being null returns
        // false.
        if (image != null && faceData != null) {
            return nativeDrawFaceData(image.nativeInstance(), faceData.nativeInstance(), drawType, offsetX, offsetY, scale);
        }
        return false;
    }

    public static boolean maxFilter(NativeBitmap bitmap, int raduis) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeMaxFilter(bitmap.nativeInstance(), raduis);
        }

        return result;
    }

    public static boolean minFilter(NativeBitmap bitmap, int raduis) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeMinFilter(bitmap.nativeInstance(), raduis);
        }

        return result;
    }

    /**
     * Bitmap overloads of the filters call the _bitmap native variants with the same radius.
     */
    public static boolean maxFilter(Bitmap bitmap, int raduis) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeMaxFilter_bitmap(bitmap, raduis);
        }

        return result;
    }

    public static boolean minFilter(Bitmap bitmap, int raduis) {
        boolean result = false;

        if (bitmap != null) {
            result = nativeMinFilter_bitmap(bitmap, raduis);
        }

        return result;
    }

    private static native int[] nativeAvgFaceBright(long inputBitmap, long faceData, int curLanIndex);

    private static native boolean nativeCASDA(long bitmap, int size, int Level, int GGaussianRadius);

    private static native boolean nativeCASDA_bitmap(Bitmap bitmap, int size, int Level, int GGaussianRadius);

    private static native boolean nativeCreateSkinMask(long nativeBitmapInput, long faceData, long nativeBitmapOutput, int nMode);

    /**
     * 绘制人脸数据
     */
    private static native boolean nativeDrawFaceData(long nativeBitmap, long facedata, int drawType, int offsetX, int offsetY, int scale);

    private static native boolean nativeMaxFilter(long bitmap, int raduis);

    private static native boolean nativeMaxFilter_bitmap(Bitmap bitmap, int raduis);

    private static native boolean nativeMinFilter(long bitmap, int raduis);

    private static native boolean nativeMinFilter_bitmap(Bitmap bitmap, int raduis);
}
