/*
 * Top-level ad config, pairing a version number with its ad slots.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert

data class Ads(
    val config_version: Int,
    val ads: List<AdSlot>
)
