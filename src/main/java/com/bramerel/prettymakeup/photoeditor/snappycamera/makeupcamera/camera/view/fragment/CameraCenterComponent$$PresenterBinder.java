/*
 * Creates a CameraCenterPresenter for a CameraCenterComponent, attaches the component to it as its
 * view, and stores it in the component's mPresenter field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.CameraCenterPresenter;

public final class CameraCenterComponent$$PresenterBinder implements PresenterInjector<CameraCenterComponent> {
  @Override
  public void bindPresenter(CameraCenterComponent instance) {
    CameraCenterPresenter presenter = new CameraCenterPresenter();
    presenter.attachView(instance);
    // The component's timing methods all call through mPresenter, so this assignment must happen
    // before any of them runs.
    instance.mPresenter = presenter;
  }
}
