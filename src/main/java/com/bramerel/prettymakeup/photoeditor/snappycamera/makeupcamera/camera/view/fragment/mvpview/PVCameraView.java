package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import androidx.annotation.g0;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public interface PVCameraView extends CameraView {
    
    /**
     * Two overloads: one carries width and height along with the ratio, one only the ratio.
     */
    void onAspectRatioChange(MTCamera.c_2 aspectRatio, int width, int height);
    
    void onAspectRatioChange(MTCamera.c_2 aspectRatio);
    
    void onGridLineMarginChange(int horizontal, int vertical);
    
    void onCameraPermissionDeniedByUnknownSecurityPrograms();
    
    /**
     * Permission denial comes in two forms: a known list of security programs, or an unknown cause
     * with no list.
     */
    void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms);
    
    void onTakePictureFailed(@g0 final MTCamera camera, MTCamera.h result);
    
    void onJpegPictureTaken(@g0 final MTCamera camera, MTCamera.h cameraOpenResult, @g0 final MTCamera.n callback);
    
    void onCameraOpenSuccess();
    
    void onTouchDown();
    
    void afterSwitchCamera(String currentCameraId);
    
    void onShowFrontFlashView();
    
    void onHideFrontFlashView();
    
    void onTakePicture(boolean flashEnable, boolean timingOrVoiceEnable, int timing);
    
    String getFlashMode();
    
}
