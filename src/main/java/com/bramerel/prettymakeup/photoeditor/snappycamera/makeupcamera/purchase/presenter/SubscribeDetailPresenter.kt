/*
 * Presenter for the plans screen. Once a pay presenter is attached, it reads each plan's price
 * from SkuDurations and pushes it to the view. When the user chooses a plan, it starts a billing
 * order through SkuDurations.purchase. Plan skus come from the server's product infos when those
 * are present, and otherwise from the fixed plan skus.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.app.Activity
import androidx.fragment.app.Fragment
import com.android.component.mvp.presenter.BasePresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayButtonView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent.SubscribeType
import com.order.sdk.request.callback.OrderInfoCallback

/**
 * Subscription plans screen: fills in the plan prices from billing and orders the chosen plan.
 */
class SubscribeDetailPresenter : BasePresenter<PayButtonView>() {

    private var purchasePresenter: PayPresenter? = null

    /**
     * Attaching also loads the prices at once; setPurchasePresenter only stores the presenter.
     */
    fun attachPurchasePresenter(purchasePresenter: PayPresenter?) {
        this.purchasePresenter = purchasePresenter
        loadSubscribeDetail()
    }

    fun setPurchasePresenter(purchasePresenter: PayPresenter?) {
        this.purchasePresenter = purchasePresenter
    }

    /** Puts each plan's price on the screen; reports success only when every plan has one. */
    fun loadSubscribeDetail() {
        // With no view, or with billing not ready, nothing is shown and onLoadSubscribeSuccess is
        // not called at all.
        val view = view ?: return
        if (!SkuDurations.isBillingReady()) {
            return
        }
        var loaded = true
        for (type in SubscribeType.values()) {
            val price = SkuDurations.getPrice(skuOf(type))
            // A missing price leaves that plan's text as it was, while the other plans still fill
            // in. For example, with the 1- and 12-month prices known and the 3-month price
            // missing, two plans show prices and the view hears false.
            if (price == null) {
                loaded = false
            } else {
                view.setSubscribeText(type, price)
                view.setSubscribeTextTotalPrice(type, price)
            }
        }
        view.onLoadSubscribeSuccess(loaded)
    }

    /** Orders the chosen plan; a paid order reaches the view as a bought sku. */
    fun selectSubscribeType(type: SubscribeType) {
        val sku = skuOf(type)
        logSubDetailOf(sku)
        // Failure and the order id are ignored here. SkuDurations.purchase still posts the failure
        // event, and it records ownership on success.
        SkuDurations.purchase(hostActivity(), sku, object : OrderInfoCallback {
            override fun onFailure(reason: Int, list: List<*>?) {
            }

            override fun onSuccess() {
                (view as? PurchaseView)?.onBuyGoodsSuccess(sku)
            }

            override fun onOrderId(orderId: Int) {
            }
        })
    }

    /**
     * Uses the presenter's activity, else the host activity of the fragment view. When neither
     * exists, null is passed to billing as is.
     */
    private fun hostActivity(): Activity? = activity ?: (view as? Fragment)?.activity

    private fun logSubDetailOf(sku: String) {
        com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.logSubDetail(sku)
    }

    companion object {
        /** The plan the server lists for the type (its sale plan while one runs), else the fixed plan. */
        @JvmStatic
        fun skuOf(type: SubscribeType): String = SkuDurations.getProductInfos()?.let {
            // An empty or missing server id falls back to the fixed plan for that type.
            when (type) {
                SubscribeType.Subscribe_1 -> it.monthProductId
                SubscribeType.Subscribe_3 -> it.get3MonthProductId()
                SubscribeType.Subscribe_12 -> it.yearProductId
            }
        }.takeUnless { it.isNullOrEmpty() } ?: when (type) {
            SubscribeType.Subscribe_1 -> SubscriptionSkus.SUBS_1_MONTH
            SubscribeType.Subscribe_3 -> SubscriptionSkus.SUBS_3_MONTH
            SubscribeType.Subscribe_12 -> SubscriptionSkus.SUBS_12_MONTH
        }
    }
}
