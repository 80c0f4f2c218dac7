/*
 * Pans and zooms an image drawn in an MTGLSurfaceView by editing its projection matrix and its
 * scale and translation values from touch events. onTouch routes each masked action to overridable
 * hooks, and touchMode carries the gesture state between them. One finger sets DRAG and pans once
 * movement past the slop cancels the long-press timer. A second finger sets ZOOM, and a fired long
 * press sets LONG_CLICK. On release the transform is eased back into bounds by a background-thread
 * animation whose targets come from the transformed image corners, and a second down shortly after
 * and near the first animates the scale back to 1.
 */
package com.renvozo.library.opengl.listener;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.anim.AnimationUtils2;

/**
 * 简单的图片手势控制器
 * 响应单指平移和双指缩放触摸事件
 */
public class MTGLBaseListener implements View.OnTouchListener {
    private static final float DEFAULT_MAX_SCALE = 8f;

    /**
     * Used here as a dip value (drag slop 10 dp, tap slop 20 dp) and by GestureListener as a raw
     * pixel threshold.
     */
    protected static final float DEFAULT_TOUCH_SLOP = 10f;
    /**
     * 动画目标
     */
    private class AnimParams {
        float scale;
        float transX;
        float transY;
        /**
         * Target scale and translation of one reset animation; duration is in milliseconds and a
         * negative value skips the animation.
         */
        int duration = 200;
    }

    public enum TouchMode {
        /** 无触控行为 */
        NONE,
        /** 等待确认产生触控行为 */
        LOCK,
        /** 拖拽 */
        DRAG,
        /** 缩放 */
        ZOOM,
        /** 快速缩放 */
        QUICK_ZOOM,
        /** 滑动操作 */
        OPERATE,
        /** 长按 */
        LONG_CLICK
    }

    public interface LongPressCallback {
        public void onLongPress();

        public void onLongPressRelease();
    }

    private LongPressCallback longPressCallback = null;

    protected MTGLSurfaceView surfaceView;

    private View.OnTouchListener externalTouchListener = null;

    private float maxScale = DEFAULT_MAX_SCALE;

    private boolean touchUpEnabled = true;

    /**
     * Carries the gesture state between the hooks. It returns to NONE on release when touch-up is
     * enabled, and drops from ZOOM or QUICK_ZOOM to NONE when a finger lifts.
     */
    protected TouchMode touchMode = TouchMode.NONE;

    /**
     * 上次触摸点在GL坐标系中的坐标
     */
    protected float lastTouchX = 0, lastTouchY = 0;

    /**
     * 按下时View坐标系内的触摸坐标（View左上为原点，向下向右为正向）
     */
    protected float downX = 0, downY = 0;

    /**
     * 上次触摸两点间的距离
     */
    protected float lastSpan = 1;

    /**
     * 上次触摸时双指的中点坐标
     */
    protected PointF lastFocus = new PointF();

    protected PointF currentFocus = new PointF();

    /**
     * Time of the last accepted down in milliseconds; the quick-tap, tap and double-tap tests all
     * measure from it.
     */
    protected long touchDownTime;

    private boolean panEnabled = true;

    protected MTGLRenderer transformHelper;

    /**
     * True while animateResetScale is running; it blocks new resets and makes a running
     * animateReset animation stop early.
     */
    private boolean resetting = false;

    /**
     * Pixels a finger must move from its down point before a pending long press is cancelled and
     * panning starts.
     */
    private final float dragSlop;

    /**
     * Pixel distance on each axis within which a new down counts as a tap on the previous down
     * point.
     */
    private final int tapSlop;

    private Runnable longPressRunnable = null;

    /**
     * While false, moves in DRAG only test the drag slop; once true, they pan. It becomes true on
     * cancellation and false only when a long-press timer is posted.
     */
    private boolean longPressCancelled = false;

    public MTGLBaseListener(MTGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        dragSlop = DisplayUtil.dip2px(DEFAULT_TOUCH_SLOP);
        tapSlop = DisplayUtil.dip2px(DEFAULT_TOUCH_SLOP * 2);
    }

    private static final float MIN_DRAG_SCALE = 5;

