/*
 * Shows the About screen on the shared toolbar activity base. Its website, privacy and terms
 * labels each open a URL taken from a string resource through IntentNavigator.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common

import android.view.View
import android.widget.TextView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator

class AboutActivity : BaseToolBarActivity() {

    /**
     * The website URL is read here, while privacy and terms go through the toPrivacyPage and toTos
     * extensions, which read their own resources.
     */
    override fun initEvent() {
        findViewById<TextView>(R.id.web_site).setOnClickListener {
            IntentNavigator.openLink(this, getString(R.string.app_web_site))
        }
        findViewById<TextView>(R.id.privacy).setOnClickListener(View.OnClickListener { toPrivacyPage() })
        findViewById<TextView>(R.id.tos).setOnClickListener(View.OnClickListener { toTos() })
    }

    override fun initView() {
        // Base setup runs before setView, whose extension body is empty.
        super.initView()
        setView()
    }

    override fun getActivityLabel(): Int {
        return R.string.title_activity_about
    }

    override fun getRootViewRes(): Int {
        return R.layout.activity_about
    }
}
