/*
 * Adds a vignette to a NativeBitmap in place, using either a numbered built-in style or a style
 * asset path, with an alpha strength. Each public overload checks its inputs in Java, logs through
 * NDebug and returns false when they fail. Only then does it pass the bitmap's native handle to
 * the matching native call, whose boolean result is returned as is.
 */
package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 暗角：按内置样式编号，或按样式素材（assets 路径）给图片加暗角
 */
public class DarkCornerProcessor extends NativeBaseClass {

    /**
     * 内置样式，透明度 1
     */
    public static boolean darkCorner(NativeBitmap bitmap, int type) {
        // Delegates with alpha 1.0f, so the built-in style is applied at full strength.
        return darkCorner(bitmap, type, 1.0f);
    }

    public static boolean darkCorner(NativeBitmap bitmap, int type, float alpha) {
        // A recycled bitmap has a zero native handle, so this check keeps a freed or never-created
        // image from reaching native code.
        if (bitmap == null || bitmap.isRecycled()) {
            NDebug.e(NDebug.TAG, "ERROR:DarkCornerProcessor darkCorner, input bitmap is null");
            return false;
        }
        return nativeDarkCorner(bitmap.nativeInstance(), type, alpha);
    }

    /**
     * @param stylePath 暗角样式素材的路径（如 "assets/style/xxx"）
     */
    public static boolean darkCorner(NativeBitmap bitmap, String stylePath, float alpha) {
        // A null style path is rejected here with the bitmap checks, so the native side never
        // receives a null string.
        if (bitmap == null || bitmap.isRecycled() || stylePath == null) {
            NDebug.e(NDebug.TAG, "ERROR:DarkCornerProcessor darkCorner, input bitmap or style is null");
            return false;
        }
        return nativeDarkCornerWithStyle(bitmap.nativeInstance(), stylePath, alpha);
    }

    private static native boolean nativeDarkCorner(long nativeBitmap, int type, float alpha);

    private static native boolean nativeDarkCornerWithStyle(long nativeBitmap, String stylePath, float alpha);
}
