/*
 * Supplies the center camera component to the component framework: the constructor registers the
 * camera_center_layout id with a false flag in the inherited configs map, under the
 * CameraContainerConfig key, and newComponent builds a new CameraCenterComponent on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class CameraCenterComponentFactory
        extends BaseComponentWrapper<CameraCenterComponent> {

    public CameraCenterComponentFactory() {
        configs.put(CameraContainerConfig.class,
                new ComponentConfig(R.id.camera_center_layout, false));
    }

    @Override
    public final CameraCenterComponent newComponent() {
        return new CameraCenterComponent();
    }
}
