/*
 * A color-filter edit panel that shows color groups in a horizontal expandable list and keeps only
 * one group open at a time. Picking a color saves its id, restores or defaults its strength, sets
 * the seekbar and has the presenter process the editor's current bitmap. The result comes back
 * through displayEffectBitmap and is drawn by mColorsGLTool. Dragging the seekbar changes the
 * bean's alpha; on release the alpha is saved and the image re-rendered. ok() captures the
 * rendered image on a background thread, pushes it to the edit controller, then finishes through
 * the parent on mHandler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.*
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.SampleGLTool
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.VibratorSeekbar
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.SmoothLayoutManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.consumeFreeCount
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.getPurchaseDescription
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.hasFreeUsesLeft
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isTypeUnlocked
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.AbTestHelper
import com.lanvaria.library.common.util.LogUtils
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.renvozo.library.opengl.tune.BaseTuneGroup
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import core.event.analytics.agent.StatisticsAgent
import org.greenrobot.eventbus.EventBus

/**
 * 颜色滤镜编辑面板
 * **/
class ColorsFragment : BaseOpenGlFragment(), SeekBar.OnSeekBarChangeListener, ColorView {
    /**
     * Built on first use, centered with a 50dp vertical offset; showLoading and dismissLoading
     * only touch it while the fragment is added.
     */
    private val mProcessDialog by lazy { ProgressDialog2.Builder(mActivity).setPosition(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, DisplayUtil.dpToPx(50f)).create() }
    /**
     * The group expanded last, remembered so that expanding another group can collapse it first.
     */
    private var mLastFilterExpandableGroup: ExpandableGroup<*>? = null
    private lateinit var mColorsAdapter: ColorsAdapter
    private var mAlphaTextDismissAnim: Animation? = null
    /**
     * Strength given to a color with no saved value while the A/B test is active; otherwise
     * setSelectedColor uses 1.0.
     */
    private var defaultScale: Float = 1.0f
    private var isABTestShow: Boolean = false

    /**
     * Maps a group and child index to a flat adapter position: the spans of all earlier groups,
     * plus the child, plus one. Example: group 2 with earlier spans 5 and 3 and child 2 gives 8 +
     * 2 + 1 = 11. mColorsAdapter must already exist.
     */
    private fun getAdapterPosition(group: Int, child: Int): Int {
        var position = 0
        for (i in 0 until group) {
            position += mColorsAdapter.getItemSpan(i)
        }
        return position + child + 1
    }

