/*
 * Visibility helpers for any View: instant hide, invisible and show, plus 200 ms alpha fades that
 * also switch visibility.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui

import android.view.View

fun View.hide() {
    this.visibility = View.GONE
}

fun View.inVisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

private const val FADE_DURATION = 200L

fun View.showAnimated() {
    // An already visible view is left alone, so its alpha is not reset to 0 and it does not
    // flicker.
    if (visibility == View.VISIBLE) return
    // Alpha is set to 0 before the view is made visible, so the fade starts fully transparent.
    alpha = 0f
    show()
    animate().alpha(1f).setDuration(FADE_DURATION).start()
}

fun View.fadeOut() {
    if (visibility != View.VISIBLE) return
    animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
        hide()
        // Alpha goes back to 1 after hiding, so a later plain show() displays the view fully
        // opaque.
        alpha = 1f
    }.start()
}
