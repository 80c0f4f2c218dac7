/*
 * Supplies the edit screen's container: getContainer builds a new EditContainer on every call, and
 * getContainerId gives R.id.edit_ui_fragment as the view that holds it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public final class EditContainerFactory implements ContainerWrapper<EditContainer> {
    @Override
    public final EditContainer getContainer() {
        return  new EditContainer();
    }

    @Override
    public final int getContainerId() {
        return R.id.edit_ui_fragment;
    }
}
