/*
 * Listener told when a filter group is added or removed; either group argument may be null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup

interface FilterGroupListener {
    fun onFilterGroupAdded(group: FilterGroup?)
    fun onFilterGroupRemoved(group: FilterGroup?)
}
