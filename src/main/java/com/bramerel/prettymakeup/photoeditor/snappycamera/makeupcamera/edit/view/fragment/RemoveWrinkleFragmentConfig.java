/*
 * Registers RemoveWrinkleFragment under the EditComponent key with layout
 * R.id.edit_removewrinkle_layout and flag true; newComponent returns a freshly constructed
 * fragment.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class RemoveWrinkleFragmentConfig extends BaseComponentWrapper<RemoveWrinkleFragment> {

    public RemoveWrinkleFragmentConfig() {
        // The config is stored during construction, so it exists before any fragment is created.
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_removewrinkle_layout,true));
    }

    @Override
    public RemoveWrinkleFragment newComponent() {
        return new RemoveWrinkleFragment();
    }
}
