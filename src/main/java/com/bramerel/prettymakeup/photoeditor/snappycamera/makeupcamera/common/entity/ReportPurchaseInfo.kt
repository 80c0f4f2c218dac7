package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

/**
 * A bought sku kept until the server has taken its report: the order id and purchase token billing
 * gave, the plan's end (null for one-time skus) and whether it is a subscription.
 */
class ReportPurchaseInfo(
    val sku: String,
    val orderId: String?,
    val token: String?,
    val expireTime: Long?,
    val isSubs: Boolean
)
