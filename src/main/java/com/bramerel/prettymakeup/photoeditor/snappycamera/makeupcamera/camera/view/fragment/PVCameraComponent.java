/*
 * Camera screen component that drives a PVCameraPresenter through the fragment lifecycle and a
 * TakePhotoPresenter through capture. Shortly after each start it asks for camera and storage
 * permission, and it shows a dialog for a denied permission, keeping at most one such dialog in
 * mPermissionDialog. UI behaviors call back into it for filter, beauty, aspect ratio, flash, zoom
 * and shutter, and these calls are forwarded to the presenters. Values that arrive before a
 * behavior exists, such as grid margins and a camera-open success, are cached and replayed later.
 * The EGL engine taken from the container in attachContainer serves camera setup and blocking
 * beauty rendering on the GL thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.component.mvp.fragment.container.ContainerHost;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.BeautyLevelEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraOpenEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.PVCameraView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.TakePhotoView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior.BeautyRenderCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraTitleBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.WindowBrightnessUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.PVCameraPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.TakePhotoPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PVCameraComponent extends BehaviorCameraComponent
        implements TakePhotoView, PVCameraView, CameraOpenBehavior {
    /**
     * Request code sent with the runtime permission request in requestPermissionsIfNecessary.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String TAG = "PVCameraComponent";
  /**
   * Checked on every start. Their order decides which dialog survives in
   * checkRequestPermissionsResult, because the last denied entry is the one left open.
   */
  private static final String[] REQUIRED_PERMISSIONS = new String[] {
      Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };
    /**
     * Brightness saved by setBrightness and restored by revertBrightness; it holds 0.0f until
     * setBrightness has run.
     */
    private float mPreWindowBrightness;
    /**
     * Set only in attachContainer, and only when the host is a CameraContainer; used by initCamera
     * in onCreate and by beautyRender.
     */
    private CustomLifecycleEglEngine eglEngine;
    /**
     * Package-private so that the presenter binder can assign both presenters directly.
     */
    TakePhotoPresenter mTakePhotoPresenter;
    PVCameraPresenter mPVCameraPresenter;
    /**
     * The single open permission dialog, if any, so that a new one can replace it and onStop can
     * close it.
     */
    private ConfirmDialog mPermissionDialog;
    /**
     * Last grid line margins, cached so onContainerInflated can apply them once mainCameraBehavior
     * is available.
     */
    private int mGlidLineTopMargin;
    private int mGlidLineBottomMargin;

    /**
     * Bottom margin from the three-argument onAspectRatioChange; together with mTopMargin it is
     * handed to prepareCapture when a JPEG arrives.
     */
    private int mButtonMargin;

    private int mTopMargin;

    /**
     * True when the camera opened before mainCameraBehavior existed; a later CameraOpenEvent then
     * replays onCameraOpenSuccess.
     */
    private boolean isRequestOpenSuccessed;

    @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera object, when the presenter already has one, sees the result first; only
        // afterwards does this component pick a dialog.
        if (mPVCameraPresenter.getCamera() != null) {
            mPVCameraPresenter.getCamera().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        checkRequestPermissionsResult(permissions, grantResults);
    }

    private void checkRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only denied entries count, and below Android M nothing runs. Each denied entry
            // dismisses the previous dialog and opens its own, so with both denied the camera
            // dialog is replaced by the storage dialog. If the system would show a rationale, the
            // positive button asks again; otherwise it opens the app settings.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        dismissPermissionDialog();
                        mPermissionDialog = createNoPermissionDialog(permissions[i], true);
                    } else {
                        dismissPermissionDialog();
                        mPermissionDialog = createNoPermissionDialog(permissions[i], false);
                    }
                }
            }
        }
    }

    /**
     * Returns null for any permission outside REQUIRED_PERMISSIONS, which leaves mPermissionDialog
     * empty.
     */
    private ConfirmDialog createNoPermissionDialog(String permission, boolean isPermissionRationale) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return createCameraNoPermissionDialog(isPermissionRationale);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return createStorageNoPermissionDialog(isPermissionRationale);
            default:
                return null;
        }
    }

    /**
     * Builds the dialog and shows it at once in the child fragment manager; the returned instance
     * is kept for later dismissal. The positive button either requests again or opens the
     * settings, and the negative button finishes the activity.
     */
    private ConfirmDialog createCameraNoPermissionDialog(boolean isPermissionRationale) {
        return ConfirmDialog.builder(getContext())
                .setTitle(R.string.no_permission_prompt_camera_title)
                .setMessage(R.string.no_permission_prompt_camera_captions)
                .setPositiveText(R.string.no_permission_prompt_camera_cta)
                .setNegativeText(R.string.no_permission_prompt_camera_off)
                .setCancelable(true)
                .setPositiveListener(view -> {
                    if (isPermissionRationale) {
                        requestPermissionsIfNecessary();
                    } else {
                        CameraUtils.openAppSettings(mActivity);
                    }

                })
                .setNegativeListener(view -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .showIn(getChildFragmentManager());
    }

    /**
     * Same flow as the camera dialog, using the storage title, message and button texts.
     */
    private ConfirmDialog createStorageNoPermissionDialog(boolean isPermissionRationale) {
        return ConfirmDialog.builder(getContext())
                .setTitle(R.string.no_permission_prompt_storage_title)
                .setMessage(R.string.no_permission_prompt_storage_captions)
                .setPositiveText(R.string.no_permission_prompt_storage_cta)
                .setNegativeText(R.string.no_permission_prompt_camera_off)
                .setCancelable(true)
                .setPositiveListener(view -> {
                    if (isPermissionRationale) {
                        requestPermissionsIfNecessary();
                    } else {
                        CameraUtils.openAppSettings(mActivity);
                    }

                })
                .setNegativeListener(view -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .showIn(getChildFragmentManager());
    }



    /**
     * dismissAllowingStateLoss lets this run from onStop, when instance state may already be
     * saved, without the state-loss exception that a plain dismiss can throw there.
     */
    private void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismissAllowingStateLoss();
            mPermissionDialog = null;
        }
    }

    @Override
    public void attachContainer(@NonNull ContainerHost container) {
        super.attachContainer(container);
        if (container instanceof CameraContainer) {
            eglEngine = ((CameraContainer) container).getEglEngine();
        }
    }

    @Override
    protected void initData(Bundle bundle, Bundle bundle1) {

    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_camera_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPVCameraPresenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events for the whole created lifetime.
        EventBus.getDefault()
                .register(this);
        mPVCameraPresenter.onCreate(savedInstanceState);
        // eglEngine is null here unless attachContainer already ran with a CameraContainer.
        mPVCameraPresenter.initCamera(this, eglEngine, savedInstanceState, R.id.camera_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission check runs 300 ms later on mHandler, after presenter.onStart below has
        // already run; requestPermissionsIfNecessary returns early if the activity is gone by
        // then.
        mHandler.postDelayed(() -> {
            requestPermissionsIfNecessary();
        }, 300);
        mPVCameraPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPVCameraPresenter.onStop();

        // The dialog is closed on stop, and the next onStart checks permissions again and can
        // bring it back through the result callback.
        dismissPermissionDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPVCameraPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPVCameraPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
        mPVCameraPresenter.onDestroy();
        mTakePhotoPresenter.unregister();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mPVCameraPresenter.restoreState(outState);
    }

    private void requestPermissionsIfNecessary() {
        if (getActivity() == null) {
            return;
        }
        // Below Android M permissions are granted at install, so nothing is requested. Example:
        // with camera granted and storage denied, only WRITE_EXTERNAL_STORAGE is requested; with
        // nothing denied, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                    permissions.add(permission);
                }
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onCameraOpenSuccess() {
        if (mainCameraBehavior == null) {
            // Replayed from onMessageEvent(CameraOpenEvent) once the behavior exists
            isRequestOpenSuccessed = true;
            return;
        }
        // Clearing the flag stops a later CameraOpenEvent from playing the animation a second
        // time.
        mainCameraBehavior.startOpenCameraAnimation();
        isRequestOpenSuccessed = false;
    }

    @Override
    public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        dismissPermissionDialog();
        // Uses the rationale variant, so the positive button asks for permission again instead of
        // opening the settings.
        mPermissionDialog = createCameraNoPermissionDialog(true);
    }

    @Override
    public void onCameraPermissionDeniedBySecurityPrograms(
            List<MTCamera.SecurityProgram> programList) {
        dismissPermissionDialog();

        // Item i shows the name of programList entry i, so the click index maps straight back to
        // the program whose intent is started. This dialog is not stored in mPermissionDialog, so
        // dismissPermissionDialog does not close it.
        String[] items = new String[programList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = programList.get(i)
                    .name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("相机权限不可用");
        builder.setCancelable(true);
        builder.setNegativeButton("关闭相机", (dialog, which) -> {
            getActivity().finish();
        });

        builder.setItems(items, (dialog, which) -> {
            getActivity().startActivity(programList
                    .get(which).intent);
        });
        builder.show();
    }

    private void setBrightness() {
        mPreWindowBrightness = WindowBrightnessUtil.getWindowBrightness(mActivity);
        // 1.0f is the top of the window brightness range; the previous value is saved first so
        // revertBrightness can restore it.
        WindowBrightnessUtil.setWindowBrightness(mActivity, 1.0f);
    }

    private void revertBrightness() {
        WindowBrightnessUtil.setWindowBrightness(mActivity, mPreWindowBrightness);
    }

    @Override
    public void afterSwitchCamera(String isFlashmodeSupported) {
        // Does nothing when there is no title behavior or when activityWithoutFinished returns
        // false.
        if (mCameraTitleBehavior != null) {
            if (activityWithoutFinished()) {
                mCameraTitleBehavior.updateFlashVisible(isFlashmodeSupported);
            }
        }
    }

    @Override
    public void onContainerInflated() {
        super.onContainerInflated();
        // Replays state that may have arrived before the behaviors existed: the current filter and
        // the cached grid margins. mainCameraBehavior is dereferenced here without a null check.
        FilterBean filterBean = mainCameraBehavior.getCurrentFlterBean();
        setFilter(filterBean);
        onGridLineMarginChange(mGlidLineTopMargin, mGlidLineBottomMargin);
    }

    @Override
    public void onGridLineMarginChange(int top, int bottom) {
        // The margins are cached even when no behavior exists yet, so that onContainerInflated can
        // apply them.
        mGlidLineTopMargin = top;
        mGlidLineBottomMargin = bottom;
        if (mainCameraBehavior != null) {
            mainCameraBehavior.setGridLineMargin(top, bottom);
        }
    }

    @Override
    public void onSkinModeChanged(float skinMode) {
        mPVCameraPresenter.setBeautyIntensity(skinMode);
    }

    @Override
    public BeautyEffectProxy getRTEffectRender() {
        return mPVCameraPresenter.getCameraHelper()
          .getRenderer();
    }

    @Override
    public void onDarkCornerEnabledChanged(boolean checked) {
        mPVCameraPresenter.setFilterEnabled(checked);
    }

    @Override
    public void onFocusBlurEnabledChanged(boolean checked) {
        mPVCameraPresenter.setFaceMirrorEnabled(checked);
    }

    @Override
    public void setMTRenderEnable(boolean enable) {
        mPVCameraPresenter.setFaceBeautyEnabled(enable);
    }

    @Override
    public boolean isCameraOpenRender() {
        return mPVCameraPresenter.isBeautyOn();
    }

    /**
     * Any touch-down callback hides both the filter and the magic components.
     */
    @Override
    public void onTouchDown() {
        hideFilterComponent();
        hideMagicComponent();
    }

    @Override
    public void onFilterAlphaChanged(int alpha) {
        mPVCameraPresenter.setBeautyLevel(alpha);
    }

    @Override
    public void onFitlerChanged(FilterBean bean, int position, int alpha) {
        // Mind the argument order: the presenter takes alpha before position.
        mPVCameraPresenter.setFilterWithParams(bean, alpha, position);
    }

    @Override
    public void setFilter(FilterBean bean) {
        if(mainCameraBehavior != null) {
            // The presenter always receives the current filter bean of mainCameraBehavior, and
            // nothing happens until that behavior exists.
            FilterBean filterBean = mainCameraBehavior.getCurrentFlterBean();
            mPVCameraPresenter.setFilter(filterBean);
        }
    }

    @Override
    public void onAspectRatioChange(MTCamera.CameraAspectRatio ratio, int topMargin,
        int bottomMargin) {
        // Stores the margins for the next capture; bottomMargin goes into mButtonMargin, and both
        // reach prepareCapture in onJpegPictureTaken.
        mTakePhotoPresenter.setCameraType(ratio);
        mTopMargin = topMargin;
        mButtonMargin = bottomMargin;
    }
    @Override
    public void onAspectRatioChange(MTCamera.CameraAspectRatio ratio) {
        // This single-argument variant leaves the stored margins untouched. It updates the bottom
        // bar's ratio and UI when that behavior exists, and it informs the camera presenter.
        mTakePhotoPresenter.setCameraType(ratio);
        if (mCameraBottomBehavior != null) {
            mCameraBottomBehavior.setCurrentPhotoRatio(ratio);
            mCameraBottomBehavior.changePhotoRatioUI();
        }
        mPVCameraPresenter.onAspectRatioChanged(ratio);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BeautyLevelEvent event) {
        mPVCameraPresenter.setFaceBeautyEnabled(event.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraOpenEvent event) {
        // Acts only when onCameraOpenSuccess ran earlier without a behavior; otherwise the event
        // is ignored.
        if (isRequestOpenSuccessed) {
            onCameraOpenSuccess();
        }
    }

    @Override
    public void onBeautyLevelChanged(int beautyLevel) {
        mPVCameraPresenter.setBeautyType(beautyLevel);
    }

    @Override
    public void onJpegPictureTaken(@NonNull MTCamera camera,
            @NonNull MTCamera.CameraOpenResult info, @NonNull MTCamera.PictureData callback) {
        MTCamera.PreviewSize tuningCallback = info.getPreviewSize();
        // A capture is prepared only when there is both a preview size and JPEG data. Otherwise
        // the bottom behavior is told the picture is finished, which ends the shutter flow.
        if (tuningCallback != null && callback.data != null) {
            LogUtils.logErrorMessage(TAG, "onJpegPictureTaken success");
            mTakePhotoPresenter.prepareCapture(tuningCallback, callback, mTopMargin,
                mButtonMargin);
        } else {
            LogUtils.logErrorMessage(TAG, "onJpegPictureTaken fail");
            mCameraBottomBehavior.onTakePictureFinish();
        }
    }

    @Override
    public void onTakePictureFailed(@NonNull MTCamera camera,
            @NonNull MTCamera.CameraOpenResult info) {
        LogUtils.logErrorMessage(TAG, "onTakePictureFailed fail");
        // Ends the shutter flow the same way as the failing branch of onJpegPictureTaken.
        mCameraBottomBehavior.onTakePictureFinish();
    }

    @Override
    public void onTakePicture(boolean mirror, boolean itSelfie, int type) {
        // When the presenter cannot accept a task, the request is dropped and the bottom behavior
        // is told the picture is finished.
        if (mTakePhotoPresenter.canAcceptTask()) {
            mTakePhotoPresenter.setMirror(mirror);
            mTakePhotoPresenter.setFrontCamera(itSelfie);
            mTakePhotoPresenter.setCaptureMode(type);
            // With front flash, the overlay is shown and brightness raised first, and
            // setFrontFlashEnabled runs 100 ms later on mHandler; otherwise it runs at once. Both
            // branches pass mirror as its argument.
            if (mPVCameraPresenter.isFrontFlashNeeded()) {
                onShowFrontFlashView();
                mHandler.postDelayed(
                        () -> mPVCameraPresenter.setFrontFlashEnabled(mirror), 100);
            } else {
                mPVCameraPresenter.setFrontFlashEnabled(mirror);
            }
        } else {
            mCameraBottomBehavior.onTakePictureFinish();
        }
    }

    @Override
    public boolean isFrontCamera() {
        return mPVCameraPresenter.isFrontCamera();
    }

    @Override
    public void onSwitchCamera() {
        mPVCameraPresenter.resetFocus();
    }

    @Override
    public void onSwitchFlashMode(String camera) {
        mPVCameraPresenter.setFlashMode(camera);
    }

    @Override
    public String getFlashMode() {
        // Falls back to "off" when there is no title behavior.
        return mCameraTitleBehavior != null ? mCameraTitleBehavior.getCurrentFlashMode() : "off";
    }

    @Override
    public void onSwitchAspectRatio(MTCamera.CameraAspectRatio ratio) {
       mPVCameraPresenter.setAspectRatio(ratio);
    }

    /**
     * Show and hide are paired around the saved brightness: showing saves the brightness and
     * raises it to full, and hiding restores it before hiding the overlay. Both cast the container
     * to CameraContainer.
     */
    @Override
    public void onShowFrontFlashView() {
        ((CameraContainer) getContainer()).setFrontFlashViewVisible(true);
        setBrightness();
    }

    @Override
    public void onHideFrontFlashView() {
        revertBrightness();
        ((CameraContainer) getContainer()).setFrontFlashViewVisible(false);
    }

    @Override
    public void beautyRender(NativeBitmap nativeBitmap,
            BeautyRenderCallback mBeautyRenderCallback) {
        // Runs the processing on the GL thread and blocks until it is done
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        // This must not be called on the GL thread itself, because the posted task could never run
        // while await blocks that thread. A null engine, render engine or handler throws
        // NullPointerException before await; it is caught, so the method returns without
        // processing. On interruption it returns while the task may still run later. The countDown
        // in finally does nothing when the count is already zero.
        try {
            eglEngine.getRenderEngine().getHandler()
                    .post(() -> {
                        mPVCameraPresenter.onPictureProcessed(nativeBitmap, null,
                                mBeautyRenderCallback, true);
                        mCountDownLatch.countDown();
                    });
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            mCountDownLatch.countDown();
        }
    }

    @Override
    public void setZoom(float fov) {
        // The null check lets zoom calls arrive before the presenter field is set.
        if (mPVCameraPresenter != null) {
            mPVCameraPresenter.setZoom(fov);
        }
    }

    @Override
    public void stopManual() {
        // Pauses the preview and puts the title behavior into manual state; resumeManual below
        // reverses both. The behavior is looked up through findBehavior on each call.
        if(mPVCameraPresenter != null){
            mPVCameraPresenter.pausePreview();
        }
        CameraTitleBehavior cameraTitleBehavior= findBehavior(CameraTitleBehavior.class);
        if(cameraTitleBehavior != null){
            cameraTitleBehavior.updateManual(true);
        }
    }

    @Override
    public void resumeManual() {
        if(mPVCameraPresenter != null){
            mPVCameraPresenter.resumePreview();
        }
        CameraTitleBehavior cameraTitleBehavior= findBehavior(CameraTitleBehavior.class);
        if(cameraTitleBehavior != null){
            cameraTitleBehavior.updateManual(false);
        }
    }

}
