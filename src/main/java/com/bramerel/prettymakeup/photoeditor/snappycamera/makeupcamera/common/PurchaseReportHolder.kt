/*
 * Holds a replaceable read-only map of ReportPurchaseInfo entries keyed by string, which starts
 * empty.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ReportPurchaseInfo
import java.util.HashMap

class PurchaseReportHolder {
    var purchaseInfos: Map<String, ReportPurchaseInfo> = HashMap()
}
