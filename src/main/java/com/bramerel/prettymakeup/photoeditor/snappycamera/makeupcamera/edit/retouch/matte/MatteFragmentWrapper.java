/*
 * Gives the matte tool to the component framework. The constructor registers its container for
 * EditComponent, and newComponent builds the fragment.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

/**
 * Creates MatteFragment and registers it for EditComponent in the edit_tools_matte_layout container.
 */
public final class MatteFragmentWrapper extends BaseComponentWrapper<MatteFragment> {

    public MatteFragmentWrapper() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_matte_layout, true));
    }

    @Override
    public final MatteFragment newComponent() {
        // Returns a new fragment on every call; no instance is kept.
        return new MatteFragment();
    }
}
