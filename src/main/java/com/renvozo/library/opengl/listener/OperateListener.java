/*
 * Reports one-finger movement to an OperateCallback as positions relative to the image, 0 to 1 on
 * each axis, while keeping pinch zoom from the base class. onDown only starts LOCK. Once the
 * quick-tap window passes, moves become OPERATE and are reported, while a second finger within
 * that window turns the gesture into QUICK_ZOOM and reports the pinch midpoint instead. On
 * release, one last point is reported unless a zoom happened, then onOperateEnd, and only
 * non-operate gestures are eased back into bounds.
 */
package com.renvozo.library.opengl.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.opengl.MTGLSurfaceView;

/**
 * 单指"触碰移动操作"监听器，将触点转换为图片内的相对坐标后回调
 */
public class OperateListener extends MTGLBaseListener {
    private OperateCallback operateCallback = null;

    private PointF focusPoint = new PointF();

    /**
     * Set when a quick zoom starts, so the lift point is not reported as an operate point.
     */
    private boolean zoomHandled = false;

    /**
     * 对手势的回调
     */
    public interface OperateCallback {
        /**
         * @param touchInfo 触点
         */
        void onOperate(TouchInfo touchInfo);

        /**
         * 触摸释放事件
         */
        void onOperateEnd();

        /**
         * 缩放结束
         * @param scale from {@link MTGLBaseListener#getScale()}
         */
        void onScaleChanged(float scale);
    }

    public OperateListener(MTGLSurfaceView surfaceView) {
        super(surfaceView);
    }

    private void dispatchOperate(MotionEvent event) {
        if (operateCallback != null) {
            operateCallback.onOperate(new TouchInfo(event, toRelativeX(event.getX()), toRelativeY(event.getY())));
        }
    }

    public void setOperateCallback(OperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    @Override
    protected void onMove(MotionEvent event) {
        if (touchMode == TouchMode.LOCK) {
            if (isQuickTap()) {
                return;
            }
            touchMode = TouchMode.OPERATE;
        }
        if (touchMode == TouchMode.OPERATE) {
            dispatchOperate(event);
        } else if (touchMode == TouchMode.DRAG) {
            onDrag(event);
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onZoom(event);
            // The view-pixel midpoint is reported after each zoom step, converted with the
            // transform just updated.
            computeViewFocus(focusPoint, event);
            notifyPoint(focusPoint);
        }
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        if (isQuickTap()) {
            touchMode = TouchMode.QUICK_ZOOM;
            resetZoomBase(event);
            computeViewFocus(focusPoint, event);
            notifyPoint(focusPoint);
            zoomHandled = true;
        }
    }

    private void computeViewFocus(PointF result, MotionEvent e) {
        float x = (e.getX(0) + e.getX(1)) / 2;
        float y = (e.getY(0) + e.getY(1)) / 2;
        result.set(x, y);
    }

    private void notifyPoint(PointF point) {
        if (operateCallback != null) {
            operateCallback.onOperate(new TouchInfo(point, toRelativeX(point.x), toRelativeY(point.y)));
        }
    }

    public float toRelativeX(float x) {
        float world = x / getViewWidth() * 2 - 1;
        float worldGlX = (world - getTransX()) / getScale();
        // 转换到图片内的相对坐标
        float xUnit = 1.f / transformHelper.getScaleY();
        // The image spans ±xUnit around its centre, so this maps its left edge to 0 and its right
        // edge to 1; e.g. xUnit 1 and a GL X of 0 give 0.5. transformHelper must be set before
        // this is called, or the call throws a NullPointerException.
        return (worldGlX + xUnit) / (xUnit * 2);
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        onTransformEnd();
        // Gestures that zoomed, including ones whose mode already dropped to NONE when a finger
        // lifted, are eased back. A quick tap that never left LOCK keeps its transform and still
        // reports its lift point below.
        if (touchMode != TouchMode.OPERATE && touchMode != TouchMode.LOCK) {
            resetTransform();
        }
        if (!zoomHandled) {
            dispatchOperate(event);
        }
        if (operateCallback != null) {
            operateCallback.onOperateEnd();
        }
        touchMode = TouchMode.NONE;
    }

    @Override
    protected void onTransformEnd() {
        // Also runs at the end of each reset animation on its worker thread, so onScaleChanged can
        // arrive off the UI thread.
        super.onTransformEnd();
        //通知缩放比变化
        if (operateCallback != null) {
            operateCallback.onScaleChanged(getScale());
        }
    }

    @Override
    protected void onDown(MotionEvent event) {
        // Here downX/downY hold GL coordinates, not view pixels as in the base class.
        downX = toNormalizedX(event.getX());
        downY = toNormalizedY(event.getY());
        touchDownTime = System.currentTimeMillis();
        touchMode = TouchMode.LOCK;
        zoomHandled = false;
    }

    public float toRelativeY(float y) {
        float world = 1 - y / getViewHeight() * 2;
        float worldY = (world - getTransY()) / getScale();
        // 转换到图片内的相对坐标
        float yUnit = 1.f / transformHelper.getScaleX();
        // Y grows upward: the bottom edge gives 0 and the top edge gives 1.
        return (worldY + yUnit) / (yUnit * 2);
    }
}
