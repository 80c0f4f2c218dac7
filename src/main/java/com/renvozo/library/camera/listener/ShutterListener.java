package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 监听快门事件。
 */
public interface ShutterListener extends BaseListener {

    /**
     * 监听给外部定制摄像头快门声音添加的方法。
     */
    void onShutter();

}
