/*
 * Supplies MagicFragment to the component framework: the constructor registers the
 * camera_magic_layout id under the CameraContainerConfig key with the flag set to true, and
 * newComponent builds a new MagicFragment on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;

public final class MagicFragmentFactory extends BaseComponentWrapper<MagicFragment> {

    public MagicFragmentFactory() {
        configs.put(CameraContainerConfig.class,
                new ComponentConfig(R.id.camera_magic_layout, true));
    }

    @Override
    public final MagicFragment newComponent() {
        return new MagicFragment();
    }
}
