/*
 * Hosts NewUserPayContainer in the activity_pay layout and leaves both initialisation hooks empty.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Bundle
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import core.event.analytics.agent.StatisticsAgent

class NewUserPayActivity : BaseFragmentActivity<NewUserPayContainer>() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_pay
    }

    /**
     * Every call plays the fade-in and up-out exit animation after super.finish and logs the
     * onboarding subscription-detail event.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.up_out)
        StatisticsAgent.logEvent("enter_sub_detail_from_onboarding")
    }

    override fun initWidgets() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
