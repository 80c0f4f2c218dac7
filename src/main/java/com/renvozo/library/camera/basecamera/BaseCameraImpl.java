/*
 * Drives one device camera through the android.hardware.Camera API and reports each step through
 * notify methods inherited from AbsBaseCamera. Opening, preview start and stop, picture taking and
 * closing run on a camera thread. A static ConditionVariable makes each open wait until the
 * previous camera has closed or has failed to open. Preview needs an open camera, a surface and a
 * preview size applied through SettingsBuilder; the last two together fire a one-time prepared
 * notification. Parameter changes are read-modify-write sequences under cameraLock, and touch
 * focus maps view pixels into the -1000..1000 Camera.Area space before a timed autofocus run.
 */
package com.renvozo.library.camera.basecamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.RestrictTo;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.config.AntibandingHelper;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraUtil;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single Camera handle, while cameraParams from the base class points to the opened
 * camera's entry; getOpenedCameraInfo casts that entry back to CameraParamsInfo.
 */
public class BaseCameraImpl extends AbsBaseCamera {
    private static final String TAG = "BaseCameraImpl";
    /**
     * Guards each getCameraParameters, modify, applyParameters sequence, so two callers cannot
     * interleave and overwrite each other's values in the driver.
     */
    private final Object cameraLock = new Object();
    /**
     * Static, so one instance is shared by every camera object. It starts open, so the first open
     * does not wait. openCamera closes it before each open, and onCameraClosed or
     * onOpenCameraFailed opens it again, which lets the next openCamera pass its block.
     */
    private static final ConditionVariable previousCameraClosed = new ConditionVariable(true);
    /**
     * Null whenever no camera is open; isCameraOpened and most public methods test it first. It is
     * volatile because the camera thread writes it and callers on other threads read it.
     */
    private volatile Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * Pending fallback that ends an autofocus run after 3000 ms if the driver never calls back.
     * The driver callback removes it before handling its own result.
     */
    private Runnable autoFocusTimeoutTask;
    private Context context;
    /**
     * surfaceSet and previewSizeSet must both be true before tryPrepareStartPreview fires.
     * previewPrepared keeps that notification to once, until a surface is cleared or the camera is
     * reopened.
     */
    private boolean surfaceSet;
    private boolean previewSizeSet;
    private boolean previewPrepared;
    /**
     * Set only after camera.startPreview returns and cleared after stopPreview; focus, metering,
     * picture and stop requests are refused while it is false.
     */
    private boolean previewStarted;
    /**
     * True from startAutoFocus until the run ends, so cancelAutoFocusIfNeeded, closeCamera and
     * setFocusMode only call cancelAutoFocus while a run is active.
     */
    private boolean autoFocusing;
    /**
     * muteShutter comes from the latest takeJpegPicture call. savedRingerMode holds the ringer
     * mode read in beforeTakePicture so afterTakePicture can restore it.
     */
    private boolean muteShutter;
    private int savedRingerMode;
    /**
     * Millisecond timestamp taken just before camera.takePicture and used only to log how long the
     * JPEG took.
     */
    private long takePictureStartTime = 0;
    /**
     * True once buffers and the buffered preview callback are installed, so
     * openPreviewFrameCallback does not queue a second set. It is reset at each preview start and
     * stop.
     */
    private volatile boolean previewCallbackAdded;
    private final Object previewCallbackLock = new Object();
    /**
     * Written by setActivityRotation. When it equals ORIENTATION_LANDSCAPE, createFocusMatrix
     * rotates 90 degrees less than the sensor orientation.
     */
    private int deviceOrientation = Configuration.ORIENTATION_PORTRAIT;

    public BaseCameraImpl(Context context) {
        this.context = context;
        // Camera info is gathered in the constructor, so the parameter list is filled before any
        // camera can be opened by id.
        initCameraInfo();
    }

    /**
     * Builds one CameraParamsInfo per camera index, and openCameraById later parses that index
     * back from the id string. An exception ends the loop and is reported as
     * FAILED_TO_GET_CAMERA_INFO, and entries added before it stay in the list.
     */
    private void initCameraInfo() {
        try {
            int numOfCameras = Camera.getNumberOfCameras();
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, "initCameraInfo numOfCameras:" + numOfCameras);
            }

            for (int i = 0; i < numOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                CameraParamsInfo cameraParamsInfo = new CameraParamsInfo(i, cameraInfo);
                addParams(cameraParamsInfo);

                // Every entry is added. In addition, a front-facing entry goes to setCurrentParams
                // only while hasFrontCamera() reports false, and a back-facing one goes to
                // setPreviewParams only while hasBackCamera() reports false.
                if ("FRONT_FACING".equals(cameraParamsInfo.getFacing()) && !hasFrontCamera()) {
                    setCurrentParams(cameraParamsInfo);
                } else if ("BACK_FACING".equals(cameraParamsInfo.getFacing()) && !hasBackCamera()) {
                    setPreviewParams(cameraParamsInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorListeners("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * 开始自动聚焦
     */
    private void startAutoFocus() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Start auto focus.");
        }
        autoFocusing = true;
        notifyAutoFocusStart();
    }

    /**
     * 取消自动聚焦状态
     */
    private void cancelAutoFocusState() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Cancel auto focus.");
        }
        autoFocusing = false;
        notifyAutoFocusCanceled();
    }

