/*
 * Stacks two full-size image views in a relative layout, each drawn through its own image matrix,
 * and sweeps them across the view in opposite directions while they fade in and out.
 * startAnimation sets each matrix to a starting offset, then builds two linear 0-to-1 animators
 * with the same duration; every update moves a matrix by only the change since the previous frame,
 * tracked in leftTranslate and rightTranslate. The right animator's start and end drive the
 * listener callbacks. The shift distances come from view heights, so startAnimation gives movement
 * only after the views have been laid out.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvaria.library.imageloader.ImageLoader;
import com.renvozo.library.math.locale.DisplayUtil;

public class HoloAnimationView extends RelativeLayout {
    /**
     * Multiplied by a view's height to give a horizontal distance in pixels, e.g. height 100 gives
     * a left shift of (int) 169.6 = 169 and a right shift of (int) 64.8 = 64.
     */
    private final static float LEFT_WIDTH_RATIO = 1.6962963f;  //左边图片图片宽高比
    private final static float RIGHT_WIDTH_RATIO = 0.6481481f; //右边图片宽高比
    private ValueAnimator leftAnimator;
    private ValueAnimator rightAnimator;
    /**
     * Translation already applied by the previous frame, so each update posts only the difference
     * instead of the whole distance again.
     */
    private float leftTranslate;
    private float rightTranslate;
    public final static int DEFAULT_DURATION = 1500;
    private BeautyHoloView leftMaskView;
    private BeautyHoloView rightMaskView;
    private Matrix leftMatrix = new Matrix();
    private Matrix rightMatrix = new Matrix();

    public BeautyHoloView getLeftMaskView() {
        return leftMaskView;
    }

    public BeautyHoloView getRightMaskView() {
        return rightMaskView;
    }

    private HoloAnimationListener listener;

    public void setHoloAnimationListener(HoloAnimationListener listener) {
        this.listener = listener;
    }

    public HoloAnimationView(Context context) {
        this(context, null);
    }

    public HoloAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both views fill this layout and use MATRIX scale type so setImageMatrix alone places the
     * images; the right view is added second and therefore draws above the left one.
     */
    private void initViews() {
        leftMaskView = new BeautyHoloView(getContext());
        leftMaskView.setScaleType(ImageView.ScaleType.MATRIX);
        leftMaskView.setVisibility(INVISIBLE);
        addView(leftMaskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        rightMaskView = new BeautyHoloView(getContext());
        rightMaskView.setScaleType(ImageView.ScaleType.MATRIX);
        rightMaskView.setVisibility(INVISIBLE);
        addView(rightMaskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public HoloAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Runs the sweep with the 1500 ms default.
     */
    public void startAnimation(int index, final float scale) {
        startAnimation(DEFAULT_DURATION, index, scale);
    }

    /**
     * Cancelling the right animator also runs its end callback, which hides the right view and
     * calls onAnimationEnd2.
     */
    public void cancelAnimation() {
        if (null != leftAnimator) {
            leftAnimator.cancel();
        }
        if (null != rightAnimator) {
            rightAnimator.cancel();
        }
    }

    public void startAnimation(int duration, final int index, final float scale) {

        // The matrices are reset before scaling so repeated calls do not compound; the left image
        // starts scale-then-shifted leftShift pixels to the left, the right image starts shifted a
        // full screen width to the right.
        leftMatrix.reset();
        // Height is 0 before layout, which makes leftShift 0 and the left image never moves.
        final int leftHeight = leftMaskView.getHeight();
        final int leftShift = (int) (leftHeight * LEFT_WIDTH_RATIO);
        leftMatrix.postScale(scale, scale);
        leftMatrix.postTranslate(-leftShift, 0);
        leftMaskView.setImageMatrix(leftMatrix);
        leftTranslate = 0;

        rightMatrix.reset();
        final int rightShift = (int) (rightMaskView.getHeight() * RIGHT_WIDTH_RATIO);
        rightMatrix.postScale(scale, scale);
        rightMatrix.postTranslate(DisplayUtil.getScreenWidth(getContext()), 0);
        rightMaskView.setImageMatrix(rightMatrix);
        rightTranslate = 0;

        // An existing animator is cancelled and replaced, so each call uses its own duration,
        // shifts, heights and index.
        if (leftAnimator != null) {
            leftAnimator.cancel();
        }
        {
            leftAnimator = ValueAnimator.ofFloat(0, 1);
            leftAnimator.setInterpolator(new LinearInterpolator());
            leftAnimator.setDuration(duration);
            leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (float) animation.getAnimatedValue();
                    // The left image travels 0.9 of leftShift in total; with leftShift 169 and
                    // current 0.5, translate is 76.05 and only the gap from the last frame is
                    // posted.
                    float translate = leftShift * current * 0.9f;
                    leftMatrix.postTranslate(translate - leftTranslate, 0);
                    // Alpha rises over the first quarter (current 0.1 gives 0.4), holds between
                    // 0.25 and 0.5, then falls as 2 - 2c (0.75 gives 0.5, 1 gives 0).
                    if (current >= 0 && current <= 0.25f) {
                        leftMaskView.setAlpha(current * 4);
                    } else if (current >= 0.5f && current <= 1f) {
                        // Each frame in the second half compounds another 2% enlargement around
                        // (leftShift/2, leftHeight/2), integer halves, so the total growth depends
                        // on how many frames run.
                        leftMatrix.postScale(1.02f, 1.02f, leftShift / 2, leftHeight / 2);
                        leftMaskView.setAlpha(2 + current * -2);
                    }
                    leftMaskView.setImageMatrix(leftMatrix);
                    leftTranslate = translate;
                }
            });
            leftAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    leftMaskView.setVisibility(VISIBLE);
                    // Reset here too so the first frame's delta is measured from zero.
                    leftTranslate = 0;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }


        if (rightAnimator != null) {
            rightAnimator.cancel();
        }
        {
            rightAnimator = ValueAnimator.ofFloat(0, 1);
            rightAnimator.setInterpolator(new LinearInterpolator());
            rightAnimator.setDuration(duration);
            rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (float) animation.getAnimatedValue();
                    float translate = rightShift * current;
                    // rightTranslate - translate is negative, so the right image moves left by
                    // rightShift pixels over the run.
                    rightMatrix.postTranslate(rightTranslate - translate, 0);
                    rightMaskView.setImageMatrix(rightMatrix);

                    // Same fade curve as the left view, but with no extra scaling.
                    if (current >= 0 && current <= 0.25f) {
                        rightMaskView.setAlpha(current * 4);
                    } else if (current >= 0.5f && current <= 1f) {
                        rightMaskView.setAlpha(2 + current * -2);
                    }
                    rightTranslate = translate;
                }
            });
            rightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rightMaskView.setVisibility(VISIBLE);
                    rightTranslate = 0;
                    if (null != listener) {
                        // index is not used by the animation itself; it is only handed to the
                        // listener.
                        listener.onAnimationStart2(index);
                    }

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the right view is hidden at the end; the left view stays visible at the
                    // alpha of its last frame.
                    rightMaskView.setVisibility(GONE);
                    if (null != listener) {
                        listener.onAnimationEnd2();
                    }
                }
            });
        }


        // Both start back to back with equal durations, so they run in step.
        leftAnimator.start();
        rightAnimator.start();
    }

    public void setImageResources(int left, int right) {
        if (null != rightMaskView) {
            ImageLoader.getInstance().displayFade(getContext(), rightMaskView, right);
        }

        if (null != leftMaskView) {
            ImageLoader.getInstance().displayFade(getContext(), leftMaskView, left);
        }
    }

    /**
     * Reports only the left animator; both share a duration and start together, so it stands for
     * the pair.
     */
    public boolean isAnimating() {
        if (null != leftAnimator) {
            return leftAnimator.isRunning();
        }
        return false;
    }

    /**
     * onAnimationStart2 receives the index given to startAnimation when the right animator starts;
     * onAnimationEnd2 follows when it ends or is cancelled.
     */
    public interface HoloAnimationListener {
        public void onAnimationStart2(int index);

        public void onAnimationEnd2();
    }
}
