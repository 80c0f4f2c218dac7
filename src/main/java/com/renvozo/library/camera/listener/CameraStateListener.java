package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 含义：监听摄像头状态。
 * 注意，这个监听器app也可能会使用，所以不加注解
 */
public interface CameraStateListener extends BaseListener {
    /**
     * 即将打开Camera的回调。
     *
     * @param camera 当前打开的Camera实例。
     */
    void onCameraOpening(@NonNull MTCamera camera);

    /**
     * Camera已打开的回调。
     *
     * @param camera 已打开的实例。
     */
    void onCameraOpened(@NonNull MTCamera camera);

    /**
     * 当前camera的即将销毁。
     *
     * @param camera 销毁中的Camera实例。
     */
    void onCameraClosing(@NonNull MTCamera camera);

    /**
     * Camera销毁完成。
     *
     * @param camera 销毁的Camera实例。
     */
    void onCameraClosed(@NonNull MTCamera camera);
}
