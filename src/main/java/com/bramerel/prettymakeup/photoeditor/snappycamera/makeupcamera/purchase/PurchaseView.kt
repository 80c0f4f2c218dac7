/*
 * MVP view for purchases: shows toast strings by resource id and reports owned or bought SKUs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase

import com.android.component.mvp.view.MvpView

interface PurchaseView : MvpView {
    fun showToast(strRes : Int)
    fun onOwnedGoods(billingSku : String)
    fun onBuyGoodsSuccess(billingSku : String )
}
