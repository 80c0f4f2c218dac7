/*
 * Builds the purchase screen inside the fragment_pay layout by adding component fragments to the
 * container. On a fresh creation it copies the launching activity's intent extras into a Bundle.
 * It then adds either a holiday banner and subscription group or a regular pair, and passes that
 * Bundle to each added component. In both branches the PayScrollBannerComponent is linked to the
 * newly added subscription group, so the banner can ask that group for its subscribe type.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.component.mvp.fragment.container.AbstractComponentContainer
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.HolidayChecker
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper

class PayContainer : AbstractComponentContainer<PayContainerConfig>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clone is used so that putting the dark-style flag below does not write into the
        // activity's own intent extras; with no activity or no extras an empty Bundle is used
        // instead.
        val data = activity?.intent?.extras?.clone() as? Bundle ?: Bundle()
        // Components are assembled only on a fresh creation, not when a saved state is present.
        if (savedInstanceState == null) {
            //内购页组装
            if (HolidayChecker.isHoliday()) {
                addComponent(HolidayBannerComponent::class.java, data)
                addComponent(HolidaySubscribeGroupComponent::class.java, data)
                // The group is added before this lookup; the safe call leaves the banner without a
                // behavior if the banner lookup yields null.
                getComponent(PayScrollBannerComponent::class.java)?.setBottomBehavior(getComponent(
                    HolidaySubscribeGroupComponent::class.java
                ))
            } else {
                // Dark style is on when the make_ab_effective switch is enabled or the remote
                // config value equals variant_a; a missing config falls back to control_group,
                // which counts as off.
                val enableShortPay = AbTestHelper.isEnabled("make_ab_effective") || TextUtils.equals(
                    AbTestConfig.getConfig(
                        "ABtesting_subscription_page_update_UI",
                        "control_group"
                    ), "variant_a"
                )
                if (enableShortPay) {
                    val payContainer: View? = findViewById(R.id.pay_container)
                    payContainer?.setBackgroundColor(resources.getColor(R.color.overlay_layer_1c))
                }
                // Written before the components are added so the Bundle handed to both carries the
                // flag; the holiday branch never sets it.
                data.putBoolean(StyleExtraKeys.DARK_STYLE_KEY, enableShortPay)
                addComponent(PayBannerComponent::class.java, data)
                addComponent(SubscribeGroupComponent::class.java, data)
                getComponent<PayScrollBannerComponent>(PayScrollBannerComponent::class.java)?.setBottomBehavior(getComponent(
                    SubscribeGroupComponent::class.java
                ))
            }
        }
    }

    override fun ofLayoutId(): Int = R.layout.fragment_pay

    override fun initView(rootView: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
