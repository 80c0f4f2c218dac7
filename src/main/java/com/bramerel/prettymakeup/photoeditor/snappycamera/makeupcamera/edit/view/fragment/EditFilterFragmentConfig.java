/*
 * Registers EditFilterFragment against the EditComponent key with layout R.id.edit_filter_layout
 * and flag true, and creates a fresh instance each time newComponent is called.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EditFilterFragmentConfig extends BaseComponentWrapper<EditFilterFragment> {
    public EditFilterFragmentConfig() {
        // The true flag matches most configs here; only EditTitleComponentConfig passes false.
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_filter_layout, true));
    }

    @Override
    public EditFilterFragment newComponent() {
        return new EditFilterFragment();
    }
}
