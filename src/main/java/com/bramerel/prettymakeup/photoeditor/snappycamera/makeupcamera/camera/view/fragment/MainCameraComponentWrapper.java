/*
 * Tells the base wrapper how to host MainCameraComponent. The constructor maps
 * CameraContainerConfig to a ComponentConfig for the camera_main_layout container, and
 * newComponent hands over a new instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class MainCameraComponentWrapper extends BaseComponentWrapper<MainCameraComponent> {

    public MainCameraComponentWrapper() {
        configs.put(CameraContainerConfig.class, new ComponentConfig(R.id.camera_main_layout, false));
    }

    @Override
    public MainCameraComponent newComponent() {
        // Builds a new component on each call rather than returning a cached one.
        return new MainCameraComponent();
    }
}
