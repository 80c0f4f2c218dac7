/*
 * A plain class, not a data class, so instances compare by identity.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity

class FilterIntPair(
        val first: Int,
        val second: Int
)
