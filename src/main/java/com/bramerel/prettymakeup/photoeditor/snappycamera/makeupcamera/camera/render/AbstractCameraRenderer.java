/*
 * Gives the camera renderers one base that implements the camera, metadata, face-detection, action
 * and orientation listener interfaces, mostly with empty bodies, so a subclass overrides only what
 * it needs. A few callbacks record state in protected fields: onCameraError keeps the open result,
 * onPictureOrientationChanged keeps the rotation and onFaceRectsUpdated keeps the preview
 * rectangle. Two separate flags exist: effectEnabled, which setEffectEnabled changes and reports
 * to cameraInput when it flips, and enabled, which setEnabled changes and isFaceDetectAvailable
 * reports. postToRenderThread and the subclasses' posted tasks are how work reaches the render
 * thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.core.MTFilterLibrary;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.component.fdmanager.FaceDetectable;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.MetadataListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;

/**
 * Base for the camera renderers: it keeps the camera, orientation and preview state passed in by
 * listener callbacks. Subclasses build their native render object in onGlResourcesInit() and supply a render node.
 */
public abstract class AbstractCameraRenderer implements CameraAttachListener, MetadataListener,
                                                        FaceDetectable, CameraActionListener, OrientationListener,
                                                        FaceDetectionListener {

    /**
     * Static, so it is shared by every renderer in the process, and the check-then-set in onRestoreAttachedCamera() has
     * no lock.
     */
    private static boolean ndkInitialized = false;
    /**
     * Only the two-argument onCameraError writes this here, so it stays null until that callback
     * arrives.
     */
    protected MTCamera.CameraOpenResult cameraConfig;
    /**
     * Stays 90 until onPictureOrientationChanged(int) reports an orientation.
     */
    protected int rotationDegrees = 90;
    /**
     * Replaced by the preview rectangle of each onFaceRectsUpdated call and null before the first
     * one; the reference is stored as given.
     */
    protected Rect previewRect;
    /**
     * Needed by onRestoreAttachedCamera, which passes it to MTFilterLibrary.ndkInit on the first
     * restore in the process.
     */
    protected Context context;

    /**
     * Subclass render nodes return this flag from isEnabled(), and BlurRenderer returns it from
     * isFaceDetectAvailable(), so it gates rendering.
     */
    protected boolean effectEnabled = false;
    /**
     * Subclasses post their render-object updates through renderConfig.getRenderEngine().postTask
     * in setEffectEnabled.
     */
    protected CustomLifecycleEglEngine renderConfig;
    /**
     * Used both to signal onPreviewReady when the effect flag flips and to reach the preview's
     * render task queue in postToRenderThread.
     */
    protected MTCameraRenderManager cameraInput;
    protected boolean paused;
    /**
     * Only setEnabled() changes this flag; isEnabled() returns it, and so does isFaceDetectAvailable() unless a subclass overrides it.
     */
    private boolean enabled = false;

    /**
     * The enabled flag is not set here and starts false whatever effectEnabled is passed.
     */
    protected AbstractCameraRenderer(Context context, MTCameraRenderManager cameraInput,
                                     CustomLifecycleEglEngine nodeConfig, boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
        this.context = context;
        this.renderConfig = nodeConfig;
        this.cameraInput = cameraInput;
    }

    /**
     * Each subclass shown returns one node held in a final field, so repeated calls give the same
     * instance.
     */
    public abstract RendererManager.Renderer getRenderNode();

    @Override
    public void onGlResourcesRelease() {
    }

    /**
     * Empty here; the subclasses shown override it to create their render object and push the
     * current effect flag into it.
     */
    @Override
    public void onGlResourcesInit() {
    }

    @Override
    public void onRestoreAttachedCamera(@NonNull CameraContainer2 cameraContainer, @Nullable Bundle bundle) {
        // The native filter library only needs to be initialized once per process
        if(!ndkInitialized){
            ndkInitialized = true;
            MTFilterLibrary.ndkInit(context);
        }
    }

    @androidx.annotation.AnyThread
    protected void postToRenderThread(Runnable runnable) {
        // The runnable is queued, not run, so it executes later on the preview's render thread
        // rather than on the caller's.
        cameraInput.getRenderPartner().getPreviewBase().postRenderTask(runnable);
    }

    @NonNull
    protected MTCameraRenderManager getCameraInput(){
        return cameraInput;
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }
    /**
     * The flag is written after onPreviewReady() returns, so anything that reads isEffectEnabled()
     * during that call still sees the old value; for example, switching false to true calls
     * onPreviewReady() while the field is still false.
     */
    public void setEffectEnabled(boolean effectEnabled) {
        // cameraInput.onPreviewReady() is called only when the value really changes, so repeated calls with the
        // same value do nothing.
        if(this.effectEnabled!=effectEnabled){
            cameraInput.onPreviewReady();
        }
        this.effectEnabled = effectEnabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This and the other empty action overrides down to startRecording take no action in the base,
     * so a renderer reacts to mode, focus, preview, picture or recording calls only by overriding
     * them.
     */
    @Override
    public void setMode(String value) {

    }

    @Override
    public void setFocusMode(String value) {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void release() {

    }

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
    public void onRestoreStartedCamera(CameraContainer2 cameraContainer, Bundle bundle) {

    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 cameraContainer, Bundle bundle) {

    }

    /**
     * Empty in the base; BlurRenderer overrides it and calls super first.
     */
    @Override
    public void onFaceData(MTFaceData mtFaceData) {

    }

    /**
     * Not overrides and empty; a subclass must override them to react to texture size.
     */
    public void onTextureSize(final int width, final int height, final int rotation) {

    }

    public void onTextureSizeChanged(final int width, final int height, final int rotation) {

    }

    @Override
    public void onAttachCamera(CameraContainer2 cameraContainer) {

    }

    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult cameraOpenResult) {
        cameraConfig = cameraOpenResult;
    }

    /**
     * This overload stores nothing, so cameraConfig changes only through the two-argument form.
     */
    @Override
    public void onCameraError(MTCamera.CameraOpenResult cameraOpenResult) {

    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 cameraContainer) {

    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 cameraContainer) {

    }

    @Override
    public void onDetachCamera(CameraContainer2 cameraContainer) {

    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 cameraContainer) {

    }

    @Override
    public void onDisplayOrientationChanged(int displayOrientation) {

    }

    /**
     * Each reported value replaces the 90 default with no range check.
     */
    @Override
    public void onPictureOrientationChanged(int orientation) {
        rotationDegrees = orientation;
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio previewSize, @NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureSize) {

    }

    /**
     * Of the arguments, only the preview rectangle is kept; faceRect, both flip flags and
     * pictureRect are ignored.
     */
    @Override
    public void onFaceRectsUpdated(RectF faceRect, boolean previewSurfaceFlipped,
                  Rect previewRect, boolean pictureSurfaceFlipped, Rect pictureRect) {
        this.previewRect = previewRect;
    }

    /**
     * Reports the enabled flag; BlurRenderer overrides this to report effectEnabled instead.
     */
    @Override
    public boolean isFaceDetectAvailable() {
        return enabled;
    }

    @Override
    public void onMetadataReceived(ProcessState data) {

    }

    /**
     * Returns null and setNodesServer discards its argument, so a server set here can never be
     * read back.
     */
    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    @Override
    public void setNodesServer(NodesServer server) {

    }

    @Override
    public void resetZoom() {

    }

}