    private fun getBillingSku(): String {
        return getPurchaseDescription(PurchaseInfo.PurchaseType.COLORS, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_colors")
    }

    /**
     * Builds the groups and adapter, wires expand and click handling, then restores the saved
     * color. The current bean is set at once, and the full selection (expand, scroll, render) runs
     * 500 ms later on mHandler.
     */
    private fun initColorFilterData() {
        mColorsExpandableGroup = buildColorGroups()
        mColorsAdapter = ColorsAdapter(mActivity, mColorsExpandableGroup)
        mColorsAdapter.setOnGroupExpandCollapseListener(object : GroupExpandCollapseListener {
            override fun onGroupCollapsed(group: ExpandableGroup<*>) {
                LogUtils.logDebug(TAG, "onGroupCollapsed" + group.title)
                mColorsAdapter.notifyDataSetChanged()
            }

            override fun onGroupExpanded(group: ExpandableGroup<*>) {
                // Collapsing the previous group before recording the new one keeps at most one
                // group open.
                if (mLastFilterExpandableGroup != null && mColorsAdapter.isGroupExpanded(mLastFilterExpandableGroup)) {
                    mColorsAdapter.toggleGroup(mLastFilterExpandableGroup)
                }

                mLastFilterExpandableGroup = group
                mColorsAdapter.notifyDataSetChanged()
                // Expanding a group selects its first color, unless that color is already current.
                if (group is ColorsExpandableGroup) {
                    if (group.items[0].name != mCurrentColorBean?.name) {
                        setSelectedColor(group.items[0].name)
                    }
                }
            }
        })

        mColorsAdapter.setColorSelectedListener(object : ColorsAdapter.OnColorSelectedListener {
            override fun onColorSelected(clickColorBean: ColorBean) {
                // Clicking the current color again does nothing, so the same effect is not
                // processed twice.
                if (clickColorBean.name == mCurrentColorBean?.name)
                    return
                setSelectedColor(clickColorBean.name)
            }
        })
        mRecyclerView.adapter = mColorsAdapter
        val colorId = BeautySettings.getColorId(mActivity)
        isDefaultColor = BeautySettings.isColorEffectOn(mActivity)
        // Sets mCurrentColorBean right away so it is not null before the delayed selection runs;
        // the returned indices are not needed here.
        setCurrentBean(colorId, 0, 0)
        mHandler.postDelayed({ setSelectedColor(colorId) }, 500)
    }

    /**
     * Picks the default strength. The make_ab_effective flag sets 0.7, then a color_effect value
     * of "70" or "50" sets 0.7 or 0.5. Example: flag on and "50" gives 0.5; flag off and "100"
     * leaves 1.0 and the test inactive.
     */
    private fun initData() {
        val abTestString = AbTestConfig.getString("color_effect", "100")
        val defaultABTest = AbTestHelper.isEnabled("make_ab_effective")
        if (defaultABTest) {
            defaultScale = 0.70f
        }
        if (TextUtils.equals(abTestString, "70")) {
            defaultScale = 0.70f
        } else if (TextUtils.equals(abTestString, "50")) {
            defaultScale = 0.5f
        }
        isABTestShow = defaultABTest || defaultScale == 0.7f || defaultScale == 0.5f
        //绑定presenter
        setPresenter(ColorsPresenterImpl())
        mColorsGLTool = SampleGLTool(mActivity, mGLSurfaceView)
        mColorsGLTool.detachGesture()
        initColorFilterData()
    }

    /**
     * The guide is shown only while the IS_FIRST_COLOR flag is set, and the flag is cleared right
     * after, so it appears once.
     */
    private fun initHelpTip(view: View) {
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_COLOR")) {
            showNewGuide(view, R.string.edit_main_color, R.string.help_description_color, R.drawable.ic_help_color, R.drawable.beauty_help_color, Uri.parse(BaseEditFragment.HEAD_STR + "2131623944"))
            AppConfig.setFlag(mActivity, "IS_FIRST_COLOR", false)
        }
    }

    /**
     * Not private because the presenter binder assigns it directly; setPresenter assigns it too.
     */
    lateinit var mColorsPresenter: ColorsPresenterImpl

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var mColorsExpandableGroup: ArrayList<ColorsExpandableGroup>

    private lateinit var mColorsGLTool: SampleGLTool

    private lateinit var mTvAlpha: TextView

    private fun initRecyclerView() {
        mRecyclerView = mRootView.findViewById<View>(R.id.recyclerview) as RecyclerView
        mRecyclerView.setHasFixedSize(true)
        //使用线性布局
        mLayoutManager = SmoothLayoutManager(mActivity, 150)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = mLayoutManager
    }

    private var isDefaultColor: Boolean = false

    private fun initView() {
        mRootView.findViewById<TextView>(R.id.tv_title).setText(R.string.edit_main_color)

        mRootView.findViewById<VibratorSeekbar>(R.id.sb_progress).apply {
            visibility = View.VISIBLE
            setOnSeekBarChangeListener(this@ColorsFragment)
        }
        mTvAlpha = mRootView.findViewById<View>(R.id.tv_filter_alpha) as TextView

        initRecyclerView()
    }

    /**
     * Sends the editor's current bitmap and the bean, whose alpha sets the strength, to the
     * presenter; the output arrives in displayEffectBitmap.
     */
    private fun loadEffectBitmap(colorBean: ColorBean) {
        val bitmap = mEditController.currentBitmap
        mColorsPresenter.processBitmap(bitmap, colorBean)
    }


