/*
 * Runs the blur tool screen. BlurPresenter takes the current bitmap and a strength from 0 to 1,
 * and reports back a mask and two blurred images. BlurScrawlView draws these on the GL surface,
 * where the brush edits the result. initWidgets must attach the presenter, build and set up the GL
 * tool, and only then ask for the first blur, because the result callback hands its bitmaps
 * straight to mScrawlGLTool. Each slider change runs the blur again. Results arrive on a
 * background thread, so rendering and the button refresh are moved to the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.view.View;

import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.BlurPresenter;

import core.event.analytics.agent.StatisticsAgent;

/**
 * Blur tool: the background (everything outside the body mask) is blurred by the slider's
 * strength, and the brush adds or erases blur by hand.
 */
public class BlurFragment extends BaseScrawlFragment<BlurScrawlView> implements BlurView {

    /** The slider starts at 20 (BlurPresenter.initViews). */
    private static final int DEFAULT_PROGRESS = 20;

    BlurPresenter mBlurPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_blur_layout;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mBlurPresenter = new BlurPresenter();
        mBlurPresenter.attachView(this);
        mBlurPresenter.initViews(mRootView);
        // The icon toggles the slider panel: if rl_set_blur is visible the panel is hidden,
        // otherwise it is shown.
        mRootView.findViewById(R.id.ic_blurry).setOnClickListener(v -> {
            if (mRootView.findViewById(R.id.rl_set_blur).getVisibility() == View.VISIBLE) {
                mBlurPresenter.hideSeekbar();
            } else {
                mBlurPresenter.showSeekbar();
            }
        });
        mScrawlGLTool = new BlurScrawlView(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        initGLTool();
        mScrawlGLTool.setRChannelMode();
        // The first pass uses the default strength, 20 / 100f = 0.2, on the same scale that
        // onSeekbarChanged uses.
        mBlurPresenter.processBlur(mEditController.getCurrentBitmap(), DEFAULT_PROGRESS / 100f);
    }

    @Override
    public void onSeekbarDismiss() {
        updateButtonStatus();
    }

    @Override
    public void onSeekbarChanged(int progress) {
        // Progress from 0 to 100 becomes 0.0 to 1.0; for example, 45 gives 0.45.
        mBlurPresenter.processBlur(mEditController.getCurrentBitmap(), progress / 100f);
    }

    @Override
    public void onProcessResultBitmap(NativeBitmap mask, NativeBitmap smallBlur, NativeBitmap largeBlur) {
        mScrawlGLTool.setMaskBitmaps(mask, smallBlur, largeBlur, true);
        ThreadUtil.runOnMainThread(() -> {
            // isAdded skips the render when the fragment was detached while the blur was running.
            if (isAdded()) {
                mScrawlGLTool.requestRender();
                updateButtonStatus();
            }
        });
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StatisticsAgent.onEvent("tools_blur_save");
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.onEvent("tools_blur_discard");
    }
}
