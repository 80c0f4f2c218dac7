/*
 * Abstract base that links a camera to the render input. It holds the bound camera, its open
 * result, the SurfaceTexture to preview into, and an OrientationSensor for rotation. Texture
 * handoff and release are sent to the camera's handler thread through runOnCameraThread. Both
 * onCameraError overloads recompute rotation from the recorded facing and sensor orientation. The
 * two-argument overload binds the camera and hands over the current texture, and stopPreview
 * clears the camera again; most CameraActionListener methods are empty here.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.PreviewFrameListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.OrientationUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机渲染管理基类，负责把SurfaceTexture交给Camera并维护设备方向信息
 */

public abstract class CameraRenderManager extends AbstractCameraInput implements CameraActionListener, PreviewFrameListener {
    protected MTCamera camera; /* 与RenderManager绑定的Camera实例 */
    private OrientationSensor deviceInfo; /* 预览图像的旋转角度等参数 */
    private MTCamera.CameraOpenResult cameraConfig; /* 相机打开后的配置信息 */
    /**
     * Set and cleared by subclasses through setSurfaceTexture; applyPreviewSizeScale does nothing
     * while it is null.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * 设备旋转角度枚举
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RotationDegrees {
        int ROTATION_0 = 0;
        int ROTATION_90 = 90;
        int ROTATION_180 = 180;
        int ROTATION_270 = 270;
        int ROTATION_UNSET = -1;
    }

    public CameraRenderManager(MTCameraRenderManager.Builder builder, OrientationSensor deviceInfo) {
        super(builder);
        this.deviceInfo = deviceInfo;
    }

    /**
     * 在camera线程执行runnable，已在camera线程时直接执行
     */
    private void runOnCameraThread(Runnable runnable) {
        // Copied to a local so the null check and the handler lookup use the same camera even if
        // stopPreview clears the field meanwhile.
        MTCamera camera = this.camera;
        // Without a camera or its handler the task is dropped, with an error logged only when
        // logging is on; the caller gets no signal.
        if (camera == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("CameraRenderManager", "runOnCameraThread camera is null!!");
            }
            return;
        }
        Handler handler = camera.getCameraHandler();
        if (handler == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("CameraRenderManager", "runOnCameraThread cameraHandler is null!!");
            }
            return;
        }
        // Already on the camera looper, the task runs synchronously; otherwise it is posted and
        // runs later.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * @return 渲染的相机实例
     */
    protected MTCamera setupListeners() {
        // Returns the bound camera, which is null before the two-argument onCameraError and after
        // stopPreview.
        return camera;
    }

    /**
     * @return info参数用于处理屏幕旋转
     */
    public OrientationSensor checkPrepareDone() {
        return deviceInfo;
    }

    protected MTCamera.CameraOpenResult checkStopDone() {
        return cameraConfig;
    }

    /**
     * Returns the stored SurfaceTexture, or null when none is set.
     */
    protected SurfaceTexture bindRenderComponents() {
        return surfaceTexture;
    }

    /**
     * 在camera线程把当前的surfaceTexture交给camera
     */
    protected void applyPreviewSizeScale() {
        // The texture is checked when the call is made, but the task reads the surfaceTexture and
        // camera fields again when it runs on the camera thread, so it uses whatever values they
        // hold then.
        if (surfaceTexture != null) {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    MTCamera camera = CameraRenderManager.this.camera;
                    if (camera == null) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.error("CameraRenderManager", "onSurfaceTextureCreated mCamera is null!!");
                        }
                        return;
                    }
                    camera.onSurfaceCreated(surfaceTexture);
                }
            });
        }
    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio ratio) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio previous, @NonNull MTCamera.CameraAspectRatio current) {
    }

    @Override
    public void onFaceRectsUpdated(RectF previewRect, boolean strictMode, Rect maskRect, boolean smallFace, Rect faceRect) {
        super.onFaceRectsUpdated(previewRect, strictMode, maskRect, smallFace, faceRect);
        // Keeps the sensor's preview rectangle in step with each face-rect update, after the base
        // class has handled it.
        deviceInfo.setPreviewRect(previewRect);
    }

    protected void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * 在camera线程通知camera该surfaceTexture已销毁
     */
    protected void releaseSurfaceTexture(final SurfaceTexture surfaceTexture) {
        // The texture is a parameter captured at call time, so the caller can clear its field
        // right after this returns and the camera is still told which texture went away.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                MTCamera camera = CameraRenderManager.this.camera;
                if (camera == null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("CameraRenderManager", "onSurfaceTextureDestroyed mCamera is null!!");
                    }
                    return;
                }
                camera.onSurfaceDestroyed(surfaceTexture);
            }
        });
    }

    @Override
    public void startPreview() {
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
    public void setMode(String mode) {
    }

    @Override
    public void setFocusMode(String mode) {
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
    public void release() {
    }

    @Override
    public void onCameraError(MTCamera.CameraOpenResult result) {
        // The engine's producer is released before rotation is recomputed. Facing comes from the
        // result, while the sensor orientation used is the one recorded earlier.
        getEngineControl().releaseProducer();
        deviceInfo.setFacing(result.getFacing());
        // The boolean passed is true only when the recorded facing equals BACK_FACING.
        int rotation = OrientationUtil.calculateRotation("BACK_FACING".equals(deviceInfo.getFacing())
                , deviceInfo.getSensorOrientation());
        deviceInfo.setRotation(rotation);
        // Only this overload calls update on the sensor after setting the rotation.
        deviceInfo.update();
    }

    @Override
    public void onCameraError(MTCamera mtCamera, MTCamera.CameraOpenResult result) {
        // Camera and open result are stored before the texture is handed over, since the
        // camera-thread task looks up the camera field.
        camera = mtCamera;
        cameraConfig = result;
        // This overload takes the sensor orientation from the result but keeps the facing already
        // recorded.
        deviceInfo.setSensorOrientation(result.getSensorOrientation());
        int rotation = OrientationUtil.calculateRotation("BACK_FACING".equals(deviceInfo.getFacing())
                , deviceInfo.getSensorOrientation());
        deviceInfo.setRotation(rotation);
        applyPreviewSizeScale();
    }

    @Override
    public void stopPreview() {
        // Clearing the camera makes runOnCameraThread and the queued camera tasks skip their work.
        camera = null;
    }

}
