/*
 * Binds the presenter for HolidaySubscribeGroupComponent. It creates a new
 * SubscribeDetailPresenter, attaches the component to it as its view, and then stores it in the
 * component's mPresenter field, replacing any earlier value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SubscribeDetailPresenter;

public final class HolidaySubscribeGroupComponent$$PresenterBinder implements PresenterInjector<HolidaySubscribeGroupComponent> {
    @Override
    public void bindPresenter(HolidaySubscribeGroupComponent target) {
        SubscribeDetailPresenter presenter = new SubscribeDetailPresenter();
        presenter.attachView(target);
        target.mPresenter = presenter;
    }
}