    private static final float MIN_SCALE_LIMIT = 2.5f;

    /**
     * 快速点击判定时长（毫秒）
     */
    private static final int QUICK_TAP_MS = 150;

    private static final int LONG_PRESS_MS = 400;

    private static final int TAP_TIMEOUT_MS = 400;

    /**
     * 超过最大缩放比后的缩放阻尼系数
     */
    private static final float ZOOM_DAMPING = 0.75f;

    /**
     * Scales each pan step to about two thirds of the finger movement, both in onDrag and in the
     * focus shift of onZoom.
     */
    private static final float PAN_FACTOR = 0.6666667f;

    /**
     * Needs at least two pointers and reads only the first two.
     */
    private float calculateSpan(MotionEvent event) {
        // 获取两个指点的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Marking the press cancelled even when nothing was posted lets onMove start panning without
     * waiting for the drag slop.
     */
    private void cancelLongPress() {
        if (surfaceView != null && longPressRunnable != null) {
            surfaceView.removeCallbacks(longPressRunnable);
        }
        longPressCancelled = true;
    }

    public void enablePan() {
        this.panEnabled = true;
    }

    /**
     * The midpoint of the first two pointers, stored in GL coordinates so it can be compared with
     * translations.
     */
    private void computeFocus(PointF result, MotionEvent e) {
        float x = (e.getX(0) + e.getX(1)) / 2;
        float y = (e.getY(0) + e.getY(1)) / 2;
        result.set(toNormalizedX(x), toNormalizedY(y));
    }

    private boolean isWithinTapTime() {
        return (System.currentTimeMillis() - touchDownTime) < TAP_TIMEOUT_MS;
    }

    /**
     * 抬起事件：结束变换、复位并取消长按
     */
    protected void onTouchUp(MotionEvent event) {
        // Subclasses see onTransformEnd before the reset starts. The release callback fires only
        // if a fired long press had already switched the mode.
        onTransformEnd();
        resetTransform();
        if (longPressCallback != null && touchMode == TouchMode.LONG_CLICK) {
            longPressCallback.onLongPressRelease();
        }
        cancelLongPress();
        touchMode = TouchMode.NONE;
    }

    /**
     * 放大
     */
    protected void onZoom(MotionEvent e) {

        // 处理双指缩放
        float oldScale = getScale();
        float span = calculateSpan(e);
        // The span is measured against the previous move, so factors compound move by move.
        // resetZoomBase must have set lastSpan first, or the first factor is measured against 1 or
        // a stale span.
        float factor = span / lastSpan;

        if (getScale() < 1.f && span < lastSpan) {
            // 缩小到1倍以下时不做阻尼
        } else if (getScale() > maxScale && span > lastSpan) {
            // Past maxScale only a quarter of further growth is applied: a factor of 1.2 becomes
            // 1.2 - 0.2 × 0.75 = 1.05. Shrinking is never damped, so the user can always zoom
            // back.
            factor -= (factor - 1) * ZOOM_DAMPING;
        }

        lastSpan = span;

        Matrix.scaleM(surfaceView.getProjectionMatrix(), 0, factor, factor, 0);
        computeFocus(currentFocus, e);
        float moveX = currentFocus.x - lastFocus.x;
        float moveY = currentFocus.y - lastFocus.y;

        lastFocus.x = currentFocus.x;
        lastFocus.y = currentFocus.y;

        // The focus shift since the last move is divided by getScale() and damped by PAN_FACTOR
        // before being applied to the already scaled matrix.
        Matrix.translateM(
                surfaceView.getProjectionMatrix(), 0,
                moveX / getScale() * PAN_FACTOR,
                moveY / getScale() * PAN_FACTOR,
                0);

        // 以焦点为中心修正平移
        setTransX(
                currentFocus.x - (currentFocus.x - getTransX()) / oldScale * getScale());
        setTransY(
                currentFocus.y - (currentFocus.y - getTransY()) / oldScale * getScale());

        requestRender();
    }

    /**
     * Call this when a second finger lands, so the first onZoom compares against this span and
     * focus instead of values left from an earlier pinch.
     */
    protected void resetZoomBase(MotionEvent e) {
        computeFocus(lastFocus, e);
        lastSpan = calculateSpan(e);
    }

    protected float getScale() {
        return surfaceView.getScale();
    }

    public float getMaxScale() {
        return maxScale;
    }

    protected int getViewTop() {
        if (surfaceView != null) {
            return surfaceView.getTop();
        }
        return 0;
    }

    protected float getTransX() {
        return surfaceView.getTransX();
    }

    protected float getTransY() {
        return surfaceView.getTransY();
    }

    protected int getViewWidth() {
        if (surfaceView != null) {
            return surfaceView.getWidth();
        }
        return 0;
    }

    protected boolean isQuickTap() {
        return (System.currentTimeMillis() - touchDownTime) < QUICK_TAP_MS;
    }

    /**
     * 处理多种touch event
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The external listener sees every event first, but its result is ignored and it cannot
        // stop the handling below.
        if (externalTouchListener != null) {
            externalTouchListener.onTouch(v, event);
        }

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                endZoomMode();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled stream ends the gesture like a lift; with touchUpEnabled false, neither
            // case resets the transform or clears touchMode.
            case MotionEvent.ACTION_CANCEL:
                if (touchUpEnabled) {
                    onTouchUp(event);
                }
                break;
        }
        // Always consuming the event keeps the rest of the gesture's events coming to this
        // listener.
        return true;
    }

    /**
     * 结束缩放模式
     */
    protected void endZoomMode() {
        // After a finger lifts during a pinch the mode drops to NONE, so the remaining finger's
        // moves are ignored until the next down instead of turning into a pan.
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    /**
     * 复位操作, 将缩放和平移还原到合理的范围内
     */
    protected void resetTransform() {
        // 未在动画中且未在复位时才执行
        if (!surfaceView.isAnimating() && !resetting) {
            animateReset(null, 200);
        }
    }

    /**
     * 单指平移处理
     *
     * @param event
     */
    protected void onDrag(MotionEvent event) {
        // When panning is disabled, lastTouchX/Y are not updated either.
        if (!panEnabled) {
            return;
        }

        /**
         * 正交矩形的坐标系Y轴方向与屏幕坐标系的Y轴相反
         * 转换到正交矩形的坐标系
         */
        float normX = toNormalizedX(event.getX());
        float normY = toNormalizedY(event.getY());

        // Applies the change since the last point, not since the down point, so the matrix
        // accumulates the pan move by move.
        Matrix.translateM(
                surfaceView.getProjectionMatrix(),
                0,
                (normX - lastTouchX) / getScale() * PAN_FACTOR,
                (normY - lastTouchY) / getScale() * PAN_FACTOR,
                0);

        lastTouchX = normX;
        lastTouchY = normY;

        requestRender();
    }

    public void disablePan() {
        this.panEnabled = false;
    }

    private boolean resetEnabled = true;

    public void enableReset() {
        this.resetEnabled = true;
    }

    protected float getInverseRatioX() {
        // Half the image width in GL units at scale 1, taken as the inverse of the helper's
        // getScaleY value; it is 1 without a helper.
        return transformHelper != null ? 1.f / transformHelper.getScaleY() : 1.f;
    }

    public void disableReset() {
        this.resetEnabled = false;
    }

    /**
     * These four tests read the corners left by the latest isOutOfBounds call, so that call must
     * come first; corner0 is treated as the lower left and corner3 as the upper right.
     */
    private boolean isRightVisible() {
        return corner3[0] < 1f;
    }

    private boolean isLeftVisible() {
        return corner0[0] > -1f;
    }

    private boolean isBottomVisible() {
        return corner0[1] > -1f;
    }

    private boolean isTopVisible() {
        return corner3[1] < 1f;
    }

    /**
     * 处理移动事件
     */
    protected void onMove(MotionEvent event) {
        if (touchMode == TouchMode.DRAG) {
            // Until the long press is cancelled, moves within dragSlop of the down point do not
            // pan.
            if (!longPressCancelled) {
                // 移动超出阈值时取消长按
                if (Math.abs(downX - event.getX()) > dragSlop
                        || Math.abs(downY - event.getY()) > dragSlop) {
                    cancelLongPress();
                    // Re-anchoring at the point where the slop was crossed keeps the pan from
                    // jumping by the slop distance.
                    lastTouchX = toNormalizedX(event.getX());
                    lastTouchY = toNormalizedY(event.getY());

                }
            }
            // Checked again rather than with else, so the crossing move also calls onDrag, with a
            // zero delta since the anchor was just reset.
            if (longPressCancelled) {
                onDrag(event);
            }
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
        }
    }

    protected void onPointerDown(MotionEvent event) {
        // A finger added during a long press is ignored, so the long-press mode is not lost to a
        // zoom.
        if (touchMode == TouchMode.LONG_CLICK) {
            return;
        }
        touchMode = TouchMode.ZOOM;
        resetZoomBase(event);
        cancelLongPress();
    }

    protected int getViewLeft() {
        if (surfaceView != null) {
            return surfaceView.getLeft();
        }
        return 0;
    }

    /**
     * setMaxScale
     *
     * @param maxScale 最大缩放比
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setTouchUpEnabled(boolean enabled) {
        this.touchUpEnabled = enabled;
    }

    private void setTransX(float x) {
        surfaceView.setTransX(x);
    }

    public void setExternalTouchListener(View.OnTouchListener externalTouchListener) {
        this.externalTouchListener = externalTouchListener;
    }

    /**
     * 更新touch中的所有数据
     */
    protected void onDown(MotionEvent event) {
        // Double-tap test: the previous down's position and time are still stored here. A second
        // down within 400 ms and 20 dp of that point resets the scale and returns early, leaving
        // those stored values unchanged.
        if (resetEnabled && isWithinTapSlop(event.getX(), event.getY())) {
            if (touchMode != TouchMode.ZOOM) {
                animateResetScale(lastTouchX, lastTouchY);
                touchMode = TouchMode.NONE;
                return;
            }
        }

        downX = event.getX();
        downY = event.getY();

        lastTouchX = toNormalizedX(event.getX());
        lastTouchY = toNormalizedY(event.getY());
        touchDownTime = System.currentTimeMillis();
        // DRAG does not pan yet; onMove waits for the long press to be cancelled.
        touchMode = TouchMode.DRAG;
        // start long press check
        startLongPressTimer();
    }

    protected float toNormalizedY(float y) {
        // Flips Y so the top edge maps to 1 and the bottom to -1. With a height of 0, the float
        // division gives infinity or NaN rather than throwing.
        return 1 - y / getViewHeight() * 2;
    }

    protected int getViewHeight() {
        if (surfaceView != null) {
            return surfaceView.getHeight();
        }
        return 0;
    }

    private void setScale(float scale) {
        surfaceView.setScale(scale);
    }

    private boolean isWithinTapSlop(float x, float y) {
        return isWithinTapTime() && Math.abs(downX - x) < tapSlop && Math.abs(downY - y) < tapSlop;
    }

    protected float toNormalizedX(float x) {
        // Equals 2x/width - 1: the left edge maps to -1 and the right to 1. E.g. width 1000 and x
        // 250 give -0.5.
        return (0 - x) / getViewWidth() * -2 - 1;
    }

    public void setTransformHelper(MTGLRenderer transformHelper) {
        this.transformHelper = transformHelper;
    }

    private void setTransY(float y) {
        surfaceView.setTransY(y);
    }

    /**
     * 以动画方式将缩放和平移复位到合理范围内
     */
    public void animateReset(Runnable onEndAction, int duration) {
        // Scales at or below 0.5 snap to 0.5 and are centred. Above maxScale, the target is
        // maxScale with the pan recomputed about the last pinch focus, as in onZoom. Otherwise the
        // scale is kept, and nothing animates while the image still covers the viewport.
        AnimParams p = new AnimParams();
        p.duration = duration;
        float x = getTransX();
        float y = getTransY();

        if (getScale() <= 0.5f) {
            p.scale = 0.5f;
            p.transX = 0;
            p.transY = 0;
        } else {
            //Set Right Max Scale Value when overlap MAX Scale
            if (getScale() > maxScale) {
                p.scale = maxScale;
                x = currentFocus.x - (currentFocus.x - getTransX()) / getScale() * maxScale;
                y = currentFocus.y - (currentFocus.y - getTransY()) / getScale() * maxScale;

                // A column-major matrix with the target scale on the diagonal and the target pan
                // in elements 12 and 13. isOutOfBounds is called only to fill the corners the
                // image will have at the target; its return value is not needed.
                float[] matrix = new float[16];
                Matrix.setIdentityM(matrix, 0);
                matrix[0] = matrix[5] = p.scale;
                matrix[12] = x;
                matrix[13] = y;
                // 计算目标矩阵下的四角位置
                isOutOfBounds(matrix);
            } else {
                p.scale = getScale();
                //图片无出界
                if (!this.isOutOfBounds(surfaceView.getProjectionMatrix())) {
                    if (onEndAction != null) {
                        onEndAction.run();
                    }
                    return;
                }
            }

            // Per axis: a gap on both sides means the image is narrower than the view, so it is
            // centred. A gap on one side moves that edge to the viewport border when the image is
            // wider. E.g. half-width 2 with a gap on the right gives transX 1 - 2 = -1, putting
            // the right edge at -1 + 2 = 1.
            if (isLeftVisible() && isRightVisible()) {
                p.transX = 0;
            } else if (isRightVisible()) {
                if (p.scale * getInverseRatioX() > 1) {
                    p.transX = 1 - p.scale * getInverseRatioX();
                } else {
                    p.transX = 0;
                }
            } else if (isLeftVisible()) {
                if (p.scale * getInverseRatioX() > 1) {
                    p.transX = p.scale * getInverseRatioX() - 1;
                } else {
                    p.transX = 0;
                }
            } else {
                p.transX = x;
            }

            // The same rule for Y: a gap below puts the bottom edge at -1, and a gap above puts
            // the top edge at 1.
            if (isTopVisible() && isBottomVisible()) {
                p.transY = 0;
            } else if (isBottomVisible()) {
                if (p.scale * getInverseRatioY() > 1) {
                    p.transY = p.scale * getInverseRatioY() - 1;
                } else {
                    p.transY = 0;
                }
            } else if (isTopVisible()) {
                if (p.scale * getInverseRatioY() > 1) {
                    p.transY = 1 - p.scale * getInverseRatioY();
                } else {
                    p.transY = 0;
                }
            } else {
                p.transY = y;
            }
        }
        //执行动画
        animate(p, onEndAction, true);
    }

    protected float getInverseRatioY() {
        return transformHelper != null ? 1.f / transformHelper.getScaleX() : 1.f;
    }

    private void animateResetScale(final float focusX, final float focusY) {
        // resetting is set here and cleared only by the animation's end action, or at once when
        // the scale is already 1.
        if (surfaceView.isAnimating() || resetting) {
            return;
        }
        resetting = true;
        AnimParams p = new AnimParams();

        if (getScale() < 1 || getScale() > 1) {
            p.scale = 1;
            p.transX = 0;
            p.transY = 0;
            // checkResetting is false because this animation sets resetting itself and would
            // otherwise stop at its first step.
            animate(p, new Runnable() {
                @Override
                public void run() {
                    resetting = false;
                }
            }, false);
        } else {
            resetting = false;
        }
    }

    private void animate(AnimParams params, final Runnable onEndAction, final boolean checkResetting) {
        if (params != null && params.duration >= 0) {

            // The per-step changes are fixed from the values at the start. If steps were 0 they
            // would be infinite or NaN, but the loop would not run and the exact targets would
            // still be set.
            final int steps = AnimationUtils2.getStepCount(params.duration);
            //每步的缩放量
            final float scaleStep = (params.scale - getScale()) / steps;

            //每步的平移量
            final float transXStep = (params.transX - getTransX()) / steps;
            final float transYStep = (params.transY - getTransY()) / steps;

            final Runnable step = new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread, sleeping about 8 ms per step, so the setters,
                    // onTransformEnd and onEndAction are called off the UI thread.
                    for (int i = 0; i < steps; i++) {
                        // 动画被打断时直接结束
                        if (surfaceView.isAnimating() || (checkResetting && resetting)) {
                            if (onEndAction != null) {
                                onEndAction.run();
                            }
                            return;
                        }

                        if (scaleStep != 0) {
                            setScale(getScale() + scaleStep);
                        }
                        if (transXStep != 0) {
                            setTransX(getTransX() + transXStep);
                        }
                        if (transYStep != 0) {
                            setTransY(getTransY() + transYStep);
                        }

                        requestRender();
                        try {
                            Thread.sleep(8);
                        } catch (final InterruptedException e) {
                            // An interrupt only shortens that step; the loop carries on.
                            e.printStackTrace();
                        }
                    }

                    //直接设置目标值，消除浮点累积误差
                    setScale(params.scale);
                    setTransX(params.transX);
                    setTransY(params.transY);
                    // Subclass hooks run here, on the animation thread.
                    onTransformEnd();
                    requestRender();
                    if (onEndAction != null) {
                        onEndAction.run();
                    }
                }
            };
            //执行动画
            Thread stepThread = new Thread(step);
            stepThread.start();
        } else {
            // With no params or a negative duration nothing moves; only the end action runs.
            if (onEndAction != null) {
                onEndAction.run();
            }
        }
    }

