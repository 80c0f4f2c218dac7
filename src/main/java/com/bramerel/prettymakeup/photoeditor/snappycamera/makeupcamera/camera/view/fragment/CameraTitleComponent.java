/*
 * Builds and drives the top bar of the camera screen: the back button, the camera switch, the
 * settings button with its red dot and first-run tip popup, the back and front flash toggles, and
 * the self-timer toggle. Clicks arrive through onClick, which either forwards to sibling behaviors
 * (camera switch, settings window, bottom bar ratio UI) or updates stored flash and timer
 * preferences and redraws icons. Every icon choice reads the current photo ratio from the bottom
 * behavior, so onContainerInflated must fetch that behavior before any icon is drawn. The tip
 * popup is shown on resume and hidden on pause, and RedDot events from EventBus are received
 * between onCreate and onDestroy.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraBottomBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraTitleBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.RegionUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.FlashModeStateMachine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相机顶部标题UI设置
 */

public class CameraTitleComponent extends BehaviorCameraComponent implements CameraTitleBehavior {

    @BindView(R.id.iv_camera_cancel)
    ImageView mBackButton;
    @BindView(R.id.iv_camera_switch)
    ImageView mCameraSwitch;
    @BindView(R.id.iv_camera_more)
    ImageView mCameraMore;
    @BindView(R.id.iv_camera_more_red_dot)
    ImageView mCameraMoreRedDot;
    @BindView(R.id.cancel_layout)
    FrameLayout mCancelLayout;
    @BindView(R.id.rl_top_bar)
    LinearLayout mRlTop;
    @BindView(R.id.layout_timing)
    FrameLayout mLayoutTiming;
    @BindView(R.id.layout_camera_switch)
    FrameLayout mLayoutCameraSwitch;
    @BindView(R.id.layout_camera_more)
    FrameLayout mLayoutCameraMore;
    @BindView(R.id.layout_flash)
    FrameLayout mFLFlash;
    @BindView(R.id.layout_front_flash)
    FrameLayout mFLFrontFlash;
    @BindView(R.id.iv_front_flash)
    ImageView mIvFrontFlash;
    @BindView(R.id.iv_flash)
    ImageView mIvFlash;
    @BindView(R.id.b_timing)
    ImageView mIvTiming;

