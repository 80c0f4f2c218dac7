/*
 * One fragment serves two brush-painted retouch tools, matte and highlight, chosen by a boolean
 * argument; that flag then picks the billing SKU, purchase type, labels, tutorial, analytics event
 * names and brush settings. initWidgets builds the views first and then runs initData, which
 * creates the MatteRenderView, selects severe scrawl mode, shows a progress dialog and asks
 * effectBrush for the processed bitmap. The callback loads that bitmap into the GL tool and
 * dismisses the dialog, and the dismissal in turn shows the first-use guide. The vertical seek bar
 * maps progress 0..100 to an intensity of 0..1 and a displayed level of 0..10, and ok saves only
 * when the tool has painting history.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte

import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lanvaria.library.common.ui.dialog.VerticalSeekBar
import com.lanvaria.library.common.util.LogUtils
import com.lanvaria.library.common.util.ViewVisibilityUtil
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.consumeFreeCount
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.hasFreeUsesLeft
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper
import core.event.analytics.agent.StatisticsAgent
import com.lanvaria.library.common.callback.NativeBitmapCallback
import org.greenrobot.eventbus.EventBus

class MatteFragment : BaseScrawlFragment<MatteRenderView>(), SeekBar.OnSeekBarChangeListener {

    /**
     * Built on first access, so it is created only when showLoading or dismissLoading first
     * touches it, not while the fragment is constructed.
     */
    private val mProcessDialog: ProgressDialog2 by lazy {
        ProgressDialog2.Builder(mActivity).setPosition(Gravity.CENTER, 0, DisplayUtil.dpToPx(50f))
                .create()
    }

    companion object {
        const val ARGS_HIGH_LIGHT_KEY = "args_high_light_key"
    }

    /**
     * Read once from the fragment arguments; if the arguments or the key are missing it is false,
     * which selects the matte tool. Each lazy value below depends on it.
     */
    private val isHighLight: Boolean by lazy {
        arguments?.getBoolean(ARGS_HIGH_LIGHT_KEY, false) ?: false
    }

    /**
     * This SKU is used for the free-SKU check, free-use counting, the unlock presenter lookup and
     * the purchase info, so all four always refer to the same product.
     */
    private val mBillingSku: String by lazy {
        if (isHighLight) {
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight"
        } else {
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter"
        }
    }

    private val mPurchaseType: PurchaseInfo.PurchaseType by lazy {
        if (isHighLight) {
            PurchaseInfo.PurchaseType.HIGHLIGHT
        } else {
            PurchaseInfo.PurchaseType.MATTER
        }
    }

    /**
     * Highlight only: if the remote value is exactly "5" the slider starts at 50, and any other
     * value, including the default "10", sets it to 100. This runs after initView has attached the
     * seek bar listener and after the render view exists, so the change reaches setIntensity.
     */
    private fun initABTest() {
        if (isHighLight) {
            val defaultFiveValue = AbTestConfig.getString("highlight_default", "10")
            val isDefaultFive = TextUtils.equals("5", defaultFiveValue)
            mRootView.findViewById<VerticalSeekBar>(R.id.seek_bar_skin).progress = if (isDefaultFive) 50 else 100
        }
    }

    private fun initData() {
        // 是否是MatteFragment
        val brushConfig = if (!isHighLight) {
            val brushValue = AbTestConfig.getString("matt_brush", "default")
            val hasSkinSmoothingFile = AbTestHelper.isEnabled("make_ab_effective")
            val isHighRender = TextUtils.equals(brushValue, "higher")
            if (hasSkinSmoothingFile || isHighRender) {
                2
            } else {
                1
            }
        } else {
            1
        }
        mScrawlGLTool = MatteRenderView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig, brushConfig)
        // Highlight pen sizes are fractions of the screen width; for a width of 1080 the default
        // is 108, with a range from 43.2 to 288.
        if (isHighLight) {
            setDefaultPenSize(DisplayUtil.getScreenWidth() / 10.0f)
            setDefaultPenRange(DisplayUtil.getScreenWidth() * 3 / 75.0f, DisplayUtil.getScreenWidth() * 4 / 15.0f)
        }
        // initGLTool runs after mScrawlGLTool is assigned, and scrawlSevereBtnSelected calls
        // setSevereMode on that tool, so neither call can move above the assignment.
        initGLTool()
        scrawlSevereBtnSelected()
        initABTest()
        // The dialog is shown before the bitmap request, and only the callback dismisses it, so
        // the user cannot paint before the bitmap is loaded.
        showLoading()
        effectBrush(mEditController.currentBitmap, isHighLight, object : NativeBitmapCallback {
            override fun onResult(bitmap: NativeBitmap) {
                mScrawlGLTool.loadBitmap(bitmap, true)
                mScrawlGLTool.requestRender()
                dismissLoading()
            }
        })
    }

    /**
     * Each mode has its own first-use flag, which is cleared right after its guide is shown, so
     * the guide appears only while that flag is still enabled.
     */
    private fun initHelpTip(rootView: View) {
        if (isHighLight) {
            if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_HIGHLIGHTER")) {
                showNewGuide(rootView, R.string.edit_beauty_glow, R.string.help_description_glow, R.drawable.ic_help_highlighter, R.drawable.beauty_help_highlighter, Uri.parse(BaseEditFragment.HEAD_STR + R.raw.beauty_help_highlighter))
                AppConfig.setFlag(mActivity, "IS_FIRST_HIGHLIGHTER", false)
            }
        } else {
            if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_MATTE")) {
                showNewGuide(rootView, R.string.edit_beauty_matte, R.string.help_description_matte, R.drawable.ic_matte_badge_tutorial, R.drawable.beauty_help_matte, Uri.parse(BaseEditFragment.HEAD_STR + R.raw.beauty_help_matte))
                AppConfig.setFlag(mActivity, "IS_FIRST_MATTE", false)
            }
        }
    }

    private fun initView() {
        if (isHighLight) {
            mRootView.findViewById<TextView>(R.id.tv_matte).setText(R.string.edit_beauty_glow)
            mRootView.findViewById<TextView>(R.id.tv_title).setText(R.string.edit_beauty_glow)
            mRootView.findViewById<ImageView>(R.id.iv_matte).setImageResource(R.drawable.selector_ic_sub_glow)
        } else {
            mRootView.findViewById<TextView>(R.id.tv_title).setText(R.string.edit_beauty_matte)
            mRootView.findViewById<TextView>(R.id.tv_matte).setText(R.string.edit_beauty_matte)
            mRootView.findViewById<ImageView>(R.id.iv_matte).setImageResource(R.drawable.selector_ic_sub_matte)
        }
        // Touches on the matte button go through onTouch below rather than a click listener, so
        // press and release both reach the scrawl-area animation.
        mRootView.findViewById<RelativeLayout>(R.id.rl_btn_matte).setOnTouchListener(this)
        mRootView.findViewById<RelativeLayout>(R.id.rl_btn_matte).isSelected = true
        // Progress is set before the listener is attached, so this assignment does not call
        // onProgressChanged while mScrawlGLTool is still unset.
        mRootView.findViewById<VerticalSeekBar>(R.id.seek_bar_skin).progress = 100
        // The label shows progress divided by 10 with integer division, so 100 shows "10".
        mRootView.findViewById<TextView>(R.id.tv_skin_level).text = "${mRootView.findViewById<VerticalSeekBar>(R.id.seek_bar_skin).progress / 10}"
        mRootView.findViewById<VerticalSeekBar>(R.id.seek_bar_skin).setOnSeekBarChangeListener(this)
        // 笔刷大小
        val textView: TextView = mRootView.findViewById(R.id.sb_text_view)
        addPenSizeAdjustFunction(mRootView, textView)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (v.id) {
            R.id.rl_btn_matte -> onTouchMatte(event)
            else -> super.onTouch(v, event)
        }
    }

    /**
     * On ACTION_DOWN this switches back to severe mode if another mode is active; every event is
     * then passed to the base animation handler, and its result is returned.
     */
    private fun onTouchMatte(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != Mode.SCRAWL_SEVERE) {
                scrawlSevereBtnSelected()
            }
        }
        return super.onTouchShowScrawlAreaAnim(event)
    }

    private fun scrawlSevereBtnSelected() {
        // The icon is cleared before mCurrentMode changes, because clearIconStatus decides which
        // button to deselect from the old mode.
        clearIconStatus()
        mCurrentMode = Mode.SCRAWL_SEVERE
        mScrawlGLTool.setSevereMode()
        mRootView.findViewById<RelativeLayout>(R.id.rl_btn_matte).isSelected = true
    }

    /**
     * Severe is the only mode with a button in this fragment; other modes are left to the base
     * implementation.
     */
    override fun clearIconStatus() {
        super.clearIconStatus()
        when (mCurrentMode) {
            Mode.SCRAWL_SEVERE -> {
                mRootView.findViewById<RelativeLayout>(R.id.rl_btn_matte).isSelected = false
            }
            else -> {}
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_matte_layout
    }

    private fun showLoading() {
        // isAdded guards against showing a dialog for a detached fragment, and the isShowing check
        // prevents a second show.
        if (this.isAdded && !mProcessDialog.isShowing) {
            mProcessDialog.show()
        }
    }

    fun dismissLoading() {
        // The guide is posted only when this call actually dismissed a showing dialog, so later
        // calls do not repeat it.
        if (this.isAdded && mProcessDialog.isShowing) {
            mProcessDialog.dismiss()
            mActivity.runOnUiThread {
                initHelpTip(mRootView)
            }
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        initView()
        initData()
    }

    // 获取UnlockPresenter
    override fun getUnlockPresenterImpl(): UnlockPresenter.UnlockPresenterImpl? {
        // A shared presenter registered for this SKU is preferred; if there is none, the
        // reward-video presenter is used.
        return getSharedUnlockPresenterImpl(mBillingSku) ?: getRewardVideoUnlockPresenterImpl()
    }

    // 观看视频
    override fun go2VideoHelp() {
        // Each mode opens its own tutorial video id and logs its own analytics event.
        super.go2VideoHelp()
        if (isHighLight) {
            IntentNavigator.startVideoHelp(mActivity, 15)
            StatisticsAgent.onEvent("retouch_highlighter_tutorial")
        } else {
            IntentNavigator.startVideoHelp(mActivity, 14)
            StatisticsAgent.onEvent("retouch_matte_tutorial")
        }
    }

    // 是否上锁
    override fun isLock(): Boolean {
        // A free SKU is never locked. Otherwise each call made while free uses remain consumes one
        // use and reports the tool as unlocked, so every extra call uses up a count. Once no free
        // uses remain, the base lock state decides.
        return if (PurchaseManager.SkuDurations.isFreeSku(mBillingSku)) {
            false
        } else if (hasFreeUsesLeft(mBillingSku)) {
            consumeFreeCount(mBillingSku)
            false
        } else {
            super.isLock()
        }
    }

    // 统计保存
    override fun statisticsOk() {
        super.statisticsOk()
        if (isHighLight) {
            StatisticsAgent.onEvent("retouch_highlighter_save")
            // canUndo or canRedo is true only if at least one stroke was made, so the "use" event
            // marks sessions that actually painted.
            if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                StatisticsAgent.onEvent("retouch_highlighter_use")
            }
        } else {
            StatisticsAgent.onEvent("retouch_matte_save")
            if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                StatisticsAgent.onEvent("retouch_matte_use")
            }
        }
    }

    // 统计取消
    override fun statisticsCancel() {
        if (isHighLight) {
            StatisticsAgent.onEvent("retouch_highlighter_discard")
            // The same "use" rule applies when the user discards, so painted-then-discarded
            // sessions are counted too.
            if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                StatisticsAgent.onEvent("retouch_highlighter_use")
            }
        } else {
            StatisticsAgent.onEvent("retouch_matte_discard")
            if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
                StatisticsAgent.onEvent("retouch_matte_use")
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * This is called for programmatic changes as well as user drags, because fromUser is not
     * checked. For example, progress 57 shows "5" and sets intensity to 0.57.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mRootView.findViewById<TextView>(R.id.tv_skin_level).text = "${progress / 10}"
        mScrawlGLTool.setIntensity(progress / 100.0f)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    // 创建PurchaseInfo
    override fun createPurchaseInfo(): PurchaseInfo? {
        // The purchase info is built once and cached in mPurchaseInfo, so later calls return the
        // same object even if the watermark preference changes.
        if (mPurchaseInfo == null) {
            mPurchaseInfo = PurchaseInfo()
            mPurchaseInfo?.purchaseType = mPurchaseType
            mPurchaseInfo?.productId = mBillingSku
            if (isHighLight) {
                mPurchaseInfo?.title = getString(R.string.edit_beauty_glow)
                mPurchaseInfo?.description = getString(R.string.iap_prompt_des_highlighter)
                val purchaseBannerList = ArrayList<PurchaseBannerData>()
                purchaseBannerList.add(PurchaseBannerData(1, R.raw.beauty_help_highlighter, R.drawable.beauty_help_highlighter, ""))
                mPurchaseInfo?.banners = purchaseBannerList
            } else {
                mPurchaseInfo?.title = getString(R.string.edit_beauty_matte)
                mPurchaseInfo?.description = getString(R.string.iap_prompt_des_matte)
                val purchaseBannerList = ArrayList<PurchaseBannerData>()
                purchaseBannerList.add(PurchaseBannerData(1, R.raw.beauty_help_matte, R.drawable.beauty_help_matte, ""))
                mPurchaseInfo?.banners = purchaseBannerList
            }
            // The button text uses the share-7 string only when the stored preference equals "A";
            // a missing value falls back to "Default" and uses share-1.
            if (AppConfig.getPrefs().getString("firebase_remote_config_abtest_watermark", "Default") == "A") {
                mPurchaseInfo?.buttonText = getString(R.string.watch_video_unlock_share_7)
            } else {
                mPurchaseInfo?.buttonText = getString(R.string.watch_video_unlock_share_1)
            }
            mPurchaseInfo?.priority = 4097
        }
        return mPurchaseInfo
    }

    override fun selectLastMode() {
        super.selectLastMode()
        // If the last mode was severe, selecting it again restores both the tool mode and the
        // button highlight.
        mLastMode?.let {
            when (it) {
                Mode.SCRAWL_SEVERE -> {
                    scrawlSevereBtnSelected()
                }
                else -> {}
            }
        }
    }

    override fun unlockFunction(isPurchase: Boolean) {
        super.unlockFunction(isPurchase)
        // The second argument of PurchaseEvent tells a purchase apart from any other kind of
        // unlock for listeners of this purchase type.
        if (isPurchase) {
            EventBus.getDefault().post(PurchaseEvent(mPurchaseType, 7))
        } else {
            EventBus.getDefault().post(PurchaseEvent(mPurchaseType, 8))
        }
    }

    override fun updateButtonStatus() {
        super.updateButtonStatus()
        // The intensity slider container is visible only after the tool has stroke history.
        val enable = mScrawlGLTool.hasHistory()
        ViewVisibilityUtil.setVisibility(enable, mRootView.findViewById<RelativeLayout>(R.id.rl_vertical_seekbar))
    }

    override fun ok() {
        // With no tool or no strokes there is nothing to save, so the action is treated as a
        // cancel.
        if (mScrawlGLTool == null || !mScrawlGLTool.hasHistory()) {
            cancel()
            return
        }
        // An intercepted save, or a save already in progress, returns without logging, so
        // statistics are recorded once for each real save.
        if (isSaveIntercepted) {
            return
        }
        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...")
            return
        }
        statisticsProcessed()
        saveOperate()
    }
}
