/*
 * Keeps, in the billing prefs as Gson JSON, a map of purchase reports the server has not
 * acknowledged, keyed by sku, and sends each one to the server. reportPurchase stores the report
 * first and sends it second, so a report that fails or gets no answer stays stored for
 * checkUnReportAgain. Only a successful server answer removes an entry. Subscriptions go to the
 * subscription endpoint with sku and token; other purchases go with order id, token and expiry
 * time.
 */
@file:JvmName("PurchaseReportKt")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.PurchaseReportHolder
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportPurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportPurchaseResult
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportSubsResult
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback
import com.google.gson.Gson
import com.lanvaria.library.http.DataModel

/*
 * Purchases are reported to the server once bought. A purchase is kept (in the billing store, as
 * a PurchaseReportHolder) until the server has taken its report; checkUnReportAgain sends the
 * ones still kept, e.g. after a start without network.
 */

private const val UN_REPORT_KEY = "un_report_purchase_infos"

/**
 * Empty, missing or unreadable JSON all yield an empty holder, so a store that cannot be parsed
 * counts as nothing pending instead of throwing.
 */
@Synchronized
internal fun loadUnReported(): PurchaseReportHolder {
    val json = BillingPrefs.getDefaultBillingConfig().getString(UN_REPORT_KEY, "")
    if (json.isNullOrEmpty()) {
        return PurchaseReportHolder()
    }
    return try {
        Gson().fromJson(json, PurchaseReportHolder::class.java) ?: PurchaseReportHolder()
    } catch (e: Exception) {
        PurchaseReportHolder()
    }
}

/**
 * Copies the map, applies the change and writes it all back, under the same lock as
 * loadUnReported, so updates through this function run one at a time.
 */
@Synchronized
private fun updateUnReported(change: (MutableMap<String, ReportPurchaseInfo>) -> Unit) {
    val holder = loadUnReported()
    val infos = HashMap(holder.purchaseInfos)
    change(infos)
    holder.purchaseInfos = infos
    BillingPrefs.getDefaultBillingConfig().putString(UN_REPORT_KEY, Gson().toJson(holder))
}

/** Keeps the purchase, then reports it; it is dropped once the server took it. */
fun reportPurchase(info: ReportPurchaseInfo) {
    // Entries are keyed by sku, so a second purchase of the same sku replaces the earlier pending
    // report instead of adding one.
    updateUnReported { it[info.sku] = info }
    sendReport(info)
}

/** Sends again every purchase the server has not taken yet. */
fun checkUnReportAgain() {
    // Loops over a snapshot, so entries removed by callbacks during the loop do not disturb it.
    for (info in loadUnReported().purchaseInfos.values) {
        sendReport(info)
    }
}

private fun sendReport(info: ReportPurchaseInfo) {
    if (info.isSubs) {
        BusinessUtils.reportSubscription(info.sku, info.token, object : ResponseCallback<ReportSubsResult>() {
            override fun onCallback(apiSuccess: Boolean, codeError: String?, codeMessage: String?, dataModel: DataModel<ReportSubsResult>?) {
                // A failed answer leaves the entry stored, to be sent again by the next
                // checkUnReportAgain.
                if (apiSuccess) updateUnReported { it.remove(info.sku) }
            }
        })
    } else {
        BusinessUtils.reportPurchase(info.sku, info.orderId, info.token, info.expireTime, object : ResponseCallback<ReportPurchaseResult>() {
            override fun onCallback(apiSuccess: Boolean, codeError: String?, codeMessage: String?, dataModel: DataModel<ReportPurchaseResult>?) {
                if (apiSuccess) updateUnReported { it.remove(info.sku) }
            }
        })
    }
}
