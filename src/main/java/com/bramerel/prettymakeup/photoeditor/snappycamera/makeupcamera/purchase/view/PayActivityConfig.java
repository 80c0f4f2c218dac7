/*
 * Tells the container framework which container the pay activity hosts: every getContainer call
 * builds a new PayContainer, and getContainerId places it in the pay_container view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Puts a new pay container into the pay activity's pay_container view.
 */
public final class PayActivityConfig implements ContainerWrapper<PayContainer> {
    @Override
    public final PayContainer getContainer() {
        return new PayContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.pay_container;
    }
}
