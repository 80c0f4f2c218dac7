/*
 * A fragment where the user picks one of three model portraits, shows it in a GL preview and drags
 * a sticker over it. Lifting the finger composites the sticker into the portrait on a background
 * thread. initData decodes the portrait off the main thread and hands it to EditImageManager, then
 * posts back to refreshUI, which saves the editor's bitmap as mOriNativeBitmap and pushes it to
 * TextureController. Sticker taps go through onClick to loadSticker. The finger-up listener builds
 * handledBitmap from mOriNativeBitmap, and the show-original button swaps between the two bitmaps
 * while it is held.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.muscle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import core.event.analytics.agent.StatisticsAgent

import com.lanvaria.library.common.util.BackgroundExecutor
import com.renvozo.core.processor.AbdominalStickerProcessor
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.math.locale.DisplayUtil
import com.renvozo.library.opengl.MTGLSurfaceView
import com.renvozo.library.opengl.base.TextureController
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.CircleImageView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.listener.FingerUpListener
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget.DrawableSticker
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget.StickerView

class MuscleStickerFragment : Fragment(), View.OnClickListener, View.OnTouchListener {
    /**
     * Height-to-width ratio of the preview; the finger-up mapping and the menu height both take
     * the preview to be display width times this.
     */
    private val DEFAULT_4_3 = 1.3333334f
    /**
     * Minimum menu height in dp, used by adjustEditMenuLayoutHeightIfNeed.
     */
    private val DEFAULT_HEIGHT_MENU = 90.0f
    /**
     * Subtracted in dp from the menu height to get the sticker container height.
     */
    private val DEFAULT_HEIGHT_LOW = 48.0f
    /**
     * mSexMode values; they are only compared for equality and pick which sticker row and sticker
     * resources are offered.
     */
    private val MODEL_MODE_WOMAN: Int = 16
    private val MODEL_MODE_MAN: Int = 1
    /**
     * mPortraitChosenState values, one per portrait button; onClick reloads only when the tapped
     * one differs from the current state.
     */
    private val PORTRAIT_CHOSEN_STATE1: Int = 1
    private val PORTRAIT_CHOSEN_STATE2: Int = 16
    private val PORTRAIT_CHOSEN_STATE3: Int = 17

    lateinit var mContext: Context
    lateinit var mEditController: EditImageManager
    lateinit var mImageGLTool: TextureController
    lateinit var mGLSurfaceView: MTGLSurfaceView
    /**
     * Unedited portrait, set by refreshUI() after each initData. It is the source for every
     * composite and is shown while show-original is pressed.
     */
    lateinit var mOriNativeBitmap: NativeBitmap
    lateinit var stickerView: StickerView
    /**
     * Result of the latest composite, assigned only inside the finger-up worker; btn_showori is
     * made visible only after that assignment.
     */
    private lateinit var handledBitmap: NativeBitmap
    /**
     * Set after the first composite and not reset in this class; while true, loadSticker restores
     * the original preview before adding a new sticker.
     */
    private var isStickerAdded = false
    /**
     * Resource id of the sticker on screen; the finger-up worker decodes this same id so the
     * composite matches what was dragged.
     */
    private var mChosenSticker = R.drawable.ic_man_sticker
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; background results
     * are posted through it before views are touched.
     */
    val mHandler = Handler()
    private var mSexMode = MODEL_MODE_WOMAN // default: female mode
    private var mPortraitChosenState = PORTRAIT_CHOSEN_STATE1
    /**
     * Toggled by rlLove; in this class it only switches the button's look and the logged event.
     */
    var isLoveChecked = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored here because onCreate, dialogs and drawable loading all need it, and onAttach
        // runs before onCreate.
        mContext = context!!
    }

    override fun onClick(v: View?) {
        // Portrait branches set the state, then the sex mode (portraits 1 and 3 woman, 2 man),
        // then the highlight, then the sticker row, which clears stickers, and finally reload the
        // portrait bitmap.
        when (v!!.id) {
            R.id.civ_portrait1 -> if (mPortraitChosenState != PORTRAIT_CHOSEN_STATE1) {
                mPortraitChosenState = PORTRAIT_CHOSEN_STATE1
                mSexMode = MODEL_MODE_WOMAN
                initPortraitState()
                initStickerContainer()
                initData(R.drawable.ic_model_muscle_sticker1)
            }
            R.id.civ_portrait2 -> if (mPortraitChosenState != PORTRAIT_CHOSEN_STATE2) {
                mPortraitChosenState = PORTRAIT_CHOSEN_STATE2
                mSexMode = MODEL_MODE_MAN
                initPortraitState()
                initStickerContainer()
                initData(R.drawable.ic_model_muscle_sticker2)
            }
            R.id.civ_portrait3 -> if (mPortraitChosenState != PORTRAIT_CHOSEN_STATE3) {
                mPortraitChosenState = PORTRAIT_CHOSEN_STATE3
                mSexMode = MODEL_MODE_WOMAN
                initPortraitState()
                initStickerContainer()
                initData(R.drawable.ic_model_muscle_sticker3)
            }
            // Each sticker tap clears highlights and removes the current sticker, so only one
            // sticker is ever on the StickerView. Only iv_sticker1 is visible in man mode, so it
            // picks a man or woman sticker by mSexMode.
            R.id.iv_sticker1 -> {
                clearStickerSelectedState()
                stickerView.removeAllStickers()
                requireView().findViewById<ImageView>(R.id.iv_sticker_bg1).visibility = View.VISIBLE
                if (mSexMode == MODEL_MODE_MAN) {
                    loadSticker(R.drawable.ic_man_sticker)
                } else {
                    loadSticker(R.drawable.ic_woman_sticker1)
                }
            }
            R.id.iv_sticker2 -> {
                clearStickerSelectedState()
                stickerView.removeAllStickers()
                requireView().findViewById<ImageView>(R.id.iv_sticker_bg2).visibility = View.VISIBLE
                loadSticker(R.drawable.ic_woman_sticker2)
            }
            R.id.iv_sticker3 -> {
                clearStickerSelectedState()
                stickerView.removeAllStickers()
                requireView().findViewById<ImageView>(R.id.iv_sticker_bg3).visibility = View.VISIBLE
                loadSticker(R.drawable.ic_woman_sticker3)
            }
            R.id.tvMuscleBack -> {
                activity?.onBackPressed()
            }
            // Flips isLoveChecked and swaps background, icon and text colour, logging option_1
            // when turning on and option_2 when turning off.
            R.id.rlLove -> {
                if (!isLoveChecked) {
                    StatisticsAgent.logEvent("lab_save_with_option_1")
                    isLoveChecked = true
                    requireView().findViewById<RelativeLayout>(R.id.rlLove)
                        .setBackgroundResource(R.drawable.bg_loved_muscle_sticker)
                    requireView().findViewById<ImageView>(R.id.ivLoveMuscleSticker)
                        .setImageResource(R.drawable.ic_muscle_sticker_loved)
                    requireView().findViewById<TextView>(R.id.tvLoveMuscleSticker)
                        .setTextColor(resources.getColor(R.color.color_ffffff))
                } else {
                    StatisticsAgent.logEvent("lab_save_with_option_2")
                    isLoveChecked = false
                    requireView().findViewById<RelativeLayout>(R.id.rlLove)
                        .setBackgroundResource(R.drawable.bg_love_muscle_sticker)
                    requireView().findViewById<ImageView>(R.id.ivLoveMuscleSticker)
                        .setImageResource(R.drawable.ic_muscle_sticker_love)
                    requireView().findViewById<TextView>(R.id.tvLoveMuscleSticker)
                        .setTextColor(resources.getColor(R.color.color_notification))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Hides all three sticker highlights; callers show the one that was tapped afterwards.
     */
    private fun clearStickerSelectedState() {
        requireView().findViewById<ImageView>(R.id.iv_sticker_bg1).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_sticker_bg2).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_sticker_bg3).visibility = View.INVISIBLE
    }

    /**
     * The show-original button is hidden because the new portrait has no composite yet. Exactly
     * one portrait highlight becomes visible, matching mPortraitChosenState.
     */
    private fun initPortraitState() {
        requireView().findViewById<ImageButton>(R.id.btn_showori).visibility = View.INVISIBLE
        if (mPortraitChosenState == PORTRAIT_CHOSEN_STATE1) {
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg3).visibility = View.INVISIBLE
        } else if (mPortraitChosenState == PORTRAIT_CHOSEN_STATE2) {
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg2).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg3).visibility = View.INVISIBLE
        } else if (mPortraitChosenState == PORTRAIT_CHOSEN_STATE3) {
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_portrait_bg3).visibility = View.VISIBLE
        }
    }

    /**
     * Man mode shows only the first thumbnail, with the man image. Woman mode shows all three,
     * with the first swapped to the woman image. Both clear the placed sticker and the highlights.
     */
    private fun initStickerContainer() {
        if (mSexMode == MODEL_MODE_MAN) {
            requireView().findViewById<ImageView>(R.id.iv_sticker1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker3).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker1)
                .setImageResource(R.drawable.ic_muscle_thumb_man)
            stickerView.removeAllStickers()
            clearStickerSelectedState()
        } else if (mSexMode == MODEL_MODE_WOMAN) {
            requireView().findViewById<ImageView>(R.id.iv_sticker1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker2).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker3).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sticker1)
                .setImageResource(R.drawable.ic_muscle_thumb_woman1)
            stickerView.removeAllStickers()
            clearStickerSelectedState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is available here because onAttach has already run.
        mEditController = EditImageManager(mContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_muscle_sticker, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initWidgets must run first: it assigns mGLSurfaceView, which the TextureController
        // constructor takes.
        initWidgets(view)
        mImageGLTool = TextureController(mContext, mGLSurfaceView)
        mImageGLTool.detachGesture()
        // Loads portrait 1, matching the initial PORTRAIT_CHOSEN_STATE1 and woman mode.
        initData(R.drawable.ic_model_muscle_sticker1)
    }

    /**
     * Takes the editor's current bitmap as the new original, then displays it; called only after
     * initData has set that bitmap.
     */
    private fun refreshUI() {
        mOriNativeBitmap = mEditController.currentBitmap.copy()
        refreshUI(mEditController.currentBitmap)
    }

    /**
     * @param argSwitchBitmap 显示在预览界面上的switch图片
     */
    private fun refreshUI(argSwitchBitmap: NativeBitmap) {
        // Pushes the bitmap as the preview texture and asks for a redraw; callers invoke it on the
        // handler thread or from touch events.
        mImageGLTool.let { it ->
            it.pushTexture(argSwitchBitmap)
            it.requestRender()
        }
    }

    /**
     * Called from sticker taps.
     */
    private fun loadSticker(chosenSticker: Int) {
        // Hidden because the previous composite no longer matches the new sticker.
        requireView().findViewById<ImageButton>(R.id.btn_showori).visibility = View.GONE
        mChosenSticker = chosenSticker
        // Restores full opacity, since a finished composite leaves the sticker at 0.01 alpha.
        stickerView.setAlpha(1.0F)
        // After a composite, the preview shows handledBitmap; switching back to the original stops
        // the old sticker from staying baked into the preview.
        if (isStickerAdded) {
            refreshUI(mOriNativeBitmap)
        }
        val drawable: Drawable? =
            ContextCompat.getDrawable(
                mContext,
                mChosenSticker
            )
        stickerView.addSticker(DrawableSticker(drawable))
    }

    /**
     * Shows a progress dialog, clears sticker highlights and resets ImageSegmentExecutor. It then
     * decodes the portrait resource on BackgroundExecutor and gives it to the editor. refreshUI
     * and dialog dismissal are posted through mHandler because they touch views.
     */
    fun initData(chosenSticker: Int) {
        val currentDialog = ProgressDialog2.Builder(mContext).create()
        currentDialog.show()
        clearStickerSelectedState()
        ImageSegmentExecutor.reset()
        BackgroundExecutor.getInstance().execute(object : Runnable {
            override fun run() {
                val sticker = BitmapFactory.decodeResource(resources, chosenSticker)
                mEditController.setBitmapFromImage(sticker)
                mHandler.post(object : Runnable {
                    override fun run() {
                        refreshUI()
                        currentDialog.dismiss()
                    }
                })
            }
        })
    }

    /**
     * The view is unlocked and constrained. Finger-down dims the sticker to 0.5 alpha. Finger-up
     * runs the composite on BackgroundExecutor behind a progress dialog.
     */
    private fun initStickerView(root: View) {
        stickerView = root.findViewById(R.id.sticker_view) as StickerView
        stickerView.setLocked(false)
        stickerView.setConstrained(true)
        stickerView.setOnFingerUpListener(object :
            FingerUpListener {
            override fun onFingerUp(x: Float, y: Float, size: Float, angle: Float) {
                val currentDialog = ProgressDialog2.Builder(mContext).create()
                currentDialog.show()
                BackgroundExecutor.getInstance().execute(object : Runnable {
                    override fun run() {
                        // Decodes the resource of the sticker currently chosen, not the drawable
                        // shown on screen.
                        var sticker = BitmapFactory.decodeResource(resources, mChosenSticker)
                        // Each composite starts from mOriNativeBitmap, not from the previous
                        // handledBitmap.
                        handledBitmap = mOriNativeBitmap.copy()
                        // The segmentation result is passed to the processor as the mask for
                        // drawing the sticker.
                        val alphaBitmap =
                            ImageSegmentExecutor.segment(handledBitmap)
                        // map the touch point from preview coordinates to bitmap coordinates
                        val rawWidth: Float = DisplayUtil.getDisplayWidth().toFloat()
                        val rawHeight: Float =
                            (DisplayUtil.getDisplayWidth().toFloat() * DEFAULT_4_3)
                        val bitmapWidth: Float =
                            handledBitmap.width.toFloat()
                        val bitmapHeight: Float =
                            handledBitmap.height.toFloat()
                        // Example: display width 1080 gives rawHeight 1440. For a 720x960 bitmap,
                        // touch (540, 720) maps to (540*720/1080, 720*960/1440) = (360, 480).
                        val new_x = x * (bitmapWidth / rawWidth)
                        val new_y = y * (bitmapHeight / rawHeight)
                        // The mapped point is truncated to int. angle is passed in both angle
                        // slots, together with the sticker size from the listener.
                        AbdominalStickerProcessor.drawAbdominalStickerOptim(
                            handledBitmap,
                            sticker,
                            alphaBitmap,
                            new_x.toInt(),
                            new_y.toInt(),
                            angle,
                            angle,
                            size,
                            0.4f,
                            5.0f
                        )
                        // Set on the background thread before the post, so the next loadSticker
                        // knows a composite has been shown.
                        isStickerAdded = true
                        mHandler.post(object : Runnable {
                            override fun run() {
                                // If the fragment's view was destroyed while the worker ran, only
                                // the dialog is dismissed; requireView would throw here.
                                if (view == null) {
                                    currentDialog.dismiss()
                                    return
                                }
                                // Shows the composite and reveals the show-original button, which
                                // compares it against the original.
                                refreshUI(handledBitmap)
                                requireView().findViewById<ImageButton>(R.id.btn_showori).visibility =
                                    View.VISIBLE
                                currentDialog.dismiss()
                                // Keeps the sticker in place but almost invisible, so the
                                // composite shows through; a new drag raises it to 0.5 via
                                // onFingerDown.
                                stickerView.setAlpha(0.01F)
                            }
                        })
                    }
                })
            }

            override fun onFingerDown() {
                stickerView.setAlpha(0.5F)
            }
        })
    }

    /**
     * Called from onViewCreated, so requireView() returns the view just inflated. The
     * show-original button's touch area is widened by 10dp and given onTouch instead of a click
     * listener.
     */
    fun initWidgets(root: View) {
        mGLSurfaceView = root.findViewById(R.id.sticker_surface_view)
        initStickerView(root)
        clearStickerSelectedState()
        initPortraitState()

        requireView().findViewById<ImageView>(R.id.iv_sticker1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_sticker2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_sticker3).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.civ_portrait1).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.civ_portrait2).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.civ_portrait3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlLove).setOnClickListener(this)
        // 10dp converted to pixels for the touch expansion.
        val sizeTouchX = DisplayUtil.dip2px(activity, 10F)
        AppTools.expandTouchArea(requireView().findViewById<ImageButton>(R.id.btn_showori), sizeTouchX)
        requireView().findViewById<ImageButton>(R.id.btn_showori).setOnTouchListener(this)
        requireView().findViewById<TextView>(R.id.tvMuscleBack).setOnClickListener(this)
        adjustEditMenuLayoutHeightIfNeed(root)
    }

    /**
     * While btn_showori is pressed, the preview shows mOriNativeBitmap; on release it returns to
     * handledBitmap. Other actions are ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v!!.id) {
            R.id.btn_showori -> {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> refreshUI(mOriNativeBitmap)
                    MotionEvent.ACTION_UP -> refreshUI(handledBitmap)
                    else -> {
                    }
                }
            }
        }
        // Returns false, so the event is not consumed.
        return false
    }

    /**
     * Sizes the sticker container from the space below the 4:3 preview, with a minimum of the 90dp
     * menu height, minus 48dp.
     */
    private fun adjustEditMenuLayoutHeightIfNeed(root: View) {
        // get  height of bottomWidget
        val combinedHeight = (DisplayUtil.getScreenHeight(mContext) -
                DisplayUtil.getScreenWidth(
                    mContext
                ) * DEFAULT_4_3)
        // Example with screen 1080x2340 and dip2px giving 270 for 90dp and 144 for 48dp: combined
        // = 2340 - 1440 = 900, which is greater than 270, so the menu is 900 and the container 900
        // - 144 = 756.
        val shouldHeightMenu: Int =
            if (combinedHeight > DisplayUtil.dip2px(
                    mContext,
                    DEFAULT_HEIGHT_MENU
                )
            ) {
                combinedHeight.toInt()
            } else {
                DisplayUtil.dip2px(
                    mContext,
                    DEFAULT_HEIGHT_MENU
                )
            }
        val shouldHeightCompare = shouldHeightMenu - DisplayUtil.dip2px(
            mContext,
            DEFAULT_HEIGHT_LOW
        )
        val menuContainer: ConstraintLayout =
            root.findViewById<ConstraintLayout>(R.id.stickerContainer)
        // Writing the params back through layoutParams makes the new height take effect.
        val menuParams: ViewGroup.LayoutParams = menuContainer.layoutParams
        menuParams.height = shouldHeightCompare
        menuContainer.layoutParams = menuParams
    }

    /**
     * Only delegates to the superclass; bitmaps and the GL controller are not released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
