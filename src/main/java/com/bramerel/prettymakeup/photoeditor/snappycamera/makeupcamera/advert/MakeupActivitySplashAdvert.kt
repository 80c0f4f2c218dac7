/*
 * Hosts the splash ad screen. It inflates activity_splash_advert and, when its widgets are set up,
 * places a new SplashAdvertFragment in fl_splash_container; it loads no data of its own.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert

import android.os.Bundle
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayContainer

class MakeupActivitySplashAdvert : BaseFragmentActivity<PayContainer>() {


    override fun initWidgets() {
        // Uses replace, so the container ends up holding only this fragment. commit() runs the
        // transaction asynchronously.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fl_splash_container,
                SplashAdvertFragment()
            )
            .commit()
    }


    override fun getLayoutRes(): Int = R.layout.activity_splash_advert


    override fun initData(savedInstanceState: Bundle?) {
    }


}
