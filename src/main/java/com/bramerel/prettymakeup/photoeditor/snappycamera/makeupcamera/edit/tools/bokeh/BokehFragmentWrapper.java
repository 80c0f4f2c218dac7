/*
 * Connects the component framework to the bokeh screen: one config entry keyed by the host class,
 * with the flag set to true, and a new fragment for each request.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

/**
 * Creates BokehFragment and registers it for EditComponent in the edit_tools_bokeh_layout container.
 */
public final class BokehFragmentWrapper extends BaseComponentWrapper<BokehFragment> {

    public BokehFragmentWrapper() {
        configs.put(EditComponent.class, new ComponentConfig(R.id.edit_tools_bokeh_layout, true));
    }

    @Override
    public final BokehFragment newComponent() {
        // Returns a new instance on every call; no fragment is cached here.
        return new BokehFragment();
    }
}
