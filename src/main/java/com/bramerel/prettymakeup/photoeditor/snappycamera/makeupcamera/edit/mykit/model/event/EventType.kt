/*
 * Holds two integer constants, 0 and 1, usable as eventType values.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event

object EventType {
    const val TYPE_FIRST = 0
    const val TYPE_SECOND = 1
}
