/*
 * Creates a ColorsPresenterImpl, attaches the given ColorsFragment as its view and stores it in
 * mColorsPresenter, as setPresenter does.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import com.android.component.mvp.presenter.PresenterInjector

class `ColorsFragment$$PresenterBinder` : PresenterInjector<ColorsFragment> {
    override fun bindPresenter(target: ColorsFragment) {
        var colorsPresenter = ColorsPresenterImpl()
        colorsPresenter.attachView(target)
        target.mColorsPresenter = colorsPresenter
    }
}
