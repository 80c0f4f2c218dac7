/*
 * Gives the glitter tool to the component framework. The constructor registers its container for
 * EditComponent, and newComponent builds the fragment.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

/**
 * Creates GlitterFragment and registers it for EditComponent in the edit_tools_glitter_layout container.
 */
public final class GlitterFragmentWrapper extends BaseComponentWrapper<GlitterFragment> {

    public GlitterFragmentWrapper() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_glitter_layout, true));
    }

    @Override
    public final GlitterFragment newComponent() {
        // Returns a new fragment on every call; no instance is kept.
        return new GlitterFragment();
    }
}
