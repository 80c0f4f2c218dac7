/*
 * Drives the camera screen's bottom bar: shutter, aspect-ratio toggle, album thumbnail, filter and
 * magic buttons. Clicks arrive through onClick, which cycles the ratio held in
 * mPreviewSizeStateMachine, starts captures, opens the album, or toggles the filter and magic
 * panels. changePhotoRatioUI and the changeFull* helpers restyle icons and backgrounds dark or
 * light to match the ratio and the open panels. A capture runs setStartTakePhoto and then
 * takePicture, which sets mIsTakingPicture until a CaptureResultEvent calls onTakePictureFinish.
 * CaptureStateEvent messages arrive on the main thread after the EventBus registration in
 * onCreate; they count saves in flight to drive the progress bar and refresh the thumbnail.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvaria.library.common.util.ActivityUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.PermissionUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureResultEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraBottomView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraBottomBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BottomPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.LatestImageFinder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.AspectRatioSelector;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 低部
 *
 */

public class CameraBottomComponent extends BehaviorCameraComponent implements CameraBottomBehavior, CameraBottomView {

    /**
     * 底部背景
     */
    @BindView(R.id.rl_bottom_bar)
    ConstraintLayout mRlBottom;
    /**
     * Shutter button; its image switches between dark and light selector variants as the ratio or
     * panel state changes.
     */
    @BindView(R.id.iv_take_picture)
    ImageView mIvTakePicture;


    @BindView(R.id.rl_camera_ratio_container)
    RelativeLayout mRatioContainer;

    @BindView(R.id.iv_camera_ratio)
    ImageView mIvRatio;

    @BindView(R.id.iv_img_took)
    ImageView mImageTookIV;

    @BindView(R.id.rl_took_bg)
    RelativeLayout mImageTookRL;

    @BindView(R.id.pb_indeterminate_bar)
    ProgressBar mTookProgressBar;

    /**
     * Container of the magic button; a click toggles MagicFragment.
     */
    @BindView(R.id.rl_camera_magic_container)
    RelativeLayout mRandomFilterContaienr;

    @BindView(R.id.iv_camera_magic)
    ImageView mMagicImageView;

    @BindView(R.id.rl_camera_filter_container)
    RelativeLayout mFilterContainer;

    @BindView(R.id.iv_camera_filter)
    ImageView mIvFilter;

    /**
     * 预览比率显示状态机
     */
    private AspectRatioSelector mPreviewSizeStateMachine = new AspectRatioSelector();

    /**
     * Number of captures whose save is still running. A start CaptureStateEvent increments it and
     * a success or failure decrements it, and the progress bar shows while it is above zero.
     */
    private volatile int mPhotoProcessNum;

    /**
     * 是否正在拍照中
     */
    private boolean mIsTakingPicture = false;

    /**
     * Request code checked in onRequestPermissionsResult, where a grant refreshes the thumbnail.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_FOR_CAMERA = 0x1;
    /**
     * Request code used when a tap on the album thumbnail asks for storage write permission.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY = 0x2;

    /**
     * Assigned by the presenter binder, which also attaches this component as the presenter's
     * view; takePicture uses it to track taken photos.
     */
    BottomPresenter mPresenter;

    /**
     * Bitmap from the last capture result that carried a picture, handed out through
     * getResultBitmap.
     */
    private NativeBitmap resultBitmap;
    /**
     * Full-screen dark styling: colored icons over the opaque common background. It is applied
     * when the filter or magic panel opens in full screen and through changeToDark.
     */
    private void changeFullToDark() {
        mIvTakePicture.setImageResource(R.drawable.selector_ic_camera_take_picture);
        mIvRatio.setImageResource(R.drawable.ic_ratio_full_dark);
        mMagicImageView.setImageResource(R.drawable.ic_camera_beauty_magic_normal);
        mIvFilter.setImageResource(R.drawable.ic_filters_large_color);
        changeLayoutToDark();
    }

    /**
     * Light styling for full screen with no panel open: light icons over a transparent bar. It
     * does nothing once the view is destroyed.
     */
    private void changeFullToLight() {
        if (isDestroyView)
            return;
        mIvTakePicture.setImageResource(R.drawable.selector_ic_camera_take_picture_like);
        mIvRatio.setImageResource(R.drawable.ic_ratio_full_light);
        mMagicImageView.setImageResource(R.drawable.ic_magic_light);
        mIvFilter.setImageResource(R.drawable.ic_filters_large_light);
        changeLayoutToLight();
    }

    /**
     * Sets the three button containers to the ripple background and the bar to the common camera
     * color.
     */
    private void changeLayoutToDark() {
        mFilterContainer.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRandomFilterContaienr.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRatioContainer.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRlBottom.setBackgroundColor(getResources().getColor(R.color.camera_common_bg));
    }

