/*
 * Runs the bokeh (background blur) editing screen over the editor's current bitmap. initMembers
 * creates the presenter, initWidgets finds the views, and initData then needs both: it hands the
 * bitmap to the presenter, builds the GL tool and applies the starting blur level. mCurrentMode is
 * state shared by most handlers; in Mode.BLURRY, which is eraser mode here, the seek bar sets the
 * pen size, and in any other mode it sets the blur level, with each value kept in its own field.
 * The smart-select child fragment returns a bitmap through the BokehSmartListener callbacks.
 * Saving captures the GL output on a background thread and finishes on the main handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh

import core.event.analytics.agent.StatisticsAgent
import android.content.res.TypedArray
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanvaria.library.common.util.LogUtils
import com.lanvaria.library.common.util.ViewVisibilityUtil
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.renvozo.library.opengl.tune.BaseTuneGroup
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.*
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart.BokehSmartFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart.BokehSmartListener
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditBottomBarBehavior
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.VibratorSeekbar
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.consumeFreeCount
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.getPurchaseDescription
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.hasFreeUsesLeft
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isTypeUnlocked
import org.greenrobot.eventbus.EventBus

class BokehFragment : BaseScrawlFragment<BokehGLView>(), BokehView, SeekBar.OnSeekBarChangeListener, BokehSmartListener {

    /**
     * Eraser pen size; it is put back on the seek bar and passed to setPenSize whenever eraser
     * mode is entered.
     */
    private var mEraserProgress = 10
    private var mProcessDialog: ProgressDialog2? = null
    private lateinit var mHeartModeView: View
    private lateinit var mEraserModeView: View
    private lateinit var mTriangleModeView: View
    private lateinit var mHexModeView: View
    private lateinit var mRoundModeView: View
    private lateinit var mSmartModeView: View
    private lateinit var mSmartRedDots: View
    private lateinit var mEraserSizeTv: View
    private lateinit var mEraserPlaceHolderView: View
    /**
     * Kept after the first opening so later openings reuse the same child instance, and so
     * onBackPressed can tell whether it is showing.
     */
    private var mBokehSmartFragment: BokehSmartFragment? = null

    /**
     * Blur level shown on the seek bar outside eraser mode; 80 is both the starting slider
     * position and the first level applied.
     */
    private var mBokehProgress = 80
    /**
     * Lateinit: set either by setPresenter or by the generated binder. Reading it before either
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var mBokehPresenter: BokehPresenterImpl

    override fun getLayoutRes(): Int {
        return R.layout.fragment_bokeh
    }

    override fun bitmapDataLoss() {
        //nothing
    }

    /**
     * Needs mBokehPresenter from initMembers and the views from initWidgets; mode 0 matches the
     * round view that is marked selected next.
     */
    override fun initData(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initData(savedInstanceState, arguments)
        val bitmap: NativeBitmap = mEditController.currentBitmap
        mBokehPresenter.setBitmap(bitmap)
        mBokehPresenter.setBokehMode(0)

        mRoundModeView.setSelected(true)

        // The GL tool must exist before clearEraserMode, which calls setSevereMode and
        // attachGesture on it.
        mScrawlGLTool = BokehGLView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig)
        initGLTool()
        clearEraserMode()
        initEffected()
    }

    override fun initMembers() {
        super.initMembers()
        setPresenter(BokehPresenterImpl())
    }

    override fun initWidgets() {
        super.initWidgets()

        AppConfig.isFlagEnabled(mActivity, "IS_FIRST_BOKEH")

        // Positions the loading dialog 50dp below the centre of the screen.
        mProcessDialog = ProgressDialog2.Builder(mActivity)
            .setPosition(Gravity.CENTER, 0, DisplayUtil.dpToPx(50f)).create()

        mEraserSizeTv = mRootView.findViewById(R.id.bokeh_eraser_size)
        mEraserPlaceHolderView = mRootView.findViewById(R.id.bokeh_seek_bar_placeholder)

        mRoundModeView = mRootView.findViewById(R.id.bokeh_model_round)
        mTriangleModeView = mRootView.findViewById(R.id.bokeh_model_triangle)
        mHexModeView = mRootView.findViewById(R.id.bokeh_model_hex)
        mHeartModeView = mRootView.findViewById(R.id.bokeh_model_heart)
        mSmartModeView = mRootView.findViewById(R.id.bokeh_model_smart)
        mEraserModeView = mRootView.findViewById(R.id.rl_btn_eraser)
        mSmartRedDots = mRootView.findViewById(R.id.iv_red_dot)

        mRoundModeView.setOnClickListener(mListener)
        mTriangleModeView.setOnClickListener(mListener)
        mHexModeView.setOnClickListener(mListener)
        mHeartModeView.setOnClickListener(mListener)
        mSmartModeView.setOnClickListener(mListener)

        (mRootView.findViewById<View>(R.id.tv_title) as TextView).setText(R.string.edit_bokeh)

        val seekBar: VibratorSeekbar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        seekBar.setOnSeekBarChangeListener(this)

        // The dot stays until the smart panel is first opened; showBokehSmartFragment then hides
        // it and dismisses it in RedDotManager.
        val dotShow: Boolean =
            RedDotManager.shouldShowDot(RedDot.DotTools.DotBokeh.SmartSelect::class.java)
        ViewVisibilityUtil.setVisibility(dotShow, mSmartRedDots)

        initHelpTip(mRootView)
    }

    private fun initHelpTip(view: View) {
        // The flag is true only until the guide has been shown once, because it is cleared below.
        // isHelpTipShow keeps showLoading from opening the dialog over the guide.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_BOKEH")) {
            isHelpTipShow = true
            // the guide replaces the loading dialog on first use
            if (isAdded) {
                if (mProcessDialog != null && mProcessDialog!!.isShowing) {
                    mProcessDialog!!.dismiss()
                }
            }
            showNewGuide(view, R.string.edit_bokeh, R.string.help_description_bokeh, R.drawable.ic_help_bokeh,
                R.drawable.beauty_help_bokeh, Uri.parse(BaseEditFragment.HEAD_STR + "2131623942"))
            AppConfig.setFlag(mActivity, "IS_FIRST_BOKEH", false)
        }
    }


    /**
     * Shape buttons map to mode indices 0 round, 1 triangle, 2 hex and 3 heart; the smart button
     * opens the child panel instead. Whatever view was clicked is marked selected afterwards,
     * including the smart button.
     */
    private val mListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.bokeh_model_round -> {
                    selectMode(0)
                }
                R.id.bokeh_model_triangle -> {
                    selectMode(1)
                }
                R.id.bokeh_model_hex -> {
                    selectMode(2)
                }
                R.id.bokeh_model_heart -> {
                    selectMode(3)
                }
                R.id.bokeh_model_smart -> {
                    showBokehSmartFragment()
                }
            }
            v.setSelected(true)
        }
    }

    /**
     * Clears every shape highlight and the presenter's mode, leaves eraser mode, then sets the new
     * index. The listener re-highlights the clicked view after this returns.
     */
    private fun selectMode(index: Int) {
        unSelectMode()
        clearEraserMode()
        mBokehPresenter.setBokehMode(index)
    }

    /**
     * True while the zero-value thumb drawable is on the seek bar, so the thumb is swapped only
     * when this state changes.
     */
    private var isEmptyProgress = false
    /**
     * Puts the slider at mBokehProgress, applies that level at once, and hides the bottom bar's
     * seek text.
     */
    private fun initEffected() {
        val seekBar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        seekBar.progress = mBokehProgress

        val seekbar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        doEffected(seekbar)
        val behavior = findBehavior(EditBottomBarBehavior::class.java)
        behavior.updateSeekBarVis(false)
    }

    private fun doEffected(seekBar: SeekBar) {
        mBokehPresenter.setBokehLevel(seekBar.progress)
        mBokehPresenter.applyEffect()
    }

    private fun unSelectMode() {
        mRoundModeView.isSelected = false
        mTriangleModeView.isSelected = false
        mHexModeView.isSelected = false
        mHeartModeView.isSelected = false

        mBokehPresenter.clearSelectedMode()
    }

    /**
     * mCurrentMode is ERASER only for the clearIconStatus call and ends as SCRAWL_SEVERE. Because
     * that is not BLURRY, later seek bar changes go to mBokehProgress.
     */
    private fun clearEraserMode() {
        mCurrentMode = BaseScrawlFragment.Mode.ERASER
        clearIconStatus()

        mCurrentMode = BaseScrawlFragment.Mode.SCRAWL_SEVERE
        val seekBar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        // Mode is changed before this call: setting progress from code fires onProgressChanged,
        // and in BLURRY mode the blur level would be written into mEraserProgress and the pen
        // size.
        seekBar.progress = mBokehProgress

        mUpShowView.inVisible()
        mEraserSizeTv.hide()
        mEraserPlaceHolderView.hide()
        mScrawlGLTool.setSevereMode()
        mScrawlGLTool.attachGesture()
    }

    /**
     * Stays true until dismissLoading first runs; after that, closing the help guide no longer
     * opens the dialog.
     */
    private var shouldShowLoading = true
    private var isHelpTipShow = false
    /**
     * Shows the dialog only while the fragment is attached, the dialog exists and is not already
     * showing, and no help guide is up.
     */
    override fun showLoading() {
        if (isAdded) {
            if (mProcessDialog != null && !mProcessDialog!!.isShowing && !isHelpTipShow) {
                mProcessDialog!!.show()
            }
        }
    }

    /**
     * The guide blocked the loading dialog; if loading has not finished yet, the dialog is shown
     * now that the guide is closed.
     */
    override fun dismissHelpLayout() {
        super.dismissHelpLayout()
        if (shouldShowLoading) {
            isHelpTipShow = false
            showLoading()
        }
    }

    override fun dismissLoading() {
        shouldShowLoading = false
        if (isAdded) {
            if (mProcessDialog != null && mProcessDialog!!.isShowing) {
                mProcessDialog!!.dismiss()
            }
        }
    }

    /**
     * Presenter callback with its result: both bitmaps go to the GL tool, a render is requested,
     * and the compare button becomes visible.
     */
    override fun displayPhoto(originalBitmap: NativeBitmap, filteredBitmap: NativeBitmap?) {
        mScrawlGLTool.updateBitmaps(originalBitmap, filteredBitmap)
        mScrawlGLTool.requestRender()
        btnOri.show()
        showPremiumFeatureHintAnimator()
    }

    /**
     * Does the same as the generated binder: stores the presenter and attaches this fragment as
     * its view.
     */
    fun setPresenter(presenter: BokehPresenterImpl) {
        mBokehPresenter = presenter
        mBokehPresenter.attachView(this)
    }

    private fun getEditActivity(): MakeupEditActivity {
        return mActivity as MakeupEditActivity
    }

    override fun go2VideoHelp() {
        AdvertNavigator.openVideoHelp(mActivity, 13)
        StatisticsAgent.onEvent("tools_bokeh_tutorial")
    }

    /**
     * Presenter-driven slider update; it reaches onProgressChanged with fromUser false, so the
     * bottom bar text is left alone.
     */
    override fun onSeekBarProgress(seekProgress: Int) {
        val seekBar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        seekBar.progress = seekProgress
    }

    /**
     * In eraser mode the pen size changes live. Otherwise the level is only stored here and is
     * applied in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY) {
            mEraserProgress = progress
            setPenSize(progress)
        } else {
            mBokehProgress = progress
        }

        if (fromUser) {
            val behavior: EditBottomBarBehavior = findBehavior(EditBottomBarBehavior::class.java)
            behavior.setTextSeekBar(progress.toString())
        }

        // Example: with the flag false, progress 0 sets the zero thumb and the flag. The next
        // call, at any value, takes the else branch, puts back the normal thumb and clears the
        // flag.
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true
            val seekBar1 =
                mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
            seekBar1.thumb = resources.getDrawable(R.drawable.sb_zero_thumb)
        } else if (isEmptyProgress) {
            isEmptyProgress = false
            val seekBar1 =
                mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
            seekBar1.thumb = resources.getDrawable(R.drawable.sb_thumb)
        }

    }

    /**
     * Always shows the seek bar text. Outside eraser mode it also hides the compare button while
     * the user drags.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val behavior = findBehavior(EditBottomBarBehavior::class.java)
        behavior.updateSeekBarVis(true)
        if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY) {
            return
        }

        btnOri.inVisible()
    }

    /**
     * The blur is applied once, on release, not on every step of the drag. Eraser mode returns
     * before applying and before logging the usage event.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val behavior = findBehavior(EditBottomBarBehavior::class.java)
        behavior.disMissTextSeekBar()
        if (mCurrentMode == BaseScrawlFragment.Mode.BLURRY) {
            return
        }
        doEffected(seekBar)

        StatisticsAgent.onEvent("tools_bokeh_use")
    }

    /**
     * The vertical seek bar container is shown only while the GL tool has history.
     */
    override fun updateButtonStatus() {
        super.updateButtonStatus()
        ViewVisibilityUtil.setVisibility(true, btnOri)
        val visible = mScrawlGLTool.hasHistory()

        ViewVisibilityUtil.setVisibility(visible,
            mRootView.findViewById<View>(R.id.rl_vertical_seekbar) as RelativeLayout)
    }

    /**
     * Prefers a shared unlock presenter for this SKU and falls back to the reward-video one when
     * there is none.
     */
    override fun getUnlockPresenterImpl(): UnlockPresenter.UnlockPresenterImpl? {
        var impl: UnlockPresenter.UnlockPresenterImpl? = getSharedUnlockPresenterImpl(getBillingSku())
        if (impl == null) {
            impl = getRewardVideoUnlockPresenterImpl()
        }
        return impl
    }

    /**
     * If the type is unlocked, it is not locked. Otherwise, if free uses remain, each call spends
     * one and posts a purchase event before reporting not locked. Only after both checks does the
     * base class decide.
     */
    override fun isLock(): Boolean {
        if (isTypeUnlocked(PurchaseInfo.PurchaseType.BOKEH)) {
            return false
        }
        if (hasFreeUsesLeft(PurchaseInfo.PurchaseType.BOKEH.name)) {
            consumeFreeCount(PurchaseInfo.PurchaseType.BOKEH.name)
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.BOKEH,
                9))
            return false
        }
        return super.isLock()
    }

    override fun unlockFunction(success: Boolean) {
        super.unlockFunction(success)
        if (success) {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.BOKEH,
                7))
        } else {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.BOKEH,
                8))
        }
    }

    /**
     * Built lazily and cached, so later calls return the same object without re-reading the
     * strings or the SKU.
     */
    override fun createPurchaseInfo(): PurchaseInfo {
        if (mPurchaseInfo == null) {
            mPurchaseInfo = PurchaseInfo()
            mPurchaseInfo!!.purchaseType = PurchaseInfo.PurchaseType.BOKEH
            mPurchaseInfo!!.title = getString(R.string.edit_bokeh)
            mPurchaseInfo!!.description = getString(R.string.iap_prompt_des_bokeh)
            mPurchaseInfo!!.buttonText = getString(R.string.watch_video_unlock_share_1)
            mPurchaseInfo!!.banners = getBannerDatas()
            mPurchaseInfo!!.priority = 4097
            mPurchaseInfo!!.productId = getBillingSku()
        }

        return mPurchaseInfo
    }

    /**
     * Passes the literal product id as the second argument to getPurchaseDescription for the bokeh
     * type.
     */
    private fun getBillingSku(): String {
        return getPurchaseDescription(PurchaseInfo.PurchaseType.BOKEH,
            "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_bokeh")
    }

    /**
     * One type-1 banner comes first, then one type-2 banner for each resource id in the array,
     * named by position. Example: with seven ids, the last two get an empty name because only five
     * names exist.
     */
    private fun getBannerDatas(): ArrayList<PurchaseBannerData> {
        val datas: ArrayList<PurchaseBannerData> = ArrayList()

        datas.add(PurchaseBannerData(1,
            R.raw.beauty_help_bokeh, R.drawable.beauty_help_bokeh, ""))


        val ids: TypedArray = context!!.resources.obtainTypedArray(R.array.cinema_filter_image_id_array)
        val names = arrayOf("Gobin", "Vision", "Lamont", "Asylum", "Bedford")
        if (ids.length() > 0) {
            for (i in 0 until ids.length()) {
                val name = if (i < names.size) names[i] else ""
                datas.add(PurchaseBannerData(2,
                    ids.getResourceId(i, 0),
                    0, name))
            }
        }
        // Returns the TypedArray's resources once every id has been read.
        ids.recycle()

        return datas
    }

    /**
     * The save event is logged before the interception check, so intercepted attempts are counted
     * too. isSaveing stops a second save from starting while one is running.
     */
    override fun ok() {
        StatisticsAgent.onEvent("tools_bokeh_save")
        if (isSaveIntercepted()) {
            return
        }
        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...")
            return
        }
        try {
            isSaveing = true
            saveOperate()
        } catch (e: NullPointerException) {
            LogUtils.logDebug(TAG, "getActivity()$e")
        }
    }

    override fun cancel() {
        super.cancel()
        StatisticsAgent.onEvent("tools_bokeh_discard")
    }

    /**
     * While the smart panel is visible it handles the back press, and the base class is skipped.
     */
    override fun onBackPressed(): Boolean {
        if (mBokehSmartFragment != null && !mBokehSmartFragment!!.isHidden) {
            return mBokehSmartFragment!!.onBackPressed()
        }

        return super.onBackPressed()
    }

    /**
     * The base handler runs first and its result is returned unchanged; the eraser check only adds
     * a side effect on ACTION_DOWN.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val rv = super.onTouch(v, event)

        // pressing the eraser button switches into eraser mode
        if (v != null && v.id == R.id.rl_btn_eraser && event != null && event.action == MotionEvent.ACTION_DOWN) {
            enterEraserMode()
        }

        return rv
    }

    /**
     * Shows the eraser overlay and size label. It sets BLURRY before setting progress so that the
     * resulting onProgressChanged call updates mEraserProgress and the pen size, not the blur
     * level.
     */
    private fun enterEraserMode() {
        unSelectMode()
        mUpShowView.show()
        mScrawlGLTool.attachGesture()
        mEraserSizeTv.show()
        mEraserPlaceHolderView.show()
        mCurrentMode = BaseScrawlFragment.Mode.BLURRY
        mScrawlGLTool.setEraserMode()

        val seekBar = mRootView.findViewById<View>(R.id.bokeh_seek_bar) as VibratorSeekbar
        seekBar.progress = mEraserProgress
        setPenSize(mEraserProgress)
    }

    /**
     * Finds an existing panel by tag; only a new instance gets init and the processor listener. It
     * shows the panel if already added, otherwise adds it to fl_container, then hides the red dot
     * for good.
     */
    private fun showBokehSmartFragment() {
        mBokehSmartFragment =
            childFragmentManager.findFragmentByTag(BokehSmartFragment::class.java.simpleName) as BokehSmartFragment?
        if (mBokehSmartFragment == null) {
            mBokehSmartFragment = BokehSmartFragment()
            mBokehSmartFragment!!.init(mGLSurfaceView, mEditController)
            mBokehSmartFragment!!.setBokehBitmapProcessorListener(mBokehPresenter.getBitmapProcessor(), this)
        }

        if (mBokehSmartFragment!!.isAdded) {
            childFragmentManager.beginTransaction().show(mBokehSmartFragment!!).commit()
        } else {
            childFragmentManager.beginTransaction().add(R.id.fl_container, mBokehSmartFragment!!,
                BokehSmartFragment::class.java.simpleName).commit()
        }
        StatisticsAgent.onEvent("tools_bokeh_select_enter")

        ViewVisibilityUtil.setVisibility(false, mSmartRedDots)
        RedDotManager.dismissDot(RedDot.DotTools.DotBokeh.SmartSelect::class.java.name)
    }

    /**
     * dismissLoading also sets shouldShowLoading to false, so closing the guide later will not try
     * to show the dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBokehPresenter.release()

        this.dismissLoading()
        mProcessDialog = null
    }

    /**
     * Capture and pushEdit run off the main thread. The apply callback and the dismiss animation
     * are posted to mHandler so they run on the thread that handler belongs to.
     */
    override fun saveOperate() {
        ThreadUtil.runInBackground {
            val nativeBitmap: NativeBitmap = mScrawlGLTool.captureBitmap()
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW)
            mEditController.pushEdit(nativeBitmap)
            mHandler.post(Runnable {
                mOnSubFunctionEventListener?.onApply()
                fragmentDismissAnim()
            })
        }
    }

    /**
     * Hides the panel, gives its bitmap (which may be null) to the presenter and applies the
     * effect again. Only acts while the fragment is attached.
     */
    override fun onSaveBokehSmartL(fragment: Fragment, bitmap: NativeBitmap?) {
        if (isAdded) {
            childFragmentManager.beginTransaction().hide(mBokehSmartFragment!!).commit()
            mBokehPresenter.setSmartBitmap(bitmap)
            mBokehPresenter.applyEffect()
        }
    }

    /**
     * Only hides the panel; the instance is kept for reuse by showBokehSmartFragment.
     */
    override fun onCancelBokehSmart(fragment: Fragment) {
        if (isAdded) {
            childFragmentManager.beginTransaction().hide(mBokehSmartFragment!!).commit()
        }
    }
}
