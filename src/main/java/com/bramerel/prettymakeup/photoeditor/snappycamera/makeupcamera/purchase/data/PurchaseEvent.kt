package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

/**
 * 功能购买情况变化
 */
data class PurchaseEvent(
    val purchaseType: PurchaseInfo.PurchaseType,
    val eventMode: Int?
)