    /**
     * Uses the same ripple containers as the dark variant; only the bar background differs,
     * becoming transparent.
     */
    private void changeLayoutToLight() {
        mFilterContainer.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRandomFilterContaienr.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRatioContainer.setBackgroundResource(R.drawable.ripple_bg_white_ededed);
        mRlBottom.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 更新左下角的缩略图
     *
     */
    private void updateLeftCornerPhoto(File file) {

        // A null file leaves the current thumbnail unchanged; otherwise the image loads with 3dp
        // rounded corners and is center-cropped.
        if (file != null) {
            ImageLoader.getInstance().displayRounded(mActivity, mImageTookIV, file, DisplayUtil.dpToPx(3.0F));
            mImageTookIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

    }

    /**
     * Restyles both bars for the ratio now held in mPreviewSizeStateMachine. It returns early
     * until the container is inflated and after the view is destroyed, since the bound views
     * cannot be used then.
     */
    @Override
    public void changePhotoRatioUI() {
        if (!isContainerInflated)
            return;
        if (isDestroyView)
            return;
        // 4:3 uses dark icons and an opaque top bar that is set not clickable.
        if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.RATIO_4_3) {
            mIvTakePicture.setImageResource(R.drawable.selector_ic_camera_take_picture);
            mIvRatio.setImageResource(R.drawable.ic_camera_ratio_4_3);
            mMagicImageView.setImageResource(R.drawable.ic_camera_beauty_magic_normal);
            mIvFilter.setImageResource(R.drawable.ic_filters_large_color);
            changeLayoutToDark();
            mRlTop.setBackgroundColor(getResources().getColor(R.color.camera_common_bg));
            mRlTop.setClickable(false);
            mBackButton.setImageResource(R.drawable.ic_close_dark);
            mCameraSwitch.setImageResource(R.drawable.ic_switch_camera_dark);
            mCameraMore.setImageResource(R.drawable.ic_more_dark);

        } else if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.RATIO_1_1) {
            // 1:1 uses dark icons and an opaque top bar, which here is set clickable; the
            // container backgrounds are not touched in this branch.
            mIvTakePicture.setImageResource(R.drawable.selector_ic_camera_take_picture);
            mIvRatio.setImageResource(R.drawable.ic_camera_ratio_1_1);
            mMagicImageView.setImageResource(R.drawable.ic_camera_beauty_magic_normal);
            mIvFilter.setImageResource(R.drawable.ic_filters_large_color);

            mCameraSwitch.setImageResource(R.drawable.ic_switch_camera_dark);
            mRlTop.setClickable(true);
            mRlTop.setBackgroundColor(getResources().getColor(R.color.camera_common_bg));
            mBackButton.setImageResource(R.drawable.ic_close_dark);
            mCameraMore.setImageResource(R.drawable.ic_more_dark);
        } else {
            // Any other ratio is styled as full screen. Both panels are hidden first, then the
            // bottom bar turns dark if the filter fragment still reports showing and light
            // otherwise, and the top bar becomes transparent with light icons.
            hideFilterComponent();
            hideMagicComponent();
            if (mainCameraBehavior.isFilterFragmentShow()) {
                changeFullToDark();
            } else {
                changeFullToLight();
            }
            mRlTop.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mBackButton.setImageResource(R.drawable.ic_close_light);
            mCameraSwitch.setImageResource(R.drawable.ic_switch_camera_light);
            mCameraMore.setImageResource(R.drawable.ic_more_light);
        }
        // Flash and timer icons are refreshed after every ratio branch, so they follow the new top
        // bar style.
        mCameraTitleBehavior.setFlashUI();
        mCameraTitleBehavior.setTimerUI();

    }

    @Override
    public void changeToDark() {
        changeFullToDark();
    }

    @Override
    public void changeToLight() {
        changeFullToLight();
    }

    /**
     * True from takePicture until onTakePictureFinish; setStartTakePhoto ignores the shutter
     * during that time.
     */
    @Override
    public boolean isTakingPicture() {
        return mIsTakingPicture;
    }


    @Override
    public MTCamera.CameraAspectRatio getCurrentPhotoRatio() {
        return mPreviewSizeStateMachine.getAspectRatio();
    }

    @Override
    public NativeBitmap getResultBitmap() {
        return resultBitmap;
    }

    @Override
    public boolean isCameraFront() {
        return mPVCameraBehavior.isFrontCamera();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_camera_bottom_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; both @Subscribe handlers receive events only
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the thumbnail with the latest image each time the fragment resumes, but only
        // when storage is ready.
        if (PermissionUtils.isStorageReady(mActivity))
            updateLeftCornerPhoto(LatestImageFinder.findLatestImage(mActivity));

    }

