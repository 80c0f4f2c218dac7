/*
 * Asks for privacy consent before the app continues. The body text makes the privacy-policy key
 * clickable and opens a page in the browser. Both buttons open home and store the choice in
 * GdprSettings as the product switch: left stores false, right stores true. Back is swallowed, so
 * the user must pick one.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.lanvaria.library.common.util.TextSpanUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

class ActivityGDPRNotify2 : BaseFragmentActivity<CameraContainer>() {

	override fun getLayoutRes(): Int {
		return R.layout.activity_gdpr_data_privacy_notify
	}

	override fun initData(savedInstanceState: Bundle?) {

	}

	/**
	 * Empty on purpose: the screen can only be left through one of the two buttons.
	 */
	override fun onBackPressed() {}

	override fun initWidgets() {
		TextSpanUtil.setClickableText(
			findViewById<TextView>(R.id.gdprAlert2Content),
			getString(R.string.gdpr_alert2_content),
			getString(R.string.privacy_policy_key),
			resources.getColor(R.color.color_ff813c), View.OnClickListener {
				IntentNavigator.openInBrowser(mActivity, "http://app.example/en/privacy-policy/")
			})

		findViewById<View>(R.id.gdprAlert2BtnLeft).setOnClickListener {
			goNextPage()
			// finish() in goNextPage only schedules closing, so this call still runs and saves the
			// choice.
			agreeGDPR(false)
		}
		findViewById<View>(R.id.gdprAlert2BtnRight).setOnClickListener {
			goNextPage()
			agreeGDPR(true)
		}
	}

	private fun goNextPage() {
		IntentNavigator.startHome(this)
		finish()
	}


	private fun agreeGDPR(agree: Boolean) {
		GdprSdkManager.setDebugMode(true)
		// 保存是否联网最新服务器开关
		val settings = GdprSettings.getInstance()
		settings.setProductSwitch(agree)
	}

}
