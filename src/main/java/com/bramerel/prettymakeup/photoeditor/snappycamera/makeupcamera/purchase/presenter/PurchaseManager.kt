/*
 * Gives Java code one static entry point to SkuDurations and PurchaseDataStore and works out plan
 * lengths from the sku text. It also computes when the latest owned subscription or unlock-all
 * pass runs out, using each sku's first-seen time that SkuDurations stores in the billing prefs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.addSkuPeriod
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants

/**
 * Entry point of the purchase side: the billing state (SkuDurations), the per-sku store
 * (PurchaseDataStore) and the plan lengths of the skus.
 */
object PurchaseManager {
    @JvmField
    val SkuDurations = com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SkuDurations

    @JvmField
    val PurchaseDataStore = com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseDataStore

    /** Days a day-based sku lasts (the 7-day pass), else 0. */
    @JvmStatic
    fun getDefaultData(billingSku: String?): Int =
        if (PurchaseConstants.ProductSkus.UNLOCK_ALL_7_DAY == billingSku) 7 else 0

    /** Months a plan lasts, read from its sku. */
    @JvmStatic
    fun getDefaultPeriod(billingSku: String?): Int {
        val sku = billingSku ?: return 0
        return when {
            // Matches only the end of the sku: one ending "_3mo" gives 3 and one ending "12mo"
            // gives 12. Any other sku gives 0, including the 7-day pass.
            sku.endsWith("12mo") -> 12
            sku.endsWith("3mo") -> 3
            sku.endsWith("1mo") -> 1
            else -> 0
        }
    }

    /** The user holds a 12-month plan. */
    fun isLongTerm(): Boolean =
        SkuDurations.isPurchased(PurchaseConstants.SubscriptionSkus.SUBS_12_MONTH)
                || SkuDurations.isPurchased(PurchaseConstants.ProductSkus.UNLOCK_ALL_12_MONTH)
}

/**
 * When the latest owned subscription ends (its first sighting plus its plan length), or 0 without one.
 */
fun getSubscriptionExpireTime(): Long {
    var expire = 0L
    for (sku in SkuDurations.getOwnedSkus()) {
        // Only subscription plans and unlock-all passes count; other owned skus, such as single
        // feature unlocks, are skipped.
        if (!sku.isSubsProduct() && !sku.startsWith(PurchaseConstants.ProductSkus.UNLOCK_ALL_PREFIX)) {
            continue
        }
        val start = SkuDurations.getPurchaseTime(sku)
        // A sku with no stored first-seen time (0) adds nothing, so the result stays 0 if none was
        // recorded. With two plans the later end wins: ends at 1000 and 5000 give 5000.
        if (start > 0) {
            expire = maxOf(expire, addSkuPeriod(start, sku))
        }
    }
    return expire
}
