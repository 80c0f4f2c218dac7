/*
 * Concrete camera render manager that drives a CameraInputEngine taken from the engine control.
 * When a camera is attached it registers a SurfaceTexture listener on that engine, which stores
 * each new texture and hands it to the camera, and on resume it removes that listener again.
 * Starting the preview is coordinated between resetRenderPartner and the camera open callback
 * through a lock and a pending flag, and the posted startPreview runs on the main thread. The
 * one-argument onCameraError starts a new preview stream number and reconfigures the frame size
 * from the result.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.SurfaceTexture;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.CameraCallbackListener;
import com.renvozo.library.camera.listener.CameraOpenListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.RenderPartner;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.c.a.engine.EglEngineManager;

import java.util.ArrayList;

/**
 * 基于{@link CameraInputEngine}的相机渲染管理类
 */

public class MTCameraRenderManager extends CameraRenderManager implements CameraCallbackListener, CameraOpenListener {

    private static String TAG = "MTCameraRenderManager";
    /**
     * Set by resetRenderPartner when no camera is bound yet, read by the open callback under the
     * lock, and cleared in onCameraStart.
     */
    private volatile boolean pendingPreview;
    /**
     * Numbers the preview streams: each preview start tags its frames with the next number, and
     * the consumer shows only frames of the current stream.
     */
    private int streamId;
    private CameraInputEngine cameraInput;
    private final Object lock = new Object();

