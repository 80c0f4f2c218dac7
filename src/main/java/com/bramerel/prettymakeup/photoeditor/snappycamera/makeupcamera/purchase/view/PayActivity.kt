/*
 * Pay screen host that uses an alpha fade when finishing. When launched from a URI, it maps the
 * from_type query parameter to a purchase_type extra on the intent.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.net.Uri
import android.os.Bundle
import com.lanvaria.library.common.ui.BaseFragmentActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo

class PayActivity : BaseFragmentActivity<PayContainer>() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_pay
    }

    override fun initData(savedInstanceState: Bundle?) {
        val data: Uri? = intent.data
        if (data != null) {
            val fromType = intent.data!!.getQueryParameter("from_type")
            // Only "homepage" is mapped, to HOME, under the same purchase_type key that
            // PayBannerComponent reads; any other value or a missing parameter leaves the intent
            // untouched.
            when (fromType) {
                "homepage" -> intent.putExtra("purchase_type", PurchaseInfo.PurchaseType.HOME)
            }
        }
    }

    override fun initWidgets() {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }
}
