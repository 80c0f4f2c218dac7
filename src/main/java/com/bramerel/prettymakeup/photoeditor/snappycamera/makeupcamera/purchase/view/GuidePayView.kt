/*
 * MVP view contract for the guide pay screen, which only toggles loading.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import com.android.component.mvp.view.MvpView

/**
 * The guide pay screen: shows or hides its loading state.
 */
interface GuidePayView : MvpView {
    fun showLoading(show: Boolean)
}
