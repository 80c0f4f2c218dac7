/*
 * Shows a countdown overlay on the camera screen and triggers the shot when the countdown ends.
 * Timing requests go to the presenter held in mPresenter. showTimeView and endTimeView are the
 * TimingView callbacks that draw each count and finish the countdown. endTimeView hides the
 * overlay and asks mCameraBottomBehavior to take the picture. clearTiming and onPause both stop
 * the presenter and hide the overlay, so an interrupted countdown does not leave the image on
 * screen.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.TimingView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraCenterView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.CameraCenterPresenter;

public class CameraCenterComponent extends BehaviorCameraComponent implements CameraCenterView, TimingView {

    @BindView(R.id.iv_timing_text)
    ImageView mIvTimingText;

    /**
     * Assigned by CameraCenterComponent$$PresenterBinder, not in this class; every timing method
     * dereferences it, so binding must come first.
     */
    CameraCenterPresenter mPresenter;

    /**
     * Loaded once in initWidgets and replayed on each count shown.
     */
    private Animation mTimingHint;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_camera_center_layout;
    }

    @Override
    protected void initWidgets() {
        mTimingHint = AnimationUtils.loadAnimation(mActivity, R.anim.timing_hint);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
    }

    @Override
    public boolean isStartTiming() {
        return mPresenter.isTiming();
    }

    @Override
    public void startTimingTakingPicture(int delaySec) {
        mPresenter.startTiming(delaySec);
    }

    @Override
    public void clearTiming() {
        mPresenter.stopTiming();
        // The binding clears this field on unbind, so the check lets clearTiming run safely after
        // the views are gone.
        if (mIvTimingText != null) {
            mIvTimingText.clearAnimation();
            mIvTimingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // No null check here, so this assumes the view is still bound when the fragment pauses.
        mIvTimingText.clearAnimation();
        mIvTimingText.setVisibility(View.GONE);
    }

    @Override
    public void showTimeView(int progress) {
        // A call while the fragment is detached or its views are unbound does nothing.
        if (!isAdded() || mIvTimingText == null) {
            return;
        }
        if (mIvTimingText.getVisibility() != View.VISIBLE) {
            mIvTimingText.setVisibility(View.VISIBLE);
        }
        // Only counts 1 to 5 have images. Any other value keeps the previously set image but still
        // replays the animation; for example, progress 6 after 2 shows the "2" image again.
        switch (progress) {
            case 1:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_1);
                break;
            case 2:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_2);
                break;
            case 3:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_3);
                break;
            case 4:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_4);
                break;
            case 5:
                mIvTimingText.setImageResource(R.drawable.icon_timing_text_5);
                break;
            default:
                break;
        }
        // Clearing first restarts the hint animation from its beginning on each count instead of
        // leaving an earlier run in progress.
        mIvTimingText.clearAnimation();
        mIvTimingText.startAnimation(mTimingHint);
    }

    @Override
    public void endTimeView() {
        mIvTimingText.clearAnimation();
        mIvTimingText.setVisibility(View.GONE);
        // The overlay is hidden first, then the capture itself is delegated to
        // mCameraBottomBehavior from the base class.
        mCameraBottomBehavior.takePicture();
    }
}
