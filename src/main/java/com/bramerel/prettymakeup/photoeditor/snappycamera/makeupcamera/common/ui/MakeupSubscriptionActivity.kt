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
     * Returns 0 rather than a layout resource id, so this screen supplies no layout of its own.
     */
    override fun getLayoutRes(): Int {
        return 0
    }

    override fun initData(bundle: Bundle?) {}

    override fun initWidgets() {}
}
