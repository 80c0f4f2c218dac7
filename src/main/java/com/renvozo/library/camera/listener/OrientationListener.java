package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 显示及输出图片方向监听。
 */
public interface OrientationListener extends BaseListener {
    /**
     * 显示转动方向改变。
     *
     * @param displayOrientation 显示转动方向。
     */
    void onDisplayOrientationChanged(int displayOrientation);

    /**
     * 输出图片转动方向改变。
     *
     * @param pictureOrientation 输出图片转动方向。
     */
    void onPictureOrientationChanged(int pictureOrientation);
}
