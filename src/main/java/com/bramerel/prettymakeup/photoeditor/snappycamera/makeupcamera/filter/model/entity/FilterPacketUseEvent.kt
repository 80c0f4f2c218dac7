/*
 * Holds one read-only Int; instances compare by identity, not value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity

class FilterPacketUseEvent (
	val value: Int
)
