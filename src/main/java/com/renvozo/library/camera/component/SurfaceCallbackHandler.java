/*
 * Places a SurfaceView in the camera layout and relays its surface lifecycle to the camera.
 * onRestoreStartedCamera creates the view and registers this object as its holder callback.
 * onLayoutChanged then adds that view to the layout, filling its parent. The holder callbacks pass
 * the holder to the camera recorded by the two-argument onCameraError. So onRestoreStartedCamera
 * must run before onLayoutChanged, and the camera must be recorded before the surface is created.
 */
package com.renvozo.library.camera.component;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.LayoutChangeListener;

public class SurfaceCallbackHandler implements SurfaceHolder.Callback, LayoutChangeListener,
        CameraActionListener, CameraAttachListener {

    /**
     * Created only in onRestoreStartedCamera; each call there replaces it with a new view.
     */
    private SurfaceView surfaceView;
    private MTCamera camera;
    private NodesServer nodesServer;

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void autoFocus() {
    }

    @Override
    public void cancelAutoFocus() {
    }

    @Override
    public void takePicture() {
    }

    @Override
    public void startRecording() {
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public void setFocusMode(String mode) {
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void setMode(String mode) {
    }

    /**
     * Only the camera is kept; the open result is ignored.
     */
    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult result) {
        this.camera = mtCamera;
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

    /**
     * Creation and size changes both go to onSurfaceChanged, so the camera gets the same call for
     * a new surface and for a resized one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera.onSurfaceChanged(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        camera.onSurfaceChanged(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Hands the camera the same holder it earlier received through onSurfaceChanged.
        camera.onSurfaceDestroyed(holder);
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
    public void onLayoutChanged(MTCameraLayout cameraLayout) {
        // MATCH_PARENT in both directions makes the preview view fill whatever parent
        // addPreviewView places it in.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLayout.addPreviewView(surfaceView, params);
    }

    @Override
    public void onLayoutRectChanged(MTCameraLayout cameraLayout, Rect oldRect, Rect newRect) {

    }

    @Override
    public void onAttachCamera(CameraContainer2 container) {
    }

    @Override
    public void onDetachCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 container, Bundle recoverableState) {
        // Built from the container's context; the callback is registered at once, so this handler
        // receives every surface event of the view.
        surfaceView = new SurfaceView(container.getContext2());
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 container, Bundle outState) {
    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 container, Bundle recoverableState) {
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void release() {
    }
}
