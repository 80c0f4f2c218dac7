/*
 * Bundle keys for the purchase type and the purchase screen's source.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

object PurchaseExtraKeys {
    //内购类型
    const val PURCHASE_TYPE_KEY = "purchase_type"

    //来源类型
    const val FROM_TYPE_KEY = "from_type"
}
