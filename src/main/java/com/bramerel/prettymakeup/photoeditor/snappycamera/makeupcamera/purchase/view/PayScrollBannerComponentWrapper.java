/*
 * Tells the component framework where PayScrollBannerComponent goes and builds a new instance for
 * each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

/**
 * Places PayScrollBannerComponent in the pay containers and makes new instances.
 */
public final class PayScrollBannerComponentWrapper extends BaseComponentWrapper<PayScrollBannerComponent> {

    public PayScrollBannerComponentWrapper() {
        configs.put(PayContainerConfig.class, new ComponentConfig(R.id.subscribe_scroll_banner, false));
        // The same subscribe_scroll_banner id and flag under both container configs, so the scroll
        // banner is placed in the regular and the new-user pay containers alike.
        configs.put(NewUserPayContainerConfig.class, new ComponentConfig(R.id.subscribe_scroll_banner, false));
    }

    @Override
    public final PayScrollBannerComponent newComponent() {
        return new PayScrollBannerComponent();
    }
}
