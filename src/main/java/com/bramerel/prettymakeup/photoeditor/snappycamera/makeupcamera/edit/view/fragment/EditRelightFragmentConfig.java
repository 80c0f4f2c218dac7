/*
 * Registers EditRelightFragment for the EditComponent host with layout
 * R.id.edit_tools_editrelight_layout and flag true; newComponent hands out a newly constructed
 * fragment each time.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EditRelightFragmentConfig extends BaseComponentWrapper<EditRelightFragment> {

    public EditRelightFragmentConfig() {
        // The entry is added during construction, so it is already in place before newComponent
        // can be called on this object.
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_editrelight_layout,true));
    }

    @Override
    public EditRelightFragment newComponent() {
        return new EditRelightFragment();
    }
}