    /**
     * One handler for the five bound clickable views, dispatched by view id.
     */
    @OnClick({R.id.rl_camera_ratio_container, R.id.iv_take_picture, R.id.rl_took_bg, R.id.rl_camera_magic_container,
            R.id.rl_camera_filter_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_camera_ratio_container:
                // Advances to the next ratio and passes it to the preview behavior; the bar icons
                // are not restyled in this method.
                mPreviewSizeStateMachine.nextAspectRatio();
                LogUtils.logDebug(TAG, "CurrentPhotoRatio :" + mPreviewSizeStateMachine.getAspectRatio());
                mPVCameraBehavior.onSwitchAspectRatio(mPreviewSizeStateMachine.getAspectRatio());
                break;
            case R.id.iv_take_picture:
                setStartTakePhoto();
                break;
            case R.id.rl_took_bg:

                // From Android 6.0 storage write permission is granted at runtime, so it is
                // requested first, with request code 0x2. Earlier versions grant it at install, so
                // the album opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.checkPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY);
                    } else {
                        Intent intent = new Intent(getContext(), MakeupAlbumActivity.class);
                        // Marks the album launch as coming from the camera.
                        intent.putExtra("ALBUM_FROM_CAMERA",true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), MakeupAlbumActivity.class);
                    intent.putExtra("ALBUM_FROM_CAMERA",true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_camera_filter_container:
                // Clicks during the filter panel animation are ignored, so the toggle never starts
                // mid-transition.
                if (mainCameraBehavior.isFilterFragmentAnim()) {
                    return;
                }
                // When hideFilterMaybe returns true, the click has closed the panel. Otherwise the
                // magic panel is hidden and the filter panel shown. In full screen the bar turns
                // light on close and dark on open.
                if (mainCameraBehavior.hideFilterMaybe()) {
                    if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.FULL_SCREEN)
                        changeFullToLight();
                } else {
                    hideMagicComponent();
                    mainCameraBehavior.showFilterFragment();
                    if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.FULL_SCREEN)
                        changeFullToDark();
                }
                break;
            case R.id.rl_camera_magic_container:
                if (mainCameraBehavior.isFilterFragmentAnim()) {
                    return;
                }
                // Closes the filter panel first, then looks up the magic fragment and adds it to
                // the container on first use.
                mainCameraBehavior.hideFilterMaybe();
                magicFragment = getComponent(MagicFragment.class);
                if (magicFragment == null) {
                    magicFragment = getContainer().addComponent(MagicFragment.class);
                }

