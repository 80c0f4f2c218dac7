package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import com.android.component.mvp.presenter.PresenterInjector
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.FunctionStorePresenter

class `FunctionStoreComponent$$PresenterBinder` : PresenterInjector<FunctionStoreComponent> {

    override fun bindPresenter(container: FunctionStoreComponent) {
        // A new presenter is made on each bind. It is given the container before it is stored, so
        // it is never left without one.
        var presenter: FunctionStorePresenter? = FunctionStorePresenter()
        presenter!!.setContainer(container)
        container.mPresenter = presenter
    }
}
