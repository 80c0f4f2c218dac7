/*
 * Shows a notice whose body text includes a clickable privacy-policy phrase that opens a fixed
 * policy URL. Both buttons route to agreePolicy, which finishes the activity. Back presses are
 * ignored.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.lanvaria.library.common.util.ClickableTextUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

/**
 * [MakeupInstabugNotifyActivity] : instabug alert
 */
class MakeupInstabugNotifyActivity : BaseFragmentActivity<CameraContainer>() {

    override fun initWidgets() {
        // Defaults to false when the launching intent has no such extra.
        val isFromFeedback = intent.getBooleanExtra("is_from_feedback", false)

        val editAlertContentView = findViewById<TextView>(R.id.instabugAlertContent)
        val content = getString(R.string.instabug_alert_content_text)
        val text = getString(R.string.privacy_policy_key)
        val color = resources.getColor(R.color.color_ff813c)

        // Hands the full content, the privacy_policy_key phrase and the colour to
        // ClickableTextUtil. The listener opens the policy page using mActivity.
        ClickableTextUtil.setClickableText(editAlertContentView, content, text, color,
                View.OnClickListener { IntentNavigator.openLink(mActivity, "http://makeup-app.example/en/privacy-policy/") })

        // The left button passes false and the right passes true, each with the same feedback
        // flag.
        findViewById<Button>(R.id.instabugAlertBtnLeft).setOnClickListener(View.OnClickListener { agreePolicy(false, isFromFeedback) })
        findViewById<Button>(R.id.instabugAlertBtnRight).setOnClickListener(View.OnClickListener { agreePolicy(true, isFromFeedback) })
    }

    private fun agreePolicy(result: Boolean, isFromFeedback: Boolean) {
        finish()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_instabug_notify
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * The override does not call super, so pressing back does nothing on this screen.
     */
    override fun onBackPressed() {
    }
}
