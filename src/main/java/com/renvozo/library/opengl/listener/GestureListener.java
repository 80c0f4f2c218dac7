/*
 * Turns single-finger touch streams into drag-style callbacks on a GestureCallback, reporting each
 * point in view pixels, GL viewport coordinates and image-space coordinates, while a quick second
 * finger can still start a pinch zoom. onDown sets LOCK, and onMove leaves LOCK only once the
 * quick-tap window has passed. After that, moves go to dispatchGesture, or to the inherited zoom
 * if onPointerDown switched to QUICK_ZOOM. downX2/downY2, moved and dragStarted are per-gesture
 * state reset in onDown. onTouchUp reports the end and, unless the gesture was an OPERATE one,
 * asks for the animated reset into bounds.
 */
package com.renvozo.library.opengl.listener;

import android.view.MotionEvent;

import com.renvozo.library.opengl.MTGLSurfaceView;

/**
 * 通用触控手势控制器 It's responds to panning and zooming touch events
 */
public class GestureListener extends MTGLBaseListener {
    /**
     * View-pixel anchor for the drag slop test. It is set on down and moved to the current point
     * each time the slop is crossed, so each onDragMove marks a further step of more than
     * DEFAULT_TOUCH_SLOP pixels on either axis.
     */
    private float downX2;

    private float downY2;

    /**
     * Sticky for the gesture: once a move is seen inside the image, later moves keep producing
     * drag events even after they leave it.
     */
    private boolean moved = false;

    private boolean dragStarted = false;

    private GestureCallback callback = null;

    public GestureListener(MTGLSurfaceView surfaceView) {
        super(surfaceView);
    }

    /**
     * Maps a view X to image space: 2x/width - 1 gives the GL X, then the pan and scale are
     * undone. E.g. width 1000 and x 750 give 0.5; with transX 0 and scale 2 the result is 0.25.
     */
    private float toImageX(float x) {
        float world = x / getViewWidth() * 2 - 1;
        return (world - getTransX()) / getScale();
    }

    /**
     * The image spans scale times the inverse ratio on each side of its translated centre, in GL
     * units; a point beyond that box on either axis counts as outside.
     */
    private boolean isInsideImage(MotionEvent event) {
        float normX = toNormalizedX(event.getX());
        float normY = toNormalizedY(event.getY());
        if (normX > (getScale() * getInverseRatioX()) + getTransX()
                || normX < -(getScale() * getInverseRatioX()) + getTransX()
                || normY > (getScale() * getInverseRatioY()) + getTransY()
                || normY < -(getScale() * getInverseRatioY()) + getTransY()) {
            return false;
        }

        return true;
    }

    /**
     * 将touch事件转换成手势事件 并抛出
     *
     * @param event
     */
    private void dispatchGesture(MotionEvent event) {
        if (callback == null) {
            return;
        }
        TouchPoint info = new TouchPoint(
                event.getX(), event.getY(),
                toNormalizedX(event.getX()), toNormalizedY(event.getY()),
                toImageX(event.getX()), toImageY(event.getY()));

        // Worked sequence: down at (100,100), then a move to (105,100) crosses no slop and reports
        // nothing. A move to (112,100) fires onDragStart and onDragging and re-anchors at 112. A
        // following move to (115,100) fires only onDragging.
        if (moved || isInsideImage(event)) {
            moved = true;
            if (Math.abs(downX2 - event.getX()) > DEFAULT_TOUCH_SLOP
                    || Math.abs(downY2 - event.getY()) > DEFAULT_TOUCH_SLOP) {
                if (!dragStarted) {
                    dragStarted = true;
                    callback.onDragStart(info);
                } else {
                    callback.onDragMove(info);
                }
                downX2 = event.getX();
                downY2 = event.getY();
            }
            if (dragStarted) {
                callback.onDragging(info);
            }
        } else {
            callback.onMoveOutside(info);
        }

    }

    @Override
    protected void onDown(MotionEvent event) {
        lastTouchX = toNormalizedX(event.getX());
        lastTouchY = toNormalizedY(event.getY());
        touchDownTime = System.currentTimeMillis();
        touchMode = TouchMode.LOCK;

        downX2 = event.getX();
        downY2 = event.getY();
        moved = false;
        dragStarted = false;
        if (callback != null) {
            TouchPoint info = new TouchPoint(
                    downX2, downY2,
                    toNormalizedX(downX2), toNormalizedY(downY2),
                    toImageX(downX2), toImageY(downY2));
            callback.onTouchDown(info);
        }
    }

    @Override
    protected void onMove(MotionEvent event) {
        // Moves in the first 150 ms after down are dropped and the mode stays LOCK, so a second
        // finger in that window can still start a quick zoom.
        if (touchMode == TouchMode.LOCK) {
            if (isQuickTap()) {
                return;
            }
            touchMode = TouchMode.OPERATE;
        }
        if (touchMode == TouchMode.OPERATE) {
            dispatchGesture(event);
        } else if (touchMode == TouchMode.DRAG) {
            onDrag(event);
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
        }
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        // Only a second finger within the quick-tap window starts zooming; a later one leaves the
        // mode unchanged and the gesture continues as before. resetZoomBase takes the current span
        // and focus so the first zoom factor starts near 1.
        if (isQuickTap()) {
            touchMode = TouchMode.QUICK_ZOOM;
            if (callback != null) {
                callback.onQuickZoomStart();
            }
            resetZoomBase(event);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        onTransformEnd();
        if (callback != null) {
            callback.onGestureEnd();
        }
        // An OPERATE gesture keeps its transform; any other ending, such as after a quick zoom,
        // requests the animated reset into range.
        if (touchMode == TouchMode.OPERATE) {
            if (callback != null) {
                callback.onOperateEnd();
            }
        } else {
            resetTransform();
        }
        touchMode = TouchMode.NONE;
    }

    @Override
    protected void endZoomMode() {
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    @Override
    protected void onTransformEnd() {
        super.onTransformEnd();
        // Scales below 1 are not reported to the callback.
        if (callback != null && getScale() >= 1) {
            callback.onScaleChanged(getScale());
        }
    }

    private float toImageY(float y) {
        // Y is flipped: the top of the view maps to GL 1 and the bottom to -1 before pan and scale
        // are undone.
        float world = 1 - y / getViewHeight() * 2;
        return (world - getTransY()) / getScale();
    }

    /**
     * 对手势的回调
     */
    public interface GestureCallback {
        /**
         * 单指触碰事件
         */
        void onTouchDown(TouchPoint point);

        /**
         * 在图片范围外滑动事件
         */
        void onMoveOutside(TouchPoint point);

        /**
         * 拖拽启动事件
         */
        void onDragStart(TouchPoint point);

        /**
         * 拖拽移动事件
         */
        void onDragMove(TouchPoint point);

        /**
         * 拖拽中事件
         */
        void onDragging(TouchPoint point);

        /**
         * 单指操作结束事件
         */
        void onOperateEnd();

        /**
         * 手势结束（抬起）事件
         */
        void onGestureEnd();

        /**
         * 快速缩放开始事件
         */
        void onQuickZoomStart();

        /**
         * 缩放比变化
         * @param scale from {@link MTGLBaseListener#getScale()}
         */
        void onScaleChanged(float scale);
    }

    /**
     * May be null; each dispatch checks for it, so clearing it silences the events without
     * changing how touches move or zoom the image.
     */
    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }
}
