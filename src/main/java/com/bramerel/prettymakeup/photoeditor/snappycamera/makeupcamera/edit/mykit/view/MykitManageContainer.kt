/*
 * Container that inflates activity_mykit_manager and is typed by MykitManageConfig; initView binds
 * nothing and onDestroyView only delegates to the superclass.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view

import android.view.View
import com.android.component.mvp.fragment.container.AbstractComponentContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R

class MykitManageContainer : AbstractComponentContainer<MykitManageConfig>() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun ofLayoutId(): Int = R.layout.activity_mykit_manager

    override fun initView(view: View?) {
    }
}
