/*
 * Declares where a HolidayBannerComponent is placed and builds fresh instances of it. The
 * constructor maps the PayContainerConfig host to a ComponentConfig for the R.id.holiday_banner
 * view, and newComponent returns a new component on every call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

/**
 * @desc : Component创建器
 */
public final class HolidayBannerComponentCreator extends BaseComponentWrapper<HolidayBannerComponent> {

  public HolidayBannerComponentCreator() {
    configs.put(PayContainerConfig.class, new ComponentConfig(R.id.holiday_banner, true));
  }

  @Override
  public final HolidayBannerComponent newComponent() {
    return new HolidayBannerComponent();
  }

}