    /**
     * Draws the processed bitmap at once; the compare button, premium hint and fading strength
     * label are posted through mHandler.
     */
    override fun displayEffectBitmap(bitmap: NativeBitmap) {
        mColorsGLTool.processBitmap(bitmap, false)
        mColorsGLTool.requestRender()
        mHandler.post {
            btnOri.showAnimated()
            showPremiumFeatureHintAnimator()
            playAlphaTextDismissAnim()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_colors_layout
    }

    /**
     * The fade-out is loaded once and reused; when it ends the strength label is hidden, so the
     * label fades after every render.
     */
    private fun playAlphaTextDismissAnim() {
        if (mAlphaTextDismissAnim == null) {
            mAlphaTextDismissAnim = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_filter_name_out)
            mAlphaTextDismissAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    mTvAlpha.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
        }
        mTvAlpha.startAnimation(mAlphaTextDismissAnim)
    }

    private var mCurrentColorBean: ColorBean? = null

    /**
     * Moves the isLastInGroup mark from the old current bean to the new one, so only the selected
     * bean carries it, and records its group as the one last expanded.
     */
    fun setCurrentSelected(colorsGroup: ColorsExpandableGroup, colorBean: ColorBean) {
        mLastFilterExpandableGroup = colorsGroup
        mCurrentColorBean?.apply { isLastInGroup = false }
        colorBean.isLastInGroup = true
        mCurrentColorBean = colorBean
    }

    /**
     * Finds colorId and returns (child index, group index). A match on a group's selectedColor
     * gives child 0; a match among items gives a 1-based child. Example: the third item of the
     * second group gives (3, 1). With no match the current bean is unchanged, and the result is
     * (item count of the last group, group count). An empty id selects the first item of the first
     * group and returns the passed-in indices; an empty group list throws.
     */
    private fun setCurrentBean(colorId: String, childIndex: Int, groupIndex: Int): Pair<Int, Int> {
        var newGroupChildIndex = childIndex
        var newGroupIndex = groupIndex
        if (!TextUtils.isEmpty(colorId)) {
            // Each group's selectedColor is checked before its items, so a match there wins.
            loop@ for (group in mColorsExpandableGroup) {
                if (colorId == group.selectedColor.name) {
                    newGroupChildIndex = 0
                    setCurrentSelected(group, group.selectedColor)
                    break@loop
                }
                newGroupChildIndex = 0
                for (childBean in group.items) {
                    newGroupChildIndex++
                    if (colorId == childBean.name) {
                        setCurrentSelected(group, childBean)
                        break@loop
                    }
                }
                newGroupIndex++
            }
        } else {
            val firstGroup = mColorsExpandableGroup[0]
            val firstChildBean = mColorsExpandableGroup[0].items[0]
            setCurrentSelected(firstGroup, firstChildBean)
        }
        return Pair(newGroupChildIndex, newGroupIndex)
    }

    private fun setPresenter(presenter: ColorsPresenterImpl) {
        this.mColorsPresenter = presenter
        mColorsPresenter.attachView(this)
    }

