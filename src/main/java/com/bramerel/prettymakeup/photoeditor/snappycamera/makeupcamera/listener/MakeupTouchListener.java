package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.listener.MTGLBaseListener;

/**
 * Routes single-finger drags to a pan and multi-finger moves to a pinch zoom, both acting on the
 * matrix owned by zoomController.
 */
public class MakeupTouchListener extends MTGLBaseListener {
    private static final String TAG = MakeupTouchListener.class
            .getSimpleName();
    private ZoomTranslateController zoomController;

    private MTGLSurfaceView surfaceView2;

    private final float panScale = 2f / 3;

    public MakeupTouchListener(MTGLSurfaceView surfaceView) {
        super(surfaceView);
        surfaceView2 = surfaceView;
        zoomController = new ZoomTranslateController(surfaceView);
        zoomController.setRenderer(surfaceView.getGLRenderer());
    }

    // Mỗi lần nhấn một ngón tay là lại lưu tọa độ mới nhất
    private PointF lastPoint = new PointF();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ANDing with getActionMasked() removes the pointer-index bits, so POINTER_DOWN and
        // POINTER_UP still match their cases.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Chạm xuống, lưu lại điểm bắt đầu
                recordTouchStart(event);
                break;
            case MotionEvent.ACTION_UP:
                // Thả tay, nảy lại về giới hạn
                isBottomVisible();
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Nhấn bằng hai ngón tay trở lên, nhận gesture zoom
                    onPinchZoom(event);
                } else {
                    // Nhận gesture thay đổi vị trí
                    moveTranslateZoom(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Chạm bằng nhiều ngón, thường là hai ngón
                calculateSpan(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Nhấc một ngón tay ra, lưu lại vị trí ngón còn lại
                recordTouchStart(event);
                break;

            default:
                break;
        }
        // Always consumes the event, so views underneath never receive these touches.
        return true;
    }

    /**
     * Hàm này sẽ bắt sự kiện nhấn thêm một ngón tay xuống, khi đó lưu lại vị trí điểm chạm mới nhất để sau đó áp dụng zoom
     *
     * @param event touch event
     */
    public void calculateSpan(MotionEvent event) {
        if (zoomController != null) {
            zoomController.onPointerDown(event);
        }
    }

    /**
     * Chuyển sự kiện zoom nhiều ngón cho controller
     *
     * @param event touch event
     */
    public void onPinchZoom(MotionEvent event) {
        if (zoomController != null) {
            zoomController.onPinchZoom(event);
        }
    }

    // Lưu tọa độ của ngón tay đầu tiên làm điểm bắt đầu
    private void recordTouchStart(MotionEvent event) {
        final int index = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                && event.getActionIndex() == 0) ? 1 : 0;
        final float x = event.getX(index);
        final float y = event.getY(index);
        // The point is stored in the same converted coordinates as in moveTranslateZoom, so the
        // deltas stay consistent.
        lastPoint.set(toNormalizedX(x), toNormalizedY(y));
    }

    private float[] matrix;

    /** Dịch chuyển ma trận theo ngón tay và lưu lại tọa độ điểm chạm cuối */
    private void moveTranslateZoom(MotionEvent event) {
        float dx = toNormalizedX(event.getX()) - lastPoint.x;
        float dy = toNormalizedY(event.getY()) - lastPoint.y;
        lastPoint.set(toNormalizedX(event.getX()), toNormalizedY(event.getY()));
        // Despite its name, this returns the controller's live matrix, so translateM changes it in
        // place.
        matrix = cancelLongPress();
        LogUtils.logVerbose(TAG,"moveTranslateZoom transX "+ dx +" ,transY "+ dy);
        // The deltas are scaled by 1 / getScale() and by 2/3, the same as the pan inside a pinch.
        Matrix.translateM(matrix, 0, dx / getScale() * panScale, dy / getScale() * panScale, 0);
        // Despite its name, this pushes the changed matrix to the renderer and redraws.
        isWithinTapTime();
    }

    public float[] cancelLongPress() {
        float[] mx = null;
        if (zoomController != null) {
           mx= zoomController.getMatrix();
        }
        return mx;
    }

    /**
     * Sau khi thả tay, đảm bảo vertex không vượt qua biên màn hình, đảm bảo không có khoảng trống thừa giữa quảng cảnh và màn
     */
    public void isBottomVisible() {
        if (zoomController != null) {
            zoomController.reset();
        }
    }

    /** Gửi ma trận hiện tại vào renderer rồi vẽ lại */
    public void isWithinTapTime() {
        if (transformHelper != null && zoomController != null) {
            transformHelper.setVertices(zoomController.getMatrix());
            surfaceView2.requestRender();
        }
    }
}
