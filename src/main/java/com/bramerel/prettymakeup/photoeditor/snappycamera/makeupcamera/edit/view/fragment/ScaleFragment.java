/*
 * Lets the user resize a chosen region of the photo through an OpenGL reshape renderer, driven
 * three ways: a two-direction seek bar from -100 to 100, shrink and enlarge icons that step by 5,
 * and drags on the radius of an on-screen circle overlay. The bar value is always sent to the
 * renderer with its sign flipped, and a history step is recorded when a drag ends on a new value
 * or an icon is tapped. The renderer reports moved points and finished steps through a callback
 * that moves the circle and schedules a fade to half opacity. Saving captures the renderer's
 * bitmap on a background thread, pushes it to the edit controller, then finishes on the handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.opengl.base.ReshapeRenderer;
import com.renvozo.library.opengl.listener.TouchInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ScaleUpShowView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;

public class ScaleFragment extends BaseOpenGlFragment implements TwoDirSeekBar.OnProgressChangedListener {

    /**
     * Neutral bar position; resetSeekBar returns both the bar and mLastProgress here after undo,
     * redo, finished steps and radius drags.
     */
    private static final int SEEK_BAR_MIDDLE_VALUE = 0;
    /**
     * Amount each shrink or enlarge tap moves mLastProgress, clamped in clickScale to the
     * -100..100 range set in initViews.
     */
    private static final int CLICK_ICON_SCALE_VALUE = 5;
    /**
     * Last committed bar value; getProgressOnActionUp compares against it so a drag that ends
     * where it began records no step.
     */
    private int mLastProgress = SEEK_BAR_MIDDLE_VALUE;
    private ScaleUpShowView mUpShowView;
    private TwoDirSeekBar mMiddleSeekBar;
    private ReshapeRenderer mReshapeGLTool;
    private TextView mTv_progress_percent;

    @Override
    public void getProgressOnActionUp(int Progress, float percentProgress) {
        if (Progress != mLastProgress) {
            mReshapeGLTool.recordStep(Progress > 0);
        }
        mLastProgress = Progress;
        updateButtonStatus();
        mUpShowView.setVisibility(View.VISIBLE);
        ViewVisibilityUtil.setVisible(false, mTv_progress_percent);
    }

    @Override
    public void onProgressDisableTouch() {
    }

    @Override
    public void getProgressOnFinally(int Progress, float percentProgress) {
    }

    @Override
    public void onStartTrackingTouch() {
        // Touch-down time, read by onProgressChanged to separate a real drag from a short tap.
        downTimes = System.currentTimeMillis();
        ViewVisibilityUtil.setVisible(true, mTv_progress_percent);

    }

    private long downTimes;

    @Override
    public void onProgressChanged(boolean fromUser, int progress, float floatProgress) {
        // Only after the finger has been down more than 200 ms are the circle hidden and the
        // compare bar dismissed, so a quick tap leaves them shown.
        if ((System.currentTimeMillis() - downTimes) > 200) {
            mUpShowView.setVisibility(View.GONE);
            dismissCompareBar();
        }
        // The renderer takes the opposite sign: progress 40 becomes setScale(-40). The label adds
        // "+" only for positive values, e.g. "+40"; negatives carry their own minus and 0 shows
        // "0".
        mReshapeGLTool.setScale(0 - progress);
        mTv_progress_percent.setText((progress > 0 ? "+" : "") + progress);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_scale;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    private void initData() {//初始化数据
        // The renderer draws into the base fragment's GL surface and reports touches through
        // mSurfaceViewTouchCallback, wired before initGL.
        mReshapeGLTool = new ReshapeRenderer(mActivity, mGLSurfaceView);
        mReshapeGLTool.setListener(mSurfaceViewTouchCallback);
        mReshapeGLTool.initGL();

        // Copies the edit controller's X and Y offset into the renderer.
        mReshapeGLTool.setOffset(mEditController.getOffsetX(), mEditController.getOffsetY());

        // Places the circle on the renderer's starting centre point so the resize region is
        // visible before any touch.
        TouchInfo touchInfo = mReshapeGLTool.createCenterPoint();
        if (mUpShowView != null) {
            mUpShowView.setCenter(touchInfo.getX(), touchInfo.getY());
            mUpShowView.setShowCircle(true);
            mUpShowView.postInvalidate();
        }

        mReshapeGLTool.requestRender();

        // Attached only after the renderer exists, because onProgressChanged and
        // getProgressOnActionUp call into it.
        mMiddleSeekBar.setOnProgressChangedListener(this);
    }

    private ObjectAnimator scaleCircleAlphaAnim = null;
    /**
     * Fades the circle from full to half opacity over 500 ms; the animator is built once, then
     * cancelled before each start so a repeated post restarts the fade from full.
     */
    private Runnable mScaleCircleAlphaAnim = new Runnable() {
        @Override
        public void run() {
            if (scaleCircleAlphaAnim == null) {
                //产生渐变效果
                scaleCircleAlphaAnim = ObjectAnimator.ofFloat(mUpShowView, "alpha", 1f, 0.5f);
            }
            scaleCircleAlphaAnim.setDuration(500);
            scaleCircleAlphaAnim.cancel();
            scaleCircleAlphaAnim.start();
        }
    };


    /**
     * Stops any running fade and restores full opacity, so the circle is solid whenever the user
     * touches it or the image.
     */
    private void cancelScaleCircleHalfAlpha() {
        if (scaleCircleAlphaAnim != null) {
            scaleCircleAlphaAnim.cancel();
        }

        if (null != mUpShowView) {
            mUpShowView.setAlpha(1f);
        }

    }

    /**
     * A moved point re-centres the circle at full opacity; a finished step zeroes the bar and
     * re-arms the delayed fade.
     */
    private ReshapeRenderer.EditCallback mSurfaceViewTouchCallback = new ReshapeRenderer.EditCallback() {

        @Override
        public void onPointChanged(TouchInfo info) {
            cancelScaleCircleHalfAlpha();
            if (mUpShowView != null) {
                mUpShowView.setCenter(info.getX(), info.getY());
                mUpShowView.setShowCircle(true);
                mUpShowView.postInvalidate();
            }
        }

        @Override
        public void onStepFinished() {
            resetSeekBar();
            postDelayedScaleCircleAlpha();
        }
    };


    /**
     * Radius drags on the circle are applied to the renderer as a scale delta directly, bypassing
     * the bar, which is zeroed each time.
     */
    private class RadiusChangeHandler implements ScaleUpShowView.RadiusChangeListener {

        /**
         * 滑动开始
         */
        @Override
        public void onRadiusChangeStart() {
            cancelScaleCircleHalfAlpha();
        }

        /**
         * 滑动中
         *
         * @param dRadius 滑动的距离
         */
        @Override
        public void onRadiusChanged(float dRadius) {
            mReshapeGLTool.applyScale(dRadius);
            resetSeekBar();
            postDelayedScaleCircleAlpha();
        }
    }

    /**
     * Removing the pending runnable first means a burst of calls fires the fade only once, 1200 ms
     * after the last call.
     */
    private void postDelayedScaleCircleAlpha() {
        mHandler.removeCallbacks(mScaleCircleAlphaAnim);
        mHandler.postDelayed(mScaleCircleAlphaAnim, 1200);
    }

    private void initViews(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.btn_title);
        titleTv.setText(R.string.edit_main_resize);

        view.findViewById(R.id.iv_scale_shrink).setOnClickListener(this);
        view.findViewById(R.id.iv_scale_enlarge).setOnClickListener(this);

        mUpShowView = (ScaleUpShowView) view.findViewById(R.id.up_show_view);
        mUpShowView.setOnRadiusChangeListener(new RadiusChangeHandler());

        mMiddleSeekBar = (TwoDirSeekBar) view.findViewById(R.id.sb_scale);
        mTv_progress_percent = (TextView) view.findViewById(R.id.sb_text_view);
        // Bar range -100..100, the same limits clickScale clamps to.
        mMiddleSeekBar.setFractionAndRange(0.5f, -100, 100);
        resetSeekBar();
        postDelayedScaleCircleAlpha();

        // First-visit guide; the flag is cleared right after so later visits skip it.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_SCALE")) {
            showNewGuide(view, R.string.edit_main_resize, R.string.help_description_scale, R.drawable.ic_help_scale, R.drawable.beauty_help_scale, Uri.parse(BaseEditFragment.HEAD_STR + "2131623956"));
            AppConfig.setFlag(mActivity, "IS_FIRST_SCALE", false);
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        // Opens the tutorial screen with EXTRA_FROM 5 as the source tag.
        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 5);
        startActivity(intent);
        StatisticsAgent.logEvent("retouch_resize_tutorial");
    }

    /**
     * Also zeroes mLastProgress so the next drag is compared against 0.
     */
    private void resetSeekBar() {
        mLastProgress = SEEK_BAR_MIDDLE_VALUE;
        mMiddleSeekBar.setProgress(0f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scale_enlarge: {
                clickScale(true);
            }
            break;
            case R.id.iv_scale_shrink: {
                clickScale(false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * At a limit the tap returns without recording. Otherwise the value moves by 5 and is clamped:
     * at 98, enlarge gives 103, clamped to 100, and a further enlarge returns early. The result is
     * mirrored on the bar, sent negated to the renderer and recorded as a step.
     */
    private void clickScale(boolean isEnlarge) {
        if (isEnlarge) {
            if (mLastProgress == 100) {
                return;
            }
            mLastProgress = mLastProgress + CLICK_ICON_SCALE_VALUE;
            if (mLastProgress > 100) {
                mLastProgress = 100;
            }
        } else {
            if (mLastProgress == -100) {
                return;
            }
            mLastProgress = mLastProgress - CLICK_ICON_SCALE_VALUE;
            if (mLastProgress < -100) {
                mLastProgress = -100;
            }
        }
        mMiddleSeekBar.setProgress(mLastProgress);
        mReshapeGLTool.setScale(0 - mLastProgress);
        mReshapeGLTool.recordStep(mLastProgress > 0);
        updateButtonStatus();
    }

    @Override
    public void undo() {
        // After undo or redo the toolbar is refreshed and the bar is zeroed so the next drag
        // starts from neutral.
        mReshapeGLTool.undo();
        updateButtonStatus();
        resetSeekBar();
    }

    @Override
    public void redo() {
        mReshapeGLTool.redo();
        updateButtonStatus();
        resetSeekBar();
    }

    @Override
    protected void ok() {

        // With no processing done, saving acts as cancel, and a tap while a save is running is
        // ignored.
        if (!mReshapeGLTool.hasProcess()) {
            cancel();
            return;
        }
        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        statisticsProcessed();

        // Capture and push run off the UI thread; the base ok is posted back to the handler only
        // when a sub-function listener is set.
        ThreadUtil.runInBackground(() -> {
            mEditController.pushEdit(mReshapeGLTool.captureBitmap());
            if (mOnSubFunctionEventListener != null) {
                mHandler.post(() -> super.ok());
            }
        });

    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.logEvent("retouch_resize_save");
        // The use event fires only when the history holds a step to undo or redo.
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_resize_use");
        }
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.logEvent("retouch_resize_discard");
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            StatisticsAgent.logEvent("retouch_resize_use");
        }
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        // Holding the compare button shows the original image and lifting redraws the edited one;
        // other actions are ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dismissCompareTipPopupWindow();
                mReshapeGLTool.showOriginal();

                break;
            case MotionEvent.ACTION_UP:
                mReshapeGLTool.showRedraw();
                break;
            default:
                break;
        }
    }

    protected void updateButtonStatus() {
        // Compare appears only with something to undo. Undo and redo show together when either is
        // possible and are enabled separately: after undoing the only step, undo is disabled while
        // redo stays enabled and both remain visible.
        btnOri.setVisibility(mReshapeGLTool.canUndo() ? View.VISIBLE : View.GONE);
        if (mReshapeGLTool.canUndo() || mReshapeGLTool.canRedo()) {
            btnUndo.setVisibility(View.VISIBLE);
            btnRedo.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mReshapeGLTool.canUndo());
            btnRedo.setEnabled(mReshapeGLTool.canRedo());
        } else {
            btnUndo.setVisibility(View.GONE);
            btnRedo.setVisibility(View.GONE);
        }
        if (mReshapeGLTool.canUndo()) {
            showCompareTipPopupWindow(btnOri);
        } else {
            dismissCompareTipPopupWindow();
        }
    }

}
