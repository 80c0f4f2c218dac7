/*
 * Static wrappers that forward to the top-level functions isProductUnlocked and hasFreeUsesLeft,
 * adding no logic of their own.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

/**
 * Per-sku view of the entitlement: unlocked, or still holding free uses.
 */
object PurchaseDataStore {
    @JvmStatic
    fun isUnlocked(sku: String): Boolean = isProductUnlocked(sku)

    @JvmStatic
    fun hasFreeUsesLeft(sku: String): Boolean = com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.hasFreeUsesLeft(sku)
}
