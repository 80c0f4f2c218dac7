/*
 * Gives a MagicFragment its presenter: a new BeautyPresenter is created, the fragment is attached
 * as its view, and the presenter is stored in the fragment's package-visible field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BeautyPresenter;

public final class MagicFragment$$PresenterBinder implements PresenterInjector<MagicFragment> {
  @Override
  public void bindPresenter(MagicFragment instance) {
    BeautyPresenter mCameraBeautyPresenter = new BeautyPresenter();
    mCameraBeautyPresenter.attachView(instance);
    instance.mCameraBeautyPresenter = mCameraBeautyPresenter;
  }
}
