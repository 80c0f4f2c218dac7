/*
 * Runs the prism tool. A seek bar sets the strength of the effect drawn by a PrismFocusController
 * on the GL surface, and a PrismFocusView overlay shows and edits a circular focus area.
 * initWidgets builds the views first and then loadData creates the controller, so the view
 * listeners depend on mScrawlGLTool being assigned by then. The focus state is kept in step in
 * both directions. Changes made in the view are pushed with updateFocusFromView and a re-render,
 * and touches and focus changes reported by the controller are sent back to the view on the main
 * thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.PrismFocusView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.prism.PrismFocusController;

import core.event.analytics.agent.StatisticsAgent;

public class PrismFragment extends BaseScrawlFragment<PrismFocusController> implements View.OnClickListener {

    private static final int DEFAULT_PROGRESS = 50;
    private TextView mSb_text_view;
    private SeekBar mSeekBar;
    private PrismFocusView mPrismFocusView;
    /**
     * Tracks whether the zero-progress thumb drawable is showing, so the thumb is only swapped
     * when this flag changes.
     */
    private boolean isEmptyProgress;

    private float widthRatio = 1.0f;
    private float heightRatio = 1.0f;
    private int mBitmapWidth;
    private int mBitmapHeight;

    private void initViews(View rootView) {
        RedDotManager.INSTANCE.markRead(RedDot.DotTools.Prism.class.getName());
        TextView text = (TextView) rootView.findViewById(R.id.title_text_view);
        mSb_text_view = rootView.findViewById(R.id.sb_text_view);
        text.setText(R.string.beauty_main_prism);
        rootView.findViewById(R.id.iv_prism_less).setOnClickListener(this);
        rootView.findViewById(R.id.iv_prism_more).setOnClickListener(this);
        mPrismFocusView = rootView.findViewById(R.id.focus_view);
        mSeekBar = rootView.findViewById(R.id.sb_prism_progress);
        // The progress is set before the listener is attached, so no callback reaches
        // mScrawlGLTool before loadData creates it.
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The zero thumb goes in only when progress hits 0 with the flag clear. Any later
                // call made while the flag is set puts back the normal thumb and clears the flag.
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true;
                    seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_zero_thumb));
                } else if (isEmptyProgress) {
                    isEmptyProgress = false;
                    seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_thumb));
                }
                // Maps progress 0..100 linearly onto an alpha of 0.005..0.05. For example, 0 gives
                // 0.005 and 50 gives 0.0275, which matches the alpha set in loadData for the
                // default progress.
                float alpha = progress / 100f * 0.045f + 0.005f;
                mScrawlGLTool.setAlpha(alpha);
                mScrawlGLTool.requestRender();
                mSb_text_view.setText(String.valueOf(progress));
                if (progress == 0) {
                    btnOri.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                btnOri.setVisibility(View.VISIBLE);
                mPrismFocusView.showFocus();
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
                StatisticsAgent.logEvent("tools_prism_use");

                ViewVisibilityUtil.setVisible(true, new View[]{mSb_text_view});
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPrismFocusView.hideFocus();
                // The value label stays visible for 500 ms after the finger lifts, and is then
                // hidden through mHandler.
                mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, new View[]{mSb_text_view}), 500);
            }
        });
        btnOri.setVisibility(View.VISIBLE);

        // The guide is shown once, because the flag is cleared right after it is displayed.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_PRISM")) {
            showNewGuide(rootView, R.string.beauty_main_prism, R.string.prism2_tutorial,
                    R.drawable.ic_help_prism, R.drawable.cover_prism,
                    Uri.parse(BaseEditFragment.HEAD_STR + "2131623975"));
            AppConfig.setFlag(mActivity, "IS_FIRST_PRISM", false);
        }
    }

    private void loadData() {
        BackgroundSettings backgroundSettings = new BackgroundSettings();
        // No mask: the settings are not marked dirty, so no mix filter is made.
        backgroundSettings.level = 5;
        backgroundSettings.markReady();

        mScrawlGLTool = new PrismFocusController(getContext(), mGLSurfaceView, backgroundSettings, mPrismFocusView);
        //设置初始虚化光圈位置信息
        mPrismFocusView.post(() -> {
            mScrawlGLTool.setPrismRadius(mPrismFocusView.getCurrentRadius());
            mScrawlGLTool.updateFocusFromView();
            mBitmapWidth = mEditController.getCurrentBitmap().getWidth();
            mBitmapHeight = mEditController.getCurrentBitmap().getHeight();
            // These are bitmap pixels per view pixel. For a 2000x3000 bitmap in a 1000x1500 view,
            // both ratios are 2.
            widthRatio = mBitmapWidth * 1.0f / mPrismFocusView.getWidth() * 1.0f;
            heightRatio = mBitmapHeight * 1.0f / mPrismFocusView.getHeight() * 1.0f;
            float maxBitmapSize = mBitmapHeight > mBitmapWidth ? mBitmapHeight : mBitmapWidth;
            float maxPreviewScale = mBitmapHeight > mBitmapWidth ? heightRatio : widthRatio;
            // Half the longer bitmap side, converted to view pixels. In the example, 3000 / 2 / 2
            // gives 750, so the default radius is 375 view pixels.
            float scaleSize = maxBitmapSize / 2.0f / maxPreviewScale;
            mPrismFocusView.setDefaultRadius(scaleSize / 2.0f);
            mPrismFocusView.invalidate();

            // Gives the controller the same scale, with a default radius in bitmap pixels of a
            // quarter of the longer side (750 in the example).
            mScrawlGLTool.setRadiusScale(maxPreviewScale, (int) (maxBitmapSize / 2.0f / 2.0f));
            mScrawlGLTool.updateFocusFromView();
            // Matches the alpha the seek bar formula yields at DEFAULT_PROGRESS.
            mScrawlGLTool.setAlpha(0.0275f);
            mScrawlGLTool.requestRender();
        });

        mPrismFocusView.setOnFocusChangeListener(hasFocus -> {
            StatisticsAgent.logEvent("tools_prism_use");
            mScrawlGLTool.updateFocusFromView();
            mScrawlGLTool.requestRender();
        });
        // These callbacks are registered before initGLTool runs, so the controller can report
        // touches from its first frame.
        mScrawlGLTool.applyRenderConfig(new PrismFocusController.FocusCallback() {
            @Override
            public void onFocusTouch(MotionEvent event) {
                mPrismFocusView.handleTouchEvent(event);
            }

            @Override
            public void onFocusReleased() {
                StatisticsAgent.logEvent("tools_prism_use");
                mScrawlGLTool.updateFocusFromView();
                mScrawlGLTool.requestRender();
            }

            @Override
            public void onFocusCancelled() {
                // This runs on the main thread because it changes the focus view.
                ThreadUtil.runOnMainThread(() -> mPrismFocusView.cancelFocus());
            }

            @Override
            public void onFocusStarted(final TouchPoint event) {
                mScrawlGLTool.updateFocusFromView();
            }

            @Override
            public void onFocusChanged(final float x, final float y, final float radius, final boolean shouldStartNew) {
                ThreadUtil.runOnMainThread(() -> {
                    // When the controller asks for a new focus, the view's old focus is reset
                    // before the new centre and radius are applied.
                    if (shouldStartNew) {
                        mPrismFocusView.resetFocus();
                    }

                    mPrismFocusView.setFocus(x, y, radius);

                    // Reads the view's resulting focus back into the controller, so both hold the
                    // same values before rendering.
                    mScrawlGLTool.updateFocusFromView();
                    mScrawlGLTool.requestRender();
                });
            }
        });

        initGLTool();
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 25);
        startActivity(intent);
        StatisticsAgent.logEvent("tools_prism_tutorial");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_prism;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_undo:
            case R.id.btn_redo:
                super.onClick(view);
                break;
            case R.id.iv_prism_less:
                mPrismFocusView.showFocus();
                // Steps down by 10 and clamps at 0. For example, 5 becomes 0 and 37 becomes 27.
                // setProgress then triggers onProgressChanged, which updates the alpha and the
                // label.
                mSeekBar.setProgress(mSeekBar.getProgress() - 10 > 0 ? mSeekBar.getProgress() - 10 : 0);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
                break;
            case R.id.iv_prism_more:
                mPrismFocusView.showFocus();
                // Steps up by 10 and clamps at 100. For example, 95 becomes 100.
                mSeekBar.setProgress(mSeekBar.getProgress() + 10 < 100 ? mSeekBar.getProgress() + 10 : 100);
                mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the controller is only assigned in loadData.
        if (mScrawlGLTool != null) {
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
        }
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.logEvent("tools_prism_discard");
    }

    @Override
    protected void statisticsOk() {
        StatisticsAgent.logEvent("tools_prism_save");
    }

    @Override
    protected void updateButtonStatus() {
        // Unlike the base behaviour, the compare button is always kept visible here. Undo and redo
        // follow the controller's history.
        if (mScrawlGLTool != null && btnOri != null && btnUndo != null && btnRedo != null) {
            btnOri.setVisibility(View.VISIBLE);
            btnUndo.setEnabled(mScrawlGLTool.canUndo());
            btnRedo.setEnabled(mScrawlGLTool.canRedo());
        }
    }
}
