/*
 * Behavior for the camera title bar: refreshing the flash and timer UI, reading the flash mode,
 * showing the more tip, and setting flash visibility for a mode and the manual state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.android.component.mvp.fragment.Behavior;

/**
 * Description 相机标题的效果
 */
public interface CameraTitleBehavior extends Behavior {

    void setFlashUI();

    String getCurrentFlashMode();

    void showMoreTip();

    void updateFlashVisible(final String mode);

    void updateManual(boolean isManual);
    void setTimerUI();
}
