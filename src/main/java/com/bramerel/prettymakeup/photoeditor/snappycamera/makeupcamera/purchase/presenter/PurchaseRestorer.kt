/*
 * Static entry point that hands a restore straight to RestorePurchasePresenter.restorePurchase
 * with the caller's callback, which may be null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseActionCallback

/**
 * Restore as settings names it: the restore of RestorePurchasePresenter (server check of a kept
 * token, else billing).
 */
object PurchaseRestorer {
    @JvmStatic
    fun restore(callback: PurchaseActionCallback?) {
        RestorePurchasePresenter.restorePurchase(callback)
    }
}
