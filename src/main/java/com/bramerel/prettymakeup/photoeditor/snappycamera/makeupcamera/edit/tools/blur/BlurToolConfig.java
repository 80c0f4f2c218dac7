/*
 * Registers the blur tool as a component of EditComponent, placed in the blur tools layout, and
 * builds a new BlurFragment on each newComponent call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class BlurToolConfig
        extends BaseComponentWrapper<BlurFragment>
{

  public BlurToolConfig()
  {
    this.configs.put(EditComponent.class,
               new ComponentConfig(R.id.edit_tools_blur_layout, true));
  }

  @Override public final BlurFragment newComponent()
  {
    return new BlurFragment();
  }
}
