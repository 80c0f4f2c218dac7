/*
 * Supplies the tips component to the component framework: the constructor registers the
 * camera_tips_layout id with a false flag in the inherited configs map, under the
 * CameraContainerConfig key, and newComponent builds a new CameraTipsComponent on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class CameraTipsComponentFactory extends BaseComponentWrapper<CameraTipsComponent> {

    public CameraTipsComponentFactory() {
        configs.put(CameraContainerConfig.class,
                new ComponentConfig(R.id.camera_tips_layout, false));
    }

    @Override
    public final CameraTipsComponent newComponent() {
        return new CameraTipsComponent();
    }
}
