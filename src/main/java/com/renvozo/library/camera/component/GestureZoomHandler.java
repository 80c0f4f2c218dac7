/*
 * Turns pinch gestures into camera zoom calls. The two-argument onCameraError supplies the camera
 * and its open result. isGestureEnabled decides whether a gesture may zoom and fires onZoomStart.
 * Each onPinchZoom multiplies the gesture scale into zoomRatio and, once that ratio moves far
 * enough from 1, applies an absolute zoom value. onGestureEnd fires onZoomEnd. zoomBlocked is
 * shared state: stopPreview and setMode set it, and only the two-argument onCameraError clears it;
 * while it is set, zoom values are still computed but not sent to the camera.
 */
package com.renvozo.library.camera.component;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.GestureListener;

public class GestureZoomHandler implements CameraActionListener, GestureListener {

    private MTCamera camera;
    /**
     * Source of zoom support, limits and current value; until it is set, isGestureEnabled returns
     * false and onPinchZoom returns early.
     */
    private MTCamera.CameraOpenResult cameraInfo;
    private NodesServer nodesServer;
    private ZoomListener zoomListener;
    /**
     * Product of the pinch scales since the last applied zoom step; 1 means no pending change.
     */
    private float zoomRatio = 1f;
    private boolean zoomBlocked = false;
    /**
     * When false, gestures on a camera whose facing is "FRONT_FACING" are refused.
     */
    private boolean frontMirror;
    private boolean enabled = true;

    public GestureZoomHandler(boolean frontMirror) {
        this(null, frontMirror);
    }

    public GestureZoomHandler() {
        this(null, false);
    }

    public GestureZoomHandler(ZoomListener zoomListener) {
        this(zoomListener, false);
    }

    public GestureZoomHandler(ZoomListener zoomListener, boolean frontMirror) {
        this.zoomListener = zoomListener;
        this.frontMirror = frontMirror;
    }

    /**
     * Records the camera and its open result and lifts zoomBlocked, so zoom works again after
     * stopPreview or setMode.
     */
    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult info) {
        this.camera = mtCamera;
        this.cameraInfo = info;
        zoomBlocked = false;
    }

    @Override
    public void onCameraError(MTCamera.CameraOpenResult result) {
    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio oldSize, @NonNull MTCamera.CameraAspectRatio newSize) {
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
        zoomBlocked = true;
    }

    @Override
    public void startRecording() {
        // Drops any pinch scale gathered before recording starts.
        this.zoomRatio = 1f;
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public void takePicture() {
    }

    @Override
    public void setMode(String mode) {
        zoomBlocked = true;
    }

    @Override
    public void setFocusMode(String mode) {
    }

    @Override
    public void autoFocus() {
    }

    @Override
    public void cancelAutoFocus() {
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onCancel(PointF pointF, MotionEvent motionEvent) {
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onTap(MotionEvent motionEvent, MotionEvent motionEvent1) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, MotionEvent up, MotionEvent down) {
        return false;
    }

    @Override
    public void onDragEnd(MotionEvent down, MotionEvent up, boolean start) {
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent start, MotionEvent current, float dx, float dy) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent current, float dx, float dy) {
        return false;
    }

    @Override
    public void onGestureEnd() {
        if (zoomListener != null) {
            zoomListener.onZoomEnd();
        }
    }

    @Override
    public boolean isGestureEnabled() {
        MTCamera.CameraOpenResult info = this.cameraInfo;
        if (this.isEnabled() && info != null && info.isZoomSupported()) {
            // Front-facing cameras zoom only when frontMirror is set; any other facing, including
            // null, passes.
            if (!"FRONT_FACING".equals(info.getFacing()) || frontMirror) {
                if (zoomListener != null) {
                    // Every true result fires onZoomStart, so each query that passes counts as a
                    // zoom start.
                    zoomListener.onZoomStart();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPinchZoom(float scale) {
        MTCamera cam = camera;
        MTCamera.CameraOpenResult info = cameraInfo;
        if (info == null || !info.isZoomSupported()) {
            return;
        }
        float max = info.getMaxZoom();
        float value = info.getCurrentZoomValue();
        // Dead zone: the accumulated ratio must move more than 1/maxZoom away from 1 before any
        // zoom is applied; with a max of 4 that is 0.25.
        float radias = 1 / info.getMaxZoom();
        float min = info.getMinZoom();
        // Trace with max 4, min 1 and current 1: a scale of 1.1 gives zoomRatio 1.1, which is
        // inside the 0.25 dead zone, so nothing is applied yet. A further 1.2 gives 1.32 and
        // dRatio 0.32, so zoomRatio resets to 1 and the target is 0.32 * 4 + 1 = 2.28.
        zoomRatio *= scale;
        float dRatio = zoomRatio - 1;
        if (Math.abs(dRatio) > radias) {
            // The reset happens before the blocked check, so scale gathered while blocked is
            // discarded, not applied later.
            zoomRatio = 1f;
            float ratio = dRatio * max + value;
            // Keeps the target within [min, max] however large the pinch.
            ratio = Math.max(min, Math.min(max, ratio));
            // onZoomChanged fires only when zoom is not blocked and setZoom reports success.
            if (!zoomBlocked && cam.setZoom(ratio) && zoomListener != null) {
                zoomListener.onZoomChanged(ratio);
            }
        }
    }

    /**
     * Switches gestures off or on without touching camera state; isGestureEnabled checks this
     * first.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface ZoomListener {

        void onZoomEnd();

        void onZoomChanged(float ratio);

        void onZoomStart();

    }

}
