/*
 * Binds MyKitMenuFragment to the EditComponent host using layout R.id.fl_menu_layout and flag
 * true; newComponent creates the fragment on request.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class MyKitMenuFragmentConfig extends BaseComponentWrapper<MyKitMenuFragment> {

    public MyKitMenuFragmentConfig() {
        // Uses the same fl_menu_layout id as EditMenuComponentConfig, so the two menu configs
        // share one host layout.
        configs.put(EditComponent.class, new ComponentConfig(R.id.fl_menu_layout, true));
    }

    @Override
    public MyKitMenuFragment newComponent() {
        return new MyKitMenuFragment();
    }
}
