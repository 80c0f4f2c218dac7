/*
 * On any broadcast it re-reads owned skus through SkuDurations.restorePurchases with no marker, so
 * no callback is answered; only the paid PurchaseEvent, posted when skus are found, reaches the
 * app.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the store's PURCHASES_UPDATED broadcast (a purchase made outside the app, such as a
 * redeemed promo code) while home is showing, and reads the owned skus from billing again.
 */
class PromoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        SkuDurations.restorePurchases(null)
    }
}
