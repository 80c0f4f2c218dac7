/*
 * Creates a MykitMakeupPresenter, attaches the given MyKitMakeupComponent as its view, and stores
 * it in the component's mPresenter field so later component calls reach that presenter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter2.MykitMakeupPresenter;

public final class MyKitMakeupComponent$$PresenterBinder implements PresenterInjector<MyKitMakeupComponent> {
  @Override
  public void bindPresenter(MyKitMakeupComponent arg) {
    MykitMakeupPresenter presenter = new MykitMakeupPresenter();
    presenter.attachView(arg);
    arg.mPresenter = presenter;
  }
}
