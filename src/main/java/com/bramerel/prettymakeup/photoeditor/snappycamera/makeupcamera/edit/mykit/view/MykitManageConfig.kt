/*
 * Config type for MykitManageContainer; both lifecycle hooks are empty, so init and uninit of the
 * container do nothing here.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view

import android.app.Activity
import android.os.Bundle
import com.android.component.mvp.fragment.config.BaseContainerConfig

class MykitManageConfig: BaseContainerConfig() {
    override fun onContainerInit(activity: Activity?, bundle: Bundle?) {
    }

    override fun onContainerUnInit(activity: Activity?) {
    }

}
