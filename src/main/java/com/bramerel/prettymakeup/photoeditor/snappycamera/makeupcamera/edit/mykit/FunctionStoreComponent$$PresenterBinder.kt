package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import com.android.component.mvp.presenter.PresenterInjector
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.FunctionStorePresenter

class `FunctionStoreComponent$$PresenterBinder` : PresenterInjector<FunctionStoreComponent> {

    override fun bindPresenter(container: FunctionStoreComponent) {
        // A new presenter is made on each bind. It is attached to the component before it is stored,
        // so it is never left without its view and activity.
        var presenter: FunctionStorePresenter? = FunctionStorePresenter()
        presenter!!.attachView(container)
        container.mPresenter = presenter
    }
}