    /**
     * Selects a color fully: it sets the current bean, expands and scrolls to its group, saves the
     * id if it changed, sets the strength and renders. Any exception, such as a null current bean,
     * is printed and the remaining steps are skipped.
     */
    private fun setSelectedColor(colorId: String) {
        try {
            val pair = setCurrentBean(colorId, 0, 0)
            val groupChildIndex = pair.first
            val groupIndex = pair.second
            mColorsAdapter.setExpanded(groupIndex, true)
            mColorsAdapter.notifyDataSetChanged()
            smoothScrollToPosition(getAdapterPosition(groupIndex, groupChildIndex))
            if (colorId != BeautySettings.getColorId(mActivity)) {
                BeautySettings.setColorId(mActivity, colorId)
            }
            var alpha = BeautySettings.getColorFilter(mCurrentColorBean!!.name, mActivity)
            // A saved value of 0 counts as none. Under the A/B test the effect is turned on and
            // defaultScale is saved; otherwise 1.0 is used without being saved.
            if (alpha == 0f) {
                if (isABTestShow) {
                    BeautySettings.setColorEffectOn(mActivity)
                    BeautySettings.setColorFilter(mCurrentColorBean!!.name, activity, defaultScale)
                    alpha = defaultScale
                } else {
                    alpha = 1.0f
                }
            }
            mCurrentColorBean!!.alpha = alpha
            // The seekbar works in percent, so 0.7 becomes 70. This is a programmatic change, so
            // onProgressChanged skips its fromUser branch but still updates the label.
            mRootView.findViewById<VibratorSeekbar>(R.id.sb_progress).setProgress((alpha * 100).toInt())
            loadEffectBitmap(mCurrentColorBean!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun go2VideoHelp() {
        super.go2VideoHelp()
        IntentNavigator.startVideoHelp(mActivity, 17)
        StatisticsAgent.logEvent("tools_colors_tutorial")
    }

    /**
     * Unlocked purchases never lock. Otherwise, if a free use is left, each call spends one and
     * posts a purchase event. Without free uses the parent decides.
     */
    override fun isLock(): Boolean {
        if (isTypeUnlocked(PurchaseInfo.PurchaseType.COLORS)) {
            return false
        }
        if (hasFreeUsesLeft(PurchaseInfo.PurchaseType.COLORS.name)) {
            consumeFreeCount(PurchaseInfo.PurchaseType.COLORS.name)
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.COLORS, 9))
            return false
        }
        return super.isLock()
    }


    /**
     * The views, including the recycler and seekbar, must exist before initData, which attaches
     * the adapter and sets progress.
     */
    override fun initWidgets() {
        super.initWidgets()
        initView()
        initHelpTip(mRootView)
        initData()
    }

    /**
     * Built once and cached in mPurchaseInfo; the button text depends on whether the stored
     * watermark test value is "A".
     */
    override fun createPurchaseInfo(): PurchaseInfo {
        if (mPurchaseInfo == null) {
            mPurchaseInfo = PurchaseInfo()
            mPurchaseInfo!!.purchaseType = PurchaseInfo.PurchaseType.COLORS
            mPurchaseInfo!!.title = getString(R.string.edit_main_color)
            mPurchaseInfo!!.description = getString(R.string.iap_prompt_des_color)
            mPurchaseInfo!!.productId = getBillingSku()
            if (AppConfig.getPrefs().getString("firebase_remote_config_abtest_watermark", "Default") == "A") {
                mPurchaseInfo!!.buttonText = getString(R.string.watch_video_unlock_share_7)
            } else {
                mPurchaseInfo!!.buttonText = getString(R.string.watch_video_unlock_share_1)
            }
            //banner
            val bannerList = ArrayList<PurchaseBannerData>()
            bannerList.add(PurchaseBannerData(1, R.raw.beauty_help_color, R.drawable.beauty_help_color, ""))
            mPurchaseInfo!!.banners = bannerList
            mPurchaseInfo!!.priority = 4097
        }
        return mPurchaseInfo
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Holding down shows the original and lifting shows the edited render; other actions such as
     * cancel change nothing.
     */
    override fun onTouchOri(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dismissCompareTipPopupWindow()
                mColorsGLTool.showOriginal()
            }
            MotionEvent.ACTION_UP -> {
                mColorsGLTool.showRedraw()
            }
        }
    }

    /**
     * isSaveing is set before the background work so repeated taps return early. The capture
     * switches to redraw mode first so a held compare view is not saved. The parent ok() runs only
     * after pushEdit, posted through mHandler.
     */
    override fun ok() {
        if (isSaveIntercepted()) {
            return
        }

        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...")
            return
        }
        isSaveing = true

