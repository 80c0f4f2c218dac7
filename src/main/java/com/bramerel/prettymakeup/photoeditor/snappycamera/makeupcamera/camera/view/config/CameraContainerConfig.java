/*
 * Supplies the camera container's init and uninit hooks, both empty, so neither touches the
 * activity or saved state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public class CameraContainerConfig extends BaseContainerConfig {

    @Override
    public void onContainerInit(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onContainerUnInit(Activity activity) {

    }
}
