/*
 * Declares a screen on the toolbar activity base, overriding its label and layout hooks.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

class VivoQAActivity : BaseToolBarActivity() {
    override fun getActivityLabel(): Int = TODO("not implemented")

    override fun getRootViewRes(): Int = TODO("not implemented")
}
