/*
 * Tells the base wrapper how to host PVCameraComponent. It uses the same CameraContainerConfig key
 * as the main wrapper but points it at the pv_camera_layout container, and newComponent builds a
 * new instance on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class PVCameraComponentWrapper extends BaseComponentWrapper<PVCameraComponent> {

    public PVCameraComponentWrapper() {
        configs.put(CameraContainerConfig.class, new ComponentConfig(R.id.pv_camera_layout, false));
    }

    @Override
    public PVCameraComponent newComponent() {
        return new PVCameraComponent();
    }
}
