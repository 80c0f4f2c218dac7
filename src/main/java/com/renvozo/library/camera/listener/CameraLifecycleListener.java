package com.renvozo.library.camera.listener;

import android.os.Bundle;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 含义：相机容器生命周期的监听。
 */
public interface CameraLifecycleListener extends BaseListener {
    /**
     * 创建时的回调。
     *
     * @param cameraContainer 执行生命周期所在的container。
     * @param savedInstanceState 恢复的对象。
     */
    void onCameraCreate(CameraContainer2 cameraContainer, Bundle savedInstanceState);

    /**
     * 保存状态。
     *
     * @param cameraContainer 执行生命周期所在的container。
     * @param outState 保存的对象。
     */
    void onCameraSaveState(CameraContainer2 cameraContainer, Bundle outState);

    /**
     * Start生命周期。
     *
     * @param cameraContainer 执行生命周期所在的container。
     */
    void onCameraStart(CameraContainer2 cameraContainer);

    /**
     * 恢复状态。
     *
     * @param container 执行生命周期所在的container。
     * @param savedInstanceState 状态恢复数据
     */
    void onCameraRestoreState(CameraContainer2 container, Bundle savedInstanceState);

    /**
     * Resume生命周期。
     *
     * @param cameraContainer 执行生命周期所在的container。
     */
    void onCameraResume(CameraContainer2 cameraContainer);

    /**
     * Pause生命周期。
     *
     * @param cameraContainer 执行生命周期所在的container。
     */
    void onCameraPause(CameraContainer2 cameraContainer);

    /**
     * Stop生命周期。
     *
     * @param cameraContainer 执行生命周期所在的container。
     */
    void onCameraStop(CameraContainer2 cameraContainer);

    /**
     * 销毁。
     *
     * @param cameraContainer 执行生命周期所在的container。
     */
    void onCameraDestroy(CameraContainer2 cameraContainer);
}
