/*
 * Bit flags for purchases; FLAG_ENABLED is the lowest bit, value 1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

object PurchaseFlags {
    const val FLAG_ENABLED = 1 shl 0
}
