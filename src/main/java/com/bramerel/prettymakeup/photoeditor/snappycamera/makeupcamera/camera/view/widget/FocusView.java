/*
 * Draws the focus indicator, two concentric circles around the focus area, and animates its alpha
 * in response to CameraFocusManager's focus callbacks. Each callback sets the shared paint's
 * colour, cancels one animator and starts the other, so only one of them writes the paint alpha at
 * a time. The start and success callbacks also copy the focus rectangle that onDraw reads.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.component.focusmanager.CameraFocusManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * 提供手动聚焦显示区域的 View
 */
public class FocusView extends View implements CameraFocusManager.FocusView {
    private static final String TAG = FocusView.class.getSimpleName();
    private static final int DEFAULT_SIZE = 80;
    /**
     * Passed straight to setStrokeWidth, so it is in pixels.
     */
    private static final int STROKE_WIDTH = 5;
    private static final int ANIMATION_DURATION = 300; //ms


    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
    private ValueAnimator hideAnimator = ValueAnimator.ofInt(255, 0);

    private Rect focusRect = new Rect();

    public FocusView(Context context) {
        this(context, null);
        initAnimators();
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAnimators();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initAnimators() {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);

        // Infinite reverse repeat makes the ring pulse 0→255→0 every 600 ms for as long as
        // focusing lasts, until a result callback cancels it.
        showAnimator.setRepeatCount(ValueAnimator.INFINITE);
        showAnimator.setRepeatMode(ValueAnimator.REVERSE);
        showAnimator.setDuration(ANIMATION_DURATION);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentAlpha = (int) animator.getAnimatedValue();
                paint.setAlpha(currentAlpha);
                invalidate();
            }
        });

        // Hide runs once, from 255 to 0 over 300 ms, leaving the ring invisible but still drawn.
        hideAnimator.setDuration(ANIMATION_DURATION);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentAlpha = (int) animator.getAnimatedValue();
                paint.setAlpha(currentAlpha);
                invalidate();
            }
        });
    }


    @Override
    public void onAutoFocusFailed(@NonNull Rect focusRect) {
        // The failed rectangle is not stored, so the ring stays where focusing started.
        paint.setColor(this.getResources().getColor(R.color.colorFocusFailed));
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    public void onAutoFocusCanceled() {
        // Keeps the current colour and simply fades out.
        showAnimator.cancel();
        hideAnimator.start();
    }


    @Override
    public void onAutoFocusStart(@NonNull Rect focusRect) {
        this.focusRect.set(focusRect);
        // setColor also replaces the alpha with the colour's own, until the animator's next frame
        // overwrites it.
        paint.setColor(this.getResources().getColor(R.color.colorFocusing));
        hideAnimator.cancel();
        showAnimator.start();
    }


    @Override
    public void onAutoFocusSuccess(@NonNull Rect focusRect) {
        this.focusRect.set(focusRect);
        paint.setColor(this.getResources().getColor(R.color.colorFocusSuccess));
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // focusRect starts empty, so nothing is drawn before the first start or success callback.
        if (!focusRect.isEmpty()) {
            int radius = focusRect.width() / 2;
            int outCx = focusRect.centerX();
            int outCy = focusRect.centerY();
            // E.g. a 160 px wide rectangle gives an outer radius of 80 and an inner radius of 26.
            // Only the width is used, so a non-square rectangle still yields circles.
            int inRadius = radius / 3;
            int inCx = focusRect.centerX();
            int inCy = focusRect.centerY();
            canvas.drawCircle(outCx, outCy, radius, paint);
            canvas.drawCircle(inCx, inCy, inRadius, paint);
        }
    }
}
