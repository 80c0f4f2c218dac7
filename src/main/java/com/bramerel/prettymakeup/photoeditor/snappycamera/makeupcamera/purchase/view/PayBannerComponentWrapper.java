/*
 * Tells the component framework where PayBannerComponent goes and builds a new instance for each
 * newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

/**
 * Places PayBannerComponent in the pay containers and makes new instances.
 */
public final class PayBannerComponentWrapper extends BaseComponentWrapper<PayBannerComponent> {

    public PayBannerComponentWrapper() {
        // Only PayContainerConfig gets an entry, so unlike the scroll banner this banner is placed
        // in the regular pay container alone.
        configs.put(PayContainerConfig.class, new ComponentConfig(R.id.subscribe_banner_layout, true));
    }

    @Override
    public final PayBannerComponent newComponent() {
        return new PayBannerComponent();
    }
}
