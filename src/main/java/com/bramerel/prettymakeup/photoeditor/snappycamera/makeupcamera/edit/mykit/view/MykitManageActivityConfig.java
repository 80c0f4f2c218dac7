/*
 * Supplies the container wiring for the manage screen: each getContainer call creates a new
 * MykitManageContainer, and getContainerId names the pay_container view it is placed into.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public final class MykitManageActivityConfig implements ContainerWrapper<MykitManageContainer> {
    @Override
    public final MykitManageContainer getContainer() {
        return new MykitManageContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.pay_container;
    }
}
