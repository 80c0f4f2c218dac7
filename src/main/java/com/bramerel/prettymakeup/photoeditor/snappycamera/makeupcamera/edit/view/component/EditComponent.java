/*
 * Container configuration whose init and un-init hooks are both empty, so no extra work runs when
 * the container is set up or torn down.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.BaseContainerConfig;

public class EditComponent extends BaseContainerConfig {

    @Override
    public void onContainerInit(Activity actvitiy, Bundle savedInstanceState) {

    }

    @Override
    public void onContainerUnInit(Activity actvitiy) {

    }

}
