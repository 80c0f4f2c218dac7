/*
 * Shows a short-lived text tip over the camera and records that the camera guide has been seen.
 * showSecondTips hides the filter component, shows the text, and schedules mShowSecondTipsRunnable
 * on mHandler to hide it 1500 ms later. onDestroy removes any pending run. The guide flag in
 * AppConfig is written on container inflation only while it is still unset.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.SecondTipsView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;

import java.util.LinkedList;

public class CameraTipsComponent extends BehaviorCameraComponent implements SecondTipsView {

    @BindView(R.id.tv_tips_second_menu_text)
    TextView mTvSecondTips;
    private LinkedList<String> mAnimationLinkedList;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_camera_tips_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
    }

    @Override
    protected void initWidgets() {
        mTvSecondTips.setVisibility(View.GONE);
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // Writes only when the flag is unset, so later inflations leave the stored value
        // untouched.
        if (!AppConfig.isCamGuideShown(getContext())) {
            AppConfig.setCamGuideShown(getContext(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it cannot run after the component is destroyed.
        mHandler.removeCallbacks(mShowSecondTipsRunnable);
    }

    @Override
    public void showSecondTips(String content) {
        hideFilterComponent();
        mTvSecondTips.setText(content);
        mTvSecondTips.setVisibility(View.VISIBLE);
        // Removing the earlier hide restarts the 1500 ms window. For example, a tip at 0 ms
        // followed by another at 1000 ms stays visible until 2500 ms.
        mHandler.removeCallbacks(mShowSecondTipsRunnable);
        mHandler.postDelayed(mShowSecondTipsRunnable, 1500);
    }


    /**
     * Kept as a single field instance so the same Runnable can be removed from mHandler in
     * showSecondTips and onDestroy.
     */
    private Runnable mShowSecondTipsRunnable = new Runnable() {
        @Override
        public void run() {
            // The binding clears this field on unbind, so a run after teardown does nothing.
            if (mTvSecondTips != null) {
                if (mTvSecondTips.getVisibility() == View.VISIBLE) {
                    mTvSecondTips.setVisibility(View.GONE);
                }
            }
        }
    };

}
