/*
 * Told only whether a purchase action succeeded or failed, with no details.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback

interface PurchaseActionCallback : PurchaseMarker {
    fun onSuccess()
    fun onFailure()
}
