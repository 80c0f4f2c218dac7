/*
 * Places a rectangle with a fixed 360:68 aspect near a bottom corner of an image and draws bitmaps
 * into it. The get*Rect methods return fractions of the image size, anchored bottom-right by
 * getNormalizedRect and bottom-left by getCropRatioRect; getScaledRect and overlayBitmap turn
 * those fractions into pixels.
 */
package com.lanvaria.library.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.types.NativeCanvas;

public class RectUtils {
    public static final int RECT_HEIGHT_UNITS = 68;

    public static final float MARGIN_RATIO = 0.05F;
    public static final float PADDING_RATIO = 0.03F;

    public static final float SIDE_RATIO = 0.30F;

    public static final int RECT_WIDTH_UNITS = 360;

    public static RectF getScaledRect(int bitmapWidth, int bitmapHeight) {
        RectF r = getNormalizedRect(bitmapWidth, bitmapHeight);
        r.right *= bitmapWidth;
        r.left *= bitmapWidth;
        r.top *= bitmapHeight;
        r.bottom *= bitmapHeight;
        return r;
    }

    public static RectF getCropRatioRect(int bitmapWidth, int bitmapHeight) {
        // Zero or negative sizes yield an all-zero RectF instead of dividing by a zero size.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return new RectF();
        }
        float width;
        float height;
        float marginOffset = PADDING_RATIO;
        float paddingOffset;
        // Same sizing as getNormalizedRect, but the left edge sits one margin in from the left
        // side instead of the right.
        if (bitmapWidth < bitmapHeight) {
            width = SIDE_RATIO * bitmapWidth;
            height = RECT_HEIGHT_UNITS * width / RECT_WIDTH_UNITS;
            paddingOffset = bitmapWidth * PADDING_RATIO / bitmapHeight;
        } else {
            height = MARGIN_RATIO * bitmapHeight;
            marginOffset = bitmapHeight * PADDING_RATIO / bitmapWidth;
            paddingOffset = PADDING_RATIO;
            width = RECT_WIDTH_UNITS * height / RECT_HEIGHT_UNITS;
        }
        RectF r = new RectF(marginOffset, 1 - height / bitmapHeight - paddingOffset, width / bitmapWidth + marginOffset, (float) 1 - paddingOffset);
        return r;
    }

    public static RectF getNormalizedRect(int bitmapWidth, int bitmapHeight) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return new RectF();
        }
        float bottom;
        float right;
        float marginOffset = PADDING_RATIO;
        float paddingOffset;
        // Portrait sizes the box from 30% of the width, landscape from 5% of the height; either
        // way both margins equal 3% of the shorter side in pixels. E.g. 1000x2000: box 300 x 56.7
        // px, offsets 0.03 and 0.015, giving (0.67, 0.957, 0.97, 0.985).
        if (bitmapWidth < bitmapHeight) {
            right = SIDE_RATIO * bitmapWidth;
            paddingOffset = bitmapWidth * PADDING_RATIO / bitmapHeight;
            bottom = RECT_HEIGHT_UNITS * right / RECT_WIDTH_UNITS;
        } else {
            bottom = MARGIN_RATIO * bitmapHeight;
            right = RECT_WIDTH_UNITS * bottom / RECT_HEIGHT_UNITS;
            marginOffset = bitmapHeight * PADDING_RATIO / bitmapWidth;
            paddingOffset = PADDING_RATIO;
        }
        RectF r = new RectF(1 - right / bitmapWidth, 1 - bottom / bitmapHeight, 1, 1);
        r.offset(-marginOffset, -paddingOffset);
        return r;
    }

    public static Bitmap overlayBitmap(Bitmap destBitmap, Bitmap srcBitmap) {
        return overlayBitmap(destBitmap, srcBitmap, null);
    }


    public static Bitmap overlayBitmap(Bitmap destBitmap, Bitmap srcBitmap, RectF
            rectF) {
        if (srcBitmap == null || destBitmap == null)
            return destBitmap;

        if (rectF == null) {
            rectF = getNormalizedRect(destBitmap.getWidth(), destBitmap.getHeight());
        }

        // Drawing goes onto a mutable copy, so destBitmap itself is left unchanged and the caller
        // receives a new bitmap.
        Bitmap temp = destBitmap.copy(destBitmap.getConfig(), true);
        Canvas canvas = new Canvas(temp);
        // The rectangle must be in fractions of the destination size; here it becomes pixels, and
        // the null source rect draws all of srcBitmap stretched to fit.
        RectF srcRect = new RectF(rectF.left * destBitmap.getWidth(), rectF.top * destBitmap.getHeight(), rectF.right * destBitmap.getWidth(),
                rectF.bottom * destBitmap.getHeight());
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas.drawBitmap(srcBitmap, null, srcRect, paint);
        return temp;
    }

    public static void drawBitmapOnNative(NativeBitmap dest, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Uses the bottom-left placement, unlike the bottom-right default of overlayBitmap.
        RectF rectF = RectUtils.getCropRatioRect(dest.getWidth(), dest.getHeight());
        new NativeCanvas(dest)
                .drawBitmap(bitmap, null, rectF);
    }
}
