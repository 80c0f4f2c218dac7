/*
 * A component wrapper through which EditComponent builds the fine-tune screen. The constructor
 * maps EditComponent to a ComponentConfig naming the container view, and newComponent returns a
 * new HairDyeFineTuneFragment on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

/**
 * Creates HairDyeFineTuneFragment and registers it for EditComponent in the edit_hairdye_finetune_layout container, with the config
 * flag true.
 */
public final class HairDyeFineTuneFragmentWrapper extends BaseComponentWrapper<HairDyeFineTuneFragment> {

  public HairDyeFineTuneFragmentWrapper() {
    super();
    configs.put(EditComponent.class,
        new ComponentConfig(R.id.edit_hairdye_finetune_layout, true));
  }

  @Override
  public final HairDyeFineTuneFragment newComponent() {
    return new HairDyeFineTuneFragment();
  }
}
