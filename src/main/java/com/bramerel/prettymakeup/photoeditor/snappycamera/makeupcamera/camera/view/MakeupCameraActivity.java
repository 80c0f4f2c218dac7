/*
 * Runs the camera screen as an activity that hosts a container of fragment components and owns the
 * EGL engine they share. onCreate calls waitForTask for the SDK init task, clears earlier capture
 * state, creates the engine, hands it to the container and then prepares its thread and core;
 * onDestroy releases core and thread. While the bottom camera component is resumed, volume and
 * camera keys trigger a photo instead of their usual action. Back presses and activity results go
 * to the container first, and a new intent drops the photo-check component and reapplies saved
 * beauty settings.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.ShareAction;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.CaptureCleanup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup2.StartInitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.MtSdkInitTask;
import core.event.analytics.agent.StatisticsAgent;

public class MakeupCameraActivity extends BaseFragmentActivity<CameraContainer> implements CameraView {
    private static final String TAG = "CameraActivity";
    /**
     * Created in onCreate and released in onDestroy, and shared with the container so its
     * components can reach the same engine.
     */
    private CustomLifecycleEglEngine eglEngine;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initWidgets() {

    }

    /**
     * Returns null when the container holds no bottom camera component, which is why both key
     * handlers null-check it before calling isResumed.
     */
    private CameraBottomComponent getCameraComponent() {
        return ((CameraContainer) getContainer()).getComponent(CameraBottomComponent.class);
    }

    // Volume keys act as a shutter button while the camera is shown
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getCameraComponent() != null && getCameraComponent().isResumed()) {
            int keyCode = event.getKeyCode();
            // Only the press is consumed; returning true keeps the volume key from normal
            // handling, while the release and every other key go through super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    getCameraComponent().setStartTakePhoto();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }

            } else {
                return super.dispatchKeyEvent(event);
            }
        } else
            return super.dispatchKeyEvent(event);

    }

    @Override
    public void finish() {
        // When opened from the guide flow, the home activity is started before finishing, so
        // closing the camera leaves the home screen showing.
        if (getIntent().getBooleanExtra("EXTRA_FROM_GUIDE", false)) {
            Intent intent = new Intent(this, MakeupHomeActivity.class);
            startActivity(intent);
        }
        super.finish();
        // Passing zero for both animations makes the exit transition instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatisticsAgent.onEvent("camera_enter");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to ShareAction before the container forwards them to its components.
        ShareAction.onActivityResult(requestCode, resultCode, data);
        getContainer().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The container returns true when one of its components handled back; only otherwise does
        // the activity close.
        if (!getContainer().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK init task is waited on before any of the engine setup below.
        StartInitManager.getInstance(this).waitForTask(MtSdkInitTask.class);
        LogUtils.logDebug(TAG, "waitTaskUntilFinish...");
        getWindow().setBackgroundDrawable(null);
        CaptureCleanup.clear();
        eglEngine = new CustomLifecycleEglEngine();
        // The engine reaches the container before its thread and core are prepared.
        getContainer().setEglEngine(eglEngine);
        // Thread first, then core; onDestroy releases them in the reverse order.
        eglEngine.prepareEglThreadManual(false);
        eglEngine.prepareEglCoreManual();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set eglEngine; no null check is made here.
        eglEngine.releaseEglCoreManual();
        eglEngine.releaseEglThreadManual();
    }

    // The hardware camera key takes a photo while the camera is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getCameraComponent() != null && getCameraComponent().isResumed()) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                getCameraComponent().setStartTakePhoto();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removes the photo-check component if one is present, then reapplies persisted settings
        // to the live effect render when both the camera component and its render exist.
        if (getContainer() != null && getContainer().getComponent(CheckPhotoComponent.class) != null) {
            getContainer().removeComponent(CheckPhotoComponent.class);
        }
        if (getContainer() != null && getContainer().getComponent(PVCameraComponent.class) != null) {
            BeautyEffectProxy rtEffectRender = getContainer().getComponent(PVCameraComponent.class).getRTEffectRender();
            if (rtEffectRender != null) {
                rtEffectRender.applyPersistedSettings();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