    /**
     * 判断是否需要取消自动聚焦，如果需要就取消自动聚焦
     */
    private void cancelAutoFocusIfNeeded() {
        // Calls the driver only while a run is active, then clears the flag and notifies listeners
        // of the cancel.
        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocusState();
        }
    }

    /**
     * 自动聚焦成功回调
     */
    private void onAutoFocusSuccess() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Auto focus success.");
        }
        notifyAutoFocusSuccess();
    }

    /**
     * 自动聚焦失败回调
     */
    private void onAutoFocusFailed() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.error(TAG, "Failed to auto focus.");
        }
        notifyAutoFocusFailed();
    }

    @GlThreadMarker
    private void onCameraClosed() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "On camera closed.");
        }
        // Runs on the camera thread after camera.release. Every per-camera flag and surface
        // reference is cleared, so the next open must set a surface and a preview size again
        // before preview can start.
        this.camera = null;
        getOpenedCameraInfo().resetParams();
        cameraParams = null;
        surfaceSet = false;
        previewSizeSet = false;
        previewPrepared = false;
        autoFocusing = false;
        surfaceHolder = null;
        surfaceTexture = null;
        notifyCameraClosed();
        // 关闭完成, 通知可以进行下一步操作
        previousCameraClosed.open();
    }

    @SuppressWarnings("ConstantConditions")
    @GlThreadMarker
    private void beforeStartPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Before camera start preview.");
        }
        // Forced false so openPreviewFrameCallback queues fresh buffers for this preview, whose
        // size may have changed since the last start.
        previewCallbackAdded = false;
        openPreviewFrameCallback();
        notifyBeforeCameraStartPreview();
    }

    @GlThreadMarker
    private void afterStartPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "After camera start preview.");
        }
        previewStarted = true;
        notifyAfterCameraStartPreview();
    }

    @WorkerThread
    private void beforeTakePicture() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Before take picture.");
        }

        // 拍照前暂停自动对焦
        cancelAutoFocusIfNeeded();

        // 通知系统禁止播放快门声
        if (!muteShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Reached only when muteShutter is false and the API level is 23 or lower. The current
            // ringer mode is saved and, unless it is already vibrate or silent, the ringer is
            // switched to silent; afterTakePicture later puts the saved mode back.
            AudioManager audioManager = (AudioManager) (context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                try {
                    savedRingerMode = audioManager.getRingerMode();
                    // Vibrate and silent are left untouched. afterTakePicture then finds the mode
                    // equal to the saved one and makes no call.
                    if (savedRingerMode != AudioManager.RINGER_MODE_VIBRATE && savedRingerMode != AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyBeforeTakePicture();
    }

    @WorkerThread
    private void onTakePictureFailed() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "On take picture failed.");
        }

        notifyTakePictureFailed();
    }

    @WorkerThread
    private void afterTakePicture() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "After take picture.");
        }
        if (!muteShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) (context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                try {
                    // Restores only when the modes differ, for example normal saved and silent
                    // now. This also runs on the failure path of takeJpegPicture.
                    if (audioManager.getRingerMode() != savedRingerMode) {
                        audioManager.setRingerMode(savedRingerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyAfterJpegPictureTaken();
    }

    @SuppressWarnings("ConstantConditions")
    @GlThreadMarker
    private void beforeStopPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Before camera stop preview.");
        }
        // The buffered callback is detached before camera.stopPreview, so no frame callback is
        // wired up while preview stops.
        camera.setPreviewCallbackWithBuffer(null);

        notifyBeforeCameraStopPreview();
    }

    @GlThreadMarker
    private void afterStopPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "After camera stop preview.");
        }
        previewStarted = false;
        // Cleared so that the next startPreview queues buffers again through beforeStartPreview.
        previewCallbackAdded = false;

        notifyAfterCameraStopPreview();
    }

    /**
     * Builds the forward mapping from Camera.Area space (-1000..1000 on both axes, 2000 units
     * wide) to view pixels: mirror for front cameras, rotate by the sensor orientation, scale to
     * the view, then move the origin to the view centre. The inverse is returned, so it maps view
     * pixels to area units. Example: back camera, sensor 90, portrait, view 1000x2000. Point
     * (750,1000) minus the centre is (250,0); scaled by 2 and 1 it is (500,0); rotated by -90 it
     * becomes (0,-500).
     */
    private Matrix createFocusMatrix(boolean mirror, int sensorOrientation, int width, int height) {
        Matrix matrix = new Matrix();
        Matrix invert = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(deviceOrientation == Configuration.ORIENTATION_LANDSCAPE ? sensorOrientation - 90 : sensorOrientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        matrix.invert(invert);
        return invert;
    }

    /**
     * Convert touch position x, y to {@link android.hardware.Camera.Area} position -1000 to 1000.
     * Rotate, to see rotation matrix.
     *
     * @return Rect with left, top, right, bottom coordinates in range
     */
    private MTCamera.FocusArea calculateFocusArea(int x, int y, Rect frame, int focusAreaHalfWidth, int focusAreaHalfHeight, int weight,MTCamera.CameraOpenResult openedCameraInfo) {
        //此方法中 所有的x和y 都是屏幕上或者左上角为坐标原点
        RectF targetArea = new RectF();
        // The box is centred on the touch point with the given half sizes and is still in view
        // pixels; the caller has already subtracted the preview origin.
        targetArea.left = x - focusAreaHalfWidth;
        targetArea.top = y - focusAreaHalfHeight;
        targetArea.right = x + focusAreaHalfWidth;
        targetArea.bottom = y + focusAreaHalfHeight;

        Rect rectOut = new Rect();
        boolean mirror = "FRONT_FACING".equals(openedCameraInfo.getFacing());
        int sensorOrientation = openedCameraInfo.getSensorOrientation();
        Matrix matrix = createFocusMatrix(mirror, sensorOrientation, frame.width(), frame.height());
        // mapRect stores the bounding box of the mapped corners, so after a 90-degree rotation the
        // box's width and height swap.
        matrix.mapRect(targetArea);
        targetArea.round(rectOut);
        Rect dstRect = new Rect(-1000, -1000, 1000, 1000);
        // An out-of-range box is shifted back inside, not shrunk. For example, left -1100 and
        // right -900 gives dx 100, so the box ends at -1000..-800. Only one side per axis is
        // tested: left before right, and top before bottom.
        int dx = 0;
        int dy = 0;
        if (rectOut.left < dstRect.left) {
            dx = dstRect.left - rectOut.left;
        } else if (rectOut.right > dstRect.right) {
            dx = dstRect.right - rectOut.right;
        }
        if (rectOut.top < dstRect.top) {
            dy = dstRect.top - rectOut.top;
        } else if (rectOut.bottom > dstRect.bottom) {
            dy = dstRect.bottom - rectOut.bottom;
        }
        rectOut.offset(dx, dy);
        return new MTCamera.FocusArea(weight,rectOut);
    }

    /**
     * Convert touch position x, y to {@link android.hardware.Camera.Area} position -1000 to 1000.
     * Rotate, to see rotation matrix.
     *
     * @return Rect with left, top, right, bottom coordinates in range
     */
    private List<MTCamera.FocusArea> calculateFocusAreas(int x, int y, Rect frame, int focusAreaHalfWidth, int focusAreaHalfHeight,MTCamera.CameraOpenResult openedCameraInfo) {
        //此方法中 所有的x和y 都是屏幕上或者左上角为坐标原点
        if (openedCameraInfo == null) {
            // Missing camera info returns null instead of a list, and triggerFocusAndMetering then
            // clears the focus areas.
            CameraLog.error(TAG,"calculateFocusAreas cameraInfo is null!");
            return null;
        }
        RectF targetArea = new RectF();
        targetArea.left = x - focusAreaHalfWidth;
        targetArea.top = y - focusAreaHalfHeight;
        targetArea.right = x + focusAreaHalfWidth;
        targetArea.bottom = y + focusAreaHalfHeight;

        Rect rectOut = new Rect();
        boolean mirror = "FRONT_FACING".equals(openedCameraInfo.getFacing());
        int sensorOrientation = openedCameraInfo.getSensorOrientation();
        Matrix matrix = createFocusMatrix(mirror, sensorOrientation, frame.width(), frame.height());
        matrix.mapRect(targetArea);
        targetArea.round(rectOut);
        Rect dstRect = new Rect(-1000, -1000, 1000, 1000);
        int dx = 0;
        int dy = 0;
        if (rectOut.left < dstRect.left) {
            dx = dstRect.left - rectOut.left;
        } else if (rectOut.right > dstRect.right) {
            dx = dstRect.right - rectOut.right;
        }
        if (rectOut.top < dstRect.top) {
            dy = dstRect.top - rectOut.top;
        } else if (rectOut.bottom > dstRect.bottom) {
            dy = dstRect.bottom - rectOut.bottom;
        }
        rectOut.offset(dx, dy);
        List<MTCamera.FocusArea> focusAreas = new ArrayList<>();
        // Weight is fixed at 1 here, while calculateFocusArea takes the weight from its caller.
        MTCamera.FocusArea area = new MTCamera.FocusArea(1, rectOut);
        focusAreas.add(area);
        return focusAreas;
    }

    @GlThreadMarker
    private void onCameraOpened(String cameraId, Camera camera) {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Camera has been opened success.");
        }
        // cameraParams was already set by openCameraById from findParamsByName and filled by
        // getCameraParameters before this runs. The id and camera arguments are not used.
        notifyCameraOpenSuccess(cameraParams);
    }

    /**
     * Finishes an autofocus run. It is reached from the driver's AutoFocusCallback, or from the
     * 3000 ms timeout task with success forced to true. A camera whose focus mode is unsupported
     * is always reported as a success. The run flag is cleared and the driver's focus is
     * cancelled. In finally, the mode captured before the switch to auto is written back unless it
     * was auto, for example continuous-picture after a tap.
     */
    private void handleFocusResult(String currentFocusMode, boolean success) {
        try {
            if (camera != null) {
                if (success || !cameraParams.isFocusModeSupported()) {
                    onAutoFocusSuccess();
                } else {
                    onAutoFocusFailed();
                }
                // 无论是否对焦成功，都将状态重置为默认状态
                autoFocusing = false;
                camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            // An exception still clears the flag, so the next trigger is not blocked, but no
            // failure reaches listeners.
            autoFocusing = false;
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, e);
            }
        } finally {
            // 取消自动对焦成功/失败后恢复到之前的对焦模式
            if (!"auto".equals(currentFocusMode)) {
                synchronized (cameraLock) {
                    Camera.Parameters parameters = getCameraParameters();
                    if (parameters != null) {
                        parameters.setFocusMode(currentFocusMode.toString());
                        if (applyParameters(parameters)) {
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Resume to " + currentFocusMode + " mode and clear areas.");
                            }
                        } else {
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.error(TAG, "Failed to resume to " + currentFocusMode + " mode.");
                            }
                        }
                    } else {
                        if (CameraLog.isLogEnabled()) {
                            CameraLog.error(TAG, "Failed to reset camera parameters in focus callback," + "parameters is null.");
                        }
                    }
                }
            }
        }
    }

    @WorkerThread
    private void onPreviewFrame3(byte[] data) {
        // Looks up the preview size recorded for the opened camera and forwards the frame with its
        // width and height to onPreviewFrame2. A frame that arrives with no recorded size is
        // logged and dropped.
        MTCamera.CameraOpenResult openedCameraInfo = getOpenedCameraInfo();
        MTCamera.CameraSize size = null == openedCameraInfo ? null : openedCameraInfo.getPreviewSize();
        if (size != null) {
            int previewWidth = size.width;
            int previewHeight = size.height;
            onPreviewFrame2(data, previewWidth, previewHeight);
        } else {
            CameraLog.error(TAG, "onPreviewFrame previewSize is null!! un call onPreviewFrame");
        }
    }

    /**
     * Returns true only when a camera is open, parameters are given and setParameters did not
     * throw, so a driver rejection shows up as false. Each caller holds cameraLock around its
     * read, modify and apply sequence.
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        if (this.camera != null && parameters != null) {
            try {
                this.camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 尝试进行开始预览的准备
     */
    private void tryPrepareStartPreview() {
        // Called after a surface is attached and after a preview size is applied; whichever comes
        // second fires notifyCameraPrepared.
        if (surfaceSet && previewSizeSet && !previewPrepared) {
            prepareStartPreview();
            previewPrepared = true;
        }
    }

    /**
     * 聚焦与测光触发
     *
     * @param aList 对焦区域(生效区域可能与输入的不一致)
     * @param mList 测光区域
     */
    private void triggerFocusAndMetering(final List<MTCamera.FocusArea> aList,@Nullable final List<MTCamera.FocusArea> mList) {

        // 检查预览是否开始
        if (!previewStarted) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must start preview before trigger focus.");
            }
            return;
        }

        // 检查是否支持自动聚焦
        final MTCamera.CameraOpenResult openedCameraInfo = this.cameraParams;
        if (openedCameraInfo == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "Opened camera info must not be null on auto focus.");
            }
            return;
        }

        // Proceeds when either focus areas or metering areas are supported. Each list below is
        // written only when its own support flag is set.
        if (!cameraParams.isFocusModeSupported()&&!cameraParams.isFocusSupported()) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.warn(TAG, "Camera device don't support focus or metering.");
            }
            return;
        }

        // 判断自动聚焦模式是否仍有效
        final String focusMode = cameraParams.getFocusMode();
        // The mode read here is the one handleFocusResult restores later, so it has to be captured
        // before the parameters switch to auto.
        if (focusMode == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.warn(TAG, "Failed to auto focus for current focus mode is null.");
            }
            return;
        }

        // The order matters. First any running autofocus is cancelled. Then, under cameraLock, the
        // focus and metering areas are written, the mode switches to auto if the device lists it,
        // and all of it is sent in one setParameters call. autoFocus starts only after that call
        // succeeds. Each area keeps its own weight.
        try {
            // 取消自动聚焦(不论其之前是否是自动聚焦，只要不是空闲的都需要取消)
            cancelAutoFocusIfNeeded();
            boolean success;
            // 切换到自动聚焦模式
            synchronized (cameraLock) {
                Camera.Parameters parameters = getCameraParameters();
                if (parameters == null) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.error(TAG, "Failed to trigger auto focus for " + "camera parameters is null.");
                    }
                    return;
                }

                if (cameraParams.isFocusModeSupported()) {
                    // A null or empty list clears the focus areas, which leaves the choice of area
                    // to the driver.
                    if (aList == null || aList.isEmpty()) {
                        parameters.setFocusAreas(null);
                    } else {
                        List<Camera.Area> areas = new ArrayList<>();
                        for (MTCamera.FocusArea focusArea : aList) {
                            areas.add(new Camera.Area(focusArea.rect, focusArea.weight));
                        }
                        parameters.setFocusAreas(areas);
                    }
                }

                if (cameraParams.isFocusSupported()) {
                    if (mList == null || mList.isEmpty()) {
                        parameters.setMeteringAreas(null);
                    } else {
                        List<Camera.Area> areas = new ArrayList<>();
                        for (MTCamera.FocusArea focusArea : mList) {
                            areas.add(new Camera.Area(focusArea.rect, focusArea.weight));
                        }
                        parameters.setMeteringAreas(areas);
                    }
                }

                List<String> focusModes = cameraParams.getFocusModes();
                // Switches only when the current mode is not auto and auto is listed; otherwise
                // autoFocus runs in the current mode.
                if (!"auto".equals(focusMode) && CameraUtil.containsElement("auto", focusModes)) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Switch to AUTO mode to trigger focus.");
                    }
                    parameters.setFocusMode("auto");
                }

                success = applyParameters(parameters);
            }

            // 执行自动聚焦
            if (success) {
                startAutoFocus();
                final int timeout = 3000;

                // 重置防止autoFocusTimeoutTask已经存在
                if (autoFocusTimeoutTask != null) {
                    removeCameraThreadTask(autoFocusTimeoutTask);
                    autoFocusTimeoutTask = null;
                }

                autoFocusTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (CameraLog.isLogEnabled()) {
                            CameraLog.debug(TAG, "Execute custom autoFocus callback.");
                        }
                        handleFocusResult(focusMode, true);
                    }
                };

                // Posted before autoFocus, so if the driver never calls back the run still ends
                // after 3000 ms and is reported as a success.
                runOnCameraThreadDelayed(autoFocusTimeoutTask, timeout);

                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // Removes a pending timeout before handling the driver's result, so the
                        // timeout does not handle the same run again.
                        if (autoFocusTimeoutTask != null) {
                            removeCameraThreadTask(autoFocusTimeoutTask);
                            autoFocusTimeoutTask = null;
                        }
                        handleFocusResult(focusMode, success);
                    }
                });
            } else {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to trigger auto focus for unable to apply camera parameters.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to trigger auto focus: " + e.getMessage());
                }

                notifyErrorListeners("TRIGGER_AUTO_FOCUS_ERROR");
                runOnCameraThreadDelayed(autoFocusTimeoutTask, 3000);
                // 将状态重置为默认状态
                if (autoFocusing) {
                    // Only if autoFocus had already started do listeners get a failure and the
                    // driver's run get cancelled.
                    onAutoFocusFailed();
                    autoFocusing = false;
                    camera.cancelAutoFocus();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @WorkerThread
    private void onJpegPictureTaken(@NonNull byte[] data) {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "On JPEG picture taken.");
        }

        // Hands the raw JPEG bytes to listeners in a PictureData. Nothing is delivered when no
        // camera info is recorded.
        CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
        if (openedCameraInfo == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "Opened camera info must not be null on jpeg picture taken.");
            }
            return;
        }

        // Elapsed time since takePictureStartTime: a start at 10000 ms and a callback at 10450 ms
        // log 450 ms.
        final long time = System.currentTimeMillis() - takePictureStartTime;
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "It takes " + time + "ms to take picture(" + openedCameraInfo.getPictureSize() + ").");
        }
        assert openedCameraInfo.getFocusCallback() != null : "Preview ratio must not be null on jpeg picture taken.";

        MTCamera.PictureData cameraStateCallback = new MTCamera.PictureData();
        cameraStateCallback.data = data;
        notifyJpegPictureTaken(cameraStateCallback);
    }

    /**
     * 尝试进行停止预览的准备
     */
    private void tryPrepareStopPreview() {
        // notifyCameraStopped fires only when no surface is set and the prepare step has not run.
        // With a surface still attached, listeners get the stop-preview notifications but not this
        // one.
        if (!surfaceSet && !previewPrepared) {
            prepareStopPreview();
        }
    }

    /**
     * 开始预览准备
     */
    private void prepareStartPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Camera is prepared to start preview.");
        }
        notifyCameraPrepared();
    }

    /**
     * 停止预览准备
     */
    private void prepareStopPreview() {
        if (CameraLog.isLogEnabled()) {
            CameraLog.debug(TAG, "Camera is prepared to start preview.");
        }
        notifyCameraStopped();
    }

    private CameraParamsInfo getOpenedCameraInfo() {
        // Unchecked cast: cameraParams holds the entry returned by findParamsByName, or null when
        // no camera is open.
        return (CameraParamsInfo) cameraParams;
    }

    /**
     * 打开相机失败处理
     */
    @GlThreadMarker
    private void onOpenCameraFailed(@NonNull String event) {
        // Releases a half-opened camera, then opens previousCameraClosed so the next openCamera
        // does not wait for a close of a camera that is already gone. The event is reported both
        // as an open failure and as an error.
        if (CameraLog.isLogEnabled()) {
            CameraLog.warn(TAG, "Failed to open camera.");
        }
        try {
            if (camera != null) {
                camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        previousCameraClosed.open();
        notifyCameraOpenFailed(event);
        notifyErrorListeners(event);
    }

    /**
     * 开始预览
     */
    @Override
    public void startPreview() {
        // The checks run on the caller's thread. The start runs on the camera thread as
        // beforeStartPreview (installs the frame callback), camera.startPreview, then
        // afterStartPreview (sets previewStarted). A throw before afterStartPreview reports
        // START_PREVIEW_ERROR and leaves previewStarted false.
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before start preview.");
            }
            return;
        }

        if (!surfaceSet) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must set surface before start preview.");
            }
            return;
        }

        if (!previewSizeSet) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must set preview size before start preview.");
            }
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeStartPreview();
                    camera.startPreview();
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Start preview.");
                    }
                    afterStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Failed to start preview.", e);
                    }
                    notifyErrorListeners("START_PREVIEW_ERROR");
                }
            }
        });
    }

    @Nullable
    public Camera.Parameters getCameraParameters() {
        // Every successful read also refreshes the cached camera info through readParameters, so
        // even a caller that changes one value updates the cache. Returns null when no camera is
        // open or the driver throws.
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    // 读取参数
                    getOpenedCameraInfo().readParameters(parameters);
                    return parameters;
                } catch (Exception e) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Failed to get camera parameters for " + e.getMessage(), e);
                    }
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public CameraApi.ParamsSetter editParameters() {
        // Each call returns a new SettingsBuilder, so values staged in one builder are not seen by
        // another.
        return newSettingsBuilder();
    }

    public SettingsBuilder newSettingsBuilder() {
        return new SettingsBuilder();
    }

    private class ShutterCallbackImpl implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            // Registered with takePicture only when muteShutter is true.
            notifyShutter();
        }
    }

    /**
     * The JPEG is delivered first; afterTakePicture then restores the ringer and notifies
     * listeners.
     */
    private class PictureTakenCallbackImpl implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 回调取jpeg流数据
            onJpegPictureTaken(data);
            // 设置状态
            afterTakePicture();
        }
    }

    @Override
    public boolean removeOnPreviewFrameListener(CameraApi.OnPreviewFrameListener callback) {
        // The lock is held so the listener set cannot change while openPreviewFrameCallback or
        // closePreviewFrameCallback is checking it.
        synchronized (previewCallbackLock) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, "removeOnPreviewFrameListener");
            }
            return super.removeOnPreviewFrameListener(callback);
        }
    }

    @Override
    public void addOnPreviewFrameListener(CameraApi.OnPreviewFrameListener callback) {
        synchronized (previewCallbackLock) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, "addOnPreviewFrameListener");
            }
            super.addOnPreviewFrameListener(callback);
        }
    }

    private class PreviewFrameCallbackImpl implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Returning the buffer after onPreviewFrame3 keeps the three-buffer pool full. With
            // setPreviewCallbackWithBuffer, the driver drops frames when no buffer is queued.
            onPreviewFrame3(data);
            camera.addCallbackBuffer(data);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void openPreviewFrameCallback() {
        // Called from beforeStartPreview and also callable directly. When listeners exist and
        // nothing is installed yet, it queues buffers and installs the buffered callback. When no
        // listeners exist, it removes the callback. It returns early when the callback is already
        // installed.
        synchronized (previewCallbackLock) {
            long time = System.currentTimeMillis();
            //在回调中使用 buffer, callback 必须同 buffer 一起设置和使用
            final boolean hasOnPreviewFrameListener = hasPreviewCallbacks();
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer hasOnPreviewFrameListener:"
                        + hasOnPreviewFrameListener + " mIsAddOnPreviewCallback:" + previewCallbackAdded);
            }
            if (hasOnPreviewFrameListener) {
                if (previewCallbackAdded) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer mIsAddOnPreviewCallback was true");
                    }
                    return;
                }
                Camera.Parameters parameters = getCameraParameters();
                if (parameters != null) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "addOnPreviewFrameListener");
                    }
                    // Buffers are sized from the recorded preview size, so a preview size must
                    // have been applied before this runs.
                    MTCamera.CameraSize size = cameraParams.getPreviewSize();
                    int width = size.width;
                    int height = size.height;
                    int imageFormat = parameters.getPreviewFormat();

                    PixelFormat pf = new PixelFormat();
                    PixelFormat.getPixelFormatInfo(imageFormat, pf);
                    // Bytes per buffer = width * height * bitsPerPixel / 8. A 1280x720 preview in
                    // a 12-bit format needs 1280*720*12/8 = 1,382,400 bytes.
                    int bufSize = width * height * pf.bitsPerPixel / 8;

                    // Three buffers let the driver fill one while the others are still being
                    // processed by listeners.
                    camera.addCallbackBuffer(new byte[bufSize]);
                    camera.addCallbackBuffer(new byte[bufSize]);
                    camera.addCallbackBuffer(new byte[bufSize]);
                    camera.setPreviewCallbackWithBuffer(new PreviewFrameCallbackImpl());

                   previewCallbackAdded = true;
                } else {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.error(TAG, "Failed to set preview buffer and listener for camera parameters is " +
                                "null.");
                    }
                }

                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "tryOpenPreviewCallbackWithBuffer cost time:"
                            + (System.currentTimeMillis() - time));
                }
            } else {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "it's not need to set preview buffer , hasOnPreviewFrameListener is null");
                }
                // With no listeners the callback is removed and the flag is cleared, so a later
                // call after a listener is added queues buffers again.
                camera.setPreviewCallbackWithBuffer(null);
                previewCallbackAdded = false;
            }
        }
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before set display orientation.");
            }
            return;
        }

        CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
        assert openedCameraInfo != null : "Opened camera info must not be null on set display orientation.";
        // The driver call comes first; if it throws, the cached orientation is left unchanged and
        // the error is only logged.
        try {
            camera.setDisplayOrientation(orientation);
            openedCameraInfo.setDisplayOrientation(orientation);
        } catch (Exception e) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void setDisplayRotation(int rotation) {
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before set display rotation.");
            }
            return;
        }

        CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
        assert openedCameraInfo != null : "Opened camera info must not be null on set display rotation.";
        // Only recorded in the camera info; nothing is sent to the driver.
        openedCameraInfo.setDisplayRotation(rotation);
    }

    @Override
    public void setActivityRotation(int orientation) {
        // Compared against Configuration.ORIENTATION_LANDSCAPE in createFocusMatrix.
        deviceOrientation = orientation;
    }

    @Override
    public void touchFocus(int x, int y, Rect areaRect, int rectWidth, int rectHeight, boolean triggerFocus) {
        // Only metering areas are written, and no autofocus runs. When triggerFocus is false, a
        // metering box of rectWidth x rectHeight is built around the touch. When it is true,
        // triggerMetering gets null and clears the metering areas.
        List<MTCamera.FocusArea> focusArea=null;
        if (!triggerFocus && getOpenedCameraInfo() != null) {
            // 考虑到预览窗口的原点不在原点时x,y 坐标要计算上偏移
            int dx = x-areaRect.left;
            int dy = y-areaRect.top;
            focusArea = new ArrayList<>();
            focusArea.add(calculateFocusArea(dx, dy, areaRect, rectWidth/2, rectHeight/2, 1,
                    getOpenedCameraInfo()));
        }
        triggerMetering(focusArea);
    }

    @Override
    public void touchFocusAndMetering(int x, int y, Rect areaRect, int rectWidth, int rectHeight, boolean triggerFocus, boolean triggerMetering){
        // Half sizes: a 200x200 box gives 100 and 100. The metering box below is 1.5 times larger,
        // 150 on each side.
        int dx = x-areaRect.left;
        int dy = y-areaRect.top;
        int focusAreaSize = rectWidth/2;
        int mFocusAreaSize = rectHeight/2;
        List<MTCamera.FocusArea> focusArea=null;
        List<MTCamera.FocusArea> meteringArea=null;
        if (triggerFocus) {
            // calculateFocusAreas returns null without camera info, and triggerFocusAndMetering
            // then clears the focus areas.
            focusArea = calculateFocusAreas(dx,dy, areaRect, focusAreaSize, mFocusAreaSize, getOpenedCameraInfo());
        }
        if (triggerMetering && getOpenedCameraInfo() != null) {
            meteringArea = new ArrayList<>();
            meteringArea.add(calculateFocusArea((int)(dx), (int)(dy), areaRect, (int)(focusAreaSize*1.5f), (int)(mFocusAreaSize*1.5f), 1, getOpenedCameraInfo()));
        }
        // With both flags false both lists are null, so triggerFocusAndMetering clears both sets
        // of areas and still runs autofocus.
        triggerFocus(focusArea, meteringArea);
    }

    @Override
    public void takeJpegPicture(int rotation, boolean flashOn, boolean muteShutter) {
        if (!previewStarted) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must start preview before take picture.");
            }
            return;
        }

        // All the work runs on the camera thread. The mute flag is stored, then beforeTakePicture
        // cancels autofocus and handles the ringer. The rotation is written both to the parameters
        // and to the cached info, then takePicture is called. A failed rotation apply is only
        // logged, and the picture is still taken.
        runOnCameraThread(new Runnable() {

            @Override
            public void run() {
                try {
                    BaseCameraImpl.this.muteShutter = muteShutter;
                    // 拍照前特殊处理
                    beforeTakePicture();
                    synchronized (cameraLock) {
                        Camera.Parameters parameters = getCameraParameters();
                        if (parameters != null) {
                            parameters.setRotation(rotation);
                            getOpenedCameraInfo().setPictureRotation(rotation);

                            if (applyParameters(parameters)) {
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "Set picture rotation: " + rotation);
                                }
                            } else {
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.error(TAG, "Failed to set picture rotation before take picture.");
                                }
                            }
                        } else {
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.error(TAG, "Failed to set picture rotation for camera " +
                                        "parameters is null.");
                            }
                        }
                    }
                    takePictureStartTime = System.currentTimeMillis();
                    // No raw callback is passed, and the shutter callback is attached only when
                    // muteShutter is true.
                    camera.takePicture(muteShutter ? new ShutterCallbackImpl() : null, null, new PictureTakenCallbackImpl());
                } catch (Exception e) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Failed to take picture: " + e.getMessage(), e);
                    }
                    // afterTakePicture also runs on failure, so a ringer silenced in
                    // beforeTakePicture is restored.
                    onTakePictureFailed();
                    afterTakePicture();
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
            return;
        }
        // A new non-null texture is attached and may complete the prepare step. Passing the same
        // texture again does nothing. Null only clears the local flags without calling the driver.
        if (surfaceTexture != null && surfaceTexture != this.surfaceTexture) {
            try {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "Set camera preview surface.");
                }
                camera.setPreviewTexture(surfaceTexture);
                this.surfaceTexture = surfaceTexture;
                surfaceSet = true;
                tryPrepareStartPreview();
            } catch (Exception e) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "Failed to set preview surface texture.", e);
                }
                notifyErrorListeners("SET_SURFACE_ERROR");
            }
        } else {
            if (surfaceTexture == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "Clear camera preview surface.");
                }
                this.surfaceTexture = null;
                surfaceSet = false;
                previewPrepared = false;
            }
        }
    }

    @Override
    @GlThreadMarker
    public void setSurface(SurfaceHolder holder) {
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before set surface.");
            }
            return;
        }
        // Works the same way as the texture variant: a new holder is attached, the same holder is
        // ignored, and null clears the flags.
        if (holder != null && holder != surfaceHolder) {
            try {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "Set camera preview surface.");
                }
                camera.setPreviewDisplay(holder);
                surfaceHolder = holder;
                surfaceSet = true;
                tryPrepareStartPreview();
            } catch (Exception e) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "Failed to set preview surface holder.", e);
                }
                notifyErrorListeners("SET_SURFACE_ERROR");
            }
        } else {
            if (holder == null) {
                surfaceHolder = null;
                surfaceSet = false;
                previewPrepared = false;
            }
        }
    }

    /**
     * 在相机线程中打开指定相机
     */
    @MainThread
    public void openCameraById(String id) {
        // Refuses while a camera is open or when the id is empty. The id is parsed as the camera
        // index stored by initCameraInfo, so a non-numeric id throws and is reported as
        // OPEN_CAMERA_ERROR.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera != null) {
                        if (CameraLog.isLogEnabled()) {
                            CameraLog.error(TAG, "You must close current camera before open " +
                                    "a new camera.");
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(id)) {
                        if (CameraLog.isLogEnabled()) {
                            CameraLog.error(TAG, "Camera id must not be null or empty on open camera.");
                        }
                        return;
                    }
                    // Reset so that a surface and a preview size set for this camera fire the
                    // prepared notification again.
                    previewPrepared = false;
                    camera = Camera.open(Integer.parseInt(id));
                    // cameraParams must be set before getCameraParameters, which writes the
                    // driver's values into it through readParameters.
                    cameraParams = findParamsByName(id);

                    Camera.Parameters parameters = getCameraParameters();

                    // An open whose parameters cannot be read counts as a failure, and
                    // onOpenCameraFailed releases the camera.
                    if (camera != null && parameters != null) {
                        onCameraOpened(id, camera);
                    } else {
                        if (CameraLog.isLogEnabled()) {
                            CameraLog.error(TAG, "Failed to open camera for camera parameters is null.");
                        }
                        onOpenCameraFailed("OPEN_CAMERA_ERROR");
                    }
                } catch (Exception e) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Failed to open camera for " + e.getMessage(), e);
                    }
                    onOpenCameraFailed("OPEN_CAMERA_ERROR");
                }
            }
        });
    }

    @Override
    @MainThread
    public void openCamera(String id, final long timeoutMs) {
        // On the camera thread, waits up to timeoutMs for the previous camera to finish closing.
        // It then closes the condition, so any later open waits for this camera, and posts
        // openCameraById. On timeout the open fails with OPEN_CAMERA_TIMEOUT, which opens the
        // condition again.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                if (previousCameraClosed.block(timeoutMs)) {
                    previousCameraClosed.close();
                    long time2 = System.currentTimeMillis() - start;
                    if ((time2 > 0) && CameraLog.isLogEnabled()) {
                        CameraLog.warn(TAG, "It takes " + time2 + "ms to close previous camera.");
                    }
                    openCameraById(id);
                } else {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.error(TAG, "Open camera timeout.");
                    }
                    onOpenCameraFailed("OPEN_CAMERA_TIMEOUT");
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        if (!previewStarted) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must start preview before stop preview.");
            }
            return;
        }


        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Order on the camera thread: detach the frame callback, stop the driver
                    // preview, clear previewStarted and previewCallbackAdded, then report a stop
                    // only when no surface is set.
                    beforeStopPreview();
                    camera.stopPreview();
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Stop preview.");
                    }
                    afterStopPreview();
                    tryPrepareStopPreview();
                } catch (Exception e) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.debug(TAG, "Failed to stop preview: " + e.getMessage(), e);
                    }
                    notifyErrorListeners("STOP_PREVIEW_ERROR");
                }
            }
        });
    }

    @Override
    public void closePreviewFrameCallback() {
        // Removes the buffered callback only when no frame listeners remain, so one caller's close
        // does not cut off frames that other listeners still receive.
        synchronized (previewCallbackLock) {
            //在回调中使用 buffer, callback 必须同 buffer 一起设置和使用
            if (!hasPreviewCallbacks()) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "tryClosePreviewCallbackWithBuffer");
                }
                camera.setPreviewCallbackWithBuffer(null);
               previewCallbackAdded = false;
            } else {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.debug(TAG, "tryClosePreviewCallbackWithBuffer failed, it also has other preview frame "
                            + "listeners");
                }
            }
        }
    }

    @Override
    public void closeCamera() {
        // On the caller's thread, a running autofocus is cancelled and a torch left on is turned
        // off before release is posted. release and the state reset in onCameraClosed then run on
        // the camera thread.
        if (camera == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must open camera before close it.");
            }
            return;
        }
        // 如果正在自动聚焦，取消自动聚焦
        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocusState();
        }
        if ("torch".equals(cameraParams.getCurrentFlashMode()) && CameraUtil.containsElement("off",cameraParams.getFlashModes() )) {
            // Non-persistent, so apply sets the mode without calling notifyCameraWarning.
            newSettingsBuilder().setFlashModeInternal("off", false).apply();
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyErrorListeners("CLOSE_CAMERA_ERROR");
                    }
                }
            }
        });
    }

    /**
     * Stages changes and writes them in one apply. Setters only record a value; null, or -1 for
     * zoom and beautyLevel, means unchanged. applySettings copies the values into freshly read
     * Camera.Parameters under cameraLock. apply then updates the cached camera info and notifies
     * listeners, but only if the driver accepted the whole set. Several setters drop a value that
     * equals the current one or is unsupported.
     */
    public class SettingsBuilder implements CameraApi.ParamsSetter {
        private String flashMode = null;
        private String focusMode = null;
        private MTCamera.PreviewSize previewSize = null;
        private MTCamera.PictureSize pictureSize = null;
        private float zoom = -1;
        private int[] previewFpsRange = null;
        private Integer exposureCompensation = null;
        private Boolean oisEnabled = null;
        private int[] meiosPreviewFpsRange = null;
        private int beautyLevel = -1;
        private Boolean videoStabilization = null;
        private Boolean zslEnabled = null;
        private Boolean zsdEnabled = null;
        /**
         * When true, a successful apply of the flash mode also calls notifyCameraWarning with that
         * mode.
         */
        private boolean persistFlashMode;
        private Boolean recordingHint = null;
        private Boolean autoExposureLock = null;

        /*package*/private SettingsBuilder() {
        }

        /**
         * Ignores modes the camera does not list and modes equal to the current one. For example,
         * asking for off while off leaves flashMode null, so apply sends no flash change.
         */
        private CameraApi.ParamsSetter setFlashModeInternal(String flashMode, boolean persistentFlashMode) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set flash mode.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on set flash" + " " + "mode.";

            if (!CameraUtil.containsElement(flashMode, openedCameraInfo.getFlashModes())) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.warn(TAG, "Flash mode [" + flashMode + "] is not supported.");
                }
                return this;
            }

            String currentFlashMode = openedCameraInfo.getCurrentFlashMode();
            if (currentFlashMode == null || !currentFlashMode.equals(flashMode)) {
                this.flashMode = flashMode;
                this.persistFlashMode = persistentFlashMode;
            }
            return this;
        }

        /**
         * Reads the parameters (which refreshes the cache), overlays each staged value and the
         * fixed settings, and sends everything in one setParameters call. Returns false when no
         * camera is open or the driver rejects the set.
         */
        private boolean applySettings() {
            synchronized (cameraLock) {
                Camera.Parameters parameters = getCameraParameters();
                if (parameters == null) {
                    return false;
                }

                if (flashMode != null) {
                    parameters.setFlashMode(flashMode.toString());
                }

                if (focusMode != null) {
                    parameters.setFocusMode(focusMode.toString());
                }

                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // Setting a picture size also forces the JPEG picture format.
                    parameters.setPictureFormat(PixelFormat.JPEG);
                }

                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }

                if (zoom != -1) {
                    // Zoom is stored as a float, but the driver takes an integer index, so 2.7
                    // becomes 2.
                    parameters.setZoom((int) zoom);
                }

                if (previewFpsRange != null) {
                    parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
                }

                if (exposureCompensation != null) {
                    parameters.setExposureCompensation(exposureCompensation);
                }

                if (oisEnabled != null) {
                    // A vendor-specific key is written as 1 or 0; setOisEnabled stages a value
                    // only on one manufacturer's cameras that are not back-facing.
                    parameters.set("meitu-ois-onoff", oisEnabled ? 1 : 0);
                }

                // Applied after previewFpsRange, so when both are staged this range wins.
                if (meiosPreviewFpsRange != null && meiosPreviewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(meiosPreviewFpsRange[0], meiosPreviewFpsRange[1]);
                }

                if (beautyLevel != -1) {
                    parameters.set("face-beauty", beautyLevel);
                }

                if (videoStabilization != null) {
                    parameters.setVideoStabilization(videoStabilization);
                }

                // JPEG quality 95 and recording hint off are written on every apply; a staged
                // recordingHint then overrides the hint.
                parameters.setJpegQuality(95);
                parameters.setRecordingHint(false);
                if (recordingHint != null) {
                    parameters.setRecordingHint(recordingHint);
                }

                // The auto-exposure lock is skipped without a log when the device does not support
                // it.
                if (autoExposureLock != null && parameters.isAutoExposureLockSupported()) {
                    parameters.setAutoExposureLock(autoExposureLock);
                }

                if (zslEnabled != null) {
                    String values = parameters.get("zsl-values");
                    String zslHdrSupport = parameters.get("zsl-hdr-supported");
                    // ZSL is touched only when the device lists its values and reports ZSL with
                    // HDR support as true. It changes only from off to on or from on to off, and
                    // only when the target value appears in the listed values.
                    if (values != null && "true".equals(zslHdrSupport)) {
                        if (zslEnabled) {
                            if ("off".equals(parameters.get("zsl")) && values.contains("on")) {
                                parameters.set("zsl", "on");
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "turn on zsl");
                                }
                            }
                        } else {
                            if ("on".equals(parameters.get("zsl")) && values.contains("off")) {
                                parameters.set("zsl", "off");
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "turn off zsl");
                                }
                            }
                        }
                    }
                }

                if (zsdEnabled != null) {
                    // ZSD follows the same pattern, keyed on zsd-mode, without the HDR check.
                    String values = parameters.get("zsd-mode-values");
                    if (values != null) {
                        if (zsdEnabled) {
                            if (values.contains("on") && "off".equals(parameters.get("zsd-mode"))) {
                                parameters.set("zsd-mode", "on");
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "turn on zsd");
                                }
                            }
                        } else {
                            if (values.contains("off") && "on".equals(parameters.get("zsd-mode"))) {
                                parameters.set("zsd-mode", "off");
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "turn off zsd");
                                }
                            }
                        }
                    }
                }
                //设置antiband
                if (AntibandingHelper.isEnabled()) {
                    // When the helper is enabled, antibanding is set to 50 Hz if the device lists
                    // that value and it is not already set.
                    if (!Camera.Parameters.ANTIBANDING_50HZ.equals(parameters.getAntibanding())) {
                        List<String> supportedAntiBandings = parameters.getSupportedAntibanding();
                        if (supportedAntiBandings != null && supportedAntiBandings.size() > 0
                                && supportedAntiBandings.contains(Camera.Parameters.ANTIBANDING_50HZ)) {
                            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
                        }
                    }
                }

                return applyParameters(parameters);
            }
        }

        @Override
        public boolean apply() {
            // The cached info is updated only after the driver accepts the parameters. On failure
            // each staged value is logged, a single INIT_CAMERA_PARAMETERS_ERROR is reported, and
            // the cache is left unchanged.
            boolean paramsResult = applySettings();
            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            if (paramsResult) {
                synchronized (cameraLock) {
                    if (openedCameraInfo != null) {
                        if (flashMode != null) {
                            openedCameraInfo.setFlashMode(flashMode);
                            if (persistFlashMode) {
                                notifyCameraWarning(flashMode);
                            }
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set flash mode: " + flashMode);
                            }
                        }

                        if (focusMode != null) {
                            openedCameraInfo.setFocusMode(focusMode);
                            notifyCameraInfo(focusMode);
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set focus mode: " + focusMode);
                            }
                        }

                        if (previewSize != null) {
                            openedCameraInfo.setPreviewSize(previewSize);
                            // Marks the preview size as set, which fires the prepared notification
                            // if a surface is already attached; openPreviewFrameCallback later
                            // sizes its buffers from this value.
                            previewSizeSet = true;
                            tryPrepareStartPreview();
                            notifyPreviewSizeChanged(previewSize);
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set preview size: " + previewSize);
                            }
                        }

                        if (pictureSize != null) {
                            openedCameraInfo.setPictureSize(pictureSize);
                            notifyPictureSizeChanged(pictureSize);
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set picture size: " + pictureSize);
                            }
                        }

                        if (zoom != -1) {
                            openedCameraInfo.setCurrentZoomValue(zoom);
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set zoom value: " + zoom);
                            }
                        }

                        if (previewFpsRange != null) {
                            openedCameraInfo.setFpsRange(previewFpsRange);
                            // A one-element range is still stored, but it is logged as an error.
                            if (previewFpsRange.length > 1) {
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "Set preview fps: " + previewFpsRange[0] + "-" + previewFpsRange[1]);
                                }
                            } else {
                                if (CameraLog.isLogEnabled()) {
                                    CameraLog.debug(TAG, "Set preview fps error params.");
                                }
                            }
                        }

                        if (exposureCompensation != null) {
                            if (CameraLog.isLogEnabled()) {
                                CameraLog.debug(TAG, "Set exposure value: " + exposureCompensation);
                            }
                            openedCameraInfo.setExposureCompensation(exposureCompensation);
                        }

                        if ((videoStabilization != null) && CameraLog.isLogEnabled()) {
                            CameraLog.debug(TAG, "Set video stabilization: " + videoStabilization);
                        }

                        if ((zslEnabled != null) && CameraLog.isLogEnabled()) {
                            CameraLog.debug(TAG, "Set zsl: " + zslEnabled);
                        }

                        if (zsdEnabled != null && CameraLog.isLogEnabled()) {
                            CameraLog.debug(TAG, "Set zsd: " + zsdEnabled);
                        }
                    }
                }
            } else {
                if (flashMode != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set flash mode: " + flashMode);
                }

                if (focusMode != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set focus mode: " + focusMode);
                }

                if (previewSize != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set preview size: " + previewSize);
                }

                if (pictureSize != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set picture size: " + pictureSize);
                }

                if (zoom != -1 && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set zoom value: " + zoom);
                }

                if (previewFpsRange != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set preview fps: " + previewFpsRange[0] + "-" + previewFpsRange[1]);
                }

                if (exposureCompensation != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed to set exposure value: " + exposureCompensation);
                }

                if ((videoStabilization != null) && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed Set video stabilization: " + videoStabilization);
                }

                if (zslEnabled != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed Set zsl: " + zslEnabled);
                }

                if (zsdEnabled != null && CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Failed Set zsd: " + zsdEnabled);
                }


                notifyErrorListeners("INIT_CAMERA_PARAMETERS_ERROR");
            }
            return paramsResult;
        }

        @Override
        public CameraApi.ParamsSetter setZoom(float value) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set zoom.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on set zoom";

            // Stored without a range check; the driver decides whether the index is valid when
            // apply runs.
            zoom = value;
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setFocusMode(String param) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set focus mode.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on set focus mode.";

            // An unsupported mode is ignored and nothing is cancelled.
            if (!CameraUtil.containsElement(param, openedCameraInfo.getFocusModes())) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.warn(TAG, "Focus mode [" + param + "] is not supported.");
                }
                return this;
            }

            // 设置模式前检测是否处于重对焦状态，是的话将其取消(停止对焦)
            if (autoFocusing) {
                camera.cancelAutoFocus();
                cancelAutoFocusState();
            }

            // A mode equal to the current one is not staged, but a running autofocus has still
            // been cancelled above.
            String currentFocusMode = openedCameraInfo.getFocusMode();
            if (currentFocusMode == null || !currentFocusMode.equals(param)) {
                focusMode = param;
            }

            return this;
        }

        @Override
        public CameraApi.ParamsSetter setExposure(int value) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set Exposure value.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on Exposure value";

            // Stored only within the device's range: with a range of -4..4, a request of 6 is
            // dropped and 3 is kept.
            if (openedCameraInfo.isAutoExposureSupported() && value <= openedCameraInfo.getMaxExposureCompensation() && value >= openedCameraInfo.getMinExposureCompensation()) {
                exposureCompensation = value;
            }
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setPreviewSize(MTCamera.PreviewSize size) {
            if (size == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Preview size must not be null on set preview size.");
                }
                return this;
            }
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set preview size.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on set preview size.";

            MTCamera.CameraSize CameraSize = openedCameraInfo.getPreviewSize();
            // A size equal to the recorded one is not staged, so apply then leaves previewSizeSet
            // unchanged.
            if (CameraSize == null || !CameraSize.equals(size)) {
                previewSize = size;
            }

            return this;
        }

        @Override
        public CameraApi.ParamsSetter setPictureSize(MTCamera.PictureSize size) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set picture size.");
                }
                return this;
            }

            if (size == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "Picture size must not be null.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on set picture size";

            MTCamera.CameraSize size2 = openedCameraInfo.getPictureSize();
            // A size equal to the recorded picture size is not staged, and apply then sends no
            // size or format change.
            if (size2 == null || !size2.equals(size)) {
                pictureSize = size;
            }

            return this;
        }

        /**
         * 设置ZSL，需要机型支持。
         *
         * @param enabled 是否开启
         */
        @Override
        public CameraApi.ParamsSetter setZslEnabled(Boolean enabled) {
            // Stored without checking for an open camera; applySettings checks device support
            // before writing.
            zslEnabled = enabled;
            return this;
        }

        /**
         * 设置FPS(请注意:某个固定的FPS范围,可以看getSupportedPreviewFpsRange)
         *
         * @param fpsRange 最小值与最大值
         */
        @Override
        public CameraApi.ParamsSetter setFpsRange(int[] fpsRange) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setPreviewFps.");
                }
                return this;
            }
            // Stored as given; applySettings reads the first two entries as minimum and maximum.
            previewFpsRange = fpsRange;
            return this;
        }

        /**
         * 是否开启光学防抖
         *
         * @param enabled 是否开启
         */
        @Override
        public CameraApi.ParamsSetter setOisEnabled(boolean enabled) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setMeiosOisEnabled.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";
            // Staged only when Build.MANUFACTURER matches a fixed name, ignoring case, and the
            // camera is not back-facing.
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && !"BACK_FACING".equals(openedCameraInfo.getFacing())) {
                oisEnabled = enabled;
            }
            return this;
        }

        /**
         * 设置FPS,返回绑定实例
         *
         * @param min 最小值
         * @param max 最大值
         */
        @Override
        public CameraApi.ParamsSetter setPreviewFpsRange(int min, int max) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setMeiosPreviewFpsRange.");
                }
                return this;
            }

            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            assert openedCameraInfo != null : "Opened camera info must not be null on setMeiosPreviewFpsRange";
            // Staged only on that same manufacturer; anywhere else the call returns without
            // recording anything.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            meiosPreviewFpsRange = new int[2];
            meiosPreviewFpsRange[0] = min;
            meiosPreviewFpsRange[1] = max;
            return this;
        }

        /**
         * 磨皮
         *
         * @param value 磨皮等级
         */
        @Override
        public CameraApi.ParamsSetter setBeautyLevel(int value) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before setMeiosBeautyLevel.");
                }
                return this;
            }

            // The same manufacturer check applies; on other devices the level is never sent.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            // Only values of zero or more are stored. A negative value returns without change.
            if (value < 0) {
                return this;
            }

            beautyLevel = value;
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setFlashMode(String mode) {
            // Public flash changes are persistent, so a successful apply also calls
            // notifyCameraWarning with the mode.
            return setFlashModeInternal(mode, true);
        }

        /**
         * 视频防抖
         *
         * @param enabled 是否开启
         */
        @Override
        public CameraApi.ParamsSetter setVideoStabilization(boolean enabled) {
            if (camera == null) {
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "You must open camera before set video stabilization value.");
                }
                return this;
            }
            CameraParamsInfo openedCameraInfo = getOpenedCameraInfo();
            // Staged only when the opened camera reports video stabilization support.
            if (openedCameraInfo.isVideoStabilizationSupported()) {
                videoStabilization = enabled;
            }
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setExposureCompensation(float compensation) {
            // Math.round turns 1.5 into 2 and -1.5 into -1, and then the range check in
            // setExposure applies.
            return setExposure(Math.round(compensation));
        }

        /**
         * Camera1 has no mirror parameter: the driver mirrors a front camera's preview itself.
         */
        @Override
        public CameraApi.ParamsSetter setMirror(boolean mirror) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.debug(TAG, "Mirror is left to the driver: " + mirror);
            }
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setRecordingHint(boolean recordingHint) {
            // Applied after the fixed false hint in applySettings, so a staged value always
            // decides the final hint.
            this.recordingHint = recordingHint;
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setFlashSupport(Boolean supported) {
            // Only false forces the flash off, non-persistently; true and null stage nothing.
            if (Boolean.FALSE.equals(supported)) {
                return setFlashModeInternal(Camera.Parameters.FLASH_MODE_OFF, false);
            }
            return this;
        }

        @Override
        public CameraApi.ParamsSetter setAutoExposureLock(Boolean locked) {
            // Null means unchanged; applySettings skips the value when the device lacks
            // auto-exposure lock.
            autoExposureLock = locked;
            return this;
        }

        /***
         * 设置ZSD，需要机型支持。
         */
        @Override
        public CameraApi.ParamsSetter setZsdEnabled(Boolean enabled) {
            zsdEnabled = enabled;
            return this;
        }
    }

    /**
     * Writes only metering areas and starts no autofocus, so the focus mode is not touched, and a
     * null or empty list clears the metering areas. It needs a started preview, camera info and
     * metering support; exceptions are only printed.
     */
    public void triggerMetering(List<MTCamera.FocusArea> meteringArea){
        // 检查预览是否开始
        if (!previewStarted) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "You must start preview before trigger focus.");
            }
            return;
        }

        // 检查相机信息
        final MTCamera.CameraOpenResult openedCameraInfo = this.cameraParams;
        if (openedCameraInfo == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.error(TAG, "Opened camera info must not be null on auto focus.");
            }
            return;
        }

        if (!cameraParams.isFocusSupported()) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.warn(TAG, "Camera device don't support metering.");
            }
            return;
        }

        // 判断对焦模式是否有效
        final String focusMode = cameraParams.getFocusMode();
        if (focusMode == null) {
            if (CameraLog.isLogEnabled()) {
                CameraLog.warn(TAG, "Failed to auto metering for current focus mode is null.");
            }
            return;
        }


        try {

            boolean success;
            synchronized (cameraLock) {
                Camera.Parameters parameters = getCameraParameters();
                if (parameters == null) {
                    if (CameraLog.isLogEnabled()) {
                        CameraLog.error(TAG, "Failed to trigger auto focus for " + "camera parameters is null.");
                    }
                    return;
                }

                if (cameraParams.isFocusSupported()) {
                    if (meteringArea == null || meteringArea.isEmpty()) {
                        parameters.setMeteringAreas(null);
                    } else {
                        List<Camera.Area> areas = new ArrayList<>();
                        for (MTCamera.FocusArea faceArea : meteringArea) {
                            areas.add(new Camera.Area(faceArea.rect, faceArea.weight));
                        }
                        parameters.setMeteringAreas(areas);
                    }
                }

                success = applyParameters(parameters);
                if (CameraLog.isLogEnabled()) {
                    CameraLog.error(TAG, "trigger auto metering is " +success);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerFocus(final List<MTCamera.FocusArea> focusAreas,@Nullable final List<MTCamera.FocusArea> meteringArea) {
        // Thin entry point to triggerFocusAndMetering with the same lists and the same null
        // handling.
        triggerFocusAndMetering(focusAreas,meteringArea);
    }

}
