/*
 * Forwards each touch-down event to the camera presenter before the base gesture handling runs,
 * and hands the start and end events of horizontal flings in either direction to the presenter's
 * zoomer view. Every overridden callback returns the base class result unchanged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline;

import android.view.MotionEvent;

import com.renvozo.library.camera.component.GestureZoomHandler;
import com.renvozo.library.camera.listener.ZoomListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.PVCameraPresenter;

/**
 * 监听缩放手势
 */
public class CameraZoomListener extends GestureZoomHandler {
    private static final String TAG = "PVCameraZoomer";

    /**
     * May be null. Every use checks it first, so with no presenter the class behaves like the
     * plain base handler.
     */
    private PVCameraPresenter touchHandler;

    public CameraZoomListener(PVCameraPresenter presenter,
                              ZoomListener listener, boolean autoSetTouchInfo) {
        super(listener, autoSetTouchInfo);
        this.touchHandler = presenter;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (touchHandler != null) {
            touchHandler.onTouch(event);
        }
        return super.onDown(event);
    }

    /**
     * Does nothing when either the presenter or its zoomer is null. Only the two motion events are
     * passed on; the velocities are dropped.
     */
    private void handleFling(MotionEvent e1, MotionEvent e2) {
        if (touchHandler != null) {
            CameraZoomerView zoomer = touchHandler.getZoomer();
            if (zoomer != null) {
                zoomer.handleFlingTouchEvent(e1, e2);
            }
        }
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        handleFling(e1, e2);
        return super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        handleFling(e1, e2);
        return super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
    }
}
