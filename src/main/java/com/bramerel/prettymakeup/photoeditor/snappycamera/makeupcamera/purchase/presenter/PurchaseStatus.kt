/*
 * Works out membership from SkuDurations' owned skus on every call, with nothing cached: a
 * subscription plan, or any sku with the unlock-all prefix, makes the user a VIP.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Membership state as billing reports it.
 */
object PurchaseStatus {
    /** Holds a subscription plan. */
    @JvmStatic
    fun isSubscribed(): Boolean = SkuDurations.getOwnedSkus().any { it.isSubsProduct() }

    /** Subscribed, or holds an unlock-all pass. */
    @JvmStatic
    fun isVip(): Boolean = isSubscribed() || SkuDurations.getOwnedSkus().any {
        it.startsWith(PurchaseConstants.ProductSkus.UNLOCK_ALL_PREFIX)
    }

    /** The subscription's end date, e.g. "2025-03-01"; empty without one. */
    @JvmStatic
    fun getSubscriptionInfo(): String {
        val expire = getSubscriptionExpireTime()
        // A time of 0 or less means no subscription and gives an empty string; otherwise the date
        // is formatted in the device's time zone.
        return if (expire <= 0) "" else SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(expire))
    }
}
