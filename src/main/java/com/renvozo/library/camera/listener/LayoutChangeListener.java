package com.renvozo.library.camera.listener;

import android.graphics.Rect;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 含义：CameraLayout布局变化的监听。
 */
public interface LayoutChangeListener extends BaseListener {

    /**
     * 当前的layout发生变化。
     *
     * @param cameraLayout 发生变化的cameraLayout。
     */
    void onLayoutChanged(MTCameraLayout cameraLayout);

    /**
     * 当前的layout大小，取景区域，发生变化。
     *
     * @param cameraLayout 发生变化的cameraLayout。
     * @param previewFrame 发生变化的预览区域。
     * @param pictureFrame 发生变化的相片区域。
     */
    void onLayoutRectChanged(MTCameraLayout cameraLayout, Rect previewFrame, Rect pictureFrame);
}
