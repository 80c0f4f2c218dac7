/*
 * Binds a new MyKitBottomPresenter to a MyKitBottomComponent: the presenter is attached to the
 * component as its view, then stored in the component's mPresenter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import com.android.component.mvp.presenter.PresenterInjector
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.MyKitBottomPresenter

class `MyKitBottomComponent$$PresenterBinder` : PresenterInjector<MyKitBottomComponent> {

    override fun bindPresenter(component: MyKitBottomComponent) {
        component.mPresenter = MyKitBottomPresenter().apply {
            attachView(component)
        }
    }

}
