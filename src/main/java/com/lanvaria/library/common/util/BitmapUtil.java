/*
 * Checks bitmaps with isAvailable (non-null, not recycled, non-empty) before copying their pixels
 * or scaling them, and reads encoded image dimensions without decoding pixels. getPixelBytes and
 * its alias toByteArray return null for unusable bitmaps, and scaleBitmap returns the source
 * itself whenever there is nothing to do.
 */
package com.lanvaria.library.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

/**
 * Small bitmap helpers: recycling, pixel bytes, scaling and reading an encoded image's size.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The bitmap's pixels as they are stored (RGBA for ARGB_8888), row after row.
     */
    public static byte[] getPixelBytes(Bitmap bitmap) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        // getByteCount is rowBytes times height, so the buffer exactly fits what
        // copyPixelsToBuffer writes; a 100x50 ARGB_8888 bitmap needs 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        return getPixelBytes(bitmap);
    }

    /**
     * Scales the bitmap to fit inside width x height keeping its aspect ratio; with recycle the
     * source is recycled when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean recycle) {
        if (!isAvailable(source) || width <= 0 || height <= 0) {
            return source;
        }
        // Taking the smaller ratio makes the result fit both bounds: a 400x200 source into 100x100
        // gives a scale of 0.25 and a 100x50 result.
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        // Each side is kept at least 1 pixel, so a very thin source never produces a zero size,
        // which createScaledBitmap rejects.
        int newWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(source.getHeight() * scale));
        // When the size is unchanged after rounding, the source is returned untouched and is not
        // recycled, even when recycle is set.
        if (newWidth == source.getWidth() && newHeight == source.getHeight()) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
        // createScaledBitmap may hand back the source itself, which must then stay alive.
        if (recycle && scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * Width and height of encoded image data (e.g. JPEG), or null when it can't be read.
     */
    public static int[] getImageSize(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the decode
        // call returns no bitmap here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Data that can't be decoded leaves the sizes non-positive, so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
