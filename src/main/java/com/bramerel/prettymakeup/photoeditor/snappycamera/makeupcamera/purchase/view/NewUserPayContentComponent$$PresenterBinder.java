/*
 * Wires a presenter into NewUserPayContentComponent: each bindPresenter call creates a new
 * SubscribeDetailPresenter, attaches the component as its view, and only then stores it in
 * mPresenter, so the field never holds a presenter without its view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;

/**
 * Gives the component a new SubscribeDetailPresenter, attached to it first.
 */
public final class NewUserPayContentComponent$$PresenterBinder implements PresenterInjector<NewUserPayContentComponent> {
  @Override
  public void bindPresenter(NewUserPayContentComponent viewObject) {
      SubscribeDetailPresenter presenter = new SubscribeDetailPresenter();
      presenter.attachView(viewObject);
      viewObject.mPresenter = presenter;
  }
}
