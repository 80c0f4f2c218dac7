/*
 * Sends pixel conversions to native functions of the yuvwrapper library: RGBA or ARGB to gray,
 * ARGB to NV12, NV21 to RGBA with rotation and scaling, and NV21 cropping. Each public method
 * picks the native overload that matches its arguments. Direct ByteBuffers are passed as they are,
 * while heap buffers are unwrapped with array() and sent to the byte-array overload. The library
 * loads once, when the class initializes.
 */
package com.renvozo.library.camera.yuvutil;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Wrappers around the native yuvwrapper library for pixel format conversions.
 */
public final class YuvUtils {
    static {
        // Runs in the static initializer, so if the library cannot be loaded the class fails to
        // initialize with an UnsatisfiedLinkError and no conversion can be called.
        System.loadLibrary("yuvwrapper");
    }

    public static void rgbaToGray(@NonNull byte[] src, int srcOffset, @NonNull byte[] dst, int dstOffset, int length) {
        RGBA8888ToGray(src, srcOffset, dst, dstOffset, length);
    }

    /**
     * array() returns the whole backing array and ignores arrayOffset, so for a heap buffer
     * srcOffset is relative to that array. A read-only heap buffer makes array() throw.
     */
    public static void rgbaToGray(@NonNull ByteBuffer src, int srcOffset, @NonNull byte[] dst, int dstOffset, int length) {
        if (src.isDirect()) {
            RGBA8888ToGray(src, srcOffset, dst, dstOffset, length);
        } else {
            rgbaToGray(src.array(), srcOffset, dst, dstOffset, length);
        }
    }

    /**
     * Checks source and destination separately and maps each of the four combinations to the
     * native overload for that pair of types.
     */
    public static void rgbaToGray(@NonNull ByteBuffer src, int srcOffset, @NonNull ByteBuffer dst, int dstOffset, int length) {
        if (src.isDirect()) {
            if (dst.isDirect()) {
                RGBA8888ToGray(src, srcOffset, dst, dstOffset, length);
            } else {
                RGBA8888ToGray(src, srcOffset, dst.array(), dstOffset, length);
            }
        } else {
            if (dst.isDirect()) {
                RGBA8888ToGray(src.array(), srcOffset, dst, dstOffset, length);
            } else {
                RGBA8888ToGray(src.array(), srcOffset, dst.array(), dstOffset, length);
            }
        }
    }

    public static void argbToGray(@NonNull byte[] src, int srcOffset, @NonNull byte[] dst, int dstOffset, int length) {
        ARGB8888ToGray(src, srcOffset, dst, dstOffset, length);
    }

    public static void argbToGray(@NonNull ByteBuffer src, int srcOffset, @NonNull byte[] dst, int dstOffset, int length) {
        if (src.isDirect()) {
            ARGB8888ToGray(src, srcOffset, dst, dstOffset, length);
        } else {
            argbToGray(src.array(), srcOffset, dst, dstOffset, length);
        }
    }

    public static void argbToNv12(@NonNull byte[] src, @NonNull byte[] dst, int width, int height) {
        ARGB8888ToNV12(src, dst, width, height);
    }

    /**
     * width and height describe the source image, and only src is tested for being direct.
     */
    public static void argbToNv12(@NonNull ByteBuffer src, @NonNull byte[] dst, int width, int height) {
        if (src.isDirect()) {
            ARGB8888ToNV12(src, dst, width, height);
        } else {
            argbToNv12(src.array(), dst, width, height);
        }
    }

    public static void nv21ToRgbaRotateScale(@NonNull byte[] src, @NonNull byte[] nv21, int width, int height, int angle, int dstWidth, int dstHeight, boolean isMirror, boolean scale, byte[] dst) {
        NV21ToRGBARotateScale(src, nv21, width, height, angle, dstWidth, dstHeight, isMirror, scale, dst);
    }

    /**
     * Only src decides the branch: when src is on the heap, both buffers go through array(), so
     * dst must then have an accessible backing array too.
     */
    public static void nv21ToRgbaRotateScale(@NonNull ByteBuffer src, @NonNull byte[] nv21, int width, int height, int angle, int dstWidth, int dstHeight, boolean isMirror, boolean scale, ByteBuffer dst) {
        if (src.isDirect()) {
            NV21ToRGBARotateScale(src, nv21, width, height, angle, dstWidth, dstHeight, isMirror, scale, dst);
        } else {
            nv21ToRgbaRotateScale(src.array(), nv21, width, height, angle, dstWidth, dstHeight, isMirror, scale, dst.array());
        }
    }


    /**
     * These natives share names and differ only in parameter types, so each overload needs its own
     * native implementation matching its signature.
     */
    private static native void NV21ToRGBARotateScale(byte[] src, byte[] nv21, int width, int height, int angle, int dstWidth, int dstHeight, boolean isMirror, boolean scale, byte[] dst);

    private static native void NV21ToRGBARotateScale(ByteBuffer src, byte[] nv21, int width, int height, int angle, int dstWidth, int dstHeight, boolean isMirror, boolean scale, ByteBuffer dst);

    private static native void RGBA8888ToGray(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length);

    private static native void RGBA8888ToGray(byte[] src, int srcOffset, ByteBuffer dst, int dstOffset, int length);

    private static native void RGBA8888ToGray(ByteBuffer src, int srcOffset, byte[] dst, int dstOffset, int length);

    private static native void RGBA8888ToGray(ByteBuffer src, int srcOffset, ByteBuffer dst, int dstOffset, int length);

    private static native void ARGB8888ToGray(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length);

    private static native void ARGB8888ToGray(ByteBuffer src, int srcOffset, byte[] dst, int dstOffset, int length);

    private static native void ARGB8888ToNV12(byte[] src, byte[] dst, int width, int height);

    private static native void ARGB8888ToNV12(ByteBuffer src, byte[] dst, int width, int height);


    private static native void yuvNv21CropNative(byte[] srcBuffer, int width, int height, byte[] dstBuffer, int x, int y, int cropWidth, int cropHeight);

    /**
     * Passes every argument straight to the native crop; x and y place the crop window inside the
     * width by height source, and nothing is bounds-checked on the Java side.
     */
    public static void cropNv21(byte[] srcBuffer, int width, int height, byte[] dstBuffer,
                                int x, int y, int cropWidth, int cropHeight) {
        yuvNv21CropNative(srcBuffer, width, height, dstBuffer, x, y, cropWidth, cropHeight);
    }
}
