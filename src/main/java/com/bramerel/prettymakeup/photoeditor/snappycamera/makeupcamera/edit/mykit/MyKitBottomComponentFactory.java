/*
 * Registers a MyKitBottomComponent under the MykitManageConfig key. The constructor maps that key
 * to a ComponentConfig for the bottom_manager view id, and newComponent returns a fresh component
 * on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageConfig;

public final class MyKitBottomComponentFactory extends BaseComponentWrapper<MyKitBottomComponent> {
   public MyKitBottomComponentFactory() {
      this.configs.put(MykitManageConfig.class, new ComponentConfig(R.id.bottom_manager, false));
   }

   @Override
   public final MyKitBottomComponent newComponent() {
      return new MyKitBottomComponent();
   }
}
