/*
 * Event pairing a billing SKU with its new integer subscription state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

data class SubscribeStateChangeEvent(
    val billingSku: String,
    val state : Int
)
