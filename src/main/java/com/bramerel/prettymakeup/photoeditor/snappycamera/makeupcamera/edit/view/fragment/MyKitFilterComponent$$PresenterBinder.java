/*
 * Injector that creates a FilterPresenter, attaches the MyKitFilterComponent as its view, and
 * stores it in the component's mPresenter field so the component can use it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.FilterPresenter;

public final class MyKitFilterComponent$$PresenterBinder implements PresenterInjector<MyKitFilterComponent> {
    @Override
    public void bindPresenter(MyKitFilterComponent mvpView) {
        FilterPresenter mPresenter = new FilterPresenter();
        mPresenter.attachView(mvpView);
        mvpView.mPresenter = mPresenter;
    }
}
