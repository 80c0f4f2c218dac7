/*
 * Hands the component framework a new BlackEyeFragment on each newComponent call, and at
 * construction stores the settings that place it within EditComponent.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class BlackEyeFragmentWrapper extends BaseComponentWrapper<BlackEyeFragment> {

  public BlackEyeFragmentWrapper() {
    super();
    // Registers a ComponentConfig under EditComponent.class in the inherited configs map, pairing
    // the edit_blackeye_layout id with the flag true.
    configs.put(EditComponent.class,
        new ComponentConfig(R.id.edit_blackeye_layout, true));
  }

  @Override
  public final BlackEyeFragment newComponent() {
    return new BlackEyeFragment();
  }
}
