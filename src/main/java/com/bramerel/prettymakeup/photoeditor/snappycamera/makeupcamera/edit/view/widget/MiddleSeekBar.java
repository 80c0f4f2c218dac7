/*
 * Draws a horizontal seek bar whose highlighted fill runs from the track's center out to the
 * thumb, so values below the midpoint fill leftward and values above it fill rightward.
 * onTouchEvent maps the touch x linearly onto min..max, stores the result in progress and reports
 * it through OnMiddleSeekBarListener. onDraw and getThumbOffset turn progress back into a thumb
 * position with the same mapping. progress starts at 50, the middle of the default 0..100 range,
 * and setMin and setMax reset it to the midpoint of the new range.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Seekbar从中间开始画的控件
 */
public class MiddleSeekBar extends View {

    private OnMiddleSeekBarListener listener;
    private Paint paint = new Paint();
    private float density;
    private Drawable progressBgDrawable;
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    private int max = 100;
    private int min = 0;
    private int progress = 50;

    public MiddleSeekBar(Context context) {
        super(context);
        init();
    }

    public MiddleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiddleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        density = DisplayUtil.getDensity(getContext());
        paint.setColor(getResources().getColor(R.color.color_ff813c));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * 2);

        Resources res = getResources();
        progressBgDrawable = res.getDrawable(R.drawable.progress_scale_seekbar_normal);
        progressDrawable = res.getDrawable(R.drawable.progress_scale_seekbar_selected);
        thumbDrawable = res.getDrawable(R.drawable.sb_thumb);
    }


    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }


    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }


    /**
     * Returns the thumb's left edge in view coordinates, spreading min..max over the width minus
     * padding and thumb width. For example, width 300, no padding, a 20 px thumb and progress 75
     * give 0.75 * 280 = 210.
     */
    public float getThumbOffset() {
        return (float) ((progress - min) / (float) (max - min) * (getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth())) + getPaddingLeft();
    }

    public Drawable getmProgressBgDrawable() {
        return progressBgDrawable;
    }

    public Drawable getmProgressDrawable() {
        return progressDrawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        //Draw progressBgDrawable
        Rect rect = progressBgDrawable.getBounds();
        // The background is split at the center with a 1 dp gap on each side, where the middle
        // tick is drawn.
        progressBgDrawable.setBounds(getPaddingLeft(), centerY - progressBgDrawable.getIntrinsicHeight() / 2, (int) (centerX - 1 * density), centerY + progressBgDrawable.getIntrinsicHeight() / 2);
        progressBgDrawable.draw(canvas);

        progressBgDrawable.setBounds((int) (centerX + 1 * density), centerY - progressBgDrawable.getIntrinsicHeight() / 2, getWidth() - getPaddingRight(), centerY + progressBgDrawable.getIntrinsicHeight() / 2);
        rect = progressBgDrawable.getBounds();
        progressBgDrawable.draw(canvas);

        //Draw progressDrawable
        float thumbLeft = (float) ((progress - min) / (float) (max - min) * (getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth())) + getPaddingLeft() + thumbDrawable.getIntrinsicWidth() / 2;
        // The fill is drawn only from the center toward the thumb; within half a pixel of the
        // center nothing is filled.
        if (thumbLeft > centerX) {
            if (thumbLeft - centerX > 0.5) {
                progressDrawable.setBounds((int) (centerX + 1 * density), rect.top, (int) thumbLeft, rect.bottom);
                progressDrawable.draw(canvas);
            }
        } else if (thumbLeft < centerX) {
            if (centerX - thumbLeft > 0.5) {
                progressDrawable.setBounds((int) thumbLeft, rect.top, (int) (centerX - 1 * density), rect.bottom);
                progressDrawable.draw(canvas);
            }
        }

        //draw middle line
        canvas.drawLine(centerX, centerY - 5 * density, centerX, centerY + 5 * density, paint);

        //Draw thumbDrawable
        int thumbDrawableLeft = (int) (thumbLeft - thumbDrawable.getIntrinsicWidth() / 2);
        int thumbDrawableTop = centerY - thumbDrawable.getIntrinsicHeight() / 2;
        int thumbDrawableRight = (int) (thumbLeft + thumbDrawable.getIntrinsicWidth() / 2);
        int thumbDrawableBottom = centerY + thumbDrawable.getIntrinsicHeight() / 2;
        thumbDrawable.setBounds(thumbDrawableLeft, thumbDrawableTop, thumbDrawableRight, thumbDrawableBottom);
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        // The touch x is treated as the thumb's center and converted to a left offset clamped to
        // 0..thumbRange. With width 300, no padding and a 20 px thumb, x = 150 gives 140 / 280 *
        // 100 = 50, and x = 0 clamps to min.
        float thumbLeft = event.getX() - getPaddingLeft() - thumbDrawable.getIntrinsicWidth() / 2.0f;
        float thumbRange = getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth();
        if (thumbLeft > thumbRange) {
            thumbLeft = thumbRange;
        } else if (thumbLeft < 0) {
            thumbLeft = 0;
        }
        // The int cast truncates toward zero.
        progress = (int) (thumbLeft * (max - min) / thumbRange + min);
        if (listener != null) {
            // Other actions, such as CANCEL, still update progress and redraw, but send no
            // callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    listener.onProgressChanged(this, progress);
                    break;
                case MotionEvent.ACTION_DOWN:
                    listener.onStartTrackingTouch(this);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onProgressChanged(this, progress);
                    listener.onStopTrackingTouch(this, progress);
                    break;
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        // This is an integer midpoint: -50..50 gives 0 and 0..5 gives 2.
        this.progress = (this.max + this.min) / 2;
    }

    public void setMin(int min) {
        this.min = min;
        this.progress = (this.max + this.min) / 2;
    }

    public void setOnMiddleSeekBarListener(OnMiddleSeekBarListener onMiddleSeekBarListener) {
        this.listener = onMiddleSeekBarListener;
    }

    public void setProgress(int progress) {
        // Values outside min..max are ignored, not clamped.
        if (progress < min || progress > max) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    /**
     * The drawable setters do not invalidate, so a new drawable appears at the next draw.
     */
    public void setmProgressBgDrawable(Drawable mProgressBgDrawable) {
        this.progressBgDrawable = mProgressBgDrawable;
    }


    public void setmProgressDrawable(Drawable mProgressDrawable) {
        this.progressDrawable = mProgressDrawable;
    }


    /**
     * Callback interface for touch tracking and progress changes of the seek bar.
     */
    public interface OnMiddleSeekBarListener {
        /**
         * Called on ACTION_DOWN, before any progress callback.
         */
        void onStartTrackingTouch(MiddleSeekBar seekBar);

        /**
         * Called on ACTION_UP, right after a final onProgressChanged with the same value.
         */
        void onStopTrackingTouch(MiddleSeekBar seekBar, int progress);

        /**
         * Notification that the progress level has changed.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level.
         */
        void onProgressChanged(MiddleSeekBar seekBar, int progress);
    }

    public void setmThumbDrawable(Drawable mThumbDrawable) {
        this.thumbDrawable = mThumbDrawable;
    }
}
