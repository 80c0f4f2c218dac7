/*
 * Carries a single immutable integer payment status, with no behaviour.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class IAPInfoResult(val paymentStatus: Int) {
}
