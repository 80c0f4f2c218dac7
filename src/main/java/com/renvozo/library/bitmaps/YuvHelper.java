/*
 * Gives library-internal code three static entry points that forward byte-array pixel buffers and
 * their sizes unchanged to YuvUtils.
 */
package com.renvozo.library.bitmaps;

import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.yuvutil.YuvUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class YuvHelper {
    /**
     * Calls YuvUtils.argbToGray and passes formatType through along with both buffers.
     */
    public static void copyYuv(byte[] rgbaDataIn, int formatType, byte[] yuvDataOut, int width, int height) {
        YuvUtils.argbToGray(rgbaDataIn, formatType, yuvDataOut, width, height);
    }

    public static void convertYuv(byte[] rgbaDataIn, byte[] yuvDataOut, int width, int height) {
        YuvUtils.argbToNv12(rgbaDataIn, yuvDataOut, width, height);
    }

    /**
     * Calls YuvUtils.nv21ToRgbaRotateScale. The angle, both flip flags and the nv21Tmp array are
     * passed through untouched, so every rotation and scaling rule lives in YuvUtils.
     */
    public static void transformYuv(byte[] rgbaDataIn, byte[] yuvDataOut, int inWidth, int inHeight, int outWidth,
                                    int outHeight, int angle, boolean isFlipHorizontal, boolean isFlipVertical, byte[] nv21Tmp) {
        YuvUtils.nv21ToRgbaRotateScale(rgbaDataIn, yuvDataOut, inWidth, inHeight, outWidth, outHeight,
                angle, isFlipHorizontal, isFlipVertical, nv21Tmp);
    }
}
