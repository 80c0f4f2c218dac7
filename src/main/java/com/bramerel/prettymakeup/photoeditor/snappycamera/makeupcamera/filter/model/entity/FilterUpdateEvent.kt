/*
 * Holds one read-only Boolean, enabled, fixed at construction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity

class FilterUpdateEvent(
        val enabled: Boolean
)
