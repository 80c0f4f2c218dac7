package com.lanvaria.library.imageloader.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * A WebP image decoded by the platform: draws its first frame scaled to the bounds and keeps the
 * source bytes, which the disk cache stores as they are.
 */
public class WebpDrawable extends Drawable implements Animatable {
    private final ByteBuffer buffer;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source;
    private boolean running;
    private boolean recycled;

    public WebpDrawable(@NonNull ByteBuffer buffer, @NonNull Bitmap firstFrame) {
        this.buffer = buffer;
        this.firstFrame = firstFrame;
        this.source = new Rect(0, 0, firstFrame.getWidth(), firstFrame.getHeight());
    }

    public ByteBuffer getBuffer() {
        return buffer.asReadOnlyBuffer();
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    /**
     * Bytes held: the decoded frame plus the source data.
     */
    public int getSize() {
        return firstFrame.getAllocationByteCount() + buffer.capacity();
    }

    public void recycle() {
        running = false;
        recycled = true;
        firstFrame.recycle();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!recycled) {
            canvas.drawBitmap(firstFrame, source, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return source.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return source.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = !recycled;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
