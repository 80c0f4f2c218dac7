/*
 * Wraps one Camera2 device behind the AbsBaseCamera interface: the constructor registers a
 * CameraInfo for each camera id the system lists, openCamera waits on a shared lock before
 * OpenCameraTask opens the device, and setSurface and the open callback both call
 * startPreviewIfReady to report that preview can begin. startPreview builds a session over the
 * preview surface and a JPEG ImageReader and keeps a repeating request built from
 * previewRequestBuilder, the one builder that focus, metering, parameter and capture steps all
 * change. Focus and still capture are asynchronous: triggers go out once through
 * setRepeatingRequest, and captureCallback watches AF and AE state in each result to finish focus
 * or fire the still, with a 2000 ms fallback. Much device work is posted with runOnCameraThread,
 * and closeCamera resets the shared state and reopens the lock for the next open.
 */
package com.renvozo.library.camera.basecamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.MainThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.basecamera.info.CameraInfo;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 相机操作辅助类，主要包括初始化，打开，关闭，设置预览界面，启动预览，关闭预览，拍照，更新预览控制参数等等。<br>
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Impl extends AbsBaseCamera {
    /**
     * Used for the camera and audio system services and for the permission check in
     * OpenCameraTask.
     */
    Context context;
    CameraManager cameraManager;
    /**
     * Set by the open callback and cleared by closeCamera, handleOpenError and the device error
     * callbacks; non-null is what isCameraOpened and the parameter setters treat as an open
     * camera.
     */
    CameraDevice cameraDevice;
    /**
     * Set true in onStop and false in onStart; while true, a device that finishes opening is
     * closed at once instead of being kept.
     */
    volatile boolean stopped;
    /**
     * Guards startPreviewIfReady so notifyCameraPrepared fires once; cleared when a surface is
     * removed, when the camera closes and when OpenCameraTask starts an open.
     */
    boolean previewStarted;

    /**
     * Static, so every instance shares it; it starts open, openCamera(id, timeout) closes it after
     * waiting, and closeCamera or handleOpenError open it again, so a new open waits for the
     * previous device to finish closing.
     */
    private static final ConditionVariable cameraLock = new ConditionVariable(true);
    /**
     * Created in onConfigured for each new session and null before that and after closeCamera;
     * focus, metering, parameter and capture code all change it, so its settings carry into every
     * later request built from it.
     */
    private CaptureRequest.Builder previewRequestBuilder;

    /**
     * Session from the latest successful configuration, used for one-off captures and for the
     * repeating request.
     */
    private CameraCaptureSession captureSession;
    /**
     * True once the first repeating preview request is accepted; takeJpegPicture and stopPreview
     * refuse to run without it.
     */
    private boolean previewRunning;
    /**
     * True while a SurfaceHolder or SurfaceTexture is held; startPreview refuses to run without
     * it.
     */
    private boolean surfaceReady;
    /**
     * Set when a still is requested; captureCallback clears it and takes the picture once AF and
     * AE are ready or 2000 ms have passed.
     */
    private boolean pendingCapture;
    /**
     * Set by touchFocusAndMetering; cleared by captureCallback on lock or timeout, by a failed
     * focus request, or by closeCamera.
     */
    private boolean autoFocusPending;
    /**
     * Ringer mode saved before muting, so muteRingerForCapture(false) can put it back.
     */
    private int ringerMode;
    /**
     * When both a holder and a texture are held, getPreviewSurface uses the holder.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * The one Surface made for surfaceTexture, so the session and its requests name the same
     * output; released when the texture is dropped or replaced and when the camera closes.
     */
    private Surface textureSurface;
    /**
     * Copied from the needFlash argument of takeJpegPicture; when true, muteRingerForCapture
     * leaves the ringer alone.
     */
    private boolean playShutterSound;
    /**
     * JPEG orientation in degrees for the next still, saved by takeJpegPicture for use on the
     * camera thread.
     */
    private int realOrientation;
    /**
     * Start of the current focus request, for the 2000 ms focus timeout in captureCallback.
     */
    private long autoFocusStartTime = 0;
    /**
     * Start of the current still request, read by the capture timeout and by the elapsed time
     * logged when the image arrives.
     */
    private long captureStartTime = 0;
    /**
     * Single-image JPEG reader, replaced on each startPreview; its surface is both a session
     * output and the only target of the still request.
     */
    private ImageReader imageReader;
    /**
     * Attached to every preview capture and repeating request; it reads AF, AE, AWB and flash
     * state from partial and complete results and uses them to end a pending focus or to fire a
     * pending still capture.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        private int afState;

        private int aeState;

        private int awbState;

        private int flashModeState;

        // Runs on both partial and complete results, so a pending focus or capture can finish on
        // the earliest result that carries the needed state.
        private void updateStates(CaptureResult result) {

            // Each key reads as -1 when the result lacks it, so a partial result without AF state
            // never counts as locked.
            afState = result.get(CaptureResult.CONTROL_AF_STATE) != null ? result.get(CaptureResult.CONTROL_AF_STATE) : -1;
            aeState = result.get(CaptureResult.CONTROL_AE_STATE) != null ? result.get(CaptureResult.CONTROL_AE_STATE) : -1;
            awbState = result.get(CaptureResult.CONTROL_AWB_STATE) != null ? result.get(CaptureResult.CONTROL_AWB_STATE) : -1;
            flashModeState = result.get(CaptureResult.FLASH_MODE) != null ? result.get(CaptureResult.FLASH_MODE) : -1;
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "AF/AE/AWB : [" + afState + "][" + aeState + "][" + awbState + "][" + flashModeState + "]");
            }

            boolean afReady = isAfReady();
            boolean aeReady = isAeReady();
            boolean awbReady = isAwbReady();

            // Both checks see the same result; if AF locks after more than 2000 ms, the ready
            // branch runs and the timeout branch is skipped.
            if (autoFocusPending) {
                if (isAfReady()) {
                    autoFocusPending = false;
                    notifyAutoFocusSuccess();
                    // CANCEL ends the scan; setRepeatingRequest sends it once.
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    setRepeatingRequest("autoFocusFinish");
                } else if (System.currentTimeMillis() - autoFocusStartTime > 2000) {
                    autoFocusPending = false;
                    notifyAutoFocusFailed();
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    setRepeatingRequest("autoFocusTimeOut");
                }
            }
            if (pendingCapture) {
                // A pending still fires when AF has locked, sharp or not, and AE has converged,
                // locked, asked for flash, or is in precapture.
                if (isAfReady() && isAeReady()) {
                    pendingCapture = false;
                    takeJpegPictureNow();
                }
                // captureStartTime is stamped when the still is requested and again in the finally
                // block of takeJpegPictureNow, so this timeout counts from the current request.
                if (System.currentTimeMillis() - captureStartTime > 2000) {
                    pendingCapture = false;
                    takeJpegPictureNow();
                }
            }
        }

        // Both locked states count, so a scene that never comes into focus still ends the scan
        // with success rather than waiting for the timeout.
        private boolean isAfReady() {
            return CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                    || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState;
        }

        // FLASH_REQUIRED and PRECAPTURE count as ready, so a dark scene does not hold the still
        // back until the timeout.
        private boolean isAeReady() {
            return CaptureResult.CONTROL_AE_STATE_CONVERGED == aeState
                    || CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED == aeState
                    || CaptureResult.CONTROL_AE_STATE_LOCKED == aeState
                    || CaptureResult.CONTROL_AE_STATE_PRECAPTURE == aeState;
        }

        private boolean isAwbReady() {
            return CaptureResult.CONTROL_AWB_STATE_CONVERGED == awbState
                    || CaptureResult.CONTROL_AWB_STATE_LOCKED == awbState;
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession
                                               session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            updateStates(result);
        }

        // These overrides only forward to the base callback; failed or aborted captures do not
        // touch the pending focus or capture flags.
        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest
                request, @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession
                                                session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            updateStates(partialResult);
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession
                                                     session, int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession
                                                       session, int sequenceId, long frameNumber) {
            super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession
                                             session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }
    };

    /**
     * Lock held by the add and remove listener methods around the base class calls.
     */
    private final Object listenerLock = new Object();

    /**
     * 创建Camera2 操作辅助对象
     *
     * @param context 用于获取{@link CameraManager}.
     */
    public Camera2Impl(Context context) {
        this.context = context;
        // Runs during construction, so camera info is registered before any open is requested.
        this.initCameras();
    }

    /**
     * Each call returns a fresh ParameterBuilder; values set on it reach the device only when
     * apply is called.
     */
    @Override
    public ParamsSetter editParameters() {
        return createParameterBuilder();
    }

    /**
     * Registers a CameraInfo for every id the CameraManager reports; the front camera becomes the
     * current params, the back camera the preview params, and other facings are only registered.
     * An exception at any id stops the loop, keeps the ids registered so far, and reports
     * FAILED_TO_GET_CAMERA_INFO.
     */
    private void initCameras() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            //获得可用的相机id
            String[] idList = cameraManager.getCameraIdList();
            if (idList != null) {
                for (String cameraId : idList) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    //封装相机所有参数
                    CameraInfo info = new CameraInfo(cameraId, characteristics);
                    addParams(info);
                    if ("FRONT_FACING".equals(info.getFacing())) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug("BaseCameraImpl2", "init Front Camera.");
                        }
                        setCurrentParams(info);
                    } else if ("BACK_FACING".equals(info.getFacing())) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug("BaseCameraImpl2", "init Back Camera.");
                        }
                        setPreviewParams(info);
                    } else if (CameraLog.isDebugEnabled()) { // 目前不支持的，有可能是外置相机
                        CameraLog.logDebug("BaseCameraImpl2", "not support Ext Camera.");
                    }
                }
            }
        } catch (Exception e) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", e);
            }
            notifyErrorListeners("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * surface 已设置且尚未开始预览时，通知开始预览
     */
    final void startPreviewIfReady() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "checkCameraPrepared : " + surfaceReady + "/" + previewStarted);
        }
        // It only reports readiness through notifyCameraPrepared and does not build a session
        // itself; it is reached from setSurface, from the open callback and from apply when the
        // preview size changes.
        if (surfaceReady && !previewStarted) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "ok now let's start preivew.");
            }
            notifyCameraPrepared();
            previewStarted = true;
        }
    }

    /**
     * Centered crop of the active array for the stored zoomRatio: a 4000x3000 array at zoom 2
     * gives cx=2000, cy=1500 and half sizes 1000 and 750, so Rect(1000, 750, 3000, 2250). It
     * follows the same math as setZoomValue, so metering boxes land inside the area the preview
     * shows.
     */
    private Rect getCropRegion() {
        float zoomValue = getCameraInfo().zoomRatio;
        //Rectangle of active/non-pre-cropped area
        Rect maxRegion = getCameraInfo().characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int cx = maxRegion.width() / 2;
        int cy = maxRegion.height() / 2;

        int l = (int) (maxRegion.width() * 0.5F / zoomValue);
        int b = (int) (maxRegion.height() * 0.5F / zoomValue);

        return new Rect(cx - l, cy - b, cx + l, cy + b);
    }

    /**
     * 创建拍照用的 ImageReader
     */
    private void setupImageReader() {
        // The picture size is read only here, when startPreview runs, so a new picture size takes
        // effect with the next session. One buffer suffices because each image is copied out and
        // closed as soon as it arrives.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        imageReader = ImageReader.newInstance(cameraParams.getPictureSize().width,
                cameraParams.getPictureSize().height, ImageFormat.JPEG, 1);

        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image img = reader.acquireNextImage();
                if (img != null) {
                    // A JPEG image carries its whole encoded file in a single plane.
                    ByteBuffer byteBuffer = img.getPlanes()[0].getBuffer();
                    byte[] data = new byte[byteBuffer.remaining()];
                    byteBuffer.get(data);

                    // Closed right after copying; with maxImages 1 an image still held would keep
                    // the next still from being acquired.
                    img.close();

                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "takePicutre use time : " + String.valueOf(System.currentTimeMillis() - captureStartTime) + "ms");
                    }

                    MTCamera.PictureData pictureData = new MTCamera.PictureData();
                    pictureData.data = data;
                    // The listener runs on the camera handler, so picture listeners receive the
                    // bytes on that thread.
                    notifyJpegPictureTaken(pictureData);
                }
            }
        }, getCameraHandler());
    }

    /**
     * 更新surface大小
     */
    private void updateSurfaceSize() {
        // Makes the preview surface produce buffers of the chosen preview size before the session
        // is configured: a holder gets a fixed size, a texture a default buffer size.
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(getCameraInfo().previewSize.width, getCameraInfo().previewSize.height);
        }
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(getCameraInfo().previewSize.width, getCameraInfo().previewSize.height);
        }
    }

    /**
     * 立即拍摄一张 JPEG 照片
     */
    private void takeJpegPictureNow() {

        // Reached from captureCallback once AF and AE are ready or time runs out. It builds a
        // still request aimed only at the reader and sends it once; the image arrives later
        // through the reader listener. The finally block runs as soon as the request is queued, so
        // notifyAfterJpegPictureTaken comes before the picture data, and it restarts
        // captureStartTime.
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "takeJpegPictureNow");
        }

        try {

            muteRingerForCapture(true);

            notifyBeforeTakePicture();
            // This is the CaptureRequest.Builder that we use to take a picture.
            final CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader is a target, so the still does not also draw into the preview
            // surface.
            captureBuilder.addTarget(imageReader.getSurface());
            // 连续自动对焦
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            //沿用预览的曝光模式
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, previewRequestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            //沿用预览的闪光灯模式
            captureBuilder.set(CaptureRequest.FLASH_MODE, previewRequestBuilder.get(CaptureRequest.FLASH_MODE));
            // Orientation passed to takeJpegPicture, written into the JPEG.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, realOrientation);

            CameraCaptureSession.CaptureCallback stillCaptureCallback = new CameraCaptureSession.CaptureCallback() {
                // Runs on both success and failure so the preview repeating request is restored
                // either way, with focus released from the lock the still's trigger took. Removing
                // the reader target does nothing if the preview builder never held it.
                private void onCaptureDone() {
                    previewRequestBuilder.removeTarget(imageReader.getSurface());
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    setRepeatingRequest("takeJpegPictureNow");
                }

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    onCaptureDone();
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    onCaptureDone();
                }
            };

            // Sent as a one-off capture next to the repeating preview; the callback restores the
            // preview request on the camera handler.
            captureSession.capture(captureBuilder.build(), stillCaptureCallback, getCameraHandler());

        } catch (final Exception e) {
            // Any exception here, including a missing device, session or reader, reports
            // takePictureFailed; the finally block still unmutes and notifies.
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", e);
            }
            notifyTakePictureFailed();
        } finally {
            captureStartTime = System.currentTimeMillis();
            muteRingerForCapture(false);
            notifyAfterJpegPictureTaken();
        }
    }

    /**
     * 实例化Sufaceview 对象
     * surfaceValue = surfaceHolder.getSurface();
     * 或者实例化SurfaceTexture 对象（每个 SurfaceTexture 只实例化一次，保存在 textureSurface）
     * surfaceValue = new Surface(surfaceTexture);
     *
     * @return 预览界面
     */
    private Surface getPreviewSurface() {
        // Returns null when neither a holder nor a texture is set.
        Surface surfaceValue = null;
        if (surfaceHolder != null) {
            surfaceValue = surfaceHolder.getSurface();
        } else if (surfaceTexture != null) {
            if (textureSurface == null) {
                textureSurface = new Surface(surfaceTexture);
            }
            surfaceValue = textureSurface;
        }
        return surfaceValue;
    }

    /**
     * Releases the Surface made for the texture being dropped, so the next texture gets its own.
     */
    private void releaseTextureSurface() {
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
    }

    /**
     * @return Camera2 CameraInfo
     */
    private CameraInfo getCameraInfo() {
        // Null once closeCamera or a device error has cleared cameraParams, until the next
        // successful open sets it again.
        return (CameraInfo) cameraParams;
    }

    /**
     * 设置缩放
     *
     * @param zoomValue：缩放值
     */
    private float setZoomValue(float zoomValue, CaptureRequest.Builder builder) {
        // Clamps to [1, maxZoom] and writes the centered crop: with maxZoom 4, a request of 6
        // becomes 4, and on a 4000x3000 array the crop is Rect(1500, 1125, 2500, 1875). Returns
        // the clamped value for the caller to store; with no builder it returns the input
        // unchanged.
        if (builder == null) {
            return zoomValue;
        }
        if (zoomValue > getCameraInfo().maxZoom) {
            zoomValue = getCameraInfo().maxZoom;
        }
        if (zoomValue < 1.0f) {
            zoomValue = 1.0f;
        }
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "setZoom Value : " + zoomValue);

        }
        Rect maxRegion = getCameraInfo().characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int cx = maxRegion.width() / 2;
        int cy = maxRegion.height() / 2;
        int l = (int) (maxRegion.width() * 0.5F / zoomValue);
        int b = (int) (maxRegion.height() * 0.5F / zoomValue);
        Rect rectangle = new Rect(cx - l, cy - b, cx + l, cy + b);
        builder.set(CaptureRequest.SCALER_CROP_REGION, rectangle);
        return zoomValue;
    }

    /**
     * Limits v to [min, max]; if min exceeds max the result is always max.
     */
    private int clampInt(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    /**
     * Turns a point in 0..1 display space by the sensor orientation so it addresses the sensor's
     * axes: at 90 degrees (0.2, 0.3) becomes (0.3, 0.8). Orientations other than 0, 90, 180 and
     * 270 throw IllegalArgumentException.
     */
    private PointF rotateNormalizedPoint(PointF source) {
        int sensorOrientation = getCameraInfo().sensorOrientation;
        switch (sensorOrientation) {
            case 0:
                return source;
            case 90:
                return new PointF(source.y, 1.0f - source.x);
            case 180:
                return new PointF(1.0f - source.x, 1.0f - source.y);
            case 270:
                return new PointF(1.0f - source.y, source.x);
            default:
                throw new IllegalArgumentException("Unsupported Sensor Orientation");
        }
    }

    /**
     * Builds a square box centered on the point with half side 0.1225 × 0.5 × the shorter side of
     * region, then clamps each edge into region so boxes near a border shrink instead of spilling
     * out. Example: region Rect(1000, 750, 3000, 2250) and point (0.5, 0.5) at orientation 0 give
     * half side 91 and Rect(1909, 1409, 2091, 1591), weight 122.
     */
    private MeteringRectangle regionForNormalizedCoord(PointF coord, Rect region) {

        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "regionForNormalizedCoord : " + coord.toString() + "/" + region.toString());
        }
        int dimension = Math.min(region.width(), region.height());
        int targetSize = (int) (MeteringConfig.getMeteringRatio() * 0.50f * dimension);
        PointF normalizedCoord = rotateNormalizedPoint(coord);
        int x1 = (int) (region.left + normalizedCoord.x * region.width());
        int y1 = (int) (region.top + normalizedCoord.y * region.height());
        Rect targetRegion = new Rect(x1 - targetSize, y1 - targetSize, x1 + targetSize, y1 + targetSize);
        targetRegion.left = clampInt(targetRegion.left, region.left, region.right);
        targetRegion.top = clampInt(targetRegion.top, region.top, region.bottom);
        targetRegion.right = clampInt(targetRegion.right, region.left, region.right);
        targetRegion.bottom = clampInt(targetRegion.bottom, region.top, region.bottom);

        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "regionForNormalizedCoord : " + targetRegion.toString());
        }

        return new MeteringRectangle(targetRegion, MeteringConfig.getMeteringWeight());
    }

    /**
     * Maps a touch point in previewRect pixels to a sensor metering box: it normalizes to 0..1,
     * rotates by the degrees setDisplayRotation stored in jpegQuality, mirrors x for the front
     * camera, then lets regionForNormalizedCoord apply the sensor rotation and place the box
     * inside the zoom crop. E.g. (540, 960) in Rect(0, 0, 1080, 1920) normalizes to (0.5, 0.5),
     * which rotation and mirroring leave unchanged.
     */
    private MeteringRectangle buildMeteringRectangle(int x, int y, Rect region) {
        float[] pointArray = new float[]{(x - region.left) / (float) (region.width()), (y - region.top) / (float) (region.height())};

        Matrix target2PreviewMatrix = new Matrix();
        // Turning about (0.5, 0.5), the center of the normalized frame, keeps quarter-turned
        // points inside 0..1.
        target2PreviewMatrix.setRotate(getCameraInfo().jpegQuality, 0.5f, 0.5f);
        target2PreviewMatrix.mapPoints(pointArray);

        // Front camera frames appear mirrored, so x is flipped: 0.2 becomes 0.8.
        if ("FRONT_FACING".equals(getCameraInfo().facing)) {
            pointArray[0] = 1.0f - pointArray[0];
        }

        PointF normalizedCoord = new PointF(pointArray[0], pointArray[1]);

        return regionForNormalizedCoord(normalizedCoord, getCropRegion());
    }

    private void setVideoStabilizationMode(Boolean videoStabilization, CaptureRequest.Builder builder) {
        if (builder == null) {
            return;
        }
        // Null or false selects OFF; only TRUE selects ON.
        previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                videoStabilization != null && videoStabilization ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON :
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
    }

    /**
     * 设置曝光补偿
     *
     * @param value 曝光补偿值
     */
    private void setExposureCompensation(Integer value, CaptureRequest.Builder builder) {
        if (value == null || builder == null) {
            return;
        }
        // The value is in the device's exposure-compensation steps; null leaves the key as it was.
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);
    }

    /**
     * 设置闪光灯模式
     *
     * @param flashMode 闪光灯模式
     */
    private void setFlashModeValue(String flashMode, CaptureRequest.Builder builder) {
        // Maps the string mode to Camera2 keys: on and auto hand the flash to auto exposure
        // (ALWAYS_FLASH and AUTO_FLASH) with FLASH_MODE off, torch keeps plain AE and sets
        // FLASH_MODE to TORCH, and off uses plain AE without flash. Any other string changes
        // nothing.
        if (flashMode == null || builder == null) {
            return;
        }
        switch (flashMode) {
            case "off":
                builder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE,
                        CameraMetadata.FLASH_MODE_OFF);
                break;
            case "on":
                builder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                builder.set(CaptureRequest.FLASH_MODE,
                        CameraMetadata.FLASH_MODE_OFF);
                break;
            case "auto":
                builder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE,
                        CameraMetadata.FLASH_MODE_OFF);
                break;
            case "torch":
                builder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE,
                        CameraMetadata.FLASH_MODE_TORCH);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭拍照声音
     *
     * @param enable true 时静音，false 时恢复原来的铃声模式
     */
    private void muteRingerForCapture(boolean enable) {
        // Acts only when playShutterSound is false and the SDK level is 23 or lower; otherwise
        // both calls return at once. Muting saves the current mode and changes nothing when it is
        // already silent or vibrate; restoring writes the saved mode back only when it differs.
        // AudioManager failures are printed and ignored.
        if (playShutterSound || Build.VERSION.SDK_INT > 23) {
            return;
        }
        if (enable) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            try {
                ringerMode = audioManager.getRingerMode();
                if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            try {
                int currentRingerMode = audioManager.getRingerMode();
                if (currentRingerMode != ringerMode) {
                    audioManager.setRingerMode(ringerMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置预览帧率的范围
     *
     * @param ints：帧率范围
     */
    private void setPreviewFpsRange(int[] ints, CaptureRequest.Builder builder) {
        // Needs exactly {min, max}: {15, 30} becomes Range(15, 30), and any other length is
        // ignored. Range.create rejects a min above the max.
        if (ints == null || ints.length != 2 || builder == null) {
            return;
        }
        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(ints[0], ints[1]));
    }

    /**
     * 设置自动对焦模式
     *
     * @param focusMode：自动对焦模式
     */
    private void setFocusModeValue(String focusMode, CaptureRequest.Builder builder) {
        // Converts the string with CameraInfo.focusModeCode before writing the AF mode; null
        // leaves the builder alone.
        if (focusMode == null || builder == null) {
            return;
        }
        builder.set(CaptureRequest.CONTROL_AF_MODE,
                CameraInfo.focusModeCode(focusMode));
    }

    /**
     * 打开相机失败时关闭相机并通知错误
     *
     * @param errorCode：报错信息
     */
    final void handleOpenError(@NonNull String errorCode) {
        // Shared failure path for the open task and the device callbacks: it closes any device
        // still held, reopens cameraLock so a waiting or later open is not blocked, then reports
        // the code both as an open failure and to the error listeners. Exceptions from close are
        // printed and ignored.
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logWarning("BaseCameraImpl2", "Failed to open camera.");
        }
        try {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraLock.open();
        notifyCameraOpenFailed(errorCode);
        notifyErrorListeners(errorCode);
    }

    /**
     * 处理本地管理的Preview预览数据时，采用实时监听返回，此处会被多次重新触发预览。
     * 主要就是设置{@link CameraDevice}的请求为{@link CaptureRequest}
     * 上一次重复请求的结果会被清除掉，因为已经被更改。
     *
     * @param tag 用户日志
     */
    private boolean setRepeatingRequest(String tag) {
        // Returns false if either call throws; then the IDLE reset may not have run, so trigger
        // values set by the caller stay in the builder for the next send. Needs captureSession and
        // previewRequestBuilder from a configured session.
        boolean success = true;
        try {
            // A trigger acts on every request that carries it, so the settings go out once as a
            // single capture and the repeating request carries IDLE triggers; otherwise each frame
            // would start focus and metering again.
            captureSession.capture(previewRequestBuilder.build(), captureCallback, getCameraHandler());
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, getCameraHandler());
        } catch (Exception e) {
            success = false;
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "_setRepeatingRequest Exception In Action : " + tag);
                CameraLog.logError("BaseCameraImpl2", e);
            }
        }
        return success;
    }

    /**
     * Needs an open device and a held surface, otherwise it logs and returns. On the camera thread
     * it sizes the surface, recreates the JPEG reader and asks for a session whose outputs are the
     * preview surface and the reader surface; a request may only target configured outputs, which
     * is why the later still can aim at the reader.
     */
    @Override
    public void startPreview() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "startPreview");
        }
        if (cameraDevice == null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must open camera before start preview.");
            }
            return;
        }
        if (!surfaceReady) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must set surface before start preview.");
            }
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyBeforeCameraStartPreview();
                    updateSurfaceSize();
                    setupImageReader();
                    cameraDevice.createCaptureSession(Arrays.asList(getPreviewSurface(), imageReader.getSurface()),
                            new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                    if (CameraLog.isDebugEnabled()) {
                                        CameraLog.logError("BaseCameraImpl2", "Failed to start preview.");
                                    }
                                    notifyErrorListeners("START_PREVIEW_ERROR");
                                }

                                @Override
                                public void onConfigured(@NonNull CameraCaptureSession session) {
                                    if (CameraLog.isDebugEnabled()) {
                                        CameraLog.logDebug("BaseCameraImpl2", "startPreview createCaptureSession success.");
                                    }
                                    // Stored before the request is built so setRepeatingRequest
                                    // and takeJpegPictureNow use this session from now on.
                                    captureSession = session;
                                    try {
                                        // Auto focus should be continuous for camera preview.
                                        previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                        previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                        previewRequestBuilder.addTarget(getPreviewSurface());
                                        // Reapplies the settings earlier apply calls recorded in
                                        // CameraInfo; the zoom is clamped and stored back.
                                        if (getCameraInfo() != null) {
                                            setFlashModeValue(getCameraInfo().flashMode, previewRequestBuilder);
                                            setFocusModeValue(getCameraInfo().sceneMode, previewRequestBuilder);
                                            getCameraInfo().zoomRatio = setZoomValue(getCameraInfo().zoomRatio, previewRequestBuilder);
                                            setPreviewFpsRange(getCameraInfo().fpsRange, previewRequestBuilder);
                                            setExposureCompensation(getCameraInfo().flashState, previewRequestBuilder);
                                        }

                                        // Finally, we start displaying the camera preview.
                                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, null);
                                        if (CameraLog.isDebugEnabled()) {
                                            CameraLog.logError("BaseCameraImpl2", "Success to start preview.");
                                        }
                                    } catch (Exception e) {
                                        if (CameraLog.isDebugEnabled()) {
                                            CameraLog.logError("BaseCameraImpl2", e);
                                        }
                                        notifyErrorListeners("START_PREVIEW_ERROR");
                                        return;
                                    }
                                    // Set only after the repeating request is accepted, so a
                                    // failed start leaves takeJpegPicture and stopPreview refusing
                                    // to run.
                                    previewRunning = true;
                                    notifyAfterCameraStartPreview();
                                }
                            }, null);
                } catch (Exception e) {
                    // Only logged; an exception thrown before the session callback runs does not
                    // reach the error listeners.
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", e);
                    }
                } finally {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Start preview.");
                    }
                }
            }
        });
    }

    public ParameterBuilder createParameterBuilder() {
        return new ParameterBuilder();
    }

    @Override
    public void setDisplayOrientation(int format) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "setDisplayOrientation");
        }
        // Only records the value on CameraInfo; no request is changed.
        getCameraInfo().imageFormat = format;
    }

    @Override
    public void setActivityRotation(int orientation) {
    }

    /**
     * Sets only the AE region and resends the preview; the first two arguments serve as the touch
     * point's x and y inside previewRect, and the remaining ones are not used. Returns early when
     * the camera reports no metering regions.
     */
    @Override
    public void touchFocus(int displayRectWidth, int displayRectHeight, Rect previewRect, int previewVisibleWidth, int previewVisibleHeight, boolean forceSetCurrentRegionMetering) {
        if (!getCameraInfo().hasMeteringRegions()) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "autoMetering is not supported.");
            }
            return;
        }
        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(displayRectWidth, displayRectHeight, previewRect)});
        setRepeatingRequest("autoMetering");
    }

    @Override
    public void touchFocusAndMetering(int displayRectWidth, int displayRectHeight, Rect previewRect, int previewVisibleWidth, int previewVisibleHeight, boolean forceSetCurrentRegionFocus, boolean forceSetCurrentRegionMetering) {
        if (!(getCameraInfo().hasFocusRegions() || getCameraInfo().hasMeteringRegions())) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "autoFocus is not supported.");
            }
            return;
        }

        if (autoFocusPending) { // 上一次对焦还没结束
            notifyAutoFocusCanceled();
        }


        // The flag and start time are set before the trigger goes out, so captureCallback can
        // match the first locked result and count the 2000 ms timeout from here.
        autoFocusPending = true;
        autoFocusStartTime = System.currentTimeMillis();
        notifyAutoFocusStart();

        // Both regions get the same box, each only when the camera supports that kind of region.
        if (getCameraInfo().hasFocusRegions()) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(displayRectWidth, displayRectHeight, previewRect)});
        }

        if (getCameraInfo().hasMeteringRegions()) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{buildMeteringRectangle(displayRectWidth, displayRectHeight, previewRect)});
        }
        // AUTO mode with a START trigger runs a single focus scan; captureCallback sends CANCEL
        // when it locks or times out, and the AF mode stays AUTO until a later request changes it.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

        // A failed send clears the pending flag at once, so no timeout fires for it later.
        boolean success = setRepeatingRequest("autoFocus");
        if (!success) {
            notifyAutoFocusFailed();
            autoFocusPending = false;
        }
    }

    @Override
    public void takeJpegPicture(int orientation, boolean needFocus, boolean needFlash) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "takeJpegPicture Params: " + orientation + "/" + needFocus + "/" + needFlash);
        }
        // Needs a running preview, since the still relies on captureSession and
        // previewRequestBuilder. The picture is taken later by captureCallback, when AF locks and
        // AE is ready or after 2000 ms.
        if (!previewRunning) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must start preview before take picture.");
            }
            return;
        }

        // Saved for takeJpegPictureNow, which runs later on the camera thread.
        realOrientation = orientation;
        playShutterSound = needFlash;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // 自动对焦
                pendingCapture = true;
                // Stamped before the triggers go out, starting the 2000 ms fallback that
                // captureCallback counts.
                captureStartTime = System.currentTimeMillis();
                // setRepeatingRequest sends both START triggers once; the repeating request goes
                // on with IDLE.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                setRepeatingRequest("takePicture When after AF Ready.");
            }
        });
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "setSurface SurfaceTexture");
        }
        // Needs an open device. Null clears the target and resets readiness so the next surface
        // reports ready again; the held texture passed again does nothing. A new texture drops the
        // Surface built for the old one before readiness is reported.
        if (cameraDevice == null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must open camera before set surface.");
            }
            return;
        }
        if (surfaceTexture == null || surfaceTexture == this.surfaceTexture) {
            if (surfaceTexture == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logDebug("BaseCameraImpl2", "Clear camera preview surface.");
                }
                this.surfaceTexture = null;
                releaseTextureSurface();
                surfaceReady = false;
                previewStarted = false;
            }
            return;
        }
        try {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "Set camera preview surface.");
            }
            this.surfaceTexture = surfaceTexture;
            releaseTextureSurface();
            surfaceReady = true;
            startPreviewIfReady();
        } catch (Exception exception) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", exception);
                CameraLog.logError("BaseCameraImpl2", "Failed to set preview surface texture.");
            }
            notifyErrorListeners("SET_SURFACE_ERROR");
        }
    }

    @Override
    @MainThread
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "setSurface SurfaceHolder");
        }
        if (cameraDevice == null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must open camera before set surface.");
            }
            return;
        }
        // Same rules as the texture overload: null clears readiness and the held holder again is a
        // no-op. Setting a holder leaves a held texture in place, and getPreviewSurface then uses
        // the holder.
        if (surfaceHolder == null || surfaceHolder == this.surfaceHolder) {
            if (surfaceHolder == null) {
                this.surfaceHolder = null;
                surfaceReady = false;
                previewStarted = false;
            }
            return;
        }
        try {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "Set camera preview surface.");
            }
            this.surfaceHolder = surfaceHolder;
            surfaceReady = true;
            startPreviewIfReady();
        } catch (Exception exception) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "Failed to set preview surface holder.", exception);
            }
            notifyErrorListeners("SET_SURFACE_ERROR");
        }
    }

    /**
     * Waits on the camera thread up to timeout ms for the previous device to release cameraLock,
     * then closes the lock for this open and hands off to the one-argument openCamera. A timeout
     * goes through handleOpenError, which reopens the lock.
     */
    @Override
    @MainThread
    public void openCamera(final String cameraId, final long timeout) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "openCamera : " + cameraId + "/" + timeout);
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // 等待上一个相机关闭后再打开
                long startTime = System.currentTimeMillis();
                // Returns true as soon as the lock is open, false when timeout ms pass first.
                if (!cameraLock.block(timeout)) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Open camera timeout.");
                    }
                    handleOpenError("OPEN_CAMERA_TIMEOUT");
                    return;
                }
                // Closed right away so a further open waits until this camera is closed or its
                // open fails.
                cameraLock.close();
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 0 && CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "It takes " + elapsed + "ms to close previous camera.");
                }
                openCamera(cameraId);
            }
        });
    }

    @Override
    public boolean removeOnPreviewFrameListener(OnPreviewFrameListener callback) {
        // Adding and removing both hold listenerLock, so calls from different threads do not
        // interleave in the base class list.
        synchronized (listenerLock) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "removeOnPreviewFrameListener");
            }
            return super.removeOnPreviewFrameListener(callback);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void setDisplayRotation(int jpegRotation) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "setDisplayRotation");
        }
        // Stored in the CameraInfo field jpegQuality, which buildMeteringRectangle reads as the
        // degrees to turn touch points by.
        getCameraInfo().jpegQuality = jpegRotation;
    }

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener callback) {
        synchronized (listenerLock) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "addOnPreviewFrameListener");
            }
            super.addOnPreviewFrameListener(callback);
        }
    }

    @MainThread
    public void openCamera(final String cameraId) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "openCamera : " + cameraId);
        }
        // Does not wait on cameraLock; the two-argument overload does the waiting and then calls
        // this.
        runOnCameraThread(new OpenCameraTask(this, cameraId));
    }

    @Override
    public void stopPreview() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "stopPreview");
        }
        // Needs a running preview. The repeating request stops on the camera thread while the
        // session and device stay open, and previewRunning is cleared even when stopping fails.
        if (!previewRunning) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", "You must start preview before stop preview.");
            }
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Stop preview.");
                    }
                    notifyBeforeCameraStopPreview();
                    captureSession.stopRepeating();
                } catch (final Exception e) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to stop preview: " + e.getMessage());
                    }
                    notifyErrorListeners("STOP_PREVIEW_ERROR");
                } finally {
                    previewRunning = false;
                    notifyAfterCameraStopPreview();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public boolean isCameraOpened() {
        return cameraDevice != null;
    }

    /**
     * Preview frame callbacks are not wired up in this class; both methods do nothing.
     */
    @Override
    public void openPreviewFrameCallback() {
    }

    @Override
    public void closePreviewFrameCallback() {
    }

    @Override
    public void closeCamera() {

        // The cancel notice goes out on the calling thread, before the close is posted.
        if (autoFocusPending) {
            notifyAutoFocusCanceled();
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logDebug("BaseCameraImpl2", "closeCamera");
                }
                if (cameraDevice != null) {
                    try {
                        cameraDevice.close();
                    } catch (Exception e) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logError("BaseCameraImpl2", e);
                        }
                        notifyErrorListeners("CLOSE_CAMERA_ERROR");
                    } finally {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug("BaseCameraImpl2", "On camera closed.");
                        }
                        // The finally block resets the session state even if close throws, then
                        // reopens cameraLock last so a waiting open starts only after the reset.
                        // getCameraInfo returns null until the next open sets cameraParams.
                        cameraDevice = null;
                        previewRequestBuilder = null;
                        getCameraInfo().reset();
                        cameraParams = null;
                        surfaceReady = false;
                        previewStarted = false;
                        previewRunning = false;
                        autoFocusPending = false;
                        surfaceHolder = null;
                        surfaceTexture = null;
                        releaseTextureSurface();
                        notifyCameraClosed();
                        cameraLock.open();
                    }
                }
            }
        });
    }

    /**
     * Collects parameter changes without touching the device: each setter checks the camera state,
     * drops unsupported or unchanged values and records the rest in a field. apply sends the
     * recorded values in one preview request, then copies them into CameraInfo and notifies
     * listeners; fields left null or at -1 are skipped. A builder keeps its values after apply, so
     * a second apply sends them again.
     */
    public class ParameterBuilder implements ParamsSetter {
        private String flashMode = null;
        private String focusMode = null;
        private MTCamera.PreviewSize previewSize = null;
        private MTCamera.PictureSize pictureSize = null;
        /**
         * -1 means unset; updateParameters replaces the value with the clamped zoom.
         */
        private float zoomValue = -1.f;
        private int[] previewFps = null;
        private Integer exposureValue = null;
        private Boolean oisEnabled = null;
        private int[] meiosFpsRange = null;
        private int beautyLevel = -1;
        private Boolean videoStabilization = null;
        /**
         * Tells apply to send notifyCameraWarning for the new flash mode; both callers of
         * setFlashModeInternal pass true.
         */
        private boolean applyFlashImmediately;

        private ParameterBuilder() {
        }

        /**
         * Records the mode only when the camera is open, lists it as supported and it differs from
         * the current mode; a null current mode lets any supported mode through.
         */
        private ParamsSetter setFlashModeInternal(String flashMode, boolean applyFlashImmediately) {
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set flash mode.");
                }
                return this;
            }
            if (!CameraUtil.containsElement(flashMode, getCameraInfo().getSupportedFlashModes())) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "Flash mode [" + flashMode + "] is not supported.");
                }
                return this;
            }
            String currentFlashMode = getCameraInfo().getCurrentFlashMode();
            if (currentFlashMode != null && currentFlashMode.equals(flashMode)) {
                return this;
            }
            this.flashMode = flashMode;
            this.applyFlashImmediately = applyFlashImmediately;
            return this;
        }


        /**
         * 设置参数
         *
         * @return 是否设置成功
         */
        private boolean updateParameters() {
            // Writes each recorded value into previewRequestBuilder and sends it once through
            // setRepeatingRequest. When the device, session or builder is missing it returns true
            // without sending, so apply still stores the values in CameraInfo and startPreview
            // applies them to the next session.
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "updateParameters");
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "updateParameters but Device is Null.");
                }
                return true;
            }
            if (captureSession == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "updateParameters but Session is Null.");
                }
                return true;
            }
            if (previewRequestBuilder == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "updateParameters but Request is Null.");
                }
                return true;
            }

            // Preview and picture sizes are not written here; they take effect only when
            // startPreview next builds a session from CameraInfo.
            if (flashMode != null) {
                setFlashModeValue(flashMode, previewRequestBuilder);
            }
            if (focusMode != null) {
                setFocusModeValue(focusMode, previewRequestBuilder);
            }
            //zoom
            if (zoomValue != -1.f) {
                zoomValue = setZoomValue(zoomValue, previewRequestBuilder);
            }
            if (previewFps != null) {
                Camera2Impl.this.setPreviewFpsRange(previewFps, previewRequestBuilder);
            }
            if (exposureValue != null) {
                Camera2Impl.this.setExposureCompensation(exposureValue, previewRequestBuilder);
            }
            if (meiosFpsRange != null && meiosFpsRange.length == 2) {

            }
            if (videoStabilization != null) {
                setVideoStabilizationMode(videoStabilization, previewRequestBuilder);
            }
            setRepeatingRequest("updateParameters");
            return true;
        }

        /**
         * 设置缩放值
         *
         * @param state 缩放值
         * @return 参数设置builder
         */
        @Override
        public ParamsSetter setZoom(float state) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setZoom : " + state);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set zoom.");
                }
                return this;
            }
            // Stored raw; clamping to [1, maxZoom] happens in updateParameters.
            zoomValue = state;
            return this;
        }

        @Override
        public ParamsSetter setBeautyLevel(int beautyLevel) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setMeiosBeautyLevel : " + beautyLevel);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before setMeiosBeautyLevel.");
                }
                return this;
            }
            // Only stored when the manufacturer matches and the level is zero or more.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            if (beautyLevel < 0) {
                return this;
            }
            this.beautyLevel = beautyLevel;
            return this;
        }

        @Override
        public ParamsSetter setPreviewFpsRange(int previewFpsMin, int previewFpsMax) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setMeiosPreviewFpsRange : " + previewFpsMin + "-" + previewFpsMax);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before setMeiosPreviewFpsRange.");
                }
                return this;
            }
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            meiosFpsRange = new int[]{previewFpsMin, previewFpsMax};
            return this;
        }

        @Override
        public ParamsSetter setPictureSize(final MTCamera.PictureSize pictureSize) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setPictureSize : " + pictureSize);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set picture size.");
                }
                return this;
            }
            if (pictureSize == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "Picture size must not be null.");
                }
                return this;
            }
            // A size equal to the current one records nothing, so apply neither stores nor
            // notifies it.
            MTCamera.CameraSize currentSize = getCameraInfo().getPictureSize();
            if (currentSize != null && currentSize.equals(pictureSize)) {
                return this;
            }
            this.pictureSize = pictureSize;
            return this;
        }

        @Override
        public ParamsSetter setPreviewSize(final MTCamera.PreviewSize previewSize) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setPreviewSize : " + previewSize);
            }
            if (previewSize == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "Preview size must not be null on set preview size.");
                }
                return this;
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set preview size.");
                }
                return this;
            }
            // An equal size is dropped; a new one is stored by apply and sizes the surface when
            // startPreview next runs.
            MTCamera.CameraSize currentSize = getCameraInfo().getPreviewSize();
            if (currentSize != null && currentSize.equals(previewSize)) {
                return this;
            }
            this.previewSize = previewSize;
            return this;
        }

        @Override
        public ParamsSetter setZsdEnabled(Boolean state) {
            return this;
        }

        @Override
        public ParamsSetter setFlashMode(String state) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setFlashMode : " + state);
            }
            setFlashModeInternal(state, true);
            return this;
        }

        @Override
        public ParamsSetter setOisEnabled(boolean ois) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setMeiosOisEnabled : " + ois);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before setMeiosOisEnabled.");
                }
                return this;
            }
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            if (!"BACK_FACING".equals(getCameraInfo().getFacing())) {
                this.oisEnabled = ois;
            }
            return this;
        }

        @Override
        public ParamsSetter setFpsRange(int[] previewFps) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setPreviewFps : ");
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before setPreviewFps.");
                }
                return this;
            }

            // Stored without checks; updateParameters uses it only when it holds exactly two
            // values, and apply logs an error for fewer than two.
            this.previewFps = previewFps;
            return this;
        }

        @Override
        public boolean apply() {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "apply");
            }
            // Values are stored only when the update succeeds and CameraInfo is not null;
            // otherwise each recorded value is logged as failed and INIT_CAMERA_PARAMETERS_ERROR
            // is reported. updateParameters returns true on each of its paths, so the error path
            // is reached when CameraInfo is null, as after closeCamera.
            final boolean success = updateParameters();
            CameraInfo newInfo = getCameraInfo();
            if (!success) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "apply but success is false.");
                }
            }
            if (newInfo == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "apply but camerainfo is null.");
                }
            }
            if (success && newInfo != null) {
                if (flashMode != null) {
                    // Flash and focus modes are kept in flashMode and sceneMode, the fields
                    // startPreview reads for the next session.
                    newInfo.flashMode = flashMode;
                    if (applyFlashImmediately) {
                        notifyCameraWarning(flashMode);
                    }
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set flash mode: " + flashMode);
                    }
                }
                if (focusMode != null) {
                    newInfo.sceneMode = focusMode;
                    notifyCameraInfo(focusMode);
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set focus mode: " + focusMode);
                    }
                }
                if (previewSize != null) {
                    newInfo.previewSize = previewSize;
                    // Reports readiness only when a surface is held and it was not already
                    // reported; a running session keeps its old surface size until startPreview
                    // runs again.
                    startPreviewIfReady();
                    notifyPreviewSizeChanged(previewSize);
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set preview size: " + previewSize);
                    }
                }
                if (pictureSize != null) {
                    newInfo.pictureSize = pictureSize;
                    notifyPictureSizeChanged(pictureSize);
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set picture size: " + pictureSize);
                    }
                }
                if (zoomValue != -1.f) {
                    // The zoom as clamped by updateParameters.
                    newInfo.zoomRatio = zoomValue;

                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set zoom value: " + zoomValue);
                    }
                }
                if (previewFps != null) {
                    if (previewFps.length > 1) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug("BaseCameraImpl2", "Set preview fps: " + previewFps[0] + "-" + previewFps[1]);
                        }
                    } else {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug("BaseCameraImpl2", "Set preview fps error params.");
                        }
                    }
                }
                if (exposureValue != null) {
                    // The exposure value is kept in flashState, which startPreview passes to
                    // setExposureCompensation.
                    newInfo.flashState = exposureValue;

                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set exposure value: " + exposureValue);
                    }
                }
                if (videoStabilization != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logDebug("BaseCameraImpl2", "Set video stabilization: " + videoStabilization);
                    }
                }
            } else {
                if (flashMode != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set flash mode: " + flashMode);
                    }
                }
                if (focusMode != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set focus mode: " + focusMode);
                    }
                }
                if (previewSize != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set preview size: " + previewSize);
                    }
                }
                if (pictureSize != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set picture size: " + pictureSize);
                    }
                }
                if (zoomValue != -1.f) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set zoom value: " + zoomValue);
                    }
                }
                if (exposureValue != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed to set exposure value: " + exposureValue);
                    }
                }
                if (videoStabilization != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.logError("BaseCameraImpl2", "Failed Set video stabilization: " + videoStabilization);
                    }
                }
                notifyErrorListeners("INIT_CAMERA_PARAMETERS_ERROR");
            }
            return success;
        }

        @Override
        public ParamsSetter setExposure(int ev) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setExposure : " + ev);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set Exposure value.");
                }
                return this;
            }
            // Recorded only when compensation is supported and ev lies within [min, max]
            // inclusive: with a range of -4..4, 5 is dropped without a message.
            if (!getCameraInfo().isExposureCompensationSupported()) {
                return this;
            }
            if (ev > getCameraInfo().getMaxExposureCompensation() || ev < getCameraInfo().getMinExposureCompensation()) {
                return this;
            }
            this.exposureValue = ev;
            return this;
        }

        @Override
        public ParamsSetter setZslEnabled(Boolean state) {
            return this;
        }

        @Override
        public ParamsSetter setFocusMode(String state) {
            //设置对焦模式
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setFocusMode : " + state);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set focus mode.");
                }
                return this;
            }
            // Same checks as the flash mode: open camera, supported mode, and different from the
            // current one.
            if (!CameraUtil.containsElement(state, getCameraInfo().getSupportedFocusModes())) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logWarning("BaseCameraImpl2", "Focus mode [" + state + "] is not supported.");
                }
                return this;
            }
            String currentFocusMode = getCameraInfo().getCurrentFocusMode();
            if (currentFocusMode != null && currentFocusMode.equals(state)) {
                return this;
            }
            this.focusMode = state;
            return this;
        }

        @Override
        public ParamsSetter setExposureCompensation(float compensation) {
            // Rounds to the nearest step first: 1.5 becomes 2 and -1.5 becomes -1, since
            // Math.round rounds halves up.
            return setExposure(Math.round(compensation));
        }

        /**
         * Camera2 has no mirror control; the renderer mirrors the front camera's frames.
         */
        @Override
        public ParamsSetter setMirror(boolean mirror) {
            return this;
        }

        /**
         * The preview request already uses the preview template, so there is no hint to give.
         */
        @Override
        public ParamsSetter setRecordingHint(boolean recordingHint) {
            return this;
        }

        @Override
        public ParamsSetter setFlashSupport(Boolean supported) {
            // Only an explicit FALSE forces the flash off; null and TRUE change nothing.
            if (Boolean.FALSE.equals(supported)) {
                return setFlashModeInternal("off", true);
            }
            return this;
        }

        @Override
        public ParamsSetter setAutoExposureLock(Boolean locked) {
            // Written straight into the live preview builder rather than recorded, so it goes out
            // with the next request sent, such as the one apply sends, and is lost if no session
            // exists yet.
            if (locked != null && previewRequestBuilder != null) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, locked);
            }
            return this;
        }

        @Override
        public ParamsSetter setVideoStabilization(boolean videoStabilization) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "setVideoStabilization : " + videoStabilization);
            }
            if (cameraDevice == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must open camera before set video stabilization value.");
                }
                return this;
            }
            // Ignored when the camera reports no stabilization support.
            if (!getCameraInfo().isVideoStabilizationSupported()) {
                return this;
            }
            this.videoStabilization = videoStabilization;
            return this;
        }
    }

}
