/*
 * Shows an auto-scrolling horizontal strip of premium feature cards that takes up one third of the
 * screen height. initData fills the card list. onViewCreated sizes and wires the
 * AutoScrollRecyclerView, sets its adapter, jumps to the card matching the purchase type in the
 * arguments and starts the scroll timer, and onDestroyView stops that timer. Tapping a card opens
 * a feature popup for that card's purchase type, using the subscribe type from the bottom behavior
 * that the container sets. The timer restarts when the popup opens and resumes when it is
 * dismissed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvaria.library.common.ui.BaseFragment
import com.lanvaria.library.common.util.ClickUtils
import com.renvozo.library.math.locale.DisplayUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AutoScrollRecyclerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.SubscribeFeatureHelper
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.FeatureCardInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupBehavior

class PayScrollBannerComponent : BaseFragment() {
    /**
     * Card list shared by the adapter and initPosition; its order defines the indexes that
     * initPosition maps purchase types to.
     */
    private val infos: ArrayList<FeatureCardInfo> = ArrayList()
    /**
     * Set by the container from outside and read only when a card is tapped, so it may still be
     * null; in that case the popup receives a null subscribe type.
     */
    private var bottomBehavior: SubscribeGroupBehavior? = null

    fun getInfos(): ArrayList<FeatureCardInfo> = infos

    fun getBottomBehavior(): SubscribeGroupBehavior? = bottomBehavior

    fun setBottomBehavior(bottomBehavior: SubscribeGroupBehavior?) {
        this.bottomBehavior = bottomBehavior
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_pay_scroll_banner
    }

    override fun initWidgets() {
    }

    /**
     * Appends eleven cards in a fixed order, from index 0 SCULPT to index 10 HAIR_DYE; each call
     * appends another set rather than replacing the list.
     */
    override fun initData(bundle: Bundle?, savedInstanceState: Bundle?) {
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_sculpt,
                R.drawable.ic_help_sculpt,
                getString(R.string.retouch),
                getString(R.string.edit_main_sculpt),
                PurchaseInfo.PurchaseType.SCULPT
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_firm,
                R.drawable.ic_help_remove_wrinkle,
                getString(R.string.retouch),
                getString(R.string.edit_main_wrinkle),
                PurchaseInfo.PurchaseType.FIRM
            )
        )
        // The celestial card carries FILTER_STORE, which is why initPosition sends CELESTIAL,
        // FILTER and FILTER_STORE all to index 2.
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_celestial,
                R.drawable.ic_help_filter,
                getString(R.string.filter),
                getString(R.string.celestial),
                PurchaseInfo.PurchaseType.FILTER_STORE
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_bokeh,
                R.drawable.ic_help_bokeh,
                getString(R.string.edit_tools),
                getString(R.string.edit_bokeh),
                PurchaseInfo.PurchaseType.BOKEH
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_relight,
                R.drawable.ic_help_relight,
                getString(R.string.edit_tools),
                getString(R.string.edit_relight),
                PurchaseInfo.PurchaseType.RELIGHT
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_color,
                R.drawable.ic_help_color,
                getString(R.string.edit_tools),
                getString(R.string.edit_main_color),
                PurchaseInfo.PurchaseType.COLORS
            )
        )

        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_glitter,
                R.drawable.badge_features_glitter,
                getString(R.string.retouch),
                getString(R.string.edit_main_glitter),
                PurchaseInfo.PurchaseType.GLITTER
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_cards_paid_makeup,
                R.drawable.badge_premium_makeup_s,
                getString(R.string.make_up_title),
                getString(R.string.makeup_premium_makeup),
                PurchaseInfo.PurchaseType.MAKEUP
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_matte,
                R.drawable.ic_matte_badge_tutorial,
                getString(R.string.retouch),
                getString(R.string.edit_beauty_matte),
                PurchaseInfo.PurchaseType.MATTER
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.subscription_highlighter,
                R.drawable.ic_help_highlighter,
                getString(R.string.retouch),
                getString(R.string.beauty_main_highlights),
                PurchaseInfo.PurchaseType.HIGHLIGHT
            )
        )
        infos.add(
            FeatureCardInfo(
                R.drawable.hairdye_subscription_card,
                R.drawable.badge_tutorial_hair_dye,
                getString(R.string.retouch),
                getString(R.string.edit_main_hair_dye),
                PurchaseInfo.PurchaseType.HAIR_DYE
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenHeight = DisplayUtil.getScreenHeight()

        val layoutParams = requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.layoutParams
        // Fixed height of one third of the screen; for example, a 2400 px screen gives 800 px.
        layoutParams.height = screenHeight / 3
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.layoutParams = layoutParams

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.layoutManager = layoutManager

        // The divider drawable is drawn between cards along the horizontal axis.
        val divider = DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL)
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.divider_scroll_banner)!!)
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.addItemDecoration(divider)

        val adapter = FeatureCardsAdapter(infos)
        adapter.setItemClickListener(object : FeatureCardsAdapter.ItemClickListener {
            override fun onItemClick(item: FeatureCardInfo) {
                // Repeated taps within the ClickUtils interval are ignored, so a burst of taps
                // does not open several popups.
                if (ClickUtils.isFastClick()) {
                    return
                }
                // getBottomBehavior() is read at tap time, so a behavior that was set after this
                // view was created is still used.
                val window = SubscribeFeatureHelper.showFeaturePopup(
                    item.purchaseType,
                    getBottomBehavior()?.getSubscribeType(),
                    context,
                    childFragmentManager
                )
                // When no popup is returned, the scroll timer is left as it was.
                if (window != null) {
                    requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.restartTimer()
                    // The dismiss can fire after the view is gone, hence the null check on view
                    // instead of requireView, which would throw.
                    window.setOnDismissListener {
                        if (this@PayScrollBannerComponent.view?.findViewById<AutoScrollRecyclerView>(R.id.recyclerview) != null) {
                            this@PayScrollBannerComponent.view?.findViewById<AutoScrollRecyclerView>(R.id.recyclerview)?.startTimerIfNeeded()
                        }
                    }
                }
            }
        })
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.adapter = adapter

        // Positioning happens after the adapter is set and before the timer starts, so auto-scroll
        // begins from the chosen card.
        initPosition()
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.startTimer()
    }

    private fun initPosition() {
        // Stays 0, the SCULPT card, when there are no arguments or the purchase type matches no
        // branch.
        var repeat = 0
        val args = arguments
        if (args != null) {
            // Each branch index below must match the position of the card of that type in infos.
            val purchaseType = args.getString(PurchaseExtraKeys.PURCHASE_TYPE_KEY, "")
            //根据购买类型定位到对应的卡片
            if (purchaseType == PurchaseInfo.PurchaseType.SCULPT.name) {
                repeat = 0
            } else if (purchaseType == PurchaseInfo.PurchaseType.FIRM.name) {
                repeat = 1
            } else if (purchaseType == PurchaseInfo.PurchaseType.CELESTIAL.name || purchaseType == PurchaseInfo.PurchaseType.FILTER.name || purchaseType == PurchaseInfo.PurchaseType.FILTER_STORE.name) {
                repeat = 2
            } else if (purchaseType == PurchaseInfo.PurchaseType.BOKEH.name) {
                repeat = 3
            } else if (purchaseType == PurchaseInfo.PurchaseType.RELIGHT.name) {
                repeat = 4
            } else if (purchaseType == PurchaseInfo.PurchaseType.COLORS.name) {
                repeat = 5
            } else if (purchaseType == PurchaseInfo.PurchaseType.GLITTER.name) {
                repeat = 6
            } else if (purchaseType == PurchaseInfo.PurchaseType.MAKEUP.name) {
                repeat = 7
            } else if (purchaseType == PurchaseInfo.PurchaseType.MATTER.name) {
                repeat = 8
            } else if (purchaseType == PurchaseInfo.PurchaseType.HIGHLIGHT.name) {
                repeat = 9
            } else if (purchaseType == PurchaseInfo.PurchaseType.HAIR_DYE.name) {
                repeat = 10
            }
        }

        // infos.size * 200 is a whole number of rounds of cards, so the result is two positions
        // before that round's card at index repeat; for example, with 11 cards and FIRM (repeat 1)
        // it gives 2200 + 1 − 2 = 2199, two before 2201.
        val pos = infos.size * 200 + repeat - 2
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.scrollToPosition(pos)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the auto-scroll timer when the view is torn down, so it does not keep running
        // after the view is destroyed.
        requireView().findViewById<AutoScrollRecyclerView>(R.id.recyclerview)!!.stopTimer()
    }
}
