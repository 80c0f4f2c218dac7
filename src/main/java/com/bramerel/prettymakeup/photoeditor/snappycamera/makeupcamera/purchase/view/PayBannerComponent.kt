/*
 * Shows the subscription banner header: a cancel control and a title whose colour, icon and text
 * depend on two inputs. One is a dark-style flag from the arguments and the other is a purchase
 * type from the init bundle. The flag is read in onCreateView and the type in initData, and
 * onViewCreated then applies both when the view is built. Tapping cancel either hands off to a
 * listener set through setOnCloseListener or, when none is set, finishes the host activity.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvaria.library.common.ui.BaseFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.behavior.PayBannerBehavior

class PayBannerComponent : BaseFragment(), PayBannerBehavior {
    private var mListener: OnClosedListener? = null
    /**
     * Stays false, giving light styling, when the arguments or the is_dark_style key are absent.
     */
    private var isDarkStyle = false
    private var purchaseType: PurchaseInfo.PurchaseType? = null

    override fun initData(bundle: Bundle?, savedInstanceState: Bundle?) {
        val type = bundle?.getSerializable("purchase_type")
        // An absent value or anything other than a PurchaseType leaves purchaseType null, which
        // later selects the all-features title.
        if (type is PurchaseInfo.PurchaseType) {
            purchaseType = type
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before super.onCreateView so the flag is already set when onViewCreated styles the
        // view.
        if (arguments != null) isDarkStyle = arguments!!.getBoolean("is_dark_style", false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_pay_banner
    }

    override fun initWidgets() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDarkStyle) {
            requireView().findViewById<ImageView>(R.id.subscribe_cancel)!!
                    .setImageResource(R.drawable.white_ic_cancel)
        } else {
            requireView().findViewById<ImageView>(R.id.subscribe_cancel)!!
                    .setImageResource(R.drawable.ic_cancel_expire)
        }
        requireView().findViewById<RelativeLayout>(R.id.pay_cancel_rl)!!.setOnClickListener(View.OnClickListener {
            // Without a listener the tap closes the whole activity; with one, only the listener
            // runs and the activity stays open.
            if (this.mListener == null) {
                finishActivity()
                return@OnClickListener
            }
            mListener?.onClosed()
        })
        var colorResId: Int
        if (isDarkStyle) {
            colorResId = R.color.color_ffffff
        } else {
            colorResId = R.color.color_language_popup_text
        }
        requireView().findViewById<TextView>(R.id.pay_title_tv)!!.setTextColor(resources.getColor(colorResId))

        // Expired renewals get the plain expired text. EDIT gets subscription_title, and every
        // other type, including null, gets subscription_title_all; both of these are parsed as
        // HTML.
        if (purchaseType == PurchaseInfo.PurchaseType.RENEWAL_EXP) {
            requireView().findViewById<TextView>(R.id.pay_title_tv)!!.setText(R.string.expired_content)
        } else {
            var stringResId: Int
            if (purchaseType == PurchaseInfo.PurchaseType.EDIT) {
                stringResId = R.string.subscription_title
            } else {
                stringResId = R.string.subscription_title_all
            }
            // From Android N the overload that takes flags is used, because older versions only
            // have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextView>(R.id.pay_title_tv)!!.text = Html.fromHtml(getString(stringResId), 63)
            } else {
                requireView().findViewById<TextView>(R.id.pay_title_tv)!!.text = Html.fromHtml(getString(stringResId))
            }
        }
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun setOnCloseListener(listener: OnClosedListener): PayBannerComponent {
        this.mListener = listener
        return this
    }

    interface OnClosedListener {
        fun onClosed()
    }
}
