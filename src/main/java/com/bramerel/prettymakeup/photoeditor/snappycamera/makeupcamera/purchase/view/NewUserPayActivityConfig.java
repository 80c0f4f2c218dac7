/*
 * Tells the container framework which container the new-user pay activity hosts and where it goes:
 * each getContainer call builds a new NewUserPayContainer, and getContainerId places it in the
 * pay_container view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Puts a new new-user pay container into the activity's pay_container view.
 */
public final class NewUserPayActivityConfig implements ContainerWrapper<NewUserPayContainer> {
    @Override
    public final NewUserPayContainer getContainer() {
        return new NewUserPayContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.pay_container;
    }
}
