/*
 * Registers a FunctionStoreComponent under the MykitManageConfig key. The constructor maps that
 * key to a ComponentConfig for the function_store view id, and newComponent builds a new
 * FunctionStoreComponent on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageConfig;

public final class FunctionStoreComponentFactory extends BaseComponentWrapper<FunctionStoreComponent> {
   public FunctionStoreComponentFactory() {
      // The config is keyed by class, so a second put with the same key replaces this entry.
      this.configs.put(MykitManageConfig.class, new ComponentConfig(R.id.function_store, false));
   }

   @Override
   public final FunctionStoreComponent newComponent() {
      return new FunctionStoreComponent();
   }
}
