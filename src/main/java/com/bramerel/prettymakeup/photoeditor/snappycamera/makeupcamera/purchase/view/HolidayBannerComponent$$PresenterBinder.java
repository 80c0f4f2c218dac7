/*
 * Wires a HolidayBannerComponent to its presenter by creating a new HolidayBannerPresenter,
 * attaching the component as its view and storing it in the component's package-private mPresenter
 * field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.HolidayBannerPresenter;

public final class HolidayBannerComponent$$PresenterBinder implements PresenterInjector<HolidayBannerComponent> {
  @Override
  public void bindPresenter(final HolidayBannerComponent owner) {
    HolidayBannerPresenter presenter = new HolidayBannerPresenter();
    presenter.attachView(owner);
    owner.mPresenter = presenter;
  }
}
