/*
 * Keeps an image's transform matrix for an AbsLayerContainer and changes it in response to taps,
 * drags, pinches and size changes. Gesture callbacks call scrollBy or scaleByPinch, which change
 * imageMatrix at once and set pendingBoundsCheck. When a finger lifts or the gesture is cancelled,
 * animateToValidBounds runs. It and the zoom methods call prepareAnimation, which fills pivotX,
 * pivotY and the pending* fields. The ValueAnimator then redraws imageMatrix each frame from the
 * matrix captured in onAnimationStart. Each matrix change is pushed to the container and reported
 * to MatrixListener, and displayRect and currentScale are read back through setImageMatrix.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.GestureDetector;

/**
 * 图片矩阵层，用于平移和缩放图片。
 * <p>
 * 拖动或缩放超出有效范围时按阻尼系数减弱变化量，松手后以动画回到有效位置。
 * 矩阵、显示区域、平移和缩放的变化通过{@link MatrixListener}通知。
 * </p>
 */
public class ImageMatrixLayer extends BaseLayer<AbsLayerContainer> implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private static final String TAG = ImageMatrixLayer.class.getName();
    /**
     * 默认的放大值范围最大值。
     */
    public static final float DEFAULT_MAX_SCALE = 3.0F;
    /**
     * 默认的放大值范围最小值。
     */
    public static final float DEFAULT_MIN_SCALE = .5F;
    /**
     * 默认执行一次放大的步长。
     */
    public static final float DEFAULT_ZOOM_IN_STEP = 1.1F;
    /**
     * 默认执行一次缩小的步长。
     */
    public static final float DEFAULT_ZOOM_OUT_STEP = .9F;
    /**
     * Animation length in milliseconds, passed to ValueAnimator.setDuration through setDuration.
     */
    public static final int DEFAULT_DURATION = 250;
    /**
     * Divisor applied to drag and pinch changes while the image is out of range: with 3, a 30 px
     * drag moves the image 10 px.
     */
    public static final int DEFAULT_DAMPING_FACTOR = 3;
    /**
     * A single animator from 0 to 1 drives every animated zoom or settle. Its animated fraction
     * scales the pending* deltas, so only one animation can run at a time, and most entry points
     * return early while it runs.
     */
    @NonNull
    private ValueAnimator animator;
    /**
     * The live matrix given to the container. The getter returns this same instance, not a copy.
     */
    @NonNull
    private Matrix imageMatrix;
    /**
     * Reused output buffer, refilled by getInverseMatrix on every call.
     */
    @NonNull
    private Matrix inverseMatrix;
    /**
     * prepareAnimation uses it as scratch space to predict the final bounds. onAnimationStart then
     * resets it to imageMatrix, so each frame is computed from the state at animation start.
     */
    @NonNull
    private Matrix startMatrix;
    /**
     * Bounds the image is kept inside or centred in. onSizeChanged sets it to (0, 0, w, h), and
     * setViewRect can replace it.
     */
    @NonNull
    private RectF viewRect;
    /**
     * Image bounds at the fit-center scale. It is only assigned in fitImageToView and does not
     * follow later gestures.
     */
    @NonNull
    private RectF contentRect;
    /**
     * Current on-screen image bounds. fitImageToView and setImageMatrix (through
     * updateDisplayRect) refresh it. scrollBy, zoomToFill and canScrollHorizontally read it.
     */
    @NonNull
    private RectF displayRect;

    /**
     * Source image size in pixels. These stay 0 until a positive size is seen, and
     * isImageSizeValid gates matrix work on them.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set true only at the end of the constructor, so fitImageToView does nothing until
     * construction has finished.
     */
    private boolean ready;
    /**
     * Fit-center scale from computeFitScale. It is the unit for currentScale.
     */
    private float baseScale;
    /**
     * Zoom relative to fit-center: 1 means fitted. For example, a matrix scale of 1.0 with
     * baseScale 0.5 gives 2. Min, max and step limits are compared against this value, not the raw
     * matrix scale.
     */
    private float currentScale;
    /**
     * Translation that the running animation reaches at fraction 1. prepareAnimation sets it and
     * onAnimationEnd resets it to 0.
     */
    private float pendingDx;
    private float pendingDy;
    /**
     * Target scale ratio minus 1, so that 1 + pendingScaleDelta * fraction goes from 1 to the
     * target ratio.
     */
    private float pendingScaleDelta;
    /**
     * Scale pivot in view coordinates. It comes from the gesture focus, the container centre or
     * zoomAt's argument.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Set when setImageSize records a new size. It tells fitImageToView a refit is due.
     */
    private boolean sizeChanged;
    /**
     * True between onAnimationStart and onAnimationEnd. onAnimationUpdate only changes the matrix
     * while it is set.
     */
    private boolean inTransform;
    /**
     * Marks that a drag or pinch changed the matrix without bounds correction. The next finger-up
     * or cancel consumes it and animates back into range.
     */
    private boolean pendingBoundsCheck;
    /**
     * Set by zoomToBaseScale so that onAnimationEnd notifies RestoreEndListener once and then
     * clears it.
     */
    private boolean restoring;
    /**
     * Set by zoomToFill so that onAnimationEnd notifies FillEndListener once and then clears it.
     */
    private boolean filling;

    private SingleTapAction singleTapAction = SingleTapAction.NONE;
    private DoubleTapAction doubleTapAction = DoubleTapAction.NONE;
    private LongPressAction longPressAction = LongPressAction.NONE;
    private ScrollAction scrollAction = ScrollAction.NONE;
    private PinchAction pinchAction = PinchAction.NONE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private float minScale = DEFAULT_MIN_SCALE;
    private float zoomInStep = DEFAULT_ZOOM_IN_STEP;
    private float zoomOutStep = DEFAULT_ZOOM_OUT_STEP;
    /**
     * Always within 1..5 through setDampingFactor. A value of 1 means no damping.
     */
    private int dampingFactor = DEFAULT_DAMPING_FACTOR;

    /**
     * 矩阵改变监听，不做强制要求。
     */
    private MatrixListener matrixListener;

    private RestoreEndListener restoreListener;

    private FillEndListener fillListener;

    /**
     * 单击动作枚举类。
     */
    public enum SingleTapAction {
        NONE(0), ZOOM_IN_TO_MAX_SCALE(1), ZOOM_OUT_TO_MIN_SCALE(2), ZOOM_IN_STEP_BY_STEP(3), ZOOM_OUT_STEP_BY_STEP(4), RESTORE(5), SCALE_MAX_OR_RESTORE(6), SCALE_MIN_OR_RESTORE(7);

        private int mAction;

        SingleTapAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        /**
         * Maps the stored int back to a constant, for example 6 gives SCALE_MAX_OR_RESTORE. Any
         * int outside 1..7 falls back to NONE.
         */
        public static SingleTapAction valueOf(int action) {
            switch (action) {
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * 双击动作枚举类。
     */
    public enum DoubleTapAction {
        NONE(0), ZOOM_IN_TO_MAX_SCALE(1), ZOOM_OUT_TO_MIN_SCALE(2), ZOOM_IN_STEP_BY_STEP(3), ZOOM_OUT_STEP_BY_STEP(4), RESTORE(5), SCALE_MAX_OR_RESTORE(6), SCALE_MIN_OR_RESTORE(7);

        private int mAction;

        DoubleTapAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static DoubleTapAction valueOf(int action) {
            switch (action) {
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * 长按动作枚举类。
     */
    public enum LongPressAction {
        NONE(0), ZOOM_IN_TO_MAX_SCALE(1), ZOOM_OUT_TO_MIN_SCALE(2), ZOOM_IN_STEP_BY_STEP(3), ZOOM_OUT_STEP_BY_STEP(4), RESTORE(5), SCALE_MAX_OR_RESTORE(6), SCALE_MIN_OR_RESTORE(7);

        private int mAction;

        LongPressAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static LongPressAction valueOf(int action) {
            switch (action) {
                case 6:
                    return SCALE_MAX_OR_RESTORE;
                case 7:
                    return SCALE_MIN_OR_RESTORE;
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 3:
                    return ZOOM_IN_STEP_BY_STEP;
                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 5:
                    return RESTORE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * 拖拽动作枚举类。
     */
    public enum ScrollAction {
        NONE(0), SINGLE_POINTER_DRAG(1), MULTIPLE_POINTERS_DRAG(2), BOTH_SINGLE_AND_MULTIPLE(3);

        private int mAction;

        ScrollAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        /**
         * Any int other than 1, 2 or 3 gives NONE.
         */
        public static ScrollAction valueOf(int action) {
            switch (action) {
                case 1:
                    return SINGLE_POINTER_DRAG;
                case 2:
                    return MULTIPLE_POINTERS_DRAG;
                case 3:
                    return BOTH_SINGLE_AND_MULTIPLE;
                default:
                    return NONE;
            }
        }
    }

    /**
     * 双指缩放动作枚举类。
     */
    public enum PinchAction {
        NONE(0), SCALE(1);

        private int mAction;

        PinchAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        /**
         * Only 1 enables SCALE. Every other int yields NONE.
         */
        public static PinchAction valueOf(int action) {
            if (action != 1) {
                return NONE;
            }
            return SCALE;
        }
    }

    /**
     * 通过矩阵，图片显示区域，和图片拖动,放大等参数变化事件的回调接口。
     */
    public interface MatrixListener {
        /**
         * 通知拖拽事件已经执行完成
         *
         * @param dx     在X轴方向的偏移值。
         * @param dy     在Y轴方向的偏移值。
         * @param isAnim 是否是动画过程(匹配动画使用，否则均为false)。
         */
        void onTranslate(@NonNull ImageMatrixLayer widget, float dx, float dy, boolean isAnim);

        /**
         * 通知缩放事件已经执行完成
         *
         * @param scaleDelta 在相对与当前比例的放大倍率。
         * @param isAnim     是否是动画过程(匹配动画使用，否则均为false)
         */
        void onScale(@NonNull ImageMatrixLayer widget, float scaleDelta, boolean isAnim);

        /**
         * 通知矩阵改变事件已经执行完成。
         * <p>
         * 不一定只有拖拽和缩放才会改变矩阵参数。
         * </p>
         *
         * @param matrix 修改后的最新矩阵。
         */
        void onMatrixChanged(@NonNull ImageMatrixLayer widget, @NonNull Matrix matrix);

        /**
         * 图片重新适配控件大小后通知。
         *
         * @param matrix    修改后的矩阵。
         * @param baseScale fit-center（居中显示）时的缩放比例。
         */
        void onFit(@NonNull ImageMatrixLayer widget, @NonNull Matrix matrix, float baseScale);

        /**
         * 通知显示区域改变事件已经执行完成。
         *
         * @param displayRect 显示区域。
         */
        void onDisplayRectChanged(@NonNull ImageMatrixLayer widget, @NonNull RectF displayRect);
    }

    /**
     * Called from onAnimationEnd after an animation started by zoomToBaseScale.
     */
    public interface RestoreEndListener{
        void onRestoreEnd(@NonNull ImageMatrixLayer matrixLayer);
    }

    /**
     * Called from onAnimationEnd after an animation started by zoomToFill.
     */
    public interface FillEndListener{
        void onFillEnd(@NonNull ImageMatrixLayer matrixLayer);
    }

    public ImageMatrixLayer(final AbsLayerContainer owner){
        this(owner, null);
    }

    public ImageMatrixLayer(final AbsLayerContainer owner, final MatrixListener listener){
        this(owner, listener, null, null);
    }

    @Deprecated
    public ImageMatrixLayer(final AbsLayerContainer owner, final Context context, final MatrixListener listener) {
        this(owner, listener, null, null);
    }

    /**
     * Sets the container to ImageView.ScaleType.MATRIX so imageMatrix controls drawing. This layer
     * is registered as both start/end and update listener of the animator.
     */
    public ImageMatrixLayer(final AbsLayerContainer owner, final MatrixListener listener, final RestoreEndListener restoreEndListener, final FillEndListener fillEndListener) {
        super(owner);
        imageMatrix = new Matrix();
        inverseMatrix = new Matrix();
        startMatrix = new Matrix();
        viewRect = new RectF();
        contentRect = new RectF();
        displayRect = new RectF();
        animator = ValueAnimator.ofFloat(0F, 1F);
        matrixListener = listener;
        restoreListener = restoreEndListener;
        fillListener = fillEndListener;
        getContainer().setScaleType(ImageView.ScaleType.MATRIX);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setRepeatMode(ValueAnimator.RESTART);
        setDuration(DEFAULT_DURATION);
        // Set last, so any fit attempted during construction is skipped.
        ready = true;
    }

    public void setMatrixListener(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    @NonNull
    protected RectF getDisplayRect(){
        return displayRect;
    }

    @NonNull
    protected RectF getContentRect(){
        return contentRect;
    }

    public float getBaseScale(){
        return baseScale;
    }

    /**
     * False while no positive size has been recorded. prepareAnimation and updateDisplayRect then
     * do nothing.
     */
    protected boolean isImageSizeValid(){
        return (imageWidth > 0) && (imageHeight > 0);
    }

    /**
     * Uses a tolerance of 1E-6 because currentScale comes from float division and is rarely
     * exactly 1.
     */
    public boolean isAtBaseScale(){
        return Math.abs(currentScale - 1F) < 1E-6F;
    }

    public boolean isAnimating(){
        return animator.isRunning();
    }

    /**
     * After replacing the bounds, it animates the image back inside them if it now lies out of
     * range.
     */
    protected void setViewRect(float l, float t, float r, float b) {
        viewRect.set(l, t, r, b);
        animateToValidBounds();
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /**
     * Recomputes the inverse into the shared inverseMatrix on every call and returns that same
     * instance.
     */
    public Matrix getInverseMatrix() {
        imageMatrix.invert(inverseMatrix);
        return inverseMatrix;
    }

    /**
     * Positive directions check for hidden content past the container's right edge, and negative
     * ones for content left of 0. A direction of 0 returns true.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction > 0) {
            return displayRect.right > getContainer().getWidth();
        } else if (direction < 0) {
            return displayRect.left < 0.0F;
        }
        return true;
    }

    /**
     * Only refits when setImageSize recorded a changed positive size, because fitImageToView is
     * called with false here.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImageSize(bitmap.getWidth(), bitmap.getHeight());
            fitImageToView(false, getContainer().getWidth(), getContainer().getHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fitImageToView(false, getContainer().getWidth(), getContainer().getHeight());
        }
    }

    /**
     * Reads back the matrix the container applied. displayRect and currentScale follow each matrix
     * change only through this path and fitImageToView.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        updateDisplayRect(matrix);
        updateCurrentScale(matrix);
    }

    public void setSingleTapAction(final SingleTapAction action) {
        singleTapAction = action;
    }

    public void setDoubleTapAction(final DoubleTapAction action) {
        doubleTapAction = action;
    }

    public void setLongPressAction(final LongPressAction action) {
        longPressAction = action;
    }

    public void setScrollAction(final ScrollAction action) {
        scrollAction = action;
    }

    public void setPinchAction(final PinchAction action) {
        pinchAction = action;
    }

    /**
     * Values of 1 or less become 1, so the maximum never drops below fit-center.
     */
    public void setMaxScale(final float scale) {
        maxScale = scale > 1.0F ? scale : 1.0F;
    }

    /**
     * Values outside (0, 1] become 1, so the minimum never exceeds fit-center.
     */
    public void setMinScale(final float scale) {
        minScale = (scale > 0.0F && scale <= 1.0F) ? scale : 1.0F;
    }

    public void setZoomInStep(final float step) {
        zoomInStep = step >= 1.0F ? step : 1.0F;
    }

    public void setZoomOutStep(final float step) {
        zoomOutStep = (step > 0.0F && step <= 1.0F) ? step : 1.0F;
    }

    /**
     * 设置动画执行时间
     *
     * @param duration 动画执行时间
     */
    public void setDuration(final int duration) {
        // Negative durations are clamped to 0.
        int value;
        if (duration < 0) {
            value = 0;
        } else {
            value = duration;
        }
        animator.setDuration(value);
    }

    /**
     * 设置复原动作监听
     *
     * @param listener 监听
     */
    public void setRestoreListener(RestoreEndListener listener) {
        restoreListener = listener;
    }

    /**
     * 设置填满动作监听
     *
     * @param listener 监听
     */
    public void setFillListener(FillEndListener listener) {
        fillListener = listener;
    }

    /**
     * 设置阻尼系数。图片超出有效范围时，拖动和缩放的变化量按该系数减弱。
     *
     * @param factor 阻尼系数，有效值为1~5。
     */
    public void setDampingFactor(int factor) {
        // Clamps to 1..5. For example, 0 becomes 1 and 8 becomes 5.
        dampingFactor = (factor < 1) ? 1 : (factor > 5 ? 5 : factor);
    }

    /**
     * 以给定点为缩放中心缩放，同时将该点平移到控件中心。
     *
     * @param centerX    缩放中心X坐标。
     * @param centerY    缩放中心Y坐标。
     * @param scaleDelta 缩放比率
     */
    public void zoomAt(float centerX, float centerY, float scaleDelta) {
        // Ignored while an animation runs, so a running transition is never restarted midway.
        if (animator.isRunning()) {
            return;
        }
        pivotX = centerX;
        pivotY = centerY;
        // Moves the tapped point to the container centre while scaling about it. The animator
        // starts even when prepareAnimation reports no correction, because the requested move is
        // applied anyway.
        prepareAnimation(getContainer().getCenterX() - centerX, getContainer().getCenterY() - centerY, scaleDelta, false);
        animator.start();
    }

    /**
     * With restoreEvent true, the result is also re-centred in viewRect. The animation end is
     * reported to FillEndListener.
     */
    public void zoomToFill(final boolean restoreEvent){
        if (!animator.isRunning()) {
            float displayWidth = displayRect.width();
            float displayHeight = displayRect.height();
            // Takes the larger of the two ratios so both sides cover the container. A 500x250
            // display in a 1000x1000 container gives max(2, 4) = 4, which makes it 2000x1000.
            // prepareAnimation still caps the result at maxScale.
            float scaleDelta = Math.max(getContainer().getWidth() / displayWidth, getContainer().getHeight() / displayHeight);
            pivotX = getContainer().getCenterX();
            pivotY = getContainer().getCenterY();
            prepareAnimation(0, 0, scaleDelta, restoreEvent);
            filling = true;
            animator.start();
        }
    }

    /**
     * Switches between minScale and fit-center, depending on whether currentScale is 1.
     */
    public void toggleMinOrBase(){
        if (isAtBaseScale()) {
            zoomOutToMin();
        } else {
            zoomToBaseScale();
        }
    }

    public void toggleMaxOrBase(){
        if (isAtBaseScale()) {
            zoomInToMax();
        } else {
            zoomToBaseScale();

        }
    }

    /**
     * Animates to maxScale about the gesture detector's current focus point.
     */
    public void zoomInToMax(){
        if (!animator.isRunning()) {
            // Ratio from the current zoom to the maximum: currentScale 1.5 and maxScale 3 give 2.
            float scaleDelta = maxScale / currentScale;
            pivotX = getContainer().getGestureDetector().getFocusX();
            pivotY = getContainer().getGestureDetector().getFocusY();
            prepareAnimation(0, 0, scaleDelta, false);
            animator.start();
        }
    }

    public void zoomOutToMin(){
        if (!animator.isRunning()) {
            float scaleDelta = minScale / currentScale;
            pivotX = getContainer().getGestureDetector().getFocusX();
            pivotY = getContainer().getGestureDetector().getFocusY();
            prepareAnimation(0, 0, scaleDelta, false);
            animator.start();
        }
    }

    /**
     * Uses endEventFlag true so the fitted image is re-centred in viewRect, not just clamped to
     * its edges.
     */
    public void zoomToBaseScale(){
        if (!animator.isRunning()) {
            float scaleDelta = 1F / currentScale;
            pivotX = getContainer().getGestureDetector().getFocusX();
            pivotY = getContainer().getGestureDetector().getFocusY();
            prepareAnimation(0, 0, scaleDelta, true);
            restoring = true;
            animator.start();
        }
    }

    /**
     * Only ratios above 1 are accepted. prepareAnimation still caps the result at maxScale.
     */
    public void zoomInBy(float scaleDelta){
        if (!animator.isRunning() && scaleDelta > 1F) {
            pivotX = getContainer().getGestureDetector().getFocusX();
            pivotY = getContainer().getGestureDetector().getFocusY();
            prepareAnimation(0, 0, scaleDelta, false);
            animator.start();
        }
    }

    /**
     * Only ratios below 1 are accepted. prepareAnimation still raises the result to minScale.
     */
    public void zoomOutBy(float scaleDelta){
        if (!animator.isRunning() && scaleDelta < 1F) {
            pivotX = getContainer().getGestureDetector().getFocusX();
            pivotY = getContainer().getGestureDetector().getFocusY();
            prepareAnimation(0, 0, scaleDelta, false);
            animator.start();
        }
    }

    /**
     * Zero or negative sizes, such as -1 intrinsic sizes, are ignored. An unchanged size does not
     * set sizeChanged.
     */
    private void setImageSize(int width, int height) {
        if ((width > 0) && (height > 0)) {
            if ((width != imageWidth || height != imageHeight)) {
                imageWidth = width;
                imageHeight = height;
                sizeChanged = true;
            }
        }
    }

    public void setInterpolator(final Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setInterpolatorFromRes(final Context context, final int interpolatorId) {
        setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorId));
    }

    private void updateCurrentScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Divides by baseScale so the result is relative to fit-center, not the raw matrix scale.
        currentScale = values[Matrix.MSCALE_X] / baseScale;
    }

    /**
     * Maps the full image rectangle through the matrix to get on-screen bounds, then reports them.
     */
    private void updateDisplayRect(Matrix matrix) {
        if (isImageSizeValid()) {
            displayRect.set(0.0F, 0.0F, imageWidth, imageHeight);
            matrix.mapRect(displayRect);
            if (matrixListener != null) {
                matrixListener.onDisplayRectChanged(this, displayRect);
            }
        }
    }

    /**
     * The second argument forces a refit even when the image size is unchanged, as onSizeChanged
     * needs. The refit resets zoom to 1 and centres the image.
     */
    private void fitImageToView(boolean animation, int width, int height) {
        if (ready && (sizeChanged || animation)) {
            sizeChanged = false;
            float imageWidthF = imageWidth;
            float imageHeightF = imageHeight;
            // View 1000x800 with image 2000x1000: the view ratio 1.25 is below the image ratio 2,
            // so the scale is 0.5 and the image becomes 1000x500.
            baseScale = computeFitScale(width, height, imageWidth, imageHeight);
            imageMatrix.setScale(baseScale, baseScale);
            // Centres the scaled image. In the example above, the offset is ((1000 - 1000) / 2,
            // (800 - 500) / 2) = (0, 150).
            imageMatrix.postTranslate((width - imageWidthF * baseScale) / 2.0F, (height - imageHeightF * baseScale) / 2.0F);
            getContainer().setImageMatrix(imageMatrix);
            if (matrixListener != null) {
                matrixListener.onMatrixChanged(this, imageMatrix);
            }
            // contentRect and displayRect both start as the fitted bounds. Only displayRect
            // changes afterwards.
            contentRect.set(0.0F, 0.0F, imageWidthF, imageHeightF);
            displayRect.set(0.0F, 0.0F, imageWidthF, imageHeightF);
            imageMatrix.mapRect(contentRect);
            imageMatrix.mapRect(displayRect);
            currentScale = 1F;
            if (matrixListener != null) {
                matrixListener.onFit(this, imageMatrix, baseScale);
            }
        }
    }

    private float computeFitScale(int width, int height, int imageWidth, int imageHeight) {
        float scale;
        // A view wider relative to its height than the image fits by height; otherwise it fits by
        // width. Either way, the whole image stays visible.
        if (((float) width / (float) height) < ((float) imageWidth / (float) imageHeight)) {
            scale = (float) width / (float) imageWidth;
        } else {
            scale = (float) height / (float) imageHeight;
        }
        return scale;
    }

    private void scaleByPinch(float scaleDelta) {
        if (animator.isRunning()) {
            return;
        }
        // Checks the zoom from before this step, so a pinch may go past a limit; further steps are
        // then damped.
        boolean isOutOfRange = currentScale < minScale || currentScale > maxScale;
        pivotX = getContainer().getGestureDetector().getFocusX();
        pivotY = getContainer().getGestureDetector().getFocusY();
        if (isOutOfRange) {
            // Damps only the part beyond 1: with a factor of 1.2 and damping 3, the step becomes 1
            // + 0.2 / 3 ≈ 1.067. A factor of 0.9 becomes ≈ 0.967.
            scaleDelta = 1F + (scaleDelta - 1F) / (dampingFactor);
        }
        imageMatrix.postScale(scaleDelta, scaleDelta, pivotX, pivotY);
        getContainer().setImageMatrix(imageMatrix);
        if (matrixListener != null) {
            matrixListener.onMatrixChanged(this, imageMatrix);
            matrixListener.onScale(this, scaleDelta, false);
        }
        // No bounds correction happens during the pinch. The finger-up handlers check this flag
        // and animate back.
        pendingBoundsCheck = true;
    }

    private void scrollBy(float xDelta, float yDelta) {
        if (animator.isRunning()) {
            return;
        }
        // An axis is damped when the image is narrower than the view or leaves a gap at either
        // edge. It uses displayRect from the last matrix read-back.
        boolean dampX = displayRect.width() < viewRect.width() || displayRect.left > viewRect.left || displayRect.right < viewRect.right;
        boolean dampY = displayRect.height() < viewRect.height() || displayRect.top > viewRect.top || displayRect.bottom < viewRect.bottom;
        if (dampX) {
            xDelta /= dampingFactor;
        }
        if (dampY) {
            yDelta /= dampingFactor;
        }
        imageMatrix.postTranslate(xDelta, yDelta);
        getContainer().setImageMatrix(imageMatrix);
        if (matrixListener != null) {
            matrixListener.onMatrixChanged(this, imageMatrix);
            matrixListener.onTranslate(this, xDelta, yDelta, false);
        }
        // Correction is left to the finger-up or cancel handlers, which call animateToValidBounds.
        pendingBoundsCheck = true;
    }

    /**
     * Requests no move and a ratio of 1, so only limit and edge corrections remain. The animator
     * starts only when prepareAnimation found something to fix.
     */
    private void animateToValidBounds() {
        if (prepareAnimation(0, 0, 1F, false)) {
            animator.start();
        }
    }

    /**
     * Predicts the bounds after scaling by scaleDelta about pivot and translating by (dx, dy),
     * then corrects the scale and translation so they end within limits. Returns true if any
     * correction was needed, but endEventFlag re-centring does not set it.
     */
    private boolean prepareAnimation(float dx, float dy, float scaleDelta, boolean endEventFlag) {
        boolean anyChange = false;
        if (isImageSizeValid()) {
            // 达到应放大到的目标大小。
            float pendingScaleDelta = scaleDelta * currentScale;
            if (pendingScaleDelta < minScale) {
                scaleDelta = minScale / currentScale;
                anyChange = true;
            } else if (pendingScaleDelta > maxScale) {
                scaleDelta = maxScale / currentScale;
                anyChange = true;
            }
            // The fields keep the requested move, so later branches only replace an axis that
            // needs correcting.
            this.pendingScaleDelta = scaleDelta - 1F;
            pendingDx = dx;
            pendingDy = dy;
            RectF tempRect = new RectF();
            tempRect.set(0, 0, imageWidth, imageHeight);
            // Scale, then translate, matching the end state of onAnimationUpdate at fraction 1.
            startMatrix.set(imageMatrix);
            startMatrix.postScale(scaleDelta, scaleDelta, pivotX, pivotY);
            startMatrix.postTranslate(dx, dy);
            startMatrix.mapRect(tempRect);
            // Re-centres on both axes whatever the size relation, without edge clamping.
            if (endEventFlag) {
                pendingDx = viewRect.centerX() - tempRect.centerX() + dx;
                pendingDy = viewRect.centerY() - tempRect.centerY() + dy;
            } else {
                // 根据变换后图片区域与视图区域的大小关系，计算把图片移回合适位置所需的平移
                if (tempRect.width() <= viewRect.width() && tempRect.height() <= viewRect.height()) {
                    // 图片小
                    if (tempRect.centerX() != viewRect.centerX() || tempRect.centerY() != viewRect.centerY()) {
                        // Each correction adds the requested move, because tempRect already
                        // includes dx and dy.
                        pendingDx = viewRect.centerX() - tempRect.centerX() + dx;
                        pendingDy = viewRect.centerY() - tempRect.centerY() + dy;
                        anyChange = true;
                    }
                } else if (tempRect.width() <= viewRect.width() && tempRect.height() > viewRect.height()) {
                    // 宽度小，高度大
                    // 应该居中
                    if (tempRect.centerX() != viewRect.centerX()) {
                        // A narrow axis is centred, and a tall axis is clamped so no gap shows at
                        // top or bottom.
                        pendingDx = viewRect.centerX() - tempRect.centerX() + dx;
                        anyChange = true;
                    }
                    if (tempRect.top > viewRect.top) {
                        pendingDy = viewRect.top - tempRect.top + dy;
                        anyChange = true;
                    } else if (tempRect.bottom < viewRect.bottom) {
                        pendingDy = viewRect.bottom - tempRect.bottom + dy;
                        anyChange = true;
                    }
                } else if (tempRect.width() > viewRect.width() && tempRect.height() <= viewRect.height()) {
                    // 宽度大，高度小
                    if (tempRect.centerY() != viewRect.centerY()) {
                        pendingDy = viewRect.centerY() - tempRect.centerY() + dy;
                        anyChange = true;
                    }
                    // For example, with view width 1000 and a predicted left edge of 100 on a
                    // 1200-wide image, pendingDx = 0 - 100 + 0 = -100, which aligns the left
                    // edges.
                    if (tempRect.left > viewRect.left) {
                        pendingDx = viewRect.left - tempRect.left + dx;
                        anyChange = true;
                    } else if (tempRect.right < viewRect.right) {
                        pendingDx = viewRect.right - tempRect.right + dx;
                        anyChange = true;
                    }
                } else if (tempRect.width() > viewRect.width() && tempRect.height() > viewRect.height()) {
                    // 宽度大，高度大
                    if (tempRect.left > viewRect.left) {
                        // When both sides are larger, each axis is only clamped to remove a gap at
                        // one edge, and never centred.
                        pendingDx = viewRect.left - tempRect.left + dx;
                        anyChange = true;
                    } else if (tempRect.right < viewRect.right) {
                        pendingDx = viewRect.right - tempRect.right + dx;
                        anyChange = true;
                    }
                    if (tempRect.top > viewRect.top) {
                        pendingDy = viewRect.top - tempRect.top + dy;
                        anyChange = true;
                    } else if (tempRect.bottom < viewRect.bottom) {
                        pendingDy = viewRect.bottom - tempRect.bottom + dy;
                        anyChange = true;
                    }
                }
            }
        }
        return anyChange;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Captures the current matrix as the base for every frame. This replaces the scratch value
        // left by prepareAnimation.
        startMatrix.set(imageMatrix);
        inTransform = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        pendingDx = 0.0F;
        pendingDy = 0.0F;
        pendingScaleDelta = 0.0F;
        inTransform = false;
        // Listeners are notified before their flags are cleared, so each restore or fill reports
        // exactly once.
        if(restoring){
            if (restoreListener != null) {
                restoreListener.onRestoreEnd(this);
            }
        }
        restoring = false;
        if(filling){
            if (fillListener != null) {
                fillListener.onFillEnd(this);
            }
        }
        filling = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (inTransform) {
            float progress = animation.getAnimatedFraction();
            // Scale and translation grow linearly with the fraction. With pendingScaleDelta 1,
            // half progress gives a ratio of 1.5.
            float scaleDelta = 1F + pendingScaleDelta * progress;
            float dx = pendingDx * progress;
            float dy = pendingDy * progress;
            // Each frame starts again from startMatrix, so frames do not accumulate rounding
            // error.
            imageMatrix.set(startMatrix);
            imageMatrix.postTranslate(dx, dy);
            // Moving the pivot by (dx, dy) makes translate-then-scale equal to scale about the
            // pivot, then translate. The last frame therefore matches the bounds predicted in
            // prepareAnimation.
            imageMatrix.postScale(scaleDelta, scaleDelta, pivotX + dx, pivotY + dy);
            getContainer().setImageMatrix(imageMatrix);
            if (matrixListener != null) {
                matrixListener.onMatrixChanged(this, imageMatrix);
                // During animation, the deltas passed are cumulative from the animation start, not
                // per frame, unlike scrollBy and scaleByPinch.
                if (dx != 0F || dy != 0F) {
                    matrixListener.onTranslate(this, dx, dy, true);
                }
                if (scaleDelta != 1F) {
                    matrixListener.onScale(this, scaleDelta, true);
                }
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent actionDown, MotionEvent actionMove) {
        if (isEnabled()) {
            switch (doubleTapAction) {
                case NONE:
                    break;
                case SCALE_MAX_OR_RESTORE:
                    toggleMaxOrBase();
                    break;
                case SCALE_MIN_OR_RESTORE:
                    toggleMinOrBase();
                    break;
                case ZOOM_IN_TO_MAX_SCALE:
                    zoomInToMax();
                    break;
                case ZOOM_OUT_TO_MIN_SCALE:
                    zoomOutToMin();
                    break;
                case ZOOM_IN_STEP_BY_STEP:
                    zoomInBy(zoomInStep);
                    break;
                case ZOOM_OUT_STEP_BY_STEP:
                    zoomOutBy(zoomOutStep);
                    break;
                case RESTORE:
                    zoomToBaseScale();
                    break;
            }
            // Returns true whenever enabled, even for NONE, so the double tap counts as handled.
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(GestureDetector pinch) {
        return isEnabled();
    }

    @Override
    public boolean onScale(GestureDetector pinch) {
        if (isEnabled()) {
            switch (pinchAction) {
                case NONE:
                    break;
                case SCALE:
                    // The detector's scale factor is the ratio applied for this event, not a total
                    // since the gesture began.
                    scaleByPinch(pinch.getScaleFactor());
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent down, MotionEvent up) {
        switch (singleTapAction) {
            case NONE:
                break;
            case SCALE_MAX_OR_RESTORE:
                toggleMaxOrBase();
                break;
            case SCALE_MIN_OR_RESTORE:
                toggleMinOrBase();
                break;
            case ZOOM_IN_TO_MAX_SCALE:
                zoomInToMax();
                break;
            case ZOOM_OUT_TO_MIN_SCALE:
                zoomOutToMin();
                break;
            case ZOOM_IN_STEP_BY_STEP:
                zoomInBy(zoomInStep);
                break;
            case ZOOM_OUT_STEP_BY_STEP:
                zoomOutBy(zoomOutStep);
                break;
            case RESTORE:
                zoomToBaseScale();
                break;
        }
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, final float xDelta, final float yDelta) {
        if (isEnabled()) {
            switch (scrollAction) {
                case NONE:
                    break;
                case SINGLE_POINTER_DRAG:
                    // Pointer count comes from the move event, so single-pointer mode ignores
                    // moves made while a second finger is down.
                    if (move.getPointerCount() == 1) {
                        scrollBy(-xDelta, -yDelta);
                    }
                    break;
                case MULTIPLE_POINTERS_DRAG:
                    if (move.getPointerCount() > 1) {
                        scrollBy(-xDelta, -yDelta);
                    }
                    break;
                case BOTH_SINGLE_AND_MULTIPLE:
                    scrollBy(-xDelta, -yDelta);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        switch (longPressAction) {
            case NONE:
                break;
            case SCALE_MAX_OR_RESTORE:
                toggleMaxOrBase();
                break;
            case SCALE_MIN_OR_RESTORE:
                toggleMinOrBase();
                break;
            case ZOOM_IN_TO_MAX_SCALE:
                zoomInToMax();
                break;
            case ZOOM_OUT_TO_MIN_SCALE:
                zoomOutToMin();
                break;
            case ZOOM_IN_STEP_BY_STEP:
                zoomInBy(zoomInStep);
                break;
            case ZOOM_OUT_STEP_BY_STEP:
                zoomOutBy(zoomOutStep);
                break;
            case RESTORE:
                zoomToBaseScale();
                break;
        }
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        if (isEnabled()) {
            // The flag is cleared before animating. While an animation runs it stays set, so a
            // later finger-up can still settle the image.
            if (pendingBoundsCheck && !animator.isRunning()) {
                pendingBoundsCheck = false;
                animateToValidBounds();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        if (isEnabled()) {
            if (pendingBoundsCheck && !animator.isRunning()) {
                pendingBoundsCheck = false;
                animateToValidBounds();
            }
            return true;
        }
        return false;
    }

    /**
     * A cancelled gesture also settles the image into bounds, like a finger-up, but returns
     * nothing.
     */
    @Override
    public void onCancel(PointF centroid, MotionEvent e) {
        if (isEnabled()) {
            if (pendingBoundsCheck && !animator.isRunning()) {
                pendingBoundsCheck = false;
                animateToValidBounds();
            }
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        // viewRect follows the new size without animating. The forced refit below replaces the
        // matrix anyway.
        viewRect.set(0, 0, w, h);
        Drawable drawable = getContainer().getDrawable();
        if (drawable != null) {
            setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Passing true refits even if the drawable size did not change, so every resize resets
            // zoom to fit-center.
            fitImageToView(true, w, h);
        }
    }
}
