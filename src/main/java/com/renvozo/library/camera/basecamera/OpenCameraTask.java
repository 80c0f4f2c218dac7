/*
 * Opens one camera by id on the camera thread: it returns early when a device is already held, the
 * id is empty, or camera permission is missing (reporting only the last), then asks CameraManager
 * to open it with a CameraStateCallback bound to this task, which reads camera and cameraId back
 * when the device opens or fails. Any exception goes through handleOpenError.
 */
package com.renvozo.library.camera.basecamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.camera.util.CameraLog;

class OpenCameraTask implements Runnable {

    final Camera2Impl camera;

    final String cameraId;

    OpenCameraTask(final Camera2Impl camera, final String cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        try {
            if (camera.cameraDevice != null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "You must close current camera before open a new camera.");
                }
                return;
            }
            if (TextUtils.isEmpty(cameraId)) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError("BaseCameraImpl2", "Camera id must not be null or empty on open camera.");
                }
                return;
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(camera.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 拒加权限会产生error
                camera.notifyErrorListeners("CAMERA_PERMISSION_DENIED");
                return;
            }
            // Reset so that, once this device opens, startPreviewIfReady can report readiness
            // again.
            camera.previewStarted = false;
            camera.cameraManager.openCamera(cameraId, new CameraStateCallback(this), camera.getCameraHandler());
        } catch (Exception e) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("BaseCameraImpl2", e);
            }
            camera.handleOpenError("OPEN_CAMERA_ERROR");
        }
    }

}
