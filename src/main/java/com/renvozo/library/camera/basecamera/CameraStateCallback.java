package com.renvozo.library.camera.basecamera;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;

/**
 * Device state for one open request. Each path clears or sets the owner's device and params.
 */
class CameraStateCallback extends CameraDevice.StateCallback {

    final OpenCameraTask task;

    CameraStateCallback(final OpenCameraTask task) {
        this.task = task;
    }

    /**
     * The method called when a camera device is no longer available for
     * use.
     * <p/>
     * <p>This callback may be called instead of {@link #onOpened} if opening
     * the camera fails.</p>
     * <p/>
     * <p>Any attempt to call methods on this CameraDevice will result in a
     * {@link CameraAccessException} being thrown with reason
     * {@link CameraAccessException#CAMERA_ERROR CAMERA_ERROR}. You must call
     * {@link #close} to clear the CameraDevice from memory.</p>
     *
     * <p>Since the camera device will be closed already, any attempts to call {@link #close}
     * later will have no effect.</p>
     *
     * @param camera the device associated with this callback
     * @see #onError
     * @see #onOpened
     */
    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "onDisconnected : " + camera.getId());
        }
        // The device is closed here; handleOpenError then reopens cameraLock and notifies listeners.
        camera.close();
        task.camera.cameraDevice = null;
        task.camera.cameraParams = null;
        task.camera.handleOpenError("OPEN_CAMERA_ERROR");
    }

    /**
     * The method called when a camera device has encountered a serious error.
     * <p/>
     * <p>This callback may be called instead of {@link #onOpened} if opening
     * the camera fails.</p>
     *
     * <p>This indicates a failure of the camera device that must be recovered by
     * other means. Unlike {@link #onDisconnected}, the camera device is
     * already closed when this call is issued, and nearly all attempts to use them
     * will throw a {@link CameraAccessException}.</p>
     *
     * <p>If {@link #onError} is called, no new images will be produced by
     * the camera, and no further calls using the camera will have an effect. The
     * {@link #close} method should still be called to free all resources from
     * the camera device, and to clear the {@link CameraDevice} reference from objects
     * previously tracking it.</p>
     *
     * @param camera the device associated with this callback
     * @param error  the error condition that the camera device has encountered
     * @see #ERROR_CAMERA_IN_USE
     * @see #ERROR_MAX_CAMERAS_IN_USE
     * @see #ERROR_CAMERA_DISABLED
     * @see #ERROR_CAMERA_DEVICE
     * @see #ERROR_CAMERA_SERVICE
     */
    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "onError : " + camera.getId() + "  error : " + error);
            switch (error) {

                case ERROR_CAMERA_DEVICE:
                    CameraLog.logError("BaseCameraImpl2", "onError ERROR_CAMERA_DEVICE");
                    break;
                case ERROR_CAMERA_SERVICE:
                    CameraLog.logError("BaseCameraImpl2", "onError ERROR_CAMERA_SERVICE");
                    break;
                case ERROR_CAMERA_DISABLED:
                    CameraLog.logError("BaseCameraImpl2", "onError ERROR_CAMERA_DISABLED");
                    break;
                case ERROR_CAMERA_IN_USE:
                    CameraLog.logError("BaseCameraImpl2", "onError ERROR_CAMERA_IN_USE");
                    break;
                case ERROR_MAX_CAMERAS_IN_USE:
                    CameraLog.logError("BaseCameraImpl2", "onError ERROR_MAX_CAMERAS_IN_USE");
                    break;
            }
        }
        // The device is closed here, then cleared before handleOpenError, which only reopens the lock
        // and reports the error.
        camera.close();
        task.camera.cameraDevice = null;
        task.camera.cameraParams = null;
        task.camera.handleOpenError("OPEN_CAMERA_ERROR");
    }

    /**
     * The method called when a camera device has finished opening.
     * <p/>
     * <p>At this point, the camera device is ready to use, and
     * {@link CameraDevice#createCaptureSession} can be called to set up the first capture
     * session.</p>
     *
     * @param camera the camera device that has become opened
     */
    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug("BaseCameraImpl2", "onOpened : " + camera.getId());
        }
        // A device opened while stopped is closed at once. cameraDevice stays null and cameraLock
        // stays closed.
        if (task.camera.stopped) {
            if (camera != null) {
                camera.close();
            }
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug("BaseCameraImpl2", "open camera sucess on stop : " + task.camera);
            }
            return;
        }
        task.camera.cameraDevice = camera;
        // The params are looked up by the id that was requested, not by the id the device reports.
        task.camera.cameraParams = task.camera.findParamsByName(task.cameraId);
        task.camera.notifyCameraOpenSuccess(task.camera.cameraParams);
        task.camera.startPreviewIfReady();
    }
}
