/*
 * Creates a new BottomPresenter for a CameraBottomComponent, attaches the component to it as its
 * view, and then stores the presenter in the component's mPresenter field, where takePicture later
 * uses it for tracking.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BottomPresenter;

@SuppressWarnings("unchecked")
public final class CameraBottomComponent$$PresenterBinder implements PresenterInjector<CameraBottomComponent> {
    @Override
    public void bindPresenter(final CameraBottomComponent component) {
        final BottomPresenter presenter = new BottomPresenter();
        presenter.attachView(component);
        component.mPresenter = presenter;
    }
}
