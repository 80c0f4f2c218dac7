/*
 * Wires a MakeupEditActivity to a new EditPresenter: it creates the presenter, attaches the
 * activity as its view, then stores it in the activity's package-visible mPresenter field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditPresenter;

public final class MakeupEditActivity$$PresenterBinder implements PresenterInjector<MakeupEditActivity> {


    @Override
    public void bindPresenter(MakeupEditActivity testActivity) {

        EditPresenter editPresenter = new EditPresenter();
        editPresenter.attachView(testActivity);
        testActivity.mPresenter = editPresenter;
    }

}
