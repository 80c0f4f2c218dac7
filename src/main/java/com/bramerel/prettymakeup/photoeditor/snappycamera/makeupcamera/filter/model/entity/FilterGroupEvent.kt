package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity

/**
 * 标记滤镜组的切换
 */
class FilterGroupEvent (
        val filterGroup: FilterGroup?
)
