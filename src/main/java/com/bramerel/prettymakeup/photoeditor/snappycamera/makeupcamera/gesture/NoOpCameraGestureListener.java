/*
 * Implements the camera library's gesture, orientation, camera action and nodes-server listener
 * interfaces with bodies that do nothing. Each boolean callback returns false and each void
 * callback returns at once. An instance can therefore be handed to the camera wherever a listener
 * is required without reacting to anything, and a subclass can override only the callbacks it
 * needs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.GestureListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.NodesServerAware;

public class NoOpCameraGestureListener implements
        GestureListener,
        OrientationListener,
        CameraActionListener,
        NodesServerAware {

    /**
     * Reports gestures as disabled; the other gesture callbacks still return false if they are
     * called.
     */
    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent majorMotionEvent, MotionEvent up, MotionEvent MinorDownEvent) {
        return false;
    }

    public boolean onFling(MotionEvent majorMotionEvent, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent majorMotionEvent) {

    }

    public boolean onMajorScroll(MotionEvent majorMotionEvent, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onScroll(MotionEvent majorMotionEvent, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public boolean onMajorFingerDown(MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent majorTapEvent, MotionEvent majorMotionEvent) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent majorMotionEvent) {
        return false;
    }

    public boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromBottomToTop(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromTopToBottom(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    /**
     * Void gesture callbacks such as cancel, pinch zoom and drag end are ignored.
     */
    @Override
    public void onCancel(PointF start, MotionEvent majorMotionEvent) {

    }

    @Override
    public void onPinchZoom(float scaleFactor) {

    }

    @Override
    public void onDragEnd(MotionEvent majorMotionEvent, MotionEvent minorMotionEvent, boolean scrolling) {

    }

    /**
     * Orientation and size changes are dropped; nothing here tracks the camera's current
     * orientation or aspect ratio.
     */
    @Override
    public void onPictureOrientationChanged(int orientation) {

    }

    @Override
    public void onDisplayOrientationChanged(int orientation) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio previewSize, @NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    /**
     * Both error overloads ignore the open result, so a camera that fails to open gets no reaction
     * from this listener.
     */
    @Override
    public void onCameraError(MTCamera.CameraOpenResult cameraOpenResult) {

    }

    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult cameraOpenResult) {

    }

    /**
     * The server is discarded, which is why getNodesServer returns null.
     */
    @Override
    public void setNodesServer(NodesServer nodesServer) {

    }

    @Override
    public void setMode(String value) {

    }

    @Override
    public void setFocusMode(String value) {

    }

    @Override
    public void release() {

    }

    /**
     * Every camera action, from capture to focus, preview and recording, is empty, so calling them
     * through this object has no effect on the camera.
     */
    @Override
    public void takePicture() {

    }

    @Override
    public void cancelAutoFocus() {

    }

    @Override
    public void autoFocus() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void startPreview() {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void resetZoom() {

    }

    /**
     * Always null, even after setNodesServer, so callers must cope with a null server.
     */
    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    @Override
    public void stopRecording() {

    }
}
