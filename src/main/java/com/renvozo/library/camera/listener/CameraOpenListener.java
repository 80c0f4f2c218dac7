package com.renvozo.library.camera.listener;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 相机打开相关的事件
 */
public interface CameraOpenListener extends BaseListener {
    /**
     * 相机启动后的回调
     * @param camera 启动后的相机对象
     */
    void onCameraOpened(@Nullable MTCamera camera);
}
