/*
 * Shows a feature-lab prompt that logs an analytics event on entry. Its "not now" label closes the
 * screen, while "try" opens MakeupFeatureLabEditActivity and then closes this one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.MakeupFeatureLabEditActivity
import core.event.analytics.agent.StatisticsAgent

class MakeupFeatureLabActivity : BaseFragmentActivity<CameraContainer>() {
    override fun initWidgets() {

    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tvNotNow).setOnClickListener(View.OnClickListener { finish() })
        findViewById<TextView>(R.id.tvTry).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, MakeupFeatureLabEditActivity::class.java)
            startActivity(intent)
            // Finishing after the launch removes the prompt, so backing out of the edit screen
            // does not return here.
            finish()
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_feature_lab
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatisticsAgent.logEvent("lab_enter_from_feed")

        // Listeners are attached here because initWidgets is empty.
        initEvent()
    }
}
