/*
 * Creates a BokehPresenterImpl, attaches the fragment as its view and stores it in
 * mBokehPresenter, just as setPresenter does.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

import com.android.component.mvp.presenter.PresenterInjector

class `BokehFragment$$PresenterBinder` : PresenterInjector<BokehFragment> {
    override fun bindPresenter(fragment: BokehFragment) {
        val presenter = BokehPresenterImpl()
        presenter.attachView(fragment)
        fragment.mBokehPresenter = presenter
    }
}