    /**
     * Holds the back camera flash mode. Its string value ("on", "auto", or anything else, which
     * counts as off) picks the back flash icon and is passed to the camera behavior on each
     * change.
     */
    private FlashModeStateMachine mFlashStateMachine = new FlashModeStateMachine();
    /**
     * Camera facing id, either "FRONT_FACING" or "BACK_FACING"; first set in initWidgets and
     * replaced whenever updateFlashVisible is called.
     */
    private String mCameraId;
    /**
     * Settings tip popup, created lazily by showMoreTip. It stays null until then, so
     * showMoreTipWindow and hideMoreTipWindow do nothing before the first showMoreTip call.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_camera_title_layout;
    }

    @Override
    protected void initWidgets() {
        // With more than one camera the component starts on the front camera. With a single camera
        // it starts on the back camera and hides both the switch icon and its label, since there
        // is nothing to switch to.
        if (CameraUtils.hasMultipleCameras(getContext())) {
            mCameraId = "FRONT_FACING";
        } else {
            mCameraId = "BACK_FACING";
            View view = mCameraSwitch.findViewById(R.id.iv_camera_switch);
            view.setVisibility(View.GONE);
            mLayoutCameraSwitch.findViewById(R.id.tv_camera_switch).setVisibility(View.GONE);
        }
        // The red dot on the settings button shows only when the region is not restricted and the
        // red dot manager still wants the VIP icon marked; the same test runs again on each RedDot
        // event.
        ViewVisibilityUtil.setVisible(
                !RegionUtil.isRestricted(getContext())
                        && RedDotManager.instance.shouldShow(RedDot.VipIcon.class),
                mCameraMoreRedDot);
    }

    @Override
    protected void initData(Bundle savedState, Bundle startArgs) {
    }

    @OnClick({R.id.layout_camera_switch, R.id.cancel_layout, R.id.layout_camera_more, R.id.layout_flash, R.id.layout_front_flash, R.id.layout_timing})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_camera_switch:
                mPVCameraBehavior.onSwitchCamera();
                break;
            case R.id.cancel_layout:
                cancel();
                break;
            case R.id.layout_camera_more:
                // Toggling the settings window also dismisses the first-run tip. The preference is
                // cleared only when a tip was actually showing, and once it is false showMoreTip
                // never shows the tip again.
                mainCameraBehavior.showOrHideCameraSettingWindow();
                if (hideMoreTipWindow()) {
                    AppConfig.getPrefs().putBoolean("is_first_show_camera_setting", false);
                }
                break;
            case R.id.layout_flash:// 后置灯光设置
                LogUtils.logErrorMessage("ymc_test", "layout_flash");
                switchFlash();
                break;
            case R.id.layout_front_flash:// 前置灯光设置
                LogUtils.logErrorMessage("ymc_test", "layout_front_flash");
                switchFrontFlash();
                break;
            case R.id.layout_timing:
                // Cycles the timer first, then asks the bottom behavior to refresh its
                // ratio-dependent UI.
                setBtnTiming();
                mCameraBottomBehavior.changePhotoRatioUI();
                break;
        }
    }

    private void cancel() {
        // When the camera was opened from the guide flow, the home screen is started before
        // finishing, so the user lands there after this activity closes. The back event is logged
        // in both cases.
        boolean fromGuide = mActivity.getIntent().getBooleanExtra("EXTRA_FROM_GUIDE", false);
        if (fromGuide)
            startActivity(new Intent(mActivity, MakeupHomeActivity.class));
        mActivity.finish();
        StatisticsAgent.logEvent("camera_photo_back");
    }


    @Override
    public void onContainerInflated() {
        super.onContainerInflated();

        // Must be fetched before the icon updates below and before any flash or timer click,
        // because every icon choice reads getCurrentPhotoRatio from it.
        mCameraBottomBehavior = findBehavior(CameraBottomBehavior.class);

        // Uses the same mapping as setTimerUI: a stored delay of 0, 3 or 5 picks the off, 3 s or 5
        // s icon, dark for the 1:1 and 4:3 ratios and light otherwise. Any other stored value
        // leaves the icon unchanged.
        switch (CameraFlashTimerPrefs.getTakePhotoType(getContext())) {
            case 0:
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_off_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_off_light);
                }
                break;
            case 3:
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_light);
                }
                break;
            case 5:
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_light);
                }
                break;
        }

        //设置前置默认都不开启
        CameraFlashTimerPrefs.setFrontFlash(mActivity,false);
        // The stored front flash was just reset to off on this inflation, and this redraws its
        // icon from that stored value.
        setFrontFlash();
    }

    /**
     * 切换闪光灯模式，仅后置摄像头
     */
    private void switchFlash() {
        // The order matters. The state machine advances first, the icon is redrawn from its new
        // mode, and only then is that same mode sent to the camera behavior, so the icon and the
        // camera agree.
        mFlashStateMachine.nextMode();
        setBackFlash();
        mPVCameraBehavior.onSwitchFlashMode(mFlashStateMachine.getCurrentMode());
    }
    /**
     * 切换闪关当模式，仅前置摄像头
     */
    private void switchFrontFlash() {
        Activity mActivity1 = mActivity;
        // Front flash is a stored boolean flipped in preferences. Unlike the back flash, nothing
        // is sent to the camera behavior here.
        CameraFlashTimerPrefs.setFrontFlash(mActivity1, !CameraFlashTimerPrefs.isFrontFlash(mActivity1));
        setFrontFlash();
    }

    /**
     * 获取闪光灯状态
     */
    @Override
    public String getCurrentFlashMode() {
        // Returns the back flash mode string held by the state machine, not the front flash
        // preference.
        return mFlashStateMachine.getCurrentMode();
    }

