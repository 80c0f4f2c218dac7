package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Camera生命周期相关的监听。
 * 注意，这个监听器app也可能会使用，所以不加注解
 */
public interface CameraPreviewListener extends BaseListener {
    /**
     * Camera的状态回调。
     *
     * @param camera 相机对象
     * @param state  Camera状态回调。
     */
    public void onCameraStateChanged(@NonNull MTCamera camera, MTCamera.PictureData state);

    /**
     * 预览开始。
     *
     * @param camera 相机对象
     */
    public void onCameraPreviewStart(@NonNull MTCamera camera);

    /**
     * 预览停止。
     *
     * @param camera 相机对象
     */
    public void onCameraPreviewStop(@NonNull MTCamera camera);


    /**
     * 摄像头被释放后调用
     * @param camera released camera
     */
    void onCameraReleased(@NonNull MTCamera camera);
}
