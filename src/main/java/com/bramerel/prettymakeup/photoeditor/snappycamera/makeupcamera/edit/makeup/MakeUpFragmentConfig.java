/*
 * Component wrapper that creates MakeUpFragment instances and registers a config for EditComponent
 * tied to the edit_makeup_layout container.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class MakeUpFragmentConfig extends BaseComponentWrapper<MakeUpFragment> {
    public MakeUpFragmentConfig() {
        // Maps EditComponent to the edit_makeup_layout view id with a true flag whose meaning is
        // set by ComponentConfig.
        this.configs.put(EditComponent.class, new ComponentConfig(R.id.edit_makeup_layout, true));
    }

    @Override
    public final MakeUpFragment newComponent() {
        return new MakeUpFragment();
    }
}
