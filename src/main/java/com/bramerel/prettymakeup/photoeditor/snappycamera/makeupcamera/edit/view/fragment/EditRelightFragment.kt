/*
 * Lets the user relight a photo by dragging a light marker over the GL image and setting its
 * strength with a seek bar; every change of either one calls EditRelightPresenter.applyEffect with
 * the marker's screen position and the strength scaled to 0..1. The presenter is created in
 * onCreate on a fresh start, or in init() when the fragment is restored. It calls back through
 * RelightView: initLightView to place the marker, setLoading/dismissLoading for progress, and
 * applyOk with the finished bitmap, which is pushed to the edit controller before the base ok
 * runs. The loading dialog is held back while the first-run guide shows. Access is gated by
 * isLock, which can spend a free use.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lanvaria.library.common.ui.dialog.CommonDialog.DialogBuilder
import com.lanvaria.library.common.util.ViewVisibilityUtil
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.renvozo.library.opengl.MTGLSurfaceView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.*
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.PurchaseBannerData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MultipleFaceSelectLayout
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.RelightView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.DealFaceDialog
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.LightSourceView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.LoadingDialog
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditRelightPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.consumeFreeCount
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.getPurchaseDescription
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.hasFreeUsesLeft
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isTypeUnlocked
import core.event.analytics.agent.StatisticsAgent
import org.greenrobot.eventbus.EventBus

class EditRelightFragment : PurchaseBaseEditFragment(), RelightView {

    /**
     * Last light centre reported by LightSourceView. Both stay 0 until the first onValueChanged
     * callback, so seek bar changes before then pass (0, 0) to the presenter.
     */
    private var mCenterX: Float = 0.toFloat()
    private var mCenterY: Float = 0.toFloat()

    private lateinit var mLightSourceView: LightSourceView
    private lateinit var mPresenter: EditRelightPresenter
    private lateinit var mSbRelight: SeekBar
    private lateinit var mSb_text_view: TextView
    private lateinit var mMultipleFaceLayout: RelativeLayout

    /**
     * True while the zero-value thumb drawable is set, so the thumb is swapped only when this flag
     * changes.
     */
    private var isEmptyProgress = false
    /**
     * True while the first-run guide is showing; setLoading only records its request in
     * shouldShowLoading during that time.
     */
    private var isHelpTipShow = false
    private var mProgressBar: LoadingDialog? = null
    /**
     * Set only by initLoading; setLoading takes its own parameter and leaves this field unchanged.
     * dismissHelpLayout replays a held-back loading request with this value.
     */
    private var progress: Int = 0
    /**
     * Set when onCreate sees saved state, so that init() creates the presenter instead.
     */
    private var mLazyInitRelight: Boolean = false
    private lateinit var btnOri: View
    /**
     * Records that a loading request arrived while it could not open a new dialog; dismissLoading
     * clears it.
     */
    private var shouldShowLoading: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_relight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When state is restored, creating the presenter waits for init(). That path calls
        // initRelight(null), so the saved bundle never reaches the presenter.
        if (savedInstanceState == null)
            initRelight(savedInstanceState)
        else
            mLazyInitRelight = true
    }

    private fun initRelight(savedInstanceState: Bundle?) {
        mPresenter = EditRelightPresenter(this)
        mPresenter.onCreate(savedInstanceState)
        mLazyInitRelight = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initWidgets() {
        super.initWidgets()
        // mSbRelight is a lateinit assigned in initMembers, so the listener set below requires
        // initMembers to have run before this method.
        mLightSourceView = mRootView!!.findViewById<View>(R.id.lsv_light) as LightSourceView
        (mRootView!!.findViewById<View>(R.id.tv_title) as TextView).setText(R.string.edit_relight)
        btnOri = mRootView!!.findViewById(R.id.btn_ori)
        val ex = DisplayUtil.dip2px(mActivity, 10f)
        AppTools.expandTouchArea(btnOri, ex)
        // Pressing shows the original image and lifting stops it. ACTION_CANCEL is not handled.
        // Returning false leaves the event unconsumed.
        btnOri.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mPresenter.showOrStopOri(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        mPresenter.showOrStopOri(false)
                    }
                }
                return false
            }
        })
        mSbRelight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress change, whether or not fromUser is set. It hides the
            // original button and re-renders, e.g. progress 65 becomes strength 0.65 at the
            // current centre.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                btnOri.fadeOut()
                processAutomatically(progress, mCenterX, mCenterY)
                // The first 0 swaps in the zero thumb. The next change of any value while the flag
                // is set restores the normal thumb and clears the flag.
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true
                    mSbRelight.thumb = resources.getDrawable(R.drawable.sb_zero_thumb)
                } else if (isEmptyProgress) {
                    isEmptyProgress = false
                    mSbRelight.thumb = resources.getDrawable(R.drawable.sb_thumb)
                }
                ViewVisibilityUtil.setVisible(true, mSb_text_view)
                mSb_text_view.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                showPremiumFeatureHintAnimator()
                ViewVisibilityUtil.setVisible(true, mSb_text_view)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Hides the value label 500 ms after the finger lifts.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        ViewVisibilityUtil.setVisible(false, mSb_text_view)
                    }
                }, 500)
            }

        })
        // All touches go to the light marker and are consumed; the premium hint plays when a drag
        // ends or is cancelled.
        mLightSourceView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                mLightSourceView.handleTouch(event)
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    showPremiumFeatureHintAnimator()
                }
                return true
            }
        })
    }


    override fun initMembers() {
        super.initMembers()
        mSbRelight = mRootView!!.findViewById<View>(R.id.sb_scale) as SeekBar
        mSb_text_view = mRootView!!.findViewById(R.id.sb_text_view) as TextView
        // Default strength of 65, which is 0.65 once applied.
        mSbRelight.progress = 65
        mMultipleFaceLayout = mRootView!!.findViewById(R.id.show_multiple_face_layout) as RelativeLayout
    }


    override fun init(gLSurfaceView: MTGLSurfaceView?, editController: EditImageManager?) {
        super.init(gLSurfaceView, editController)
        // Completes the deferred creation from onCreate now that the base class has the GL view
        // and edit controller.
        if (mLazyInitRelight)
            initRelight(null)
    }

    private fun initHelpTip(rootView: View) {
        // The guide runs only while this flag is set, and the flag is cleared right after. It
        // closes any open loading dialog first, and isHelpTipShow then holds back later setLoading
        // calls.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_RELIGHT")) {
            isHelpTipShow = true
            if (isAdded && mProgressBar != null) {
                if (mProgressBar!!.isShowing())
                    mProgressBar?.dismiss()
            }
            showNewGuide(rootView, R.string.edit_relight, R.string.help_move_light, R.drawable.ic_help_relight
                    , R.drawable.beauty_help_relight, Uri.parse(BaseEditFragment.HEAD_STR + "2131623954"))
            AppConfig.setFlag(mActivity, "IS_FIRST_RELIGHT", false)
        }
    }


    override fun showHelpTip() {
        if (mRootView != null) initHelpTip(mRootView!!)
    }

    override fun dismissHelpLayout() {
        super.dismissHelpLayout()
        isHelpTipShow = false
        // Replays a loading request that arrived while the guide was showing.
        if (shouldShowLoading)
            setLoading(progress)
    }

    override fun initLoading(progress: Int) {
        this.progress = progress
    }

    override fun setLoading(progress: Int) {
        // A dialog is created and shown only when no dialog object exists yet and the guide is
        // hidden. Otherwise the request is recorded in shouldShowLoading, and only the progress
        // goes to any existing dialog.
        if (mProgressBar == null && !isHelpTipShow) {
            mProgressBar = LoadingDialog(mActivity, R.style.updateDialog)
            mProgressBar?.show()
        } else {
            shouldShowLoading = true
        }
        mProgressBar?.setProgress(progress)
    }

    override fun dismissLoading() {
        shouldShowLoading = false
        // The dialog is dismissed but the reference is kept, so a later setLoading takes the else
        // branch instead of creating a new dialog.
        if (mProgressBar != null) {
            mProgressBar?.dismiss()
        }
    }

    override fun getActivty(): Activity? {
        return activity
    }

    override fun getEditController(): EditImageManager? {
        return mEditController
    }

    override fun getGLSurfaceView(): MTGLSurfaceView {
        return mGLSurfaceView
    }

    override fun initLightView(centerPoint: FloatArray) {
        initLightSourceData(centerPoint)
    }

    /**
     * Turns the presenter's normalised face centre (fractions of the image) into screen
     * coordinates using the renderer's image rect. For example, with rect left 0, top 200 and an
     * image of 1080×1440, the point (0.5, 0.4) maps to (540, 776).
     */
    private fun initLightSourceData(centerPoint: FloatArray) {
        val renderer = mGLSurfaceView.glRenderer
        val imageRect = renderer.imageRect
        val imageW = imageRect.right - imageRect.left
        val imageH = imageRect.bottom - imageRect.top

        val centerX = imageRect.left + centerPoint[0] * imageW
        val centerY = imageRect.top + centerPoint[1] * imageH

        val screenW = DisplayUtil.getScreenWidth()
        val screenH = DisplayUtil.getScreenHeight()

        //画笔粗细
        val paintWidth = imageW * mPresenter.getFaceWidthWeight()

        //椭圆可绘制区域的长短半轴
        var a = paintWidth / Math.sqrt(2.0)
        // Caps a so that centre + a stays within the screen width. For example, a paint width of
        // 400 gives a ≈ 282.8 and b ≈ 424.3. With centreX 900 on a 1080-wide screen, a drops to
        // 180 and then b to 270.
        if (a + centerX > screenW) {
            a = (screenW - centerX).toDouble()
        }

        // The vertical semi-axis is 1.5 times the horizontal one, capped by the screen height in
        // the same way.
        var b = 1.5 * a
        if (b + centerY > screenH) {
            b = (screenH - centerY).toDouble()
        }

        mLightSourceView.setScale(paintWidth)
        mLightSourceView.setPaintAlpha(1.0f)
        mLightSourceView.setOrigin(centerX, centerY)
        mLightSourceView.setRange(a.toFloat(), b.toFloat())
        mLightSourceView.setOnLightSourceChangedListener(object : LightSourceView.OnLightSourceChangedListener {
            // Each marker move stores the new centre, shows the original button again and
            // re-renders with the slider's current strength.
            override fun onValueChanged(centerX: Float, centerY: Float) {
                mCenterX = centerX
                mCenterY = centerY
                btnOri.visibility = View.VISIBLE
                processAutomatically(mSbRelight.progress, mCenterX, mCenterY)
            }
        })
        mLightSourceView.visibility = View.VISIBLE
        mLightSourceView.startAnimation()
    }

    private fun processAutomatically(progress: Int, centerX: Float, centerY: Float) {
        // Maps seek bar progress from 0..100 to the 0..1 strength the presenter takes.
        mPresenter.applyEffect(centerX, centerY, progress / 100f)
    }

    override fun ok() {
        StatisticsAgent.logEvent("tools_relight_save")
        // isSaveIntercepted returning true ends the save here, after the event has been logged.
        if (isSaveIntercepted()) return

        // The OK button is disabled until the presenter finishes and calls applyOk, which blocks
        // repeated saves.
        mButtonOk.isFocusable = false
        mButtonOk.isClickable = false
        mPresenter.applyOk()
    }

    override fun applyOk(nativeBitmap: NativeBitmap) {
        // Adds the relit bitmap to the edit controller's history before the base ok runs.
        mEditController.pushEdit(nativeBitmap)
        mHandler.post(object : Runnable {
            override fun run() {
                // Calls the base class ok rather than this override, so it skips the logging, the
                // intercept check and a second applyOk request. It is posted to mHandler, so it
                // runs after this callback returns.
                super@EditRelightFragment.ok()
            }
        })
    }

    override fun go2VideoHelp() {
        AdvertNavigator.openVideoHelp(mActivity, 16)
        StatisticsAgent.logEvent("tools_relight_tutorial")
    }


    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base class teardown.
        mPresenter.onDestroy()
    }

    override fun unlockFunction(onResult: Boolean) {
        super.unlockFunction(onResult)
        if (onResult) {
            // Posts a different event code depending on whether unlocking succeeded.
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.RELIGHT, 7))
        } else {
            EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.RELIGHT, 8))
        }
    }

    override fun getUnlockPresenterImpl(): UnlockPresenter.UnlockPresenterImpl {
        // Uses the shared unlock presenter for the relight SKU, or the reward-video presenter when
        // that returns null.
        return getSharedUnlockPresenterImpl(getBillingSku()) ?: getRewardVideoUnlockPresenterImpl()
    }

    private fun getBillingSku(): String {
        return getPurchaseDescription(PurchaseInfo.PurchaseType.RELIGHT, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_relight")
    }

    override fun createPurchaseInfo(): PurchaseInfo {
        // Built once and cached in mPurchaseInfo; later calls return the same object.
        if (mPurchaseInfo == null) {
            mPurchaseInfo = PurchaseInfo().apply {
                purchaseType = PurchaseInfo.PurchaseType.RELIGHT
                title = getString(R.string.edit_relight)
                description = getString(R.string.purchase_relight_dialog_des)
                buttonText = getString(R.string.watch_video_unlock_share_1)
                val bannersData = arrayListOf<PurchaseBannerData>()
                bannersData.add(PurchaseBannerData(1, R.raw.beauty_help_relight, R.drawable.beauty_help_relight, ""))
                banners = bannersData
                priority = 4097
                productId = getBillingSku()
            }
        }
        return mPurchaseInfo
    }

    override fun isLock(): Boolean {
        // Returns false when relight is unlocked. Otherwise, if free uses remain, each call spends
        // one and posts an event, then returns false. Only when none remain does it return true,
        // so each call can change the free count.
        return if (!isTypeUnlocked(PurchaseInfo.PurchaseType.RELIGHT)) {
            if (hasFreeUsesLeft(PurchaseInfo.PurchaseType.RELIGHT.name)) {
                consumeFreeCount(PurchaseInfo.PurchaseType.RELIGHT.name)
                EventBus.getDefault().post(PurchaseEvent(PurchaseInfo.PurchaseType.RELIGHT, 9))
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    override fun cancel() {
        super.cancel()
        StatisticsAgent.logEvent("tools_relight_discard")
    }

    override fun showNoFaceDialog(string: Int) {
        val dealFaceDialog = DealFaceDialog(mActivity)
        // Dismissing the dialog and pressing its cancel button both report onMakeUpNoFaceCancel
        // for this fragment class.
        dealFaceDialog.setOnDismissListener { mOnSubFunctionEventListener?.onMakeUpNoFaceCancel(this@EditRelightFragment.javaClass) }
        dealFaceDialog.setCancelClickListener { mOnSubFunctionEventListener?.onMakeUpNoFaceCancel(this@EditRelightFragment.javaClass) }
        // A resource id of 0 or less keeps the dialog's default text.
        if (string > 0) {
            dealFaceDialog.setInfo(resources.getString(string))
        }
        dealFaceDialog.setCanceledOnTouchOutside(false)
        dealFaceDialog.show()
    }

    override fun showDownloadFailDialog() {
        // Pressing OK and dismissing both report onMakeUpNoFaceCancel, the same path as the
        // no-face dialog.
        val dialogBuilder = DialogBuilder(activity).setMessage(getString(R.string.dialog_universal_load_failure))
                .setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> mOnSubFunctionEventListener?.onMakeUpNoFaceCancel(this@EditRelightFragment.javaClass) })
                .setOnDismissListener { mOnSubFunctionEventListener?.onMakeUpNoFaceCancel(this@EditRelightFragment.javaClass) }
        dialogBuilder.create().show()
    }

    override fun showMultipleFaceView(dataSource: SparseArray<MakeupFaceData>) {
        //方便进行多脸选择，临时恢复数据
        mPresenter.recoverMatrix()
        val layout = MultipleFaceSelectLayout(mActivity, false, object : MultipleFaceSelectLayout.MultipleFaceSelectListener {
            override fun onFaceSelected(newsubFaceIndex: Int, faceInFaceView: Boolean) {
                // Switches the presenter to the chosen face and removes the picker from the
                // overlay.
                mPresenter.changeFaceIndex(newsubFaceIndex)
                mMultipleFaceLayout.removeAllViews()
            }

            // Closing does nothing, so the picker stays in mMultipleFaceLayout until a face is
            // chosen.
            override fun onClose() {

            }

            override fun getFaceData(): SparseArray<MakeupFaceData> {
                return dataSource
            }
        })
        layout.setMultipFaceTip(R.string.sculpt_mutil_face_select_to_tip)

        // Each call adds a new picker to the overlay without removing earlier ones.
        mMultipleFaceLayout.addView(layout)
    }


}
