/*
 * The view contract for one store page: show and hide loading, refresh the whole page with an
 * empty flag, and update one item by position.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view

import com.android.component.mvp.view.MvpView

/**
 * One page of the function store: a grid of function models with a loading indicator.
 */
interface FunctionStorePagerView : MvpView {
    fun showLoading()

    fun dismissLoading()

    /**
     * Called from a background thread once the page's models are loaded.
     */
    fun refreshPage(isEmpty: Boolean)

    fun notifyItem(indexOf: Int)
}
