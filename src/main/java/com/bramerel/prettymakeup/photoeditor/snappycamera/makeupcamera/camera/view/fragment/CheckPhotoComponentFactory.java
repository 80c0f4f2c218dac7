/*
 * Supplies the photo-check component: the constructor registers the camera_checkphoto_layout id
 * under the CameraContainerConfig key, with the flag set to true unlike the bottom, center, tips
 * and title factories, and newComponent builds a new CheckPhotoComponent each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class CheckPhotoComponentFactory extends BaseComponentWrapper<CheckPhotoComponent> {

    public CheckPhotoComponentFactory() {
        configs.put(CameraContainerConfig.class,
                new ComponentConfig(R.id.camera_checkphoto_layout, true));
    }

    @Override
    public final CheckPhotoComponent newComponent() {
        return new CheckPhotoComponent();
    }
}
