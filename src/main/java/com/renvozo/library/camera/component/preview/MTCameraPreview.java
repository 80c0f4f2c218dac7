/*
 * Concrete preview manager whose main job is to tell MTCamera when the first preview frame has
 * been rendered. The base constructor asks createCallbacks for the frame listener and attaches it
 * to the preview sink. That listener reads the camera field, which this class sets only in
 * onCameraError(MTCamera, ...) and clears in stopPreview, setFocusMode and setMode. The other
 * camera operations have empty bodies.
 */
package com.renvozo.library.camera.component.preview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.c.a.preview.CaptureCallbacks;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.renderarch.arch.input.camerainput.AbstractCameraInput;

/**
 * 相机预览管理，在首帧渲染完成时通知 MTCamera
 */
public class MTCameraPreview extends PreviewManagerBase
        implements CameraActionListener {

    protected MTCamera camera;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaptureCallbacks.CaptureDoneListener renderCallbacks;

    public MTCameraPreview(MTCameraPreviewBuilder builder) {
        super(builder);
    }

    @Override
    protected String getLogTag() {
        return "MTCameraPreviewManager";
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {
        this.camera = null;
    }

    @Override
    public void setFocusMode(String mode) {
        this.camera = null;
    }

    @Override
    public void setMode(String mode) {
        this.camera = null;
    }

    @Override
    public void release() {

    }

    @Override
    public void takePicture() {

    }

    @Override
    public void autoFocus() {

    }

    @Override
    public void cancelAutoFocus() {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void resetZoom() {

    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureRatio) {
    }

    @Override
    public void onCameraError(MTCamera.CameraOpenResult result) {

    }

    @Override
    public void onCameraError(MTCamera camera, MTCamera.CameraOpenResult error) {
        // The only place in this class where a non-null camera is stored; until it runs, the
        // first-frame callback does nothing.
        this.camera = camera;
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureRatio, @NonNull MTCamera.CameraAspectRatio previewRatio) {
    }

    @Override
    protected CaptureCallbacks.CaptureDoneListener createCallbacks() {
        // Called from the base constructor and again from onPictureSizeChanged, so a replacement
        // sink gets the same listener instance. The field has no initializer, so the value
        // assigned during the super constructor survives the subclass field initialization.
        if (renderCallbacks == null) {
            renderCallbacks = new FirstFrameCallback();
        }
        return renderCallbacks;
    }

    /**
     * Fixes the builder's self type to this class, so the inherited setters return
     * MTCameraPreviewBuilder and chain straight into build.
     */
    public static class MTCameraPreviewBuilder extends PreviewManagerBase.PreviewBuilder<MTCameraPreviewBuilder> {

        public MTCameraPreviewBuilder(Object cameraContext, int layoutId, AbstractCameraInput renderInput) {
            super(cameraContext, layoutId, renderInput);
        }

        @Override
        public MTCameraPreview build() {
            return new MTCameraPreview(this);
        }

    }

    private final class FirstFrameCallback implements CaptureCallbacks.CaptureDoneListener {
        @Override
        @FrameOutputMarker
        public void onComplete() {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraPreviewManager", "FirstFrameRenderCallback onFirstFrameRendered ");
            }
            // Reads the field once into a local, so the null check and the call see the same
            // reference even if another thread clears the field in between.
            MTCamera camera = MTCameraPreview.this.camera;
            if (camera != null) {
                camera.checkFirstFrameAvailable();
            }
        }

    }

}
