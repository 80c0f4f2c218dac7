/*
 * Provides the vignette tool on the OpenGL edit screen. initData copies the controller's current
 * bitmap on a background thread, darkens its corners with DarkCornerProcessor and passes the
 * result to a BitmapRenderer, which blends it at a strength taken from the seek bar. The seek bar
 * and the ±10 buttons drive applyScale. updateButtonStatus posts back to the main thread to show
 * or hide the compare button. ok captures the rendered bitmap in the background, pushes it to the
 * edit controller, and only then posts the base ok to the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.processor.DarkCornerProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.BitmapRenderer;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment;

public class VignetteFragment extends BaseOpenGlFragment {
    /**
     * Starting seek bar value. initData applies the matching strength 0.5 (50/100) before the
     * first render.
     */
    private static final int DEFAULT_PROGRESS = 50;
    private SeekBar mSeekBar;
    private BitmapRenderer mVignetteGLTool;
    /**
     * Records whether the seek bar currently shows the zero-value thumb, so that the thumb
     * drawable is swapped only on a change of state.
     */
    private boolean isEmptyProgress;
    private TextView mSb_text_view;

    /**
     * Can run from initWidgets and again from onFragmentAttachAnimEnd; the renderer is created and
     * initialized on the calling thread before the background job uses it. If the current bitmap
     * is null or recycled, nothing is rendered and the compare button is not updated.
     */
    private void initData() {
        mVignetteGLTool = new BitmapRenderer(mActivity, mGLSurfaceView);
        mVignetteGLTool.initialize();
        BackgroundExecutor.execute2(new Runnable() {
			@Override
			public void run() {
				NativeBitmap mirrorBitmap = mEditController.getCurrentBitmap();
				if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
					NativeBitmap tempBitmap = mirrorBitmap.copy();
					DarkCornerProcessor.darkCorner(tempBitmap, 13);
					mVignetteGLTool.setBitmap(tempBitmap);

					// The renderer's default strength must match DEFAULT_PROGRESS; if the two
					// differ, the first preview does not match the slider.
					mVignetteGLTool.applyScale(0.5f);
					mVignetteGLTool.requestRender();

					// updateButtonStatus touches views, so it is posted through mHandler instead
					// of being called on the background thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							updateButtonStatus();
						}
					});
				}
			}
		});
    }

    private void initViews(View root) {
        TextView tvTitle = (TextView) root.findViewById(R.id.rl_edit_header);
        mSb_text_view = (TextView) root.findViewById(R.id.sb_text_view);
        tvTitle.setText(R.string.edit_main_vignette);

        root.findViewById(R.id.btn_compare_face_indicator).setVisibility(View.GONE);
        root.findViewById(R.id.ic_vignette_less).setOnClickListener(this);
        root.findViewById(R.id.ic_vignette_add).setOnClickListener(this);

        // Disabled while this tool is open; onDestroy enables it again.
        mGLSurfaceView.setEnabled(false);

        mSeekBar = (SeekBar) root.findViewById(R.id.sb_vignette_alpha);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mVignetteGLTool != null) {
                    mVignetteGLTool.applyScale(progress / 100f);
                    updateButtonStatus();
                }
                // Reaching 0 while the flag is clear switches to the zero thumb. Any other call
                // while the flag is set, including another 0, restores the normal thumb and clears
                // the flag.
                if (progress == 0 && !isEmptyProgress) {
                    isEmptyProgress = true;
                    seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_zero_thumb));
                }else if(isEmptyProgress) {
                    isEmptyProgress = false;
                    seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.sb_thumb));
                }
                mSb_text_view.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ViewVisibilityUtil.setVisible(true, new View[]{mSb_text_view});
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value label stays visible for 500 ms after the finger lifts, then is hidden.
                mHandler.postDelayed(() -> ViewVisibilityUtil.setVisible(false, new View[]{mSb_text_view}), 500);
            }
        });

    }

    /**
     * The compare button is shown only while the renderer exists and reports itself enabled, and
     * the compare tip popup follows the button's visibility.
     */
    private void updateButtonStatus() {
        boolean isVignette = mVignetteGLTool != null && mVignetteGLTool.isEnabled();
        btnOri.setVisibility(isVignette ? View.VISIBLE : View.GONE);
        if(isVignette) {
            showCompareTipPopupWindow(btnOri);
        }else {
            dismissCompareTipPopupWindow();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_vignette;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        // initViews must run first: it creates mSeekBar, which ok and onClick read, and disables
        // the GL surface before rendering starts.
        initData();
        mRootView.setClickable(true);
    }

    @Override
    protected void ok() {
        // At strength 0 the vignette has no effect, so confirming is handled as cancel and nothing
        // is pushed to the edit history.
        if(mSeekBar.getProgress() == 0) {
            cancel();
            return;
        }
        // Guards against a second save while a capture is still running; only this method sets
        // isSaveing.
        if(isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        statisticsProcessed();
        isSaveing = true;
        BackgroundExecutor.execute2(() -> {
            // The capture and the push both run on the background thread. The base ok is posted to
            // the main thread only if a sub-function listener is set, and only after the push is
            // done.
            mEditController.pushEdit(mVignetteGLTool.captureBitmap());
            if(mOnSubFunctionEventListener != null) {
                mHandler.post(() -> VignetteFragment.super.ok());
            }
        });
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.ic_vignette_less:
                // Steps by 10 and clamps to the range 0–100, for example 5 − 10 gives 0 and 95 +
                // 10 gives 100. The resulting progress change goes through the listener, so the
                // renderer and the label update.
                mSeekBar.setProgress(mSeekBar.getProgress() - 10 > 0 ? mSeekBar.getProgress() - 10 : 0);
                break;
            case R.id.ic_vignette_add:
                mSeekBar.setProgress(mSeekBar.getProgress() + 10 < 100 ? mSeekBar.getProgress() + 10 : 100);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Enables the GL surface that initViews disabled, before the base teardown runs.
        mGLSurfaceView.setEnabled(true);
        super.onDestroy();
    }

    @Override
    protected void onFragmentAttachAnimEnd() {
        // initWidgets normally creates the renderer already, so this calls initData only when no
        // renderer exists yet.
        if (mVignetteGLTool == null) {
            initData();
        }
        super.onFragmentAttachAnimEnd();
    }

	@Override
	public void onResume() {
		super.onResume();
		if(mVignetteGLTool != null) {
			// Returns the renderer to the processed view when the fragment resumes.
			mVignetteGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
		}
	}

	@Override
	protected void onTouchOri(MotionEvent event) {
		// Pressing the compare button shows the unprocessed image and releasing it shows the
		// vignette again. Other actions are ignored, and the renderer must already exist.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dismissCompareTipPopupWindow();
			mVignetteGLTool.showOriginal();
			break;
		case MotionEvent.ACTION_UP:
			mVignetteGLTool.showRedraw();
			break;
		default:
			break;
		}
	}

	@Override
	protected void statisticsCancel() {
        // The discard event is logged every time; the use event is added only when the renderer is
        // enabled, and statisticsOk follows the same rule.
        StatisticsAgent.logEvent("tools_vignette_discard");
		if(mVignetteGLTool != null && mVignetteGLTool.isEnabled()) {
            StatisticsAgent.logEvent("tools_vignette_use");
        }
	}

	@Override
	protected void statisticsOk() {
		super.statisticsOk();
		StatisticsAgent.logEvent("tools_vignette_save");
		if(mVignetteGLTool != null && mVignetteGLTool.isEnabled()) {
            StatisticsAgent.logEvent("tools_vignette_use");
        }
	}
}
