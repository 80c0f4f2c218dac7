/*
 * Hands the hair dye screen to the component framework. The constructor records where
 * EditComponent hosts it, and newComponent supplies the fragment on demand.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

/**
 * Creates HairDyeFragment and registers it for EditComponent in the edit_hairdye_layout container, with the config
 * flag true.
 */
public final class HairDyeFragmentWrapper extends BaseComponentWrapper<HairDyeFragment> {

  public HairDyeFragmentWrapper() {
    super();
    configs.put(EditComponent.class,
        new ComponentConfig(R.id.edit_hairdye_layout, true));
  }

  @Override
  public final HairDyeFragment newComponent() {
    // Builds a new fragment on every call; nothing is cached or reused here.
    return new HairDyeFragment();
  }
}
