/*
 * Base for brush-painting edit fragments that drive a ScrawlController on a GL surface, with
 * eraser mode, pen-size adjustment, undo/redo, compare-to-original and a fading preview of the
 * brush area. Stroke events from the controller (through mSurfaceViewTouchListenerAdapter,
 * installed by initGLTool) and presses on the eraser button both lead to
 * refreshUIWhenTouchDown/Up. The first hides the compare UI while drawing; the second rebuilds it
 * from canUndo/canRedo. Subclasses must assign mScrawlGLTool before initGLTool and call
 * addPenSizeAdjustFunction before pen-size mode is used. ok either captures and saves on a
 * background thread or cancels when nothing was drawn.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.anim.AnimationUtils2;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.SurfaceViewTouchListenerAdapter;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.widget.UpShowView;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.PenSizeAdjustController;

public abstract class BaseScrawlFragment<T extends ScrawlController> extends BaseOpenGlFragment {

    public enum Mode {
        NONE, ERASER, SCRAWL_MILD, SCRAWL_SEVERE, BLURRY, DEFOCUS, AUTO, PEN_SIZE_ADJUST
    }

    protected T mScrawlGLTool;
    protected UpShowView mUpShowView;
    /**
     * The default pen size is 1/15 of the screen width, the minimum 3/75 (4%) and the maximum
     * 13/75 (about 17.3%).
     */
    protected float mDefaultPenSize = (float) DisplayUtil.getScreenWidth() / 15;
    protected float mMinPenSize = (float) DisplayUtil.getScreenWidth() * 3 / 75;
    protected float mMaxPenSize = (float) DisplayUtil.getScreenWidth() * 13 / 75;
    /**
     * Pen size per slider step out of 100. It depends on the two fields above being initialised
     * first. For a 1080 px wide screen: min 43.2, max 187.2, unit 1.44, so progress 50 gives 43.2
     * + 72 = 115.2.
     */
    private float mUnit = (mMaxPenSize - mMinPenSize) / 100;
    protected Mode mCurrentMode = Mode.SCRAWL_SEVERE;
    /**
     * Holds the mode active before pen-size adjustment so selectLastMode can restore it.
     */
    protected Mode mLastMode = mCurrentMode;
    /**
     * True while the eraser button is held; it defers onTouchUp refreshes and enables the blur
     * area for strokes.
     */
    private boolean isBtnTouchDown = false;
    protected BackgroundSettings mGLConfig;
    /**
     * Created lazily on the first eraser-button touch.
     */
    private BaseScrawlFragment<T>.AreaDismissAnim mScrawlAreaDismissAnim;

    protected ImageView mIvEraser;
    protected TextView mTvEraser;

    protected PenSizeAdjustController mPenSizeAdjustController;

    @Override
    protected void ok() {
        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        // Without history nothing was painted, so the fragment cancels instead of pushing an
        // unchanged image.
        if (mScrawlGLTool != null && mScrawlGLTool.hasHistory()) {
            // 应用统计
            statisticsProcessed();
            saveOperate();
        } else {
            cancel();
        }
    }

    @Override
    protected void initData(Bundle rootSavedInstanceState, Bundle viewSavedInstanceState) {
        super.initData(rootSavedInstanceState, viewSavedInstanceState);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // The eraser button is optional, so layouts without it can still use this class.
        if (mRootView.findViewById(R.id.rl_btn_eraser)!=null) {
            mRootView.findViewById(R.id.rl_btn_eraser).setOnTouchListener(BaseScrawlFragment.this);
        }
        mIvEraser = (ImageView) mRootView.findViewById(R.id.ic_eraser);
        mTvEraser = (TextView) mRootView.findViewById(R.id.tv_eraser);
        mUpShowView = (UpShowView) mRootView.findViewById(R.id.up_show_view);
        initGLConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        }
    }

    private void initGLConfig() {
        mGLConfig = new BackgroundSettings();
        mGLConfig.markDirty();
    }

    /**
     * Requires mScrawlGLTool to be set. The pen starts at the minimum size, not mDefaultPenSize.
     */
    protected void initGLTool() {
        mScrawlGLTool.setDrawCallback(mSurfaceViewTouchListenerAdapter);
        mScrawlGLTool.setPenSize(mMinPenSize);
        mScrawlGLTool.updateTuneProjection();
    }

    /**
     * The first press switches to eraser mode if needed. Every event then goes to the area
     * preview, which consumes it by returning true.
     */
    private boolean onTouchEraser(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentMode != Mode.ERASER) {
                eraserBtnSelected();
            }
        }
        return onTouchShowScrawlAreaAnim(event);
    }

    /**
     * 点击橡皮擦
     */
    protected void eraserBtnSelected() {
        clearIconStatus();
        mCurrentMode = Mode.ERASER;
        mScrawlGLTool.setEraserMode();
        mIvEraser.setImageResource(R.drawable.ic_eraser_pressed);
        mTvEraser.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    /**
     * On press the brush area shows at full size (zoom 1), and a runnable is scheduled to hide the
     * compare UI after 200 ms. On release the buttons are refreshed and the area fades out. On
     * cancel the fade is skipped and the redraw view returns at once.
     */
    protected boolean onTouchShowScrawlAreaAnim(MotionEvent event) {
        if (mScrawlAreaDismissAnim == null) {
            mScrawlAreaDismissAnim = new AreaDismissAnim();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isBtnTouchDown = true;
                // Removing before posting leaves at most one pending callback; a release within
                // 200 ms removes it before it runs.
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                mHandler.postDelayed(LongTouchWidgetDismissRunnable, 200);

                // Stops a running fade so it does not overwrite the zoom of 1 set just below.
                mScrawlAreaDismissAnim.requestStop();
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_BLUR_AREA);
                mScrawlGLTool.setZoom(1.0f);
                mGLSurfaceView.requestRender();
                break;
            case MotionEvent.ACTION_UP:
                isBtnTouchDown = false;
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                mScrawlAreaDismissAnim.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                isBtnTouchDown = false;
                mHandler.removeCallbacks(LongTouchWidgetDismissRunnable);
                refreshUIWhenTouchUp();
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
                mGLSurfaceView.requestRender();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Eraser-button events are handled and consumed here; all other views fall through to the
        // base handler, which serves the compare button.
        switch (v.getId()) {
            case R.id.rl_btn_eraser:
                return onTouchEraser(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mScrawlGLTool.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
                mScrawlGLTool.showRedraw();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background executor, lowering the controller's zoom from 1 toward 0 frame by
     * frame, then switching back to redraw mode. Its flags are read and written by both the UI
     * thread and the worker.
     */
    private class AreaDismissAnim implements Runnable {

        private int frameIndex = 0;
        private float alpha = 1.0f;
        private boolean running = false;
        private boolean stopRequested = false;

        public void requestStop() {
            if (running) {
                stopRequested = true;
            }
        }

        /**
         * If a fade is already running, resetting frameIndex and alpha makes that same loop start
         * over from full size instead of queueing a second run.
         */
        public void start() {
            if (running) {
                frameIndex = 0;
                alpha = 1.0f;
                stopRequested = false;
            } else {
                stopRequested = false;
                BackgroundExecutor.getExecutor().execute(this);
            }
        }

        @Override
        public void run() {
            running = true;
            alpha = 1.0f;

            // The frame count comes from AnimationUtils2 for 800. The step makes alpha reach 0 on
            // the last frame; for example, 100 frames give a step of 0.01. The clamp absorbs float
            // rounding below zero.
            int frameCount = AnimationUtils2.getStepCount(800);
            float step = 1.0f / frameCount;

            frameIndex = 0;
            while (frameIndex < frameCount) {
                alpha -= step;
                if (alpha < 0) {
                    alpha = 0.0f;
                }
                mScrawlGLTool.setZoom(alpha);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_BLUR_AREA);
                mGLSurfaceView.requestRender();

                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Checked after each frame. A stopped run returns without restoring redraw mode
                // and leaves the show mode to whoever requested the stop.
                if (stopRequested) {
                    running = false;
                    return;
                }
                frameIndex++;
            }
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
            mGLSurfaceView.requestRender();
            running = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets the controller and renders once more when the view is torn down.
        if (mScrawlGLTool != null) {
            mScrawlGLTool.reset();
            mScrawlGLTool.requestRender();
        }
    }

    /**
     * Return true to keep the captured bitmap from being pushed to mEditController.
     */
    protected boolean onInterceptSaveImg(NativeBitmap nBitmap) {
        return false;
    }

    protected void onPreApply() {

    }

    /**
     * On a background thread: run the subclass hook, switch to redraw so the capture holds the
     * edited result, capture, push unless intercepted, then post to the handler.
     * BaseScrawlFragment.super.ok is called there because this class's own ok would return early
     * while isSaveing is true.
     */
    protected void saveOperate() {
        isSaveing = true;
        ThreadUtil.runInBackground(() -> {
            // 预处理
            onPreApply();

            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
            // 获取处理后的大图
            NativeBitmap nBitmap = null;
            nBitmap = mScrawlGLTool.captureBitmap();
            final boolean intercept = onInterceptSaveImg(nBitmap);
            LogUtils.logErrorMessage(TAG, "onInterceptSaveImg :" + intercept);
            if (!intercept) {
                mEditController.pushEdit(nBitmap);
            }

            mHandler.post(() -> BaseScrawlFragment.super.ok());
        });
    }

    /**
     * The compare button shows only when undo is possible. Undo and redo show as a pair when
     * either is possible, each enabled on its own. Example: one stroke, then undo gives canUndo
     * false and canRedo true, so compare is hidden and both buttons are visible with undo
     * disabled.
     */
    protected void updateButtonStatus() {
        if (mScrawlGLTool == null || btnOri == null || btnUndo == null || btnRedo == null) {
            return;
        }

        btnOri.setVisibility(mScrawlGLTool.canUndo() ? View.VISIBLE : View.GONE);
        if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mScrawlGLTool.canUndo());
            btnRedo.setEnabled(mScrawlGLTool.canRedo());
            showPremiumFeatureHintAnimator();
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }
        showOrDismissCompareTip();
    }

    /**
     * Assumes mScrawlGLTool is non-null; updateButtonStatus checks this before calling. The tip
     * follows the same rule as the compare button's visibility.
     */
    protected void showOrDismissCompareTip() {
        if (mScrawlGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected void undo() {
        mScrawlGLTool.undo();
        mScrawlGLTool.requestRender();
        updateButtonStatus();
    }

    @Override
    protected void redo() {
        mScrawlGLTool.redo();
        mScrawlGLTool.requestRender();
        updateButtonStatus();
    }

    /**
     * Touching the canvas or long-pressing the eraser button while adjusting pen size closes the
     * adjuster and restores the previous mode.
     */
    protected void refreshUIWhenTouchDown() {
        dismissCompareBar();
        dismissCompareTipPopupWindow();

        if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {
            selectLastMode();
        }
    }

    protected void refreshUIWhenTouchUp() {
        updateButtonStatus();
    }

    /**
     * Posted 200 ms after an eraser-button press, so a long press hides the compare UI the same
     * way a stroke does.
     */
    private Runnable LongTouchWidgetDismissRunnable = new Runnable() {

        @Override
        public void run() {
            refreshUIWhenTouchDown();

        }
    };

    protected SurfaceViewTouchListenerAdapter mSurfaceViewTouchListenerAdapter = new SurfaceViewTouchListenerAdapter() {

        @Override
        public void onTouchDown() {
            refreshUIWhenTouchDown();
        }

        @Override
        public void onTouchUp() {
            // While the eraser button is held, the refresh is left to that button's own ACTION_UP.
            if (!isBtnTouchDown) {
                refreshUIWhenTouchUp();
            }
        }

        @Override
        public void onUpShowChanged() {
            mScrawlGLTool.hideUpShow();
        }

        @Override
        public void onScrawlBegin() {
            if (mScrawlAreaDismissAnim != null) {
                mScrawlAreaDismissAnim.requestStop();
            }

            // The blur area shows during a stroke only when the eraser button is being held.
            mScrawlGLTool.setBlurAreaEnabled(isBtnTouchDown);

            BaseScrawlFragment.this.onScrawlStart();
        }

        @Override
        public void onScrawlEnd() {
            BaseScrawlFragment.this.onScrawlUp();
        }
    };

    protected void onScrawlStart() {

    }

    protected void onScrawlUp() {

    }

    public float getDefaultPenSize() {
        return mDefaultPenSize;
    }

    /**
     * 设置默认笔刷大小
     */
    public void setDefaultPenSize(float defaultPenSize) {
        mDefaultPenSize = defaultPenSize;
    }

    /**
     * 设置默认笔刷大小范围
     *
     * @param minPenSize 笔刷最小值
     * @param maxPenSize 笔刷最大值
     */
    public void setDefaultPenRange(float minPenSize, float maxPenSize) {
        mMinPenSize = minPenSize;
        mMaxPenSize = maxPenSize;
        mUnit = (mMaxPenSize - mMinPenSize) / 100;
    }

    /**
     * clearIconStatus runs before the mode changes, so it clears the previous mode's highlight.
     * Requires mPenSizeAdjustController.
     */
    protected void selectPenSizeAdjustMode() {
        clearIconStatus();
        mLastMode = mCurrentMode;
        mCurrentMode = Mode.PEN_SIZE_ADJUST;
        mPenSizeAdjustController.show();
        if (mScrawlGLTool != null) {
            mScrawlGLTool.hideUpShow();
        }
    }

    /**
     * Resets only the visuals of mCurrentMode; the mode itself is left for the caller to change.
     */
    protected void clearIconStatus() {
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
        if (mCurrentMode == Mode.PEN_SIZE_ADJUST) {
            mPenSizeAdjustController.hide();
            mScrawlGLTool.resetUpShow();
        } else if (mCurrentMode == Mode.ERASER) {
            mIvEraser.setImageResource(R.drawable.selector_ic_eraser);
            mTvEraser.setTextColor(colorStateList);
        }
    }

    /**
     * Only ERASER has a restore path here; for any other last mode this call changes nothing.
     */
    protected void selectLastMode() {
        if (mLastMode == Mode.ERASER) {
            eraserBtnSelected();
        }
    }

    private PenSizeAdjustController.PenSizeAdjustListener mPenSizeAdjustListener = new PenSizeAdjustController.PenSizeAdjustListener() {

        @Override
        public void onScaleChanged(int curProgress, boolean fromUser) {
            if (mScrawlGLTool != null) {
                // Maps slider progress linearly onto the range from min to max pen size, using the
                // same formula as setPenSize.
                mScrawlGLTool.setPenSize(mMinPenSize + curProgress * mUnit);
                mScrawlGLTool.hideUpShow();
            }
        }

        @Override
        public void onTouchDown() {
            // Touching the adjuster toggles pen-size mode on and off.
            if (mCurrentMode != Mode.PEN_SIZE_ADJUST) {
                selectPenSizeAdjustMode();
            } else {
                selectLastMode();
            }
        }
    };

    protected void setPenSize(int curProgress) {
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setPenSize(mMinPenSize + curProgress * mUnit);
            mScrawlGLTool.hideUpShow();
        }
    }

    /**
     * Must run before anything enters or leaves PEN_SIZE_ADJUST, because those paths call the
     * controller directly.
     */
    protected void addPenSizeAdjustFunction(View adjustView, TextView adjustTextView) {
        mPenSizeAdjustController = new PenSizeAdjustController(mActivity, adjustView, adjustTextView);
        mPenSizeAdjustController.setScaleListener(mPenSizeAdjustListener);
    }
}
