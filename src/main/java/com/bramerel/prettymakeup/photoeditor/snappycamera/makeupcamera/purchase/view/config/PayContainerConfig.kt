/*
 * Both lifecycle hooks are empty, so the class mainly serves as the key under which component
 * wrappers register where their components go in the pay container.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config

import android.app.Activity
import android.os.Bundle
import com.android.component.mvp.fragment.config.BaseContainerConfig

/**
 * Config of the pay container; its components are listed in ConfigClassFactoryImpl.
 */
class PayContainerConfig : BaseContainerConfig() {
    override fun onContainerInit(activity: Activity?, bundle: Bundle?) {
    }

    override fun onContainerUnInit(activity: Activity?) {
    }
}
