/*
 * Tells the component framework where SubscribeGroupComponent goes and builds a new instance for
 * each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

/**
 * Places SubscribeGroupComponent in the pay containers and makes new instances.
 */
public final class SubscribeGroupComponentWrapper extends BaseComponentWrapper<SubscribeGroupComponent> {

    public SubscribeGroupComponentWrapper() {
        // TotalSubscribeGroupComponentWrapper registers the same view id under the same
        // PayContainerConfig key.
        configs.put(PayContainerConfig.class, new ComponentConfig(R.id.subscribe_group_layout, true));
    }

    @Override
    public final SubscribeGroupComponent newComponent() {
        return new SubscribeGroupComponent();
    }
}