    private MTCameraRenderManager(Builder builder) {
        super(builder, new OrientationSensor());
        // The cast requires the engine control's camera flow to be a CameraInputEngine; any other
        // type fails here with a ClassCastException.
        cameraInput = (CameraInputEngine) getEngineControl().getCameraFlow();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void handleFrameError() {
        // A frame error is handled by latching the next image directly on the calling thread.
        cameraInput.tryAcquireFrame();
    }

    @Override
    protected RenderPartner createRenderPartner(EglEngineManager eglEngineManager, boolean inputMainLoop) {
        return new RenderPartner(eglEngineManager, inputMainLoop);
    }

    @Override
    public void onCameraError(MTCamera.CameraOpenResult result) {
        super.onCameraError(result);
        // Rotation is pushed to the engine after the base class has recomputed it. The stream
        // number advances before any null check, so even a null result starts a new stream; the
        // third call passes 3.
        getEngineControl().setRotationInfo(checkPrepareDone().getRotationInfo());
        getEngineControl().updateFrameTime(++streamId);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "beforeCameraStartPreview");
        }
        if (result != null) {
            MTCamera.CameraSize previewSize = result.getPreviewSize();
            // Only a non-null preview size reconfigures the engine; otherwise an error is logged
            // and the frame size stays as it was.
            if (previewSize != null) {
                getEngineControl().clearSurfaceTexture();
                getEngineControl().setFrameSize(previewSize.width, previewSize.height);
                getEngineControl().applyPreviewSize();
                getEngineControl().updateProcessOrientation();
            } else if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "Failed to setup preview size.");
            }
        }
    }

    @Override
    public void addOpenCallback(@NonNull MTCamera.PictureSize callback) {

    }

    @Override
    public void addCloseCallback(@NonNull MTCamera.PreviewSize callback) {
        // Passes the preview size to the engine as the SurfaceTexture size.
        getEngineControl().setSurfaceTextureSize(callback);
    }

    @Override
    public void addFocusCallback(@NonNull MTCamera.CameraSize callback) {

    }

    @Override
    public void onCameraOpened(MTCamera mtCamera) {
        // Does nothing if no SurfaceTexture has been stored yet.
        applyPreviewSizeScale();
    }

    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult result) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onCameraOpenSuccess:" + this);
        }
        super.onCameraError(mtCamera, result);
        // The lock pairs this check with resetRenderPartner, so a reset that ran before a camera
        // was bound is honored here. The base call has already set the camera field that the
        // posted task reads.
        synchronized (lock) {
            if (pendingPreview) {
                getEngineControl().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MTCamera camera = MTCameraRenderManager.this.camera;
                        if (camera != null) {
                            camera.startPreview();
                        }
                    }
                });
            }
        }
        applyPreviewSizeScale();
        // Detaches the camera's own SurfaceTexture listener from the input engine; if it was never
        // registered, the engine only logs.
        cameraInput.removeSurfaceTextureListener(mtCamera.getSurfaceTextureListener());
    }

    @Override
    public RenderPartner getRenderPartner() {
        return (RenderPartner) super.getRenderPartner();
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 cameraContainer2, Bundle bundle) {
        super.onSaveAttachedCamera(cameraContainer2, bundle);
        // If the engine already has a texture, the listener receives it at once; otherwise it
        // receives the next one the engine creates.
        cameraInput.addSurfaceTextureListener(surfaceTextureListener);
    }

    @Override
    public void onCameraStart(CameraContainer2 cameraContainer2) {
        super.onCameraStart(cameraContainer2);
        // Clears a pending start so a later open callback does not post startPreview.
        pendingPreview = false;
    }

    @Override
    public void onCameraResume(CameraContainer2 cameraContainer2) {
        super.onCameraResume(cameraContainer2);
        // Removing the listener triggers its destroyed callback if a texture exists, which
        // releases the texture from the camera and clears the field.
        cameraInput.removeSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * 重置渲染引擎并且启动预览
     */
    @Override
    void resetRenderPartner() {
        super.resetRenderPartner();
        synchronized (lock) {
            // With a camera bound, the preview is started on the main thread; the task rereads the
            // field in case stopPreview cleared it meanwhile.
            if (camera != null) {
                getEngineControl().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MTCamera camera = MTCameraRenderManager.this.camera;
                        if (camera != null) {
                            camera.startPreview();
                        }
                    }
                });
            }
            //当前没赋值camera前，需要设置pendingPreview属性，等启动时再处理，防止启动过程试图访问camera为空
            else {
                pendingPreview = true;
            }
        }
    }

    @Override
    protected boolean shouldRestartRender() {
        MTCamera camera = this.camera;
        // Reads the field once so the null check and isPreviewing use the same camera.
        return camera != null && camera.isPreviewing();
    }

    @Override
    protected void restartRender() {
        // Calls autoFocus on each state node that is a CameraActionListener; with no nodes server
        // nothing happens.
        if (getNodesServer() != null) {
            ArrayList<BaseListener> baseListeners = getNodesServer().getStateNodes();
            for (int i = 0; i <baseListeners.size() ; i++) {
                if (baseListeners.get(i) instanceof CameraActionListener) {
                    ((CameraActionListener) baseListeners.get(i)).autoFocus();
                }
            }
        }
    }

    @Override
    protected void prepareRenderState() {
        // Same scan as restartRender, but it calls resetZoom.
        if (getNodesServer() != null) {
            ArrayList<BaseListener> baseListeners = getNodesServer().getStateNodes();
            for (int i = 0; i <baseListeners.size() ; i++) {
                if (baseListeners.get(i) instanceof CameraActionListener) {
                    ((CameraActionListener) baseListeners.get(i)).resetZoom();
                }
            }
        }
    }

    private CameraInputEngine.SurfaceTextureListener surfaceTextureListener = new CameraInputEngine.SurfaceTextureListener() {
        @Override
        @RenderStageMarker
        public void onSurfaceTextureDestroyed() {
            // Passes the current texture to the camera-thread release before clearing the field;
            // the reverse order would hand null to the camera.
            releaseSurfaceTexture(bindRenderComponents());
            setSurfaceTexture(null);
        }

        @Override
        @RenderStageMarker
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            // Stores the texture first, because applyPreviewSizeScale reads the field.
            setSurfaceTexture(surfaceTexture);
            applyPreviewSizeScale();
        }
    };

    /**
     * Camera特效基础渲染引擎构造器
     */
    public static class Builder extends AbstractCameraInput.Builder<Builder> {

        @Override
        public MTCameraRenderManager build() {
            // The only way to create an instance, since the constructor is private.
            return new MTCameraRenderManager(this);
        }
    }
}
