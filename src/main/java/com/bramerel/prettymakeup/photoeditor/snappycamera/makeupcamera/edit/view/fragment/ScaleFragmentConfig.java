/*
 * Binds ScaleFragment to the EditComponent key with layout R.id.edit_scale_layout and flag true,
 * and returns a newly built fragment whenever newComponent is called.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class ScaleFragmentConfig extends BaseComponentWrapper<ScaleFragment> {

    public ScaleFragmentConfig() {
        // The entry is created in the constructor, before newComponent is ever reached.
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_scale_layout,true));
    }

    @Override
    public ScaleFragment newComponent() {
        return new ScaleFragment();
    }
}
