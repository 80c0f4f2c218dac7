package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

/**
 * 针对UI界面设计的卡片信息
 */
data class FeatureCardInfo(
    val image: Int,
    val icon: Int,
    val groupName: String,
    val cardName: String,
    val purchaseType: PurchaseInfo.PurchaseType
)
