/*
 * Fragment container for the new-user pay screen. It inflates fragment_new_user_pay and wires its
 * dismiss image to close the host activity.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.android.component.mvp.fragment.container.AbstractComponentContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R

class NewUserPayContainer : AbstractComponentContainer<NewUserPayContainerConfig>() {

    override fun ofLayoutId(): Int {
        return R.layout.fragment_new_user_pay
    }

    override fun initView(rootView: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired in onViewCreated, once the view exists; the !! throws if the layout has no
        // payDismiss view.
        requireView().findViewById<ImageView>(R.id.payDismiss)!!.setOnClickListener { finishActivity() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
