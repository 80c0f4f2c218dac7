/*
 * Registers ColorsFragment as a component of the edit screen: the instance initializer maps
 * EditComponent to a config holding the colours layout id and a true flag, and newComponent builds
 * a fresh fragment on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public final class ColorsFragmentComponent
        extends BaseComponentWrapper<ColorsFragment> {
    {
        configs.put(com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent.class,
                new ComponentConfig(R.id.edit_tools_colors_layout, true));
    }

    @Override
    public final ColorsFragment newComponent() {
        return new ColorsFragment();
    }
}
