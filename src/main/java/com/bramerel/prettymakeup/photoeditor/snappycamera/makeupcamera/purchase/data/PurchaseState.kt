/*
 * Integer codes for purchase states, with STATE_NONE as -1 for no state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

object PurchaseState {
    const val STATE_NONE = -1

    const val STATE_PAID = 7

    const val STATE_PENDING = 8

    const val STATE_FAILED = 9
}
