/*
 * View callbacks for beauty settings: smoothing and skin tone arrive as int progress values, while
 * whitening, brightening and dark circles arrive as on/off flags.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

/**
 * Description 美颜效果
 */
public interface CameraBeautyView extends MvpView {

    void onSmoothChange(int progress);

    void onWhitenChange(boolean flag);

    void onBrightenChange(boolean flag);

    void onDarkCircleChange(boolean flag);

    void onSkinToneChange(int progress);
}
