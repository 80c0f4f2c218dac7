/*
 * Declares what a camera backend offers the rest of the library: lifecycle and preview control,
 * touch focus and metering, JPEG capture, rotation settings, parameter editing through a chained
 * ParamsSetter, and queries about which camera is present or open. It also declares listener
 * registration for errors, preview frames, focus state, shutter, the open/preview/close
 * transitions and picture capture. The registration methods are annotated for the main thread,
 * while each nested listener interface carries the thread annotation its callbacks are delivered
 * on. ParamsSetter setters each return the setter, so calls chain and end in apply, which returns
 * a boolean.
 */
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

    void stopPreview();

    void onStart();

    void onStop();

    void release();

    void closeCamera();

    void startPreview();

    /**
     * Restricted by annotation to the library group, as is closePreviewFrameCallback.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void openPreviewFrameCallback();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void closePreviewFrameCallback();

    /**
     * 设置预览surface
     */
    @GlThreadMarker
    void setSurface(SurfaceTexture surfaceTexture);

    /**
     * 设置预览surface
     */
    @GlThreadMarker
    void setSurface(SurfaceHolder surfaceHolder);

    void touchFocus(int type, int mode, Rect focusRect, int focusTimes, int cancelFocusTimes, boolean autoFocus);

    void takeJpegPicture(int rotation, boolean muteShutter, boolean firstTrigger);

    void touchFocusAndMetering(int type, int mode, Rect focusRect, int focusTimes, int cancelFocusTimes, boolean autoFocus,
                                    boolean fixCallbacks);

    void setDisplayRotation(int rotation);

    /**
     * 设置预览的方向
     */
    void setDisplayOrientation(int degree);

    void setActivityRotation(int rotation);

    /**
     * Returns a ParamsSetter whose setters can be chained before a final apply.
     */
    ParamsSetter editParameters();

    boolean isCameraOpened();

    @Nullable
    String getFrontCameraId();

    @Nullable
    String getBackCameraId();

    boolean hasBackCamera();

    boolean hasFrontCamera();

    /**
     * 是否为预览分辨率
     */
    boolean isBackCameraOpened();

    /**
     * 是否为拍照分辨率
     */
    boolean isFrontCameraOpened();

    /**
     * In AbsBaseCamera, a null listener or one already added is ignored, and a new listener starts
     * receiving frames from the next frame dispatched.
     */
    @MainThread
    void addOnPreviewFrameListener(OnPreviewFrameListener listener);

    /**
     * In AbsBaseCamera, returns false when the listener is null or not registered, and frame
     * dispatch stops reaching it from the next frame.
     */
    @MainThread
    boolean removeOnPreviewFrameListener(OnPreviewFrameListener listener);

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
    void openCamera(String cameraId, long timeoutMs);

    /**
     * 监听错误信息回调
     */
    @AnyThread
    interface ErrorListener {
        void onCameraError(String type);
    }

    /**
     * 监听预览回调
     */
    interface OnPreviewFrameListener {
        /**
         * Receives the raw frame buffer with its width and height. In AbsBaseCamera it is called
         * on the thread that calls onPreviewFrame2, with no lock held.
         */
        @WorkerThread
        void onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * 相机各状态
     */
    @MainThread
    interface StateListener {
        void onAutoFocusCanceled();

        void onAutoFocusFailed();

        void onAutoFocusSuccess();

        void onAutoFocusStart();
    }

    /**
     * 相机准备完毕监听器
     */
    @WorkerThread
    interface ReadyListener {
        void onShutter();
    }

    /**
     * 相机打开、切换、关闭状态监听器
     */
    @WorkerThread
    interface CameraCallbacks {
        /**
         * Each method that takes a CameraApi receives the instance that raised the event, so one
         * callback object can tell cameras apart.
         */
        void onCameraPrepared(CameraApi cameraApi);

        @GlThreadMarker
        void beforeCameraStopPreview(CameraApi cameraApi);

        @GlThreadMarker
        void afterCameraStopPreview(CameraApi cameraApi);

        @GlThreadMarker
        void beforeCameraStartPreview(CameraApi cameraApi);

        @GlThreadMarker
        void afterCameraStartPreview(CameraApi cameraApi);

        @GlThreadMarker
        void onCameraClosed(CameraApi cameraApi);

        /**
         * params is the record of the camera that has just opened.
         */
        @GlThreadMarker
        void onCameraOpenSuccess(CameraApi cameraApi, @NonNull MTCamera.CameraOpenResult params);

        void onPictureSizeChanged(@NonNull MTCamera.PictureSize size);

        void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size);

        void onCameraStopped(CameraApi cameraApi);

        void onCameraWarning(@NonNull String msg);

        void onCameraInfo(@NonNull String camInfo);

        /**
         * event is a non-null string describing why the open failed.
         */
        void onCameraOpenFailed(CameraApi cameraApi, @NonNull String event);
    }

    /**
     * 拓展相机监听器，用于表示相机拓展状态：开始，停止和事件回调
     */
    @WorkerThread
    interface FeatureListener {
        void afterJpegPictureTaken();

        void beforeTakePicture();

        void onTakePictureFailed();

        void onJpegPictureTaken(MTCamera.PictureData callback);
    }

    /**
     * Builder-style: every setter returns a ParamsSetter, so calls chain and end with apply.
     */
    interface ParamsSetter {
        ParamsSetter setExposure(int exposure);

        ParamsSetter setZoom(float zoom);

        ParamsSetter setBeautyLevel(int level);

        ParamsSetter setOisEnabled(boolean enable);

        /**
         * Takes a boxed Boolean, so null may be passed, as may setZslEnabled and
         * setAutoExposureLock.
         */
        ParamsSetter setZsdEnabled(Boolean enable);

        boolean apply();

        /**
         * Both bounds are annotated to lie between 10 and 24 inclusive, for example
         * setPreviewFpsRange(15, 24).
         */
        ParamsSetter setPreviewFpsRange(@IntRange(from = 10, to = 24) int min,@IntRange(from = 10, to = 24)  int max);

        ParamsSetter setPictureSize(MTCamera.PictureSize callback);

        ParamsSetter setPreviewSize(MTCamera.PreviewSize callback);

        ParamsSetter setFlashMode(String mode);

        ParamsSetter setZslEnabled(Boolean on);

        /**
         * Takes the range as an int array, unlike setPreviewFpsRange, which takes two ints.
         */
        ParamsSetter setFpsRange(int[] range);

        ParamsSetter setVideoStabilization(boolean enabled);

        ParamsSetter setFocusMode(String mode);

        ParamsSetter setExposureCompensation(float compensation);

        ParamsSetter setMirror(boolean mirror);

        ParamsSetter setRecordingHint(boolean recordingHint);

        /**
         * False turns the flash off; null or true leaves the flash mode as it is.
         */
        ParamsSetter setFlashSupport(Boolean supported);

        ParamsSetter setAutoExposureLock(Boolean locked);
    }
}