    protected void onTransformEnd() {
        //do nothing...
    }

    //计算是否出界
    float[] corner0 = new float[4];

    /**
     * Transformed image corners written by isOutOfBounds and read by the edge visibility tests;
     * they are shared and overwritten on each call.
     */
    float[] corner1 = new float[4];

    float[] corner2 = new float[4];

    float[] corner3 = new float[4];

    private boolean isOutOfBounds(float[] matrix) {
        // The first eight floats are read as four x,y corners, so the array must hold at least
        // that many.
        float[] vertices = MTGLRenderer.VERTEX_COORDS;
        if (transformHelper != null) {
            vertices = transformHelper.getVertices();
        }
        float[] vertex0 = new float[] {
                vertices[0], vertices[1], 0, 1
        };
        float[] vertex1 = new float[] {
                vertices[2], vertices[3], 0, 1
        };
        float[] vertex2 = new float[] {
                vertices[4], vertices[5], 0, 1
        };
        float[] vertex3 = new float[] {
                vertices[6], vertices[7], 0, 1
        };
        Matrix.multiplyMV(corner0, 0, matrix, 0, vertex0, 0);
        Matrix.multiplyMV(corner1, 0, matrix, 0, vertex1, 0);
        Matrix.multiplyMV(corner2, 0, matrix, 0, vertex2, 0);
        Matrix.multiplyMV(corner3, 0, matrix, 0, vertex3, 0);

        //判断哪个角超出图片
        boolean hasLeft = corner0[0] > -1 || corner0[1] > -1;
        // A corner coordinate strictly inside the -1 to 1 range on its own side leaves part of the
        // viewport uncovered. An image whose corners sit exactly on ±1 counts as in bounds.
        boolean hasRight = corner1[0] < 1 || corner1[1] > -1;
        boolean hasTop = corner2[0] > -1 || corner2[1] < 1;
        boolean hasBottom = corner3[0] < 1 || corner3[1] < 1;

        return hasLeft || hasRight || hasTop || hasBottom;
    }

    private void startLongPressTimer() {
        if (surfaceView == null || longPressCallback == null) {
            return;
        }
        // The runnable is created once and reused, so cancelLongPress can remove exactly the
        // posted instance.
        if (longPressRunnable == null) {
            longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Switching to LONG_CLICK stops further drags and zooms until release.
                    longPressCallback.onLongPress();
                    touchMode = TouchMode.LONG_CLICK;
                }
            };
        }
        // Runs on the view's thread after 400 ms unless a move past the slop, a second finger or a
        // lift removes it. The cancelled flag is cleared only here, so with no callback it keeps
        // its last value.
        surfaceView.postDelayed(longPressRunnable, LONG_PRESS_MS);
        longPressCancelled = false;
    }

    /**
     * Only asks the view to update its projection matrix, and does nothing without a view.
     */
    private void requestRender() {
        if (surfaceView != null) {
            surfaceView.updateProjectionMatrix();
        }
    }

    public void setLongPressCallback(LongPressCallback longPressCallback) {
        this.longPressCallback = longPressCallback;
    }
}
