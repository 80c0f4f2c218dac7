/*
 * A static-only helper for the bokeh code that frees a NativeBitmap's native memory, skipping null
 * and already recycled bitmaps so that a repeated release does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import com.renvozo.core.types.NativeBitmap;

/**
 * Bitmap helpers of the bokeh tool.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Frees the bitmap's native memory; null or already recycled bitmaps are left alone.
     */
    public static void recycle(NativeBitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
