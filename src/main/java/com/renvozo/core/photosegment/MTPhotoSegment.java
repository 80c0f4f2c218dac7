/*
 * Wraps a single native check that reports whether the device can run the OpenGL ES 3 segmentation
 * path, so callers can test before using it.
 */
package com.renvozo.core.photosegment;

import com.renvozo.core.NativeBaseClass;

/**
 * 人像分割（GL 实现）：设备是否支持 OpenGL ES 3 由底层检查
 */
public class MTPhotoSegment extends NativeBaseClass {

    public static boolean checkGL3Support() {
        return nativeCheckGL3Support();
    }

    private static native boolean nativeCheckGL3Support();
}
