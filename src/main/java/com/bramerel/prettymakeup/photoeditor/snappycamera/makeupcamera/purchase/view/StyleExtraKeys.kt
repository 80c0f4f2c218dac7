/*
 * Bundle key for the purchase screen's A/B-tested dark style flag.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

object StyleExtraKeys {
    //a/b test 风格类型
    const val DARK_STYLE_KEY = "is_dark_style"
}
