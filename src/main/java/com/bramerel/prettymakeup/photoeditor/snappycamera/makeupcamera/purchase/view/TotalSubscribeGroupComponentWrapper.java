/*
 * Tells the component framework where TotalSubscribeGroupComponent goes and builds a new instance
 * for each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

/**
 * Places TotalSubscribeGroupComponent in the pay containers and makes new instances.
 */
public final class TotalSubscribeGroupComponentWrapper extends BaseComponentWrapper<TotalSubscribeGroupComponent> {

    public TotalSubscribeGroupComponentWrapper() {
        // Same view id and container config as SubscribeGroupComponentWrapper uses.
        configs.put(PayContainerConfig.class, new ComponentConfig(R.id.subscribe_group_layout, true));
    }

    @Override
    public final TotalSubscribeGroupComponent newComponent() {
        return new TotalSubscribeGroupComponent();
    }
}