    /**
     * 按拍照比例选择深色或浅色图标
     */
    private void setBackFlash(){
        if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
            // "on" and "auto" get their own icons. Every other mode string, including null, falls
            // through to the off icon, because equals is called on the literal.
            if ("on".equals(mFlashStateMachine.getCurrentMode())) {
                mIvFlash.setImageResource(R.drawable.ic_flash_on_dark);
            } else if ("auto".equals(mFlashStateMachine.getCurrentMode())) {
                mIvFlash.setImageResource(R.drawable.ic_flash_auto_dark);
            } else {
                mIvFlash.setImageResource(R.drawable.ic_flash_off_dark);
            }
        } else {
            if ("on".equals(mFlashStateMachine.getCurrentMode())) {
                mIvFlash.setImageResource(R.drawable.ic_flash_on_light);
            } else if ("auto".equals(mFlashStateMachine.getCurrentMode())) {
                mIvFlash.setImageResource(R.drawable.ic_flash_auto_light);
            } else {
                mIvFlash.setImageResource(R.drawable.ic_flash_off_light);
            }
        }
    }


    /**
     * Draws the front flash icon from the stored boolean, on or off, in the dark variant for the
     * 1:1 and 4:3 ratios and the light variant for other ratios.
     */
    private void setFrontFlash(){
        if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
            if (CameraFlashTimerPrefs.isFrontFlash(mActivity)) {
                mIvFrontFlash.setImageResource(R.drawable.ic_flash_on_dark);
            } else {
                mIvFrontFlash.setImageResource(R.drawable.ic_flash_off_dark);
            }
        } else {
            if (CameraFlashTimerPrefs.isFrontFlash(mActivity)) {
                mIvFrontFlash.setImageResource(R.drawable.ic_flash_on_light);
            } else {
                mIvFrontFlash.setImageResource(R.drawable.ic_flash_off_light);
            }
        }
    }
    @Override
    public void setFlashUI() {
        setBackFlash();
        setFrontFlash();
    }

    @Override
    public void setTimerUI() {
        switch (CameraFlashTimerPrefs.getTakePhotoType(getActivity())) {
            case 0: {
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {

                    mIvTiming.setImageResource(R.drawable.ic_delay_off_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_off_light);
                }
                break;
            }
            case 3: {
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_light);
                }
                break;
            }
            case 5: {
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_light);
                }
                break;
            }
        }
    }

    /**
     * 定时器的开关和模式切换
     */
    public void setBtnTiming() {
        // Advances the stored delay from 0 to 3, from 3 to 5 and from 5 back to 0 seconds. Each
        // step stores the new value, draws its icon and shows a matching tip. For example, a
        // stored 3 becomes 5, the 5 s icon appears and the 5 s tip text is shown. A stored value
        // outside these three matches no case, so nothing changes.
        switch (CameraFlashTimerPrefs.getTakePhotoType(getActivity())) {
            case 0: {
                CameraFlashTimerPrefs.setTakePhotoType(getActivity(), 3);
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_3s_light);
                }
                mCameraTipsBehavior.showSecondTips(getString(R.string.open_timing_3s));
                break;
            }
            case 3: {
                CameraFlashTimerPrefs.setTakePhotoType(getActivity(), 5);
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_5s_light);
                }
                mCameraTipsBehavior.showSecondTips(getString(R.string.open_timing_5s));
                break;
            }
            case 5: {
                CameraFlashTimerPrefs.setTakePhotoType(getActivity(), 0);
                if (mCameraBottomBehavior.getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_1_1 || mCameraBottomBehavior
                        .getCurrentPhotoRatio() == MTCamera.AspectRatio.RATIO_4_3) {
                    mIvTiming.setImageResource(R.drawable.ic_delay_off_dark);
                } else {
                    mIvTiming.setImageResource(R.drawable.ic_delay_off_light);
                }
                mCameraTipsBehavior.showSecondTips(getString(R.string.close_timing));
                break;
            }
        }
    }

    @Override
    public void updateFlashVisible(String cameraId) {
        mCameraId = cameraId;
        ViewVisibilityUtil.setVisible(mCameraId.equals("BACK_FACING"), mFLFlash);
        ViewVisibilityUtil.setVisible(mCameraId.equals("FRONT_FACING"), mFLFrontFlash);
    }

    @Override
    public void updateManual(boolean isManual) {

        // In manual mode the tip is hidden. Otherwise it is shown again, but only if the popup was
        // already created and is not currently showing.
        if (isManual) {
            hideMoreTipWindow();
        } else {
            showMoreTipWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so the tip popup is visible only while the screen is resumed.
        showMoreTipWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideMoreTipWindow();
    }

    private void showMoreTipWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            showMoreTip();
        }
    }

    private boolean hideMoreTipWindow() {
        // Returns true only when a showing popup was dismissed; the settings click uses this
        // result to decide whether to clear the first-run flag.
        boolean dismissed;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            dismissed = true;
        } else {
            dismissed = false;
        }
        return dismissed;
    }

    @Override
    public void showMoreTip() {
        try {
            // The tip appears until the flag is written false, which happens when a settings click
            // dismisses a showing tip. A missing key counts as true.
            if (AppConfig.getPrefs().getBoolean("is_first_show_camera_setting", true)) {
                if (null == mPopupWindow) {
                    mPopupWindow = new PopupWindow(mActivity);
                }
                // If the popup is already visible, returning here avoids replacing its content and
                // posting a second show.
                if (mPopupWindow.isShowing()) {
                    return;
                }
                View popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_camera_setting, null);
                mPopupWindow.setContentView(popView);

                // Vertical offset of 56 dp from the top, converted to pixels for the device
                // density.
                final int y = com.renvozo.library.math.locale.DisplayUtil.dip2px(mActivity, 56.0f);

                // The transparent background means only the inflated layout is visible, and both
                // sizes wrap that content.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Showing is delayed by 300 ms and rechecked inside the runnable, so a view
                // destroyed or a popup cleared during the delay skips showAtLocation. The popup
                // anchors to the top bar's window at the top-end corner with the 56 dp offset.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyView && mPopupWindow != null)
                            mPopupWindow.showAtLocation(mRlTop, Gravity.TOP | Gravity.END, 0, y);
                    }
                }, 300);
            }
        } catch (Exception e) {
            // Any exception while inflating or showing is printed and swallowed, so a failed tip
            // does not stop the camera screen.
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy; between the two calls,
        // onMessageEvent receives RedDot posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {
        ViewVisibilityUtil.setVisible(
                !RegionUtil.isRestricted(getContext())
                        && RedDotManager.instance.shouldShow(RedDot.VipIcon.class),
                mCameraMoreRedDot);
    }
}
