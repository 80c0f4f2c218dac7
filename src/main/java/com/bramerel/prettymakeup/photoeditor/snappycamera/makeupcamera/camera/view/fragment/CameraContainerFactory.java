/*
 * Tells the framework which container to host: getContainer returns a new CameraContainer on each
 * call, and getContainerId returns the camera_ui_fragment resource id paired with it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public final class CameraContainerFactory implements ContainerWrapper<CameraContainer> {

    @Override
    public final CameraContainer getContainer() {
        return new CameraContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.camera_ui_fragment;
    }
}
