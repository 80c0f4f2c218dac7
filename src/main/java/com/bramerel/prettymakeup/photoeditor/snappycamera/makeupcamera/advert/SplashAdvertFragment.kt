/*
 * Shows a cached splash ad image with a five-second countdown, then leaves the splash screen. The
 * image URL is read from AppConfig prefs under a key that ends with the current language name.
 * When the timer finishes, or when the countdown label is tapped, finishPage either hands control
 * back to MakeupStartupActivity or finishes the host activity. The timer is created in
 * onViewCreated and cancelled in onDestroy.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvaria.library.common.ui.BaseFragment
import com.lanvaria.library.common.util.LanguageUtil
import com.lanvaria.library.imageloader.ImageLoader
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig

class SplashAdvertFragment : BaseFragment() {

    /**
     * Set in onViewCreated, then cancelled and cleared in onDestroy.
     */
    private var mTimer: CountDownTimer? = null


    override fun getLayoutRes(): Int {
        return R.layout.fragment_splash_advert
    }

    override fun initData(bundle: Bundle?, savedInstanceState: Bundle?) {
    }

    /**
     * Shows the splash ad cached for the current language (StartupAdCallback stores it).
     */
    override fun initWidgets() {
        val language = LanguageUtil.getLanguageName(mActivity)
        ImageLoader.getInstance().display(mActivity, findViewById<ImageView>(R.id.ivAdBg),
            AppConfig.getPrefs().getString("splash_ad_url$language", ""))
    }

    private fun finishPage() {
        val activity = mActivity
        // Inside MakeupStartupActivity the startup flow goes on through forceGoOnStartup(null).
        // Any other host is simply finished.
        if (activity is MakeupStartupActivity) {
            activity.forceGoOnStartup(null)
        } else {
            finishActivity()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        mTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 开启计时器
        mTimer = object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                finishPage()
            }

            // Integer division rounds down, so 4999 ms remaining shows 4.
            override fun onTick(millisUntilFinished: Long) {
                this@SplashAdvertFragment.view!!.findViewById<TextView>(R.id.tvTimer).text =
                    mActivity.getString(R.string.ad_skip, (millisUntilFinished / 1000).toString())
            }
        }
        mTimer?.start()

        // Clicks on the ad image are consumed without any action.
        view.findViewById<ImageView>(R.id.ivAdBg).setOnClickListener {
        }

        // Tapping the countdown label skips the wait through the same finishPage path the timer
        // uses.
        view.findViewById<TextView>(R.id.tvTimer).setOnClickListener {
            finishPage()
        }
    }

}
