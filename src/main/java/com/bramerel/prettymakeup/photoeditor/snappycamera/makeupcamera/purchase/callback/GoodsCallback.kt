/*
 * Receives query results, possibly null, with a status, or a billing setup failure status.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback

interface GoodsCallback<T> : PurchaseMarker {
    fun onQueryPurchasesFinished(status: Int , skuList: List<T>?)
    fun onBillingSetupFailed(status: Int)

}
