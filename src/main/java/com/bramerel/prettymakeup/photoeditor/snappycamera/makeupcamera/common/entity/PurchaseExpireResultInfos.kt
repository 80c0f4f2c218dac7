/*
 * Wraps the per-order expire entries in a mutable list that holders can change in place.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class PurchaseExpireResultInfos(val orderExpireInfos: MutableList<PurchaseExpireInfo>) {

}
