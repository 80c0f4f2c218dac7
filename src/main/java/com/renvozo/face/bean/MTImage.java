/*
 * Describes an input image for native processing: pixel dimensions, orientation, row stride, pixel
 * format and the pixels themselves, which may come from a byte array, a ByteBuffer, an Android
 * Bitmap or a raw native address. The constructor is private, so images are made only through the
 * static factories, each of which fills in the metadata and asks native code to build a matching
 * image whose handle is kept in mNativeInstance. The Java object also keeps a reference to its
 * pixel array or buffer, holding it reachable while the wrapper lives. release() frees the native
 * image and finalize() calls it as a fallback.
 */
package com.renvozo.face.bean;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * 输入图像结构
 */
@Keep
public class MTImage {

    /**
     * 图像象素
     */
    public enum PixelFormat {
        /**
         * 灰度图 8-bit unsigned single channel
         */
        GRAY(0),

        /**
         * 4通道 8-bit unsigned
         */
        RGBA(1),

        /**
         * YUV420 NV12
         * w * h * 1.5 大小
         */
        NV12(2),

        /**
         * YUV420 NV21
         * w * h * 1.5 大小
         */
        NV21(3),

        /**
         * YUV420 I420
         * w * h * 1.5 大小
         */
        I420(4),

        /**
         * 4通道 8-bit unsigned
         */
        BGRA(5);

        /**
         * Integer code passed to native code in place of the enum; NV12, NV21 and I420 need width
         * times height times 1.5 bytes, so 640x480 needs 460800 bytes.
         */
        private int format;

        PixelFormat(int i) {
            this.format = i;
        }

        public int format() {
            return this.format;
        }
    }

    private long mNativeInstance;           // 对应数据结构在NDK中的地址
    private int mWidth;                     // mImageByteBuffer图像的宽度
    private int mHeight;                    // mImageByteBuffer图像的高度
    private int mOrientation;               // mImageByteBuffer图像的方向
    private int mStride;                    // 字节对齐的长度，如果没有填充字节，等于image_bytes_per_row;
    private PixelFormat mPixelFormat;       // mImageByteBuffer图像的象素格式
    private byte[] mImageBytes;             // 使用byte数组存放象素数据
    private ByteBuffer mImageByteBuffer;    // 使用ByteBuffer存放象素数据
    /**
     * Raw address supplied by the caller; release() touches neither it nor mImageBytes.
     */
    private long mImageBytePointer;         // 使用原生地址存放象素数据

