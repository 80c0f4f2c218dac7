package com.renvozo.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

/**
 * Camera接口类
 */
public interface CameraApi {

    void onPreviewReady();

    void onResume();

    void onDestroy();

    void releaseCamera();

    void startCamera();

    void startPreviewInternal();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void lockInternal();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void unlockInternal();

    /**
     * 设置预览surface
     */
    @GlThreadMarker
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    /**
     * 设置预览surface
     */
    @GlThreadMarker
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    void setFocusParams(int type, int mode, Rect focusRect, int focusTimes, int cancelFocusTimes, boolean autoFocus);

    void setFlashParams(int mode, boolean forceFlash, boolean autoFlash);

    void setFocusParamsWithMetering(int type, int mode, Rect focusRect, int focusTimes, int cancelFocusTimes, boolean autoFocus,
                                    boolean fixCallbacks);

    void setZoom(int zoom);

    /**
     * 设置预览的方向
     */
    void setDisplayOrientation(int degree);

    ParamsSetter getParamsSetter();

    boolean isCameraOpened();

    @Nullable
    String getCurrentParamsName();

    @Nullable
    String getPreviewParamsName();

    boolean hasPreviewParams();

    boolean hasPictureParams();

    /**
     * 是否为预览分辨率
     */
    boolean isPreviewParams();

    /**
     * 是否为拍照分辨率
     */
    boolean isPictureParams();

    void setPreviewFormat(int format);

    /**
     * Callbacks are registered on the main thread, but onFrame is called on the camera worker
     * thread.
     */
    @MainThread
    void addPreviewCallback(PreviewCallback callback);

    /**
     * Returns true only when the callback was registered and has now been removed.
     */
    @MainThread
    boolean removePreviewCallback(PreviewCallback callback);

    @MainThread
    void addErrorListener(ErrorListener listener);

    @MainThread
    void addStateListener(StateListener cameraStateListener);

    @MainThread
    void addCameraCallbacks(CameraCallbacks callback);

    /**
     * 添加相机准备完毕监听器
     */
    @MainThread
    void addReadyListener(ReadyListener listener);

    @MainThread
    void addFeatureListener(FeatureListener listener);

    /**
     * 获取摄像处理线程
     */
    Handler getCameraHandler();

    /**
     * 记录事件
     */
    void recordEvent(String eventName, long value);

    /**
     * 监听错误信息回调
     */
    @AnyThread
    interface ErrorListener {
        /**
         * This may be called from any thread, so the implementation must not assume the main
         * thread.
         */
        void onError(String type);
    }

    /**
     * 监听预览回调
     */
    interface PreviewCallback {
        /**
         * Called once per preview frame on the camera worker thread, with the frame bytes and
         * their width and height. Slow work here delays the frames that follow.
         */
        @WorkerThread
        void onFrame(byte[] data, int width, int height);
    }

    /**
     * 相机各状态
     */
    @MainThread
    interface StateListener {
        void onStarted();

        void onResumed();

        void onPaused();

        void onStopped();
    }

    /**
     * 相机准备完毕监听器
     */
    @WorkerThread
    interface ReadyListener {
        /**
         * Called on the worker thread, not the main thread.
         */
        void onReady();
    }

    /**
     * 相机打开、切换、关闭状态监听器
     */
    @WorkerThread
    interface CameraCallbacks {
        void onCameraOpened(CameraApi cameraApi);

        @GlThreadMarker
        void onCameraStarting(CameraApi cameraApi);

        @GlThreadMarker
        void onCameraClosing(CameraApi cameraApi);

        @GlThreadMarker
        void onPreviewStopped(CameraApi cameraApi);

        @GlThreadMarker
        void onCameraReleased(CameraApi cameraApi);

        @GlThreadMarker
        void onPreviewStarted(CameraApi cameraApi);

        @GlThreadMarker
        void onCameraSwitched(CameraApi cameraApi, @NonNull MTCamera.CameraOpenResult params);

        void onPictureSizeChanged(@NonNull MTCamera.CameraParamCallback size);

        void onPreviewSizeChanged(@NonNull MTCamera.CameraFrameCallback size);

        void onCallbacksReady();

        void onCameraWarning(@NonNull String msg);

        void onCameraInfo(@NonNull String camInfo);

        void onCameraEvent(CameraApi cameraApi, @NonNull String event);
    }

    /**
     * 拓展相机监听器，用于表示相机拓展状态：开始，停止和事件回调
     */
    @WorkerThread
    interface FeatureListener {
        void onFeatureStarted();

        void onFeatureStopped();

        void onFeatureResumed();

        void onFeatureEvent(MTCamera.CameraStateCallback callback);
    }

    interface ParamsSetter {
        /**
         * Every setter returns the setter itself so calls can be chained.
         */
        ParamsSetter setZoomParam(int zoom);

        ParamsSetter setExposure(float exposure);

        ParamsSetter setIntParam(int param);

        ParamsSetter setEnabled(boolean enable);

        ParamsSetter setBooleanParam(Boolean enable);

        boolean isEnabled();

        /**
         * Both bounds are annotated to lie between 10 and 24 inclusive.
         */
        ParamsSetter setRangeParam(@IntRange(from = 10, to = 24) int min,@IntRange(from = 10, to = 24)  int max);

        ParamsSetter setPictureSize(MTCamera.CameraParamCallback callback);

        ParamsSetter setPreviewSize(MTCamera.CameraFrameCallback callback);

        ParamsSetter setFocusModeParam(String mode);

        ParamsSetter setFlashParam(Boolean on);

        /**
         * The array holds the lower and upper bounds of a preview frame rate range.
         */
        ParamsSetter setFpsRange(int[] range);

        ParamsSetter setAutoParam(boolean auto);

        ParamsSetter setSceneParam(String scene);
    }
}
