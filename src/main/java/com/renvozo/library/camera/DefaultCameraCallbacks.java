/*
 * Supplies empty bodies for every camera, layout, surface and gesture callback the camera
 * component must answer, so a concrete subclass overrides only the events it uses. The constructor
 * subscribes the instance to a StateCamera for errors, features, camera callbacks, state changes
 * and readiness. StateCamera forwards these registrations to the camera it wraps, so events reach
 * this object straight from that camera, alongside StateCamera's own state tracking. Every void
 * handler here does nothing and every boolean handler returns false.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.basecamera.CameraApi;
import com.renvozo.library.camera.basecamera.StateCamera;
import com.renvozo.library.camera.util.MTGestureDetector;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

/**
 * Empty implementation interfaces
 */
abstract class DefaultCameraCallbacks extends MTCamera
        implements MTCameraLayout.CameraLayoutCallback, SurfaceRectHelper.SurfaceRectCallback,
        CameraApi.StateListener, CameraApi.ErrorListener, CameraApi.CameraCallbacks,
        CameraApi.OnPreviewFrameListener, CameraApi.ReadyListener, CameraApi.FeatureListener {

    /**
     * Registers five listener roles on the given StateCamera, which must be non-null since its add
     * methods are called directly. The preview-frame, layout and surface-rect roles this class
     * also implements are not registered here.
     */
    DefaultCameraCallbacks(StateCamera stateCamera) {
        stateCamera.addErrorListener((CameraApi.ErrorListener) this);
        stateCamera.addFeatureListener((CameraApi.FeatureListener) this);
        stateCamera.addCameraCallbacks((CameraApi.CameraCallbacks) this);
        stateCamera.addStateListener((CameraApi.StateListener) this);
        stateCamera.addReadyListener((CameraApi.ReadyListener) this);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
    }

    /**
     * Marked to run on a worker thread, so an override must not touch views directly. The raw
     * frame bytes come with the preview width and height needed to read them.
     */
    @Override
    @WorkerThread
    public void onPreviewFrame(byte[] data, int previewWidth, int previewHeight) {
    }

    /**
     * Ignores errors. StateCamera's own handler, registered on the same camera, rolls its state
     * back for start- and stop-preview errors.
     */
    @Override
    public void onCameraError(String state) {

    }

    /**
     * Annotated as called on the GL thread, like onCameraOpenSuccess further down.
     */
    @GlThreadMarker
    @Override
    public void beforeCameraStartPreview(CameraApi camera) {
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture previewTexture) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onLayoutChanged(MTCameraLayout layout, Rect oldPreviewRect,
                                     Rect previewRect) {
    }

    public void onPreviewStarting() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
    }

    @Override
    public void onSingleTapInArea(MotionEvent e1, MotionEvent e2, boolean timeout) {
    }

    @Override
    public void afterCameraStartPreview(CameraApi camera) {
    }

    public void onPreviewStopping() {
    }

    /**
     * Each gesture handler in this class returns false, leaving tap, down, scroll, fling, finger,
     * press and pinch events unclaimed until a subclass overrides the matching method.
     */
    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onAutoFocusSuccess() {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onAutoFocusCanceled() {
    }

    /**
     * StateCamera reacts to this event by dropping from PREPARED back to OPENED; this default adds
     * nothing.
     */
    @Override
    public void onCameraStopped(CameraApi camera) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void beforeCameraStopPreview(CameraApi camera) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                 float distanceY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX,
                                          float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX,
                                          float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX,
                                          float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX,
                                          float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector mtGestureDetector) {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector mtGestureDetector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector mtGestureDetector) {
    }

    @Override
    public void onCameraClosed(CameraApi camera) {

    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder display) {
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * StateCamera does nothing on this event either. Its state change after a capture happens in
     * afterJpegPictureTaken, which forces PREVIEWING and queues a stop-preview action.
     */
    @Override
    public void onJpegPictureTaken(PictureData callback) {
    }

    /**
     * StateCamera also ignores picture and preview size changes, so a subclass override is the
     * only handler here that reacts to them.
     */
    @Override
    public void onPictureSizeChanged(@NonNull PictureSize callback) {
    }

    @Override
    public void onPreviewSizeChanged(@NonNull PreviewSize callback) {
    }

    @Override
    public void onCameraPrepared(CameraApi camera) {
    }

    @GlThreadMarker
    @Override
    public void onCameraOpenSuccess(CameraApi camera, @NonNull CameraOpenResult openResult) {
    }

    @Override
    public void onCameraOpenFailed(CameraApi camera, @NonNull String event) {
    }

    @Override
    public void onCancel(PointF e1, MotionEvent e2) {
    }

    @Override
    public void onShutter() {
    }

    public void onCameraOpening() {
    }

    @Override
    public void afterCameraStopPreview(CameraApi camera) {
    }

    @Override
    public void onCameraInfo(@NonNull String msg) {
    }

    @Override
    public void onCameraWarning(@NonNull String msg) {
    }

    public void onCameraDestroyed() {
    }

    @Override
    public void afterJpegPictureTaken() {
    }

    @Override
    public void beforeTakePicture() {
    }

    public void onPipelineReady() {
    }

    @Override
    public void onTakePictureFailed() {
    }

    /**
     * Raw touch events are likewise reported as not consumed by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onActivityOrientationChanged(int orientation) {
    }
}
