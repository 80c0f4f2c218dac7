/*
 * Top-level checks that classify purchase order ids by their "GPA." prefix, gated by the remote
 * AbTestConfig switch "enable_verify_valid_purchase_order". A per-order flag can also be stored in
 * the default billing prefs under the key "fake_<orderId>".
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.text.TextUtils
import com.lanvaria.library.common.util.LogUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs

/**
 * 假单判断：开关打开时，非 "GPA." 开头的订单号视为假单
 */
fun isOrderVerifiable(orderId: String): Boolean{
    val enable = com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig.getBoolean("enable_verify_valid_purchase_order", false)
    LogUtils.e("fake", "enable1 = $enable")
    if(!enable)
        return false
    if(TextUtils.isEmpty(orderId))
        return false
    return !orderId.startsWith("GPA.")
}

/**
 * Uses the same prefix test as isOrderVerifiable, but the switch defaults to true here, and a flag
 * set by markFakeOrder forces true. For example, an unmarked "GPA.1" gives false, a marked "GPA.1"
 * gives true, and "X1" gives true.
 */
fun isOrderValid(orderId: String):Boolean{
    val enable = AbTestConfig.getBoolean("enable_verify_valid_purchase_order", true)
    val isFakeOrder = BillingPrefs.getDefaultBillingConfig().getBoolean("fake_$orderId", false)
    LogUtils.e("fake", "enable2 = $enable")
    LogUtils.e("fake", "isFakeOrder = $isFakeOrder")
    if(!enable)
        return false
    if(TextUtils.isEmpty(orderId))
        return false
    if(isFakeOrder)
        return true
    return !orderId.startsWith("GPA.")

}

/**
 * An empty id is still logged but never stored, so it can never be marked.
 */
fun markFakeOrder(orderId: String){
     LogUtils.e("fake", "save  = fake_$orderId")
    if(!TextUtils.isEmpty(orderId)){
        BillingPrefs.getDefaultBillingConfig().putBoolean("fake_$orderId", true)
    }
}
