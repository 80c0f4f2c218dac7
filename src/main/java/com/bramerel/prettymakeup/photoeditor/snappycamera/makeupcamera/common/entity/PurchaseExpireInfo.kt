/*
 * Pairs an order id with its purchase expire time, held as a Long.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class PurchaseExpireInfo(val orderId: String, val purchaseExpireTime: Long) {
}
