/*
 * Creates a new SubscribeDetailPresenter on every bindPresenter call and attaches the component to
 * it as its view. The presenter is then stored in the component's mPresenter field, so the
 * component holds only the most recently bound presenter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;

public final class SubscribeGroupComponent$$PresenterBinder implements PresenterInjector<com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent> {

  @Override
  public void bindPresenter(com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent viewObject) {
      SubscribeDetailPresenter mSubscribeDetailPresenter = new SubscribeDetailPresenter();
      mSubscribeDetailPresenter.attachView(viewObject);
      viewObject.mPresenter = mSubscribeDetailPresenter;
  }
}
