/*
 * Java owner of a native image buffer: it creates, copies, scales and frees the buffer and moves
 * pixels to and from Android Bitmaps. A zero nativeInstance is the single recycled or empty state.
 * Every getter reports it as zero size or null, and every mutator refuses it. Pixels enter through
 * setImage or setPixels with a format flag, and leave through getArgbPixels, which getImage and
 * getBitmapBGRX both build on. Handles returned by nativeCopy and nativeScale are wrapped in new
 * objects that free them on their own.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;

/**
 * 底层图像对象：像素按 RGBA 字节顺序存放在 NDK 内存中，Java 层只持有其地址
 */
public class NativeBitmap extends NativeBaseClass {

    /** 像素来自 GL 读回的 RGBA 字节（按内存顺序放入 int 数组） */
    public static final int PIXELS_RGBA = 0;
    /** 像素为 Android Bitmap 的 ARGB int */
    public static final int PIXELS_ARGB = 1;

    /**
     * Zero means the native image was freed by recycle() (or never created).
     */
    protected long nativeInstance;

    /**
     * Only the factories call this; a 0x0 size gives an empty image that setImage or setPixels
     * later fills.
     */
    private NativeBitmap(final int width, final int height) {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate(width, height);
            }
        });
    }

    /**
     * Adopts a handle already produced by native code, so the new object becomes responsible for
     * freeing it through recycle or finalize.
     */
    private NativeBitmap(long instance) {
        nativeInstance = instance;
    }

    /**
     * 创建空图像（0*0），之后用 setImage/setPixels 填充
     */
    public static NativeBitmap createBitmap() {
        return new NativeBitmap(0, 0);
    }

    public static NativeBitmap createBitmap(int width, int height) {
        return new NativeBitmap(width, height);
    }

    /**
     * 由 Bitmap 创建，像素被复制到底层；null 或已回收的 Bitmap 得到空图像
     */
    public static NativeBitmap createBitmap(Bitmap bitmap) {
        // If setImage fails on a null or recycled Bitmap, the empty 0x0 image is still returned
        // rather than null.
        NativeBitmap nativeBitmap = new NativeBitmap(0, 0);
        nativeBitmap.setImage(bitmap);
        return nativeBitmap;
    }

    /**
     * 将 src 缩放绘制到 dst 上（dst 保持自身大小）
     */
    public static boolean drawBitmap(NativeBitmap src, NativeBitmap dst) {
        // Both images must be live; a recycled one would pass a zero handle to native code.
        if (src == null || dst == null || src.isRecycled() || dst.isRecycled()) {
            return false;
        }
        return nativeDrawBitmap(src.nativeInstance, dst.nativeInstance);
    }

    public long nativeInstance() {
        return nativeInstance;
    }

    public long getPixelsPointer() {
        // Returns zero instead of asking native code when the image has been freed.
        if (nativeInstance == 0) {
            return 0;
        }
        return nativeGetPixelsPointer(nativeInstance);
    }

    public int getWidth() {
        if (nativeInstance == 0) {
            return 0;
        }
        return nativeGetWidth(nativeInstance);
    }

    public int getHeight() {
        if (nativeInstance == 0) {
            return 0;
        }
        return nativeGetHeight(nativeInstance);
    }

    public boolean isRecycled() {
        return nativeInstance == 0;
    }

    public void recycle() {
        // Frees only once and then zeroes the handle, so a second recycle and the later finalize
        // do nothing.
        if (nativeInstance != 0) {
            nativeFinalize(nativeInstance);
            nativeInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            recycle();
        } finally {
            super.finalize();
        }
    }

    public NativeBitmap copy() {
        if (nativeInstance == 0) {
            return null;
        }
        // The returned object owns whatever handle nativeCopy gives it; if that handle is zero,
        // the copy reports itself as recycled.
        return new NativeBitmap(nativeCopy(nativeInstance));
    }

    /**
     * 缩放到 width*height，返回新的图像，原图不变
     */
    public NativeBitmap scale(int width, int height) {
        // Non-positive target sizes and freed images yield null instead of a zero-sized image.
        if (nativeInstance == 0 || width <= 0 || height <= 0) {
            return null;
        }
        return new NativeBitmap(nativeScale(nativeInstance, width, height));
    }

    /**
     * 用 Bitmap 的像素替换图像内容（大小随之改变）
     */
    public boolean setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || nativeInstance == 0) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads the whole Bitmap as ARGB ints, one per pixel, so the array length is width*height.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return nativeSetPixels(nativeInstance, pixels, width, height, PIXELS_ARGB);
    }

    /**
     * 用像素数组替换图像内容
     *
     * @param format PIXELS_RGBA（GL 读回的数据）或 PIXELS_ARGB
     */
    public boolean setPixels(int[] pixels, int width, int height, int format) {
        // The array must cover at least width*height pixels; extra trailing entries are ignored by
        // this check.
        if (pixels == null || pixels.length < width * height || nativeInstance == 0) {
            return false;
        }
        return nativeSetPixels(nativeInstance, pixels, width, height, format);
    }

    /**
     * 生成 ARGB_8888 的 Bitmap 副本；空图像或已回收返回 null
     */
    public Bitmap getImage() {
        int[] pixels = getArgbPixels();
        if (pixels == null) {
            return null;
        }
        // createBitmap from an int array yields an immutable Bitmap, so the copy with isMutable
        // true is what allows callers such as NativeCanvas to draw on the result.
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 生成内存顺序为 B,G,R,X 的 Bitmap（不透明）
     */
    public Bitmap getBitmapBGRX() {
        int[] pixels = getArgbPixels();
        if (pixels == null) {
            return null;
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Swaps the low and high colour bytes and forces full alpha, e.g. 0x80112233 becomes
            // 0xFF332211.
            pixels[i] = 0xff000000 | ((p & 0xff) << 16) | (p & 0xff00) | ((p >> 16) & 0xff);
        }
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    private int[] getArgbPixels() {
        int width = getWidth();
        int height = getHeight();
        // A freed image reports zero size here, so this one check covers both empty and recycled
        // images.
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        if (!nativeGetPixels(nativeInstance, pixels)) {
            return null;
        }
        return pixels;
    }

    private static native long nativeCreate(int width, int height);

    private static native void nativeFinalize(long instance);

    private static native long nativeCopy(long instance);

    private static native long nativeScale(long instance, int width, int height);

    private static native int nativeGetWidth(long instance);

    private static native int nativeGetHeight(long instance);

    private static native long nativeGetPixelsPointer(long instance);

    private static native boolean nativeSetPixels(long instance, int[] pixels, int width, int height, int format);

    private static native boolean nativeGetPixels(long instance, int[] argb);

    private static native boolean nativeDrawBitmap(long src, long dst);
}
