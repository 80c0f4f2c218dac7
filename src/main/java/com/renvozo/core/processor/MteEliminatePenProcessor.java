/*
 * Removes the painted area of an image by passing its native handle and an Android mask Bitmap to
 * native code, which writes the result back into the same NativeBitmap.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 消除笔：按涂抹遮罩（非透明处为要消除的区域）修补图片，结果写回原图
 */
public class MteEliminatePenProcessor extends NativeBaseClass {

    public static boolean eliminatePen(NativeBitmap bitmap, Bitmap mask) {
        // Both images must be live: a recycled NativeBitmap has a zero handle, and a recycled
        // Android Bitmap has no pixels to read.
        if (bitmap == null || bitmap.isRecycled() || mask == null || mask.isRecycled()) {
            NDebug.e(NDebug.TAG, "ERROR:MteEliminatePenProcessor eliminatePen, input bitmap or mask is null");
            return false;
        }
        return nativeEliminatePen(bitmap.nativeInstance(), mask);
    }

    private static native boolean nativeEliminatePen(long nativeBitmap, Bitmap mask);
}
