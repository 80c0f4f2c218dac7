/*
 * Registers EditTitleComponent for the EditComponent host with layout R.id.title_edit_layout, and
 * builds a new instance on each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EditTitleComponentConfig extends BaseComponentWrapper<EditTitleComponent> {
    public EditTitleComponentConfig() {
        // This is the one config here that passes false as the second ComponentConfig argument;
        // every other config passes true.
        configs.put(EditComponent.class, new ComponentConfig(R.id.title_edit_layout, false));
    }

    @Override
    public EditTitleComponent newComponent() {
        return new EditTitleComponent();
    }
}
