/*
 * Opens the glitter tool. It sets up the titles and the strength slider, creates the matte render
 * view in severe mode, and renders the engine's glitter brush effect from the current photo in the
 * background. A progress dialog stays up until that render finishes. After that, moving the slider
 * only changes the mixing intensity. Unlocking tries the shared purchase presenter for this tool's
 * SKU before falling back to a reward video.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter

import android.view.Gravity
import android.widget.SeekBar
import android.widget.TextView
import com.lanvaria.library.common.ui.dialog.VerticalSeekBar
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.renvozo.render.MTBrushRender
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteRenderView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.effectBrush
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.UnlockPresenter
import core.event.analytics.agent.StatisticsAgent
import com.lanvaria.library.common.callback.NativeBitmapCallback

/**
 * Glitter: the brush paints the engine's glitter brush effect onto the photo, at the slider's
 * strength; the eraser takes it off again.
 */
class GlitterFragment : BaseScrawlFragment<MatteRenderView>(), SeekBar.OnSeekBarChangeListener {

    /**
     * The product id passed to the shared unlock presenter for this tool.
     */
    private val billingSku = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter"

    /**
     * Built lazily, on first use in initWidgets, when mActivity is already available.
     */
    private val processDialog: ProgressDialog2 by lazy {
        ProgressDialog2.Builder(mActivity).setPosition(Gravity.CENTER, 0, DisplayUtil.dpToPx(50f)).create()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_matte_layout
    }

    override fun initWidgets() {
        super.initWidgets()
        mRootView.findViewById<TextView>(R.id.tv_title).setText(R.string.edit_main_glitter)
        mRootView.findViewById<TextView>(R.id.tv_matte).setText(R.string.edit_main_glitter)
        val seekBar = mRootView.findViewById<VerticalSeekBar>(R.id.seek_bar_skin)
        seekBar.progress = 100
        // The label shows progress divided by 10 with integer division, so the starting 100 reads
        // as 10.
        mRootView.findViewById<TextView>(R.id.tv_skin_level).text = "${seekBar.progress / 10}"
        seekBar.setOnSeekBarChangeListener(this)
        addPenSizeAdjustFunction(mRootView, mRootView.findViewById(R.id.sb_text_view))
        mScrawlGLTool = MatteRenderView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig, 1)
        initGLTool()
        mCurrentMode = Mode.SCRAWL_SEVERE
        mScrawlGLTool.setSevereMode()
        processDialog.show()
        // The effect is computed asynchronously. The callback loads the result into the render
        // view and asks for a render. Only the dialog dismissal is moved to the UI thread.
        effectBrush(mEditController.currentBitmap, MTBrushRender.BrushType.Brush_Glitter, object : NativeBitmapCallback {
            override fun onResult(bitmap: NativeBitmap) {
                mScrawlGLTool.loadBitmap(bitmap, true)
                mScrawlGLTool.requestRender()
                mActivity.runOnUiThread {
                    // By the time the callback runs, the fragment may already be detached or the
                    // dialog closed, so it dismisses only when both checks pass.
                    if (isAdded && processDialog.isShowing) {
                        processDialog.dismiss()
                    }
                }
            }
        })
    }

    override fun getUnlockPresenterImpl(): UnlockPresenter.UnlockPresenterImpl? {
        // Uses the purchase presenter for this SKU when one exists; otherwise it falls back to the
        // reward video unlock.
        return getSharedUnlockPresenterImpl(billingSku) ?: getRewardVideoUnlockPresenterImpl()
    }

    override fun statisticsOk() {
        super.statisticsOk()
        // Runs the base save handling first, then logs this tool's save event.
        StatisticsAgent.onEvent("retouch_glitter_save")
    }

    override fun statisticsCancel() {
        StatisticsAgent.onEvent("retouch_glitter_discard")
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mRootView.findViewById<TextView>(R.id.tv_skin_level).text = "${progress / 10}"
        // Maps the 0–100 slider to a 0–1 intensity. For example, 45 shows "4" and sets 0.45.
        mScrawlGLTool.setIntensity(progress / 100.0f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
