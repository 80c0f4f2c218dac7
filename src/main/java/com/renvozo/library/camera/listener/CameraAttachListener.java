package com.renvozo.library.camera.listener;

import android.os.Bundle;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Lifecycle hooks for a component bound to a camera container. Attach and detach bracket the rest.
 * Start and stop pair up, and save pairs with the restores. State comes back in two stages:
 * onRestoreAttachedCamera after attach, then onRestoreStartedCamera after start. Each call gets
 * the same container, which may be an Activity or Fragment.
 */
public interface CameraAttachListener extends BaseListener {

    /**
     * 绑定到相机容器。
     *
     * @param camera Camera运行的容器,Activity或者Fragment。
     */
    void onAttachCamera(CameraContainer2 camera);

    /**
     * 绑定后恢复相机状态。
     *
     * @param camera             Camera运行的容器,Activity或者Fragment。
     * @param savedInstanceState 恢复状态使用的状态信息。
     */
    void onRestoreAttachedCamera(CameraContainer2 camera, Bundle savedInstanceState);

    /**
     * 与相机容器解除绑定。
     *
     * @param camera Camera运行的容器,Activity或者Fragment。
     */
    void onDetachCamera(CameraContainer2 camera);

    /**
     * 保存已绑定相机的状态。
     *
     * @param container            Camera运行的容器,Activity或者Fragment。
     * @param savedStateAttachment 保存的状态需要放入的对象。
     */
    void onSaveAttachedCamera(CameraContainer2 container, Bundle savedStateAttachment);

    /**
     * 已绑定相机的Start。
     *
     * @param camera Camera运行的容器,Activity或者Fragment。
     */
    void onStartAttachedCamera(CameraContainer2 camera);

    /**
     * 启动后恢复相机状态。
     *
     * @param camera             Camera运行的容器。
     * @param savedInstanceState 状态恢复的对象。
     */
    void onRestoreStartedCamera(CameraContainer2 camera, Bundle savedInstanceState);

    /**
     * 已绑定相机的Stop。
     *
     * @param camera Camera运行的容器,Activity或者Fragment。
     */
    void onStopAttachedCamera(CameraContainer2 camera);

    /**
     * 已绑定相机的Destroy。
     *
     * @param camera Camera运行的容器,Activity或者Fragment。
     */
    void onDestroyAttachedCamera(CameraContainer2 camera);
}
