/*
 * Shows a protocol page and moves on once the user confirms. initData reads ProtocolData from the
 * intent under GDPR_PROTOCOL_DATA and loads its url into the web view. Confirming with the product
 * switch on stores the protocol version and opens home. With the switch off it opens the GDPR
 * notify screen instead, and either way this activity finishes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

import android.os.Bundle
import android.widget.Button
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.InteriorWebView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

class ActivityGDPRNotify1 : BaseFragmentActivity<CameraContainer>() {
	/**
	 * Assigned only in initData and read again in the confirm click, so it must be set first or
	 * Kotlin throws UninitializedPropertyAccessException.
	 */
	lateinit var protocolData: ProtocolData

	override fun getLayoutRes(): Int {
		return R.layout.activity_gdpr_notify
	}

	override fun initData(savedInstanceState: Bundle?) {
		if (intent != null) {
			protocolData = intent.getParcelableExtra(GDPR_PROTOCOL_DATA)
			val webView: InteriorWebView = findViewById(R.id.webview)
			webView.loadUrl(protocolData.url)
		}
	}

	override fun initWidgets() {
		val confirmBtn = findViewById<Button>(R.id.gdprAlert1Btn)
		confirmBtn.setOnClickListener {
			if (GdprSettings.getInstance().isProductSwitch){
				GdprSettings.getInstance().protocolVersion = protocolData.version
				IntentNavigator.startHome(this)
			} else {
				IntentNavigator.startGdprNotify(this)
			}
			finish()
		}
	}

	override fun onBackPressed() {
		// Back steps through the web view's history first and closes the activity only once no
		// earlier page is left.
		if (findViewById<InteriorWebView>(R.id.webview).canGoBack()) {
			findViewById<InteriorWebView>(R.id.webview).goBack()
		} else {
			super.onBackPressed()
		}
	}

	companion object {
		const val GDPR_PROTOCOL_DATA = "gdpr_protocal_data"
	}
}
