/*
 * Holds one immutable integer purchase status, with no other state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class ReportPurchaseResult(val purchaseStatus: Int) {
}
