/*
 * Attaches a new SubscribeDetailPresenter to a TotalSubscribeGroupComponent. The presenter first
 * takes the component as its view and is then stored in mPresenter, replacing any earlier
 * presenter on each call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;

public final class TotalSubscribeGroupComponent$$PresenterBinder implements PresenterInjector<TotalSubscribeGroupComponent> {
  @Override
  public void bindPresenter(final TotalSubscribeGroupComponent instance) {
    SubscribeDetailPresenter presenter = new SubscribeDetailPresenter();
    presenter.attachView(instance);
    instance.mPresenter = presenter;
  }
}
