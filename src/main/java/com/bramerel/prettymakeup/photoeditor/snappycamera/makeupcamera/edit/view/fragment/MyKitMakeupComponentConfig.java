/*
 * Registers MyKitMakeupComponent for the EditComponent host with layout R.id.mykit_makeup_layout
 * and flag true; newComponent returns a newly built component each time.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class MyKitMakeupComponentConfig extends BaseComponentWrapper<MyKitMakeupComponent> {
    public MyKitMakeupComponentConfig() {
        // This id differs from MyKitFilterComponentConfig's mykit_filter_layout, so the two kit
        // components target separate layouts.
        configs.put(EditComponent.class, new ComponentConfig(R.id.mykit_makeup_layout, true));
    }

    @Override
    public MyKitMakeupComponent newComponent() {
        return new MyKitMakeupComponent();
    }
}
