/*
 * An activity built on BaseFragmentActivity with CameraContainer as its type argument; it returns
 * NO_SETTING_CONTENTVIEW as its layout and does nothing when data and widgets are initialised.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui

import android.os.Bundle

import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer

/**
 * Subscription Activity
 *
 */
class MakeupSubscriptionActivity : BaseFragmentActivity<CameraContainer>() {

    /**
     * This screen supplies no layout of its own.
     */
    override fun getLayoutRes(): Int {
        return NO_SETTING_CONTENTVIEW
    }

    /**
     * The incoming bundle is ignored.
     */
    override fun initData(bundle: Bundle?) {}

    override fun initWidgets() {}
}
