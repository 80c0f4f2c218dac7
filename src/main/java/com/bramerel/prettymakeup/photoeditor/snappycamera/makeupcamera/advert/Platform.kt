/*
 * One ad platform entry: its name, a test id and a show count.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert

data class Platform(
    val platform: String,
    val test_id: String,
    val show_times: Int
)
