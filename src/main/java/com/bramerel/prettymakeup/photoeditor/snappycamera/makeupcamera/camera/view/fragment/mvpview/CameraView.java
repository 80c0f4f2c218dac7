package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

/**
 * Description 摄像类的View
 */
public interface CameraView extends MvpView {
}
