/*
 * Registers PrismFragment for the EditComponent host with layout R.id.edit_tools_prism_layout and
 * flag true, and builds a new fragment on every newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class PrismFragmentConfig extends BaseComponentWrapper<PrismFragment> {

    public PrismFragmentConfig() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_prism_layout,true));
    }

    @Override
    public PrismFragment newComponent() {
        // No instance is held between calls, so each call yields a distinct fragment.
        return new PrismFragment();
    }
}
