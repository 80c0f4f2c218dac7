/*
 * Contract for a pay-button view that shows prices, totals and save, original and off labels for
 * each SubscribeType, and reports whether loading the subscriptions succeeded.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import com.android.component.mvp.view.MvpView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent.SubscribeType

interface PayButtonView : MvpView {
    fun setSubscribeText(type: SubscribeType, price: String)

    fun setSubscribeTextTotalPrice(type: SubscribeType, price: String)
    fun onLoadSubscribeSuccess(isSuccess: Boolean)
    fun onSetSubscribeExternalText(subscribeType: SubscribeType, saveText: String, originText: String, offText: String)
}
