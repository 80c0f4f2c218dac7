/*
 * Binds EditMenuComponent to the EditComponent host by storing layout R.id.fl_menu_layout with
 * flag true in configs; newComponent returns a new instance per call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EditMenuComponentConfig extends BaseComponentWrapper<EditMenuComponent> {
    public EditMenuComponentConfig() {
        // MyKitMenuFragmentConfig registers the same fl_menu_layout id, so both menu configs point
        // at one host layout.
        configs.put(EditComponent.class, new ComponentConfig(R.id.fl_menu_layout, true));
    }

    @Override
    public EditMenuComponent newComponent() {
        return new EditMenuComponent();
    }
}
