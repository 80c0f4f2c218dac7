/*
 * Ties WhitenFragment to the EditComponent host by putting layout R.id.edit_whiten_layout and flag
 * true into configs, and creates a new fragment on each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class WhitenFragmentConfig extends BaseComponentWrapper<WhitenFragment> {

    public WhitenFragmentConfig() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_whiten_layout,true));
    }

    @Override
    public WhitenFragment newComponent() {
        // No instance is kept, so repeated calls return different fragments.
        return new WhitenFragment();
    }
}
