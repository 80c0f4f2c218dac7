/*
 * Presenter for the subscription guide screen, driven by a PayPresenter attached after
 * construction. Attaching records the "enter_sub_detail" event and immediately calls loadDetail.
 * While waitingForLoad is set, the next LoadStateEvent triggers a reload on success or shows a
 * setup-failure toast on failure.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

import android.text.TextUtils
import com.android.component.mvp.presenter.BasePresenter
import com.lanvaria.library.common.util.AppContextHolder
import com.lanvaria.library.common.util.ToastUtils
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.GuidePayView
import core.event.analytics.agent.StatisticsAgent

class GuidePayPresenter : BasePresenter<GuidePayView>() {

    /**
     * 是否在等待加载结果
     */
    var waitingForLoad = false

    var purchasePresenter: PayPresenter? = null



    fun attachPurchasePresenter(purchasePresenter: PayPresenter) {
        this.purchasePresenter = purchasePresenter
        StatisticsAgent.onEvent("enter_sub_detail")
        loadDetail()
    }

    fun onLoadStatusEvent(event: LoadStateEvent) {
        // The flag is cleared before handling, so only the first event after a wait is acted on.
        // Any state, even an unrecognised one, hides the loading indicator.
        if (waitingForLoad) {
            waitingForLoad = false
            if (TextUtils.equals("loaded_success", event.state)) {
                loadDetail()
            } else if (TextUtils.equals("loaded_failed", event.state)) {
                ToastUtils.showToastRes(AppContextHolder.getAppContext(), R.string.google_play_setup_failure)
            }
            view.showLoading(false)
        }
    }

    fun loadDetail() {
    }

    fun release() {
    }

    /**
     * Formats through the application resources rather than an activity context, substituting
     * formatArgs into the string resId.
     */
    fun getFormattedString(resId: Int, vararg formatArgs: String): String {
        val context = AppContextHolder.getAppResources()
        return context.getString(resId, *formatArgs)
    }


}
