/*
 * Holds one bokeh tab's mode plus its image and description resource IDs.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

data class BokehTabInfo(val mode: Int, val imageResId: Int, val desResId: Int)
