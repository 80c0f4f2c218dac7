/*
 * Lets a presenter ask the bottom camera view whether the front camera is selected.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraBottomView extends MvpView {

    boolean isCameraFront();
}
