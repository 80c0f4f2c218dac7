/*
 * Creates an EditBottomPresenter, attaches the given EditBottomComponent to it as its view, and
 * stores it in the component's package-visible mPresenter field, so the two hold references to
 * each other.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditBottomPresenter;

public final class EditBottomComponent$$PresenterBinder implements PresenterInjector<EditBottomComponent> {
    @Override
    public void bindPresenter(EditBottomComponent target) {
        EditBottomPresenter presenter = new EditBottomPresenter();
        presenter.attachView(target);
        target.mPresenter = presenter;
    }
}
