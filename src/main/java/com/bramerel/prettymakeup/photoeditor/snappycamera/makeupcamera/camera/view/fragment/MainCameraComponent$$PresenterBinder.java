/*
 * Builds a new MainCameraPresenter for a MainCameraComponent, attaches the component to it as its
 * view, and only then stores it in the component's mPresenter field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.MainCameraPresenter;

public final class MainCameraComponent$$PresenterBinder implements PresenterInjector<MainCameraComponent> {

    @Override
    public void bindPresenter(MainCameraComponent object) {
        MainCameraPresenter p = new MainCameraPresenter();
        p.attachView(object);
        object.mPresenter = p;
    }
}
