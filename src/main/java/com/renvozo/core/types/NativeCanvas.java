/*
 * Draws an Android Bitmap onto a NativeBitmap by round-tripping through Android graphics. The
 * target's pixels are copied out to a mutable Bitmap, drawn on with a Canvas, then written back
 * with setImage. Each draw costs two full-image copies. The target's size is kept because the
 * temporary Bitmap has the same size.
 */
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 在 NativeBitmap 上绘制 Bitmap
 */
public class NativeCanvas {

    private final NativeBitmap target;

    public NativeCanvas(NativeBitmap target) {
        this.target = target;
    }

    /**
     * 把 bitmap 的 src 区域（null 为整图）画到目标图像的 dst 区域（像素坐标）
     */
    public boolean drawBitmap(Bitmap bitmap, Rect src, RectF dst) {
        // The target must hold pixels: getImage returns null for a freed or empty image, which is
        // also caught below.
        if (target == null || target.isRecycled() || bitmap == null || bitmap.isRecycled() || dst == null) {
            return false;
        }
        Bitmap image = target.getImage();
        if (image == null) {
            return false;
        }
        Paint paint = new Paint();
        // Filtering and anti-aliasing smooth the result when dst scales or places the source at
        // fractional coordinates.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        new Canvas(image).drawBitmap(bitmap, src, dst, paint);
        boolean result = target.setImage(image);
        // The temporary copy is freed right after write-back, since setImage has already copied
        // its pixels into native memory.
        image.recycle();
        return result;
    }
}