        ThreadUtil.runInBackground {
            mColorsGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW)
            val bitmap = mColorsGLTool.captureBitmap()
            mEditController.pushEdit(bitmap)
            mHandler.post(Runnable {
                super.ok()
            })
        }
    }

    /**
     * Posts a purchase event whose code depends on whether the unlock came from a purchase.
     */
    override fun unlockFunction(isPurchase: Boolean) {
        super.unlockFunction(isPurchase)
        if (isPurchase) {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.COLORS, 7))
        } else {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.COLORS, 8))
        }
    }

    override fun onBeforeFragmentExitAnim() {
        mRootView.findViewById<View>(R.id.sb_progress).visibility = View.GONE
    }

    /**
     * Prefers a shared unlock presenter for this SKU and falls back to rewarded-video unlocking.
     */
    override fun getUnlockPresenterImpl(): UnlockPresenter.UnlockPresenterImpl {
        return getSharedUnlockPresenterImpl(getBillingSku()) ?: getRewardVideoUnlockPresenterImpl()
    }

    /**
     * Saving and re-rendering happen only on release, not on every progress step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        LogUtils.logInfoMessage(TAG, "onStopTrackingTouch")
        if (mCurrentColorBean != null) {
            BeautySettings.setColorFilter(mCurrentColorBean!!.name, mActivity, mCurrentColorBean!!.alpha)
            loadEffectBitmap(mCurrentColorBean!!)
        }
    }

    /**
     * Only drags by the user change the alpha, as progress divided by 100; the label shows the raw
     * progress for any change.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            if (mCurrentColorBean != null) {
                mCurrentColorBean!!.alpha = progress / 100.0f
            }
        }
        mTvAlpha.visibility = View.VISIBLE
        mTvAlpha.text = progress.toString()
    }


    override fun statisticsCancel() {
        StatisticsAgent.logEvent("tools_colors_discard")
    }

    /**
     * The first letter or pair matched, in this order, decides the color event, so a name with
     * both 'R' and 'B' logs red. A name matching none logs only the general save, and a null
     * current bean throws.
     */
    override fun statisticsOk() {
        super.statisticsOk()
        StatisticsAgent.logEvent("tools_colors_save")
        val id = mCurrentColorBean!!.name
        //颜色名称打点
        if (id.contains('R')) {
            StatisticsAgent.logEvent("tools_colors_save_red")
        } else if (id.contains('C')) {
            StatisticsAgent.logEvent("tools_colors_save_cyan")
        } else if (id.contains('B')) {
            StatisticsAgent.logEvent("tools_colors_save_blue")
        } else if (id.contains("Pu")) {
            StatisticsAgent.logEvent("tools_colors_save_purple")
        } else if (id.contains('F')) {
            StatisticsAgent.logEvent("tools_colors_save_fuchsia")
        } else if (id.contains("Pi")) {
            StatisticsAgent.logEvent("tools_colors_save_pink")
        } else if (id.contains('O')) {
            StatisticsAgent.logEvent("tools_colors_save_orange")
        } else if (id.contains('Y')) {
            StatisticsAgent.logEvent("tools_colors_save_yellow")
        } else if (id.contains('G')) {
            StatisticsAgent.logEvent("tools_colors_save_green")
        }
    }

    private fun showLoading() {
        if (isAdded && !mProcessDialog.isShowing) {
            mProcessDialog.show()
        }
    }

    fun dismissLoading() {
        if (isAdded && mProcessDialog.isShowing) {
            mProcessDialog.dismiss()
        }
    }

    /**
     * Uses half the count of visible items as the offset so the target lands near the middle.
     * Example: visible 3 to 9 gives (6 + 1) / 2 = 3, so position 11 scrolls to 8.
     */
    private fun smoothScrollToPosition(position: Int) {
        var first = mLayoutManager.findFirstVisibleItemPosition()
        val last = mLayoutManager.findLastVisibleItemPosition()
        val middle = (Math.abs(first - last) + 1) / 2
        smoothScrollToPositionOffset(position, middle)
    }

    /**
     * When position is not greater than offset, the list scrolls to the start instead of to a
     * negative index.
     */
    private fun smoothScrollToPositionOffset(position: Int, offset: Int) {
        LogUtils.logDebug(TAG, "smoothScrollToPosition $position   offset,$offset")
        if (position > offset) {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position - offset)
        } else {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0)
        }
    }

    companion object {
        fun create(): ColorsFragment {
            return ColorsFragment()
        }
    }
}
