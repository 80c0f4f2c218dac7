/*
 * Callbacks from an MTCamera session into the preview view: aspect-ratio changes with or without a
 * size, grid-line margins, and permission denials split by whether security programs were
 * identified. It also covers capture failure, JPEG delivery with the camera and open result, open
 * success, touches, switches reporting the new camera id, and front-flash view display.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public interface PVCameraView extends CameraView {
    
    void onAspectRatioChange(MTCamera.CameraAspectRatio aspectRatio, int width, int height);
    
    void onAspectRatioChange(MTCamera.CameraAspectRatio aspectRatio);
    
    void onGridLineMarginChange(int horizontal, int vertical);
    
    void onCameraPermissionDeniedByUnknownSecurityPrograms();
    
    void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms);
    
    void onTakePictureFailed(@NonNull final MTCamera camera, MTCamera.CameraOpenResult result);
    
    void onJpegPictureTaken(@NonNull final MTCamera camera, MTCamera.CameraOpenResult cameraOpenResult, @NonNull final MTCamera.PictureData callback);
    
    void onCameraOpenSuccess();
    
    void onTouchDown();
    
    void afterSwitchCamera(String currentCameraId);
    
    void onShowFrontFlashView();
    
    void onHideFrontFlashView();
    
    /**
     * Passes the flash flag, the timing-or-voice flag and the timing value together. getFlashMode
     * lets the caller read the view's flash setting back.
     */
    void onTakePicture(boolean flashEnable, boolean timingOrVoiceEnable, int timing);
    
    String getFlashMode();
    
}
