/*
 * Behavior for the camera overlay. It sets grid-line margins and visibility, and shows zoom
 * progress against a maximum. It answers state queries about the camera animation and the filter
 * fragment (shown, animating, save intercepted, locked), and shows or hides the filter fragment,
 * its popup and the settings window. It also starts the opening animation, handles a fling from
 * two MotionEvents and takes a picture.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import android.view.MotionEvent;

import com.android.component.mvp.fragment.Behavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

public interface CameraZoomerView extends Behavior {
    
    void setGridLineMargin(int horizontal, int vertical);
    
    void setCameraZoomer(float progress, float maxProgress);
    
    boolean isInCameraAnim();
    
    boolean isFilterFragmentShow();
    
    boolean isFilterFragmentAnim();
    
    boolean isFilterSaveIntercepted();
    
    boolean isFilterLocked();
    
    boolean hideFilterMaybe();
    
    void showOrHideGridLine(boolean show);
    
    void showOrHideCameraSettingWindow();
    
    void removeFilterMorePopWindow();
    
    void startOpenCameraAnimation();
    
    FilterBean getCurrentFlterBean();
    
    void hideCameraZoomer();
    
    void showFilterMorePopWindow();
    
    void hideFilterFragment();
    
    void showFilterFragment();
    
    void handleFlingTouchEvent(final MotionEvent e1, final MotionEvent e2);
    
    void takePicture();
}
