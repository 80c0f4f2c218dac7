/*
 * Holds one ad slot's settings and its platform list; only prePlatformOrder can be reassigned.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert

data class AdSlot(
    val ad_slot_id: String,
    val ad_slot_types: List<String>,
    val ad_switch: Boolean,
    val mode: Int,
    var prePlatformOrder: Int,
    val platforms: List<Platform>
)
