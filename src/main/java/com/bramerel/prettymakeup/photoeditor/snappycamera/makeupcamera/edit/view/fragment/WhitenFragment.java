/*
 * Provides the teeth-whitening brush tool. initData creates a TuneProvider for the GL surface and
 * runs TeethBeautyProcessor.whiteProc on a background thread over a copy of the current bitmap. It
 * loads that copy into the tool so that strokes can reveal it. The whiten button is the only mode
 * button, and touching it selects SCRAWL_SEVERE mode through scrawlSevereBtnSelected. Icon and
 * text colors follow mCurrentMode through clearIconStatus. Each run stores a first-use flag so
 * that the help guide is shown once.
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
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.TuneProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;

public class WhitenFragment extends BaseScrawlFragment<TuneProvider> {

    private ImageView ivWhiten;
    private TextView tvWhiten;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_whiten;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    private void initData() {
        mScrawlGLTool = new TuneProvider(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        // initGLTool runs only after mScrawlGLTool has been assigned. The background job then
        // fills in the bitmap, and if the current bitmap is null or recycled it loads nothing.
        initGLTool();
        BackgroundExecutor.execute2(new Runnable() {
			@Override
			public void run() {
				NativeBitmap mirrorBitmap = mEditController.getCurrentBitmap();
				if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
					NativeBitmap tempBitmap = mirrorBitmap.copy();
					TeethBeautyProcessor.whiteProc(tempBitmap);
					mScrawlGLTool.loadBitmap(tempBitmap, true);
					mScrawlGLTool.requestRender();
				}
			}
		});
    }

    private void initViews(View root) {
        TextView tvTitle = (TextView) root.findViewById(R.id.rl_edit_header);
        tvTitle.setText(R.string.edit_main_whiten);

        root.findViewById(R.id.rl_btn_whiten).setOnTouchListener(this);

        ivWhiten = (ImageView) root.findViewById(R.id.ic_whiten);
        tvWhiten = (TextView) root.findViewById(R.id.tv_whiten);

        // Shows the whiten button as pressed from the start, in step with the SCRAWL_SEVERE mode
        // that scrawlSevereBtnSelected sets.
        ivWhiten.setImageResource(R.drawable.ic_sub_whiten_pressed);
        tvWhiten.setTextColor(getResources().getColor(R.color.color_ff813c));
        // The flag is cleared right after the guide is shown, so later openings skip it.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_WHITEN")){
            showNewGuide(root, R.string.edit_main_whiten, R.string.help_description_white, R.drawable.ic_help_whiten, R.drawable.beauty_help_whiten, Uri.parse(BaseEditFragment.HEAD_STR + "2131623961"));
		    AppConfig.setFlag(mActivity, "IS_FIRST_WHITEN", false);
        }

        addPenSizeAdjustFunction(root, (TextView) root.findViewById(R.id.sb_text_view));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.rl_btn_whiten:
                return onTouchWhiten(event);
        }
        return super.onTouch(v, event);
    }

    private boolean onTouchWhiten(MotionEvent event) {
        // On ACTION_DOWN it switches mode only if SCRAWL_SEVERE is not already active. Every
        // event, including the first, then goes to onTouchShowScrawlAreaAnim, and its return value
        // decides whether the touch is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_SEVERE) {
            scrawlSevereBtnSelected();
        }
        return super.onTouchShowScrawlAreaAnim(event);
    }

    private void scrawlSevereBtnSelected() {
        // clearIconStatus resets the whiten icon only while mCurrentMode is still SCRAWL_SEVERE,
        // so it must run before the mode is assigned below.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setSevereMode();
        ivWhiten.setImageResource(R.drawable.ic_sub_whiten_pressed);
        tvWhiten.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        ColorStateList csl_bottom_navigation_menu_text = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
        // Only the whiten icon is reset here, and only when leaving SCRAWL_SEVERE; the base class
        // handles any other controls.
        if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            ivWhiten.setImageResource(R.drawable.selector_ic_sub_whiten);
            tvWhiten.setTextColor(csl_bottom_navigation_menu_text);
        }
    }

    @Override
    protected void go2VideoHelp() {
    	super.go2VideoHelp();
    	Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
    	// Tells MakeupVideoHelpActivity which tool opened it through EXTRA_FROM.
    	intent.putExtra("EXTRA_FROM", 8);
    	startActivity(intent);
    	StatisticsAgent.logEvent("retouch_whiten_tutorial");
    }

    @Override
	protected void selectLastMode() {
		super.selectLastMode();
		// Only SCRAWL_SEVERE is restored here; for any other last mode, only the base class's
		// handling applies.
		switch (mLastMode) {
		case SCRAWL_SEVERE:
			scrawlSevereBtnSelected();
			break;
		}
	}

	@Override
	protected void statisticsCancel() {
        StatisticsAgent.logEvent("retouch_whiten_discard");
		// The use event is counted if the tool is enabled or holds stroke history, so undone
		// strokes still count as use; statisticsOk applies the same test.
		if(mScrawlGLTool.isEnabled() || mScrawlGLTool.hasHistory()) {
            StatisticsAgent.logEvent("retouch_whiten_use");
        }
	}

	@Override
	protected void statisticsOk() {
		super.statisticsOk();
        StatisticsAgent.logEvent("retouch_whiten_save");
		if(mScrawlGLTool.isEnabled() || mScrawlGLTool.hasHistory()) {
            StatisticsAgent.logEvent("retouch_whiten_use");
        }
	}
}
