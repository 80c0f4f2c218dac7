/*
 * Tells the component framework where NewUserPayContentComponent goes: only under
 * NewUserPayContainerConfig, in subscribe_group_layout, with a new instance per newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;


/**
 * Places NewUserPayContentComponent in the pay containers and makes new instances.
 */
public final class NewUserPayContentComponentWrapper extends BaseComponentWrapper<NewUserPayContentComponent> {

    public NewUserPayContentComponentWrapper() {
        // subscribe_group_layout is the same view id that SubscribeGroupComponentWrapper and
        // TotalSubscribeGroupComponentWrapper use under PayContainerConfig.
        configs.put(NewUserPayContainerConfig.class, new ComponentConfig(R.id.subscribe_group_layout, false));
    }

    @Override
    public final NewUserPayContentComponent newComponent() {
        return new NewUserPayContentComponent();
    }
}