    private MTImage() {
        this.mNativeInstance = 0l;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public PixelFormat getPixelFormat() {
        return mPixelFormat;
    }

    public int getStride() {
        return mStride;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setPixelFormat(PixelFormat pixelFormat) {
        this.mPixelFormat = pixelFormat;
    }

    public void setStride(int stride) {
        this.mStride = stride;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    protected void finalize() {
        try {
            // Any throwable from the superclass finalizer is rethrown unchecked, which also skips
            // the native release below.
            super.finalize();
        } catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
        try {
            // Failures while releasing are swallowed so nothing escapes from the finalizer.
            this.release();
        } catch (Throwable tr) {
        }
    }

    public void release() {
        // 释放native图像
        MTImage.nativeRelease(this.mNativeInstance);
        // Zeroing the handle marks the image as released; getNativeInstance returns 0 afterwards.
        this.mNativeInstance = 0l;

        // 释放ByteBuffer
        if (this.mImageByteBuffer != null) {
            // clear only resets position and limit; dropping the reference is what lets the
            // garbage collector reclaim the buffer memory.
            this.mImageByteBuffer.clear();
            this.mImageByteBuffer = null;
        }
    }

    public static MTImage cloneMTImage(MTImage img) {
        MTImage mtImage = new MTImage();
        mtImage.setWidth(img.getWidth());
        mtImage.setHeight(img.getHeight());
        mtImage.setOrientation(img.getOrientation());
        mtImage.setStride(img.getStride());
        mtImage.setPixelFormat(img.getPixelFormat());
        // Only the native image is duplicated; the clone holds none of the source's Java pixel
        // references and has its own handle to release.
        mtImage.mNativeInstance = MTImage.nativeCloneMTImage(img.mNativeInstance);
        return mtImage;
    }

    /**
     * 从 bitmap 创建 MTImage
     */
    public static MTImage createImageFromBitmap(final Bitmap bmp) {
        // A null or recycled bitmap yields null instead of an image.
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        Bitmap bitmap = bmp;
        // Other configurations are copied into a new ARGB_8888 bitmap so the pixels match the RGBA
        // format passed below; a null config keeps the original bitmap as is.
        if (bitmap.getConfig() != null && Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // getByteCount is row bytes times height, so a 100x50 ARGB_8888 bitmap fills a 20000-byte
        // direct buffer and the stride passed on is the 400-byte row length.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = bitmap.getRowBytes();
        return createImageFromFormatByteBuffer(width, height, byteBuffer, PixelFormat.RGBA, 1, bytesPerRow);
    }

    /**
     * 根据byte数组创建 MTImage
     */
    public static MTImage createImageFromFormatByteArray(final int width, final int height, final byte[] imageBytes,
                                                        final PixelFormat pixelFormat, final int orientation, final int stride) {
        MTImage mtImage = new MTImage();
        mtImage.mImageBytes = imageBytes;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(stride);
        mtImage.setPixelFormat(pixelFormat);
        mtImage.mNativeInstance = MTImage.nativeCreateMTImageFromFormatByteArray(width, height, imageBytes,
                pixelFormat.format(), orientation, stride);
        return mtImage;
    }

    /**
     * 根据ByteBuffer创建 MTImage
     */
    public static MTImage createImageFromFormatByteBuffer(final int width, final int height, final ByteBuffer imageByteBuffer,
                                                          final PixelFormat pixelFormat, final int orientation, final int stride) {
        MTImage mtImage = new MTImage();
        mtImage.mImageByteBuffer = imageByteBuffer;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(stride);
        mtImage.setPixelFormat(pixelFormat);
        // Direct buffers are handed to native code as is; heap buffers go through array(), which
        // returns the whole backing array regardless of position and throws for read-only buffers
        // or buffers without an accessible array.
        if (mtImage.mImageByteBuffer.isDirect()) {
            mtImage.mNativeInstance = MTImage.nativeCreateMTImageFromFormatByteDirectBuffer(width, height, mtImage.mImageByteBuffer,
                    pixelFormat.format(), orientation, stride);
        } else {
            mtImage.mNativeInstance = MTImage.nativeCreateMTImageFromFormatByteArray(width, height, mtImage.mImageByteBuffer.array(),
                    pixelFormat.format(), orientation, stride);
        }
        return mtImage;
    }

    /**
     * 根据native的象素地址创建 MTImage
     */
    public static MTImage createImageFromFormatBytePointer(final int width, final int height, final long imageBytePointer,
                                                           final PixelFormat pixelFormat, final int orientation, final int stride) {
        MTImage mtImage = new MTImage();
        // Stored and passed on as a plain long; no Java reference keeps that memory alive.
        mtImage.mImageBytePointer = imageBytePointer;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(stride);
        mtImage.setPixelFormat(pixelFormat);
        mtImage.mNativeInstance = MTImage.nativeCreateMTImageFromFormatBytePointer(width, height, imageBytePointer,
                pixelFormat.format(), orientation, stride);
        return mtImage;
    }

    private static native long nativeCloneMTImage(long nativeInstance);

    private static native void nativeRelease(long nativeInstance);

    private static native long nativeCreateMTImageFromFormatByteArray(int width, int height, byte[] imageBytes,
                                                                      int pixelFormat, int orientation, int stride);

    private static native long nativeCreateMTImageFromFormatByteDirectBuffer(int width, int height, ByteBuffer imageByteBuffer,
                                                                             int pixelFormat, int orientation, int stride);

    private static native long nativeCreateMTImageFromFormatBytePointer(int width, int height, long imageBytePointer,
                                                                        int pixelFormat, int orientation, int stride);

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked rethrow helper as in the other bean classes: the erased cast throws the
        // original throwable.
        throw (T) thrown;
    }
}
