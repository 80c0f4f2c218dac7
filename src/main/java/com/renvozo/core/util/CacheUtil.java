/*
 * Saves the raw pixels of a NativeBitmap to a cache file and loads them back into one, for the
 * edit history. Both directions check the bitmap and path in Java and log on failure. They then
 * hand the native handle and path to native code, whose boolean is returned. A load needs a live
 * target bitmap, for example from NativeBitmap.createBitmap(), whose size is replaced by the
 * cached one.
 */
package com.renvozo.core.util;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 图像缓存：把 NativeBitmap 的像素原样写到缓存文件，或从缓存文件读回（用于编辑的撤销/重做栈）
 */
public class CacheUtil extends NativeBaseClass {

    /**
     * 写缓存
     */
    public static boolean image2cache(NativeBitmap bitmap, String cachePath) {
        if (bitmap == null || bitmap.isRecycled() || cachePath == null) {
            NDebug.e(NDebug.TAG, "ERROR:CacheUtil image2cache, input bitmap or path is null");
            return false;
        }
        // The native result decides success, so a false return after these checks points to a
        // native-side failure to write the cache.
        return nativeImage2Cache(bitmap.nativeInstance(), cachePath);
    }

    /**
     * 读缓存到 bitmap（bitmap 的大小随缓存改变）
     */
    public static boolean cache2image(String cachePath, NativeBitmap bitmap) {
        // The target must already exist and be live because loading writes into its native buffer
        // rather than creating a new one.
        if (bitmap == null || bitmap.isRecycled() || cachePath == null) {
            NDebug.e(NDebug.TAG, "ERROR:CacheUtil cache2image, input bitmap or path is null");
            return false;
        }
        return nativeCache2Image(cachePath, bitmap.nativeInstance());
    }

    private static native boolean nativeImage2Cache(long nativeBitmap, String cachePath);

    private static native boolean nativeCache2Image(String cachePath, long nativeBitmap);
}
