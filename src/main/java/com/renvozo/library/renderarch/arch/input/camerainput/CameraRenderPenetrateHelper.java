/*
 * Gives outside code a narrow path to the preview renderer and the consumer. Frame-rendered
 * listeners are added to and removed from the consumer. SurfaceTexture listeners reach the
 * renderer only when it is a CameraInputEngine, and the mirror flag is forwarded to it. Its
 * DeviceOrientationRecorder keeps an orientation the renderer refused so it can be applied later.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.c.a.detection.CameraProducer;
import com.renvozo.library.c.a.dispatch.CameraConsumer;
import com.renvozo.library.c.a.dispatch.RendererManager;
import com.renvozo.library.c.a.preview.PreviewRenderer;

/**
 * 为{@link MTCameraRenderManager}提供透传功能
 * 可以通过addListener添加回调
 */

public class CameraRenderPenetrateHelper {

    private final PreviewRenderer engine;
    private final CameraProducer pipeline;
    private final CameraConsumer dispatcher;
    private DeviceOrientationRecorder orientationRecorder = new DeviceOrientationRecorder();

    public CameraRenderPenetrateHelper(@NonNull PreviewRenderer engine, @NonNull CameraProducer pipeline, @NonNull CameraConsumer dispatcher) {
        this.engine = engine;
        this.pipeline = pipeline;
        this.dispatcher = dispatcher;
    }

    /**
     * 获取记录设备方向的recorder
     */
    public DeviceOrientationRecorder getOrientationRecorder() {
        return orientationRecorder;
    }

    /**
     * 添加回调到dispatcher
     */
    public void addListener(RendererManager.FrameRenderedListener listener) {
        dispatcher.addCaptureCallback(listener);
    }

    /**
     * 在inputEngine创建或销毁surfaceTexture的时候会回调
     */
    public void addSurfaceTextureListener(CameraInputEngine.SurfaceTextureListener listener) {
        // For any other renderer type the listener is dropped and only an error is logged.
        if (engine instanceof CameraInputEngine) {
            ((CameraInputEngine) engine).addSurfaceTextureListener(listener);
        } else {

            if (CameraLog.isEnabled()) {
                CameraLog.error("CameraRenderPenetrateHelper", "do not try to add surfaceTexture to a input witch is not CameraInputEngine");
            }
        }
    }

    public void setEngineEnabled(boolean flag) {
        // The flag goes to setAutoMirrorDisabled unchanged, so passing true disables auto
        // mirroring.
        engine.setAutoMirrorDisabled(flag);
    }

    /**
     * 移除listener
     */
    public void removeListener(RendererManager.FrameRenderedListener listener) {
        dispatcher.removeCaptureCallback(listener);
    }

    /**
     * 移除surfaceTextureListener
     */
    public void removeSurfaceTextureListener(CameraInputEngine.SurfaceTextureListener listener) {
        // Same type check as on add; for another renderer type nothing is removed and an error is
        // logged.
        if (engine instanceof CameraInputEngine) {
            ((CameraInputEngine) engine).removeSurfaceTextureListener(listener);
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.error("CameraRenderPenetrateHelper", "do not try to remove surfaceTexture to a input witch is not CameraInputEngine");
            }
        }
    }

    /**
     * 用于记录设备方向的类
     */
    public class DeviceOrientationRecorder {
        /**
         * Last orientation that processOrientation rejected, or null when the latest set succeeded
         * or no set has failed yet.
         */
        private Integer orientation;

        /**
         * 应用记录的设备方向
         */
        public void applyRecordedOrientation() {
            // Replays the recorded value without clearing it and ignores the result, so calling it
            // again retries the same value. For example, after setDeviceOrientation(90) fails,
            // this calls processOrientation(90).
            if (orientation != null) {
                engine.processOrientation(orientation);
            }
        }

        /**
         * 设置设备方向，设置失败时先记录下来，稍后再应用
         */
        public void setDeviceOrientation(int orientation) {
            // A success clears any recorded value, so an older failed orientation is never
            // replayed over a newer one.
            if (!engine.processOrientation(orientation)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error("CameraRenderPenetrateHelper", "setDeviceOrientation by handler failed,record first and init it later");
                }
                this.orientation = orientation;
            } else {
                this.orientation = null;
            }
        }
    }
}
