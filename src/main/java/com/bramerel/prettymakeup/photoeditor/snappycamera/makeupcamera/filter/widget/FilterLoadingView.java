/*
 * Draws a faint full ring as the track and a white arc over it whose sweep is the progress share
 * of 360 degrees, starting at the top. setProgress clamps the value and triggers a redraw; onDraw
 * recomputes the bounds each time from the current size.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the download progress of a filter pack (0 to 100) as a ring that fills clockwise.
 */
public class FilterLoadingView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public FilterLoadingView(Context context) {
        this(context, null);
    }

    public FilterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is 3 dp thick, converted to pixels with the screen density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // Insets the arc rectangle by half the stroke so the thick line stays inside the view and
        // is not clipped at the edges.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Starts at -90 degrees (the top) and sweeps clockwise, e.g. progress 25 gives 360 * 25 /
        // 100 = 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, progressPaint);
    }
}
