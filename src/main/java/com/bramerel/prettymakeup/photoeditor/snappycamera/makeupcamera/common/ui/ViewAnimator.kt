package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui

import android.view.View

/**
 * GONE frees the view's layout space, while inVisible keeps it.
 */
fun View.hide() {
    this.visibility = View.GONE
}

fun View.inVisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}
