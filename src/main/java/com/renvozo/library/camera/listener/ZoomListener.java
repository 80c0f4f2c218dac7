package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 含义：变焦监听。
 */
public interface ZoomListener extends BaseListener {
    /**
     * 变焦回调。
     *
     * @param cameraLevel 本次的变焦比例。
     */
    void onZoomChanged(int cameraLevel);
}
