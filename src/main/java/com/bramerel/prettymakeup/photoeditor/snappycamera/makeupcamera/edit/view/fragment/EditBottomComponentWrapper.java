/*
 * Hands the component framework a new EditBottomComponent on each newComponent call, and at
 * construction stores the settings that place it within EditComponent.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class EditBottomComponentWrapper extends BaseComponentWrapper<EditBottomComponent> {

  public EditBottomComponentWrapper() {
    super();
    // Registers a ComponentConfig under EditComponent.class with the bottom_edit_layout id; unlike
    // the fragment wrappers above, it passes false as the flag.
    configs.put(EditComponent.class,
        new ComponentConfig(R.id.bottom_edit_layout, false));
  }

  @Override
  public final EditBottomComponent newComponent() {
    return new EditBottomComponent();
  }
}
