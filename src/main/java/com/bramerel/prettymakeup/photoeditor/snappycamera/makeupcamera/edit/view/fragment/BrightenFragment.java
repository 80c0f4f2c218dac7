/*
 * Sets up an eye-brightening retouching screen. It builds a TuneProvider on the inherited GL
 * views, then on a background thread runs the brightening processor over a copy of the current
 * edit bitmap and loads it into the GL tool for the scrawl session. One touch button switches into
 * severe scrawl mode and updates its icon and label, and clearIconStatus and selectLastMode keep
 * that icon state in step with the inherited mode fields. Cancel and save send analytics events
 * based on which scrawl modes the GL tool has recorded.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.TuneProvider;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;

public class BrightenFragment extends BaseScrawlFragment<TuneProvider> {

    private ImageView ivBrighten;
    private TextView tvBrighten;

    private void initData() {
        // The GL tool has to exist before initGLTool and before the background task uses it.
        mScrawlGLTool = new TuneProvider(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        initGLTool();

        // Processing runs off the UI thread; the result appears only after requestRender.
        BackgroundExecutor.execute(() -> {
            NativeBitmap nativeBitmap = mEditController.getCurrentBitmap();
            // A missing or recycled source leaves the tool with nothing loaded.
            if (nativeBitmap == null || nativeBitmap.isRecycled()) {
                return;
            }
            NativeBitmap bitmap = nativeBitmap.copy();

            // Brightening is applied to the whole copy with the fixed arguments 16 and 30 on every
            // run; no user setting feeds them.
            EyeBrightProcessor.brightProc(bitmap, 16, 30);
            // The brightened copy, not nativeBitmap, is what the GL tool receives.
            mScrawlGLTool.loadBitmap(bitmap, true);
            mScrawlGLTool.requestRender();
        });
    }

    private void initViews(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.sub_tune_panel_seek_bar_title);
        title.setText(R.string.edit_main_brighten);

        // Touches on the button container come back through this fragment's onTouch, routed by
        // view id.
        rootView.findViewById(R.id.rl_btn_brighten).setOnTouchListener(this);
        ivBrighten = (ImageView) rootView.findViewById(R.id.ic_brighten);
        tvBrighten = (TextView) rootView.findViewById(R.id.tv_brighten);

        // The button is drawn highlighted from the start, before any touch.
        ivBrighten.setImageResource(R.drawable.ic_main_brighten_pressed);
        tvBrighten.setTextColor(getResources().getColor(R.color.color_ff813c));

        // The guide shows once, because the flag is cleared right after it.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_BRIGHTEN")) {
            showNewGuide(rootView, R.string.edit_main_brighten, R.string.help_description_brighten, R.drawable.ic_help_brighten, R.drawable.beauty_help_brighten, Uri.parse(BaseEditFragment.HEAD_STR + "2131623943"));
            AppConfig.setFlag(mActivity, "IS_FIRST_BRIGHTEN", false);
        }
        TextView sbTextView = (TextView) rootView.findViewById(R.id.sb_text_view);
        addPenSizeAdjustFunction(rootView, sbTextView);
    }

    private boolean onTouchBrighten(final MotionEvent event) {
        // Only a press outside severe mode switches mode; every event still reaches the
        // scrawl-area animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_SEVERE) {
            scrawlSevereBtnSelected();
        }
        return super.onTouchShowScrawlAreaAnim(event);
    }

    private void scrawlSevereBtnSelected() {
        // Must run before mCurrentMode changes, since clearIconStatus resets this button only
        // while the old mode is severe.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setSevereMode();
        ivBrighten.setImageResource(R.drawable.ic_main_brighten_pressed);
        tvBrighten.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        // Only the severe-mode button returns to its selector drawable and state-based text
        // colour; other modes rely on the base-class reset.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
        if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            ivBrighten.setImageResource(R.drawable.selector_ic_sub_brighten);
            tvBrighten.setTextColor(colorStateList);
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        // EXTRA_FROM is 7 here and 6 on the black-eye screen.
        intent.putExtra("EXTRA_FROM", 7);
        startActivity(intent);
        StatisticsAgent.onEvent("retouch_brighten_tutorial");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The button fields are bound before the GL tool and background processing start.
        initViews(mRootView);
        initData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_brighten;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the brighten button is handled here; any other view goes to the base class.
        switch (v.getId()) {
            case R.id.rl_btn_brighten:
                return onTouchBrighten(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        // Restores the button only when the last mode was severe.
        switch (mLastMode) {
            case SCRAWL_SEVERE:
                scrawlSevereBtnSelected();
                break;
        }
    }

    @Override
    protected void statisticsCancel() {
        // The discard event is always sent; one use event follows when the GL tool recorded severe
        // scrawling or eraser strokes.
        StatisticsAgent.onEvent("retouch_brighten_discard");
        if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE)) {
            StatisticsAgent.onEvent("retouch_brighten_use");
        } else if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.ERASER)) {
            StatisticsAgent.onEvent("retouch_brighten_use");
        }
    }

    @Override
    protected void statisticsOk() {
        // After the base-class handling, the save event is always sent, plus one use event under
        // the same mode check as on cancel.
        super.statisticsOk();

        StatisticsAgent.onEvent("retouch_brighten_save");
        if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE)) {
            StatisticsAgent.onEvent("retouch_brighten_use");
        } else if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.ERASER)) {
            StatisticsAgent.onEvent("retouch_brighten_use");
        }
    }
}
