/*
 * Registers MyKitFilterComponent under the EditComponent key with layout R.id.mykit_filter_layout
 * and flag true; newComponent constructs a fresh component each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class MyKitFilterComponentConfig extends BaseComponentWrapper<MyKitFilterComponent> {
    public MyKitFilterComponentConfig() {
        // Only the layout id and the created type differ from the sibling configs; the key and the
        // flag are the same.
        configs.put(EditComponent.class, new ComponentConfig(R.id.mykit_filter_layout, true));
    }

    @Override
    public MyKitFilterComponent newComponent() {
        return new MyKitFilterComponent();
    }
}