                // Works as a toggle: a visible magic panel is hidden (light bar in full screen),
                // otherwise it is shown (dark bar in full screen). The null checks cover
                // addComponent returning nothing.
                if (magicFragment != null && magicFragment.isVisible()) {
                    hideMagicComponent();
                    if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.FULL_SCREEN)
                        changeFullToLight();

                } else {
                    if (magicFragment != null) {
                        magicFragment.showSelf();
                        if (mPreviewSizeStateMachine.getAspectRatio() == MTCamera.AspectRatio.FULL_SCREEN)
                            changeFullToDark();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始拍照
     */
    public void setStartTakePhoto() {
        // Returns without action during a countdown, an unfinished capture or the shutter
        // animation, so repeated taps cannot start overlapping captures.
        if (mCameraCenterBehavior.isStartTiming()) {//倒计时状态
            return;
        }
        if (mIsTakingPicture) {//正在拍摄
            return;
        }
        if (mainCameraBehavior.isInCameraAnim()) {//快门动画
            return;
        }

        // 延时拍照的秒数：0 为立即拍照
        switch (CameraFlashTimerPrefs.getTakePhotoType(getContext())) {
            // The stored type is the delay in seconds: 0 shoots now, and 3 or 5 starts a countdown
            // of that length. Any other value does nothing. For example, a stored 5 calls
            // startTimingTakingPicture(5).
            case 0:
                takePicture();
                break;
            case 3:
                mCameraCenterBehavior.startTimingTakingPicture(3);
                break;
            case 5:
                mCameraCenterBehavior.startTimingTakingPicture(5);
                break;
            default:
                break;

        }
    }

    /**
     * 拍照
     */
    @Override
    public void takePicture() {
        // If the activity is no longer valid, any countdown is cleared and no capture starts,
        // leaving mIsTakingPicture unchanged.
        if (!ActivityUtils.isActivityValid(getActivity())) {
            mCameraCenterBehavior.clearTiming();
            return;
        }
        // Set before the capture, so setStartTakePhoto rejects further taps until
        // onTakePictureFinish clears it.
        mIsTakingPicture = true;
        // A tracking failure is logged and swallowed, so it cannot stop the capture below.
        try {
            mPresenter.trackPhotoTaken(mainCameraBehavior.getCurrentFlterBean());
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
        mainCameraBehavior.takePicture();
        // Countdown state is cleared once the capture has been requested.
        mCameraCenterBehavior.clearTiming();
    }

    /**
     * 更新缩略图
     */
    public void updateAutoSaveImageView(String path) {
        // Shows the saved image at path as the thumbnail, with the same 3dp rounded,
        // center-cropped look as updateLeftCornerPhoto.
        ImageLoader.getInstance().displayRounded(mActivity, mImageTookIV, path, DisplayUtil.dpToPx(3.0F));
        mImageTookIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 拍照结束
     */
    @Override
    public void onTakePictureFinish() {
        // Called for capture results of type 0 and 1, so either type releases the shutter and
        // clears any countdown.
        mIsTakingPicture = false;
        mCameraCenterBehavior.clearTiming();
    }

    @Override
    public void setCurrentPhotoRatio(MTCamera.CameraAspectRatio ratio) {
        // Updates only the stored ratio; the bars are not restyled here.
        mPreviewSizeStateMachine.setAspectRatio(ratio);
    }

    @Override
    protected void initWidgets() {
        // The saved ratio is compared as text. A missing value defaults to the 4:3 text, and any
        // unrecognized text also shows the 4:3 icon. Only the ratio icon is set here, not
        // mPreviewSizeStateMachine.
        String cameraAspectRatio = CameraFlashTimerPrefs.getCameraString(mActivity, "CAMERA_ASPECTRATIO",
                "[AspectRatio 4:3]");
        if (cameraAspectRatio.equals("[AspectRatio 1:1]")) {
            mIvRatio.setImageResource(R.drawable.ic_camera_ratio_1_1);
        } else if (cameraAspectRatio.equals("[Full Screen]")) {
            mIvRatio.setImageResource(R.drawable.ic_ratio_full_dark);
        } else {
            mIvRatio.setImageResource(R.drawable.ic_camera_ratio_4_3);
        }
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x1 is handled. A grant refreshes the thumbnail, while a denial or a
        // cancelled request (empty results) shows a storage tip dialog.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_FOR_CAMERA) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateLeftCornerPhoto(LatestImageFinder.findLatestImage(mActivity));
            } else {
                AppTools.showConfirmDialog(getContext(), null, getString(R.string.storage_permission_tip),
                        null, null, getString(R.string.dialog_i_konw), null, null, false);
            }
            return;
        }

    }

    /**
     * Tracks background saves: code 0 marks a save started, 2 a success whose message is the saved
     * path, and 1 a failure. For example, two quick captures give 0 and 0 (count 2, bar shown),
     * then 2 (count 1, bar stays), then 2 (count 0, bar hidden).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureStateEvent event) {
        LogUtils.logInfo(TAG, "onMessageEvent event:" + event.toString());
        int state = event.getCode();
        switch (state) {
            case 0:
                mPhotoProcessNum++;
                if (mPhotoProcessNum > 0) {
                    mTookProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                updateAutoSaveImageView(event.getMessage());
                mPhotoProcessNum--;
                if (mPhotoProcessNum <= 0) {
                    mTookProgressBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                // A failed save shows a toast but still decrements the counter, so the bar can
                // hide.
                ToastUtils.showToastRes(mActivity, R.string.save_image_failed);
                mPhotoProcessNum--;
                if (mPhotoProcessNum <= 0) {
                    mTookProgressBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Type 0 with a picture opens CheckPhotoComponent, passing the picture in the bundle under
     * EXTRA_PICTURE_ENTITY. Types 0 and 1 both end the taking state; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CaptureResultEvent event) {
        LogUtils.logInfo(TAG, "onMessageEvent event:" + event.toString());
        int state = event.getType();
        switch (state) {
            case 0:
                if (event.getPicture() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_PICTURE_ENTITY", event.getPicture());
                    // Stored before the check component is added, so getResultBitmap returns this
                    // capture's bitmap from then on.
                    resultBitmap = event.getBitmap();
                    getContainer().addComponent(CheckPhotoComponent.class, bundle);
                    // Also closes the pop-up window held by the CameraZoomerView behavior.
                    findBehavior(CameraZoomerView.class).removeFilterMorePopWindow();
                }
                onTakePictureFinish();
                break;
            case 1:
                onTakePictureFinish();
                break;
            default:
                break;
        }
    }

}
