/*
 * Registers SculptFragment under the EditComponent key with layout R.id.edit_sculpt_layout and
 * flag true; newComponent yields a new fragment on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class SculptFragmentConfig extends BaseComponentWrapper<SculptFragment> {

    public SculptFragmentConfig() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_sculpt_layout,true));
    }

    @Override
    public SculptFragment newComponent() {
        // No caching here, so each call gives a distinct SculptFragment.
        return new SculptFragment();
    }
}
