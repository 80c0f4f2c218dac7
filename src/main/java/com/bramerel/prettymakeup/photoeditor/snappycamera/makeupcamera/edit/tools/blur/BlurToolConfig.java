package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import com.android.component.mvp.fragment.a_2;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;

public final class BlurToolConfig
        extends a_2<BlurFragment>
{

  public BlurToolConfig()
  {
    this.a.put(EditComponent.class,
               new ComponentConfig(R.id.edit_tools_blur_layout, true));
  }

  @Override public final BlurFragment b()
  {
    return new BlurFragment();
  }
}
