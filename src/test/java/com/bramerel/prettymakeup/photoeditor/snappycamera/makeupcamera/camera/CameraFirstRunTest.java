package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.renvozo.library.camera.MTCamera;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen on a fresh install: no filter config saved yet (its own class: the filter store is a singleton). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFirstRunTest {

    /** With no filter 0 loaded yet, the camera still opens, previews and ends its opening animation. */
    @Test
    public void opensOnFirstRunWithoutSavedFilters() {
        CameraJobsTest.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraJobsTest.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MakeupCameraActivity> controller = Robolectric.buildActivity(MakeupCameraActivity.class).setup();
        MakeupCameraActivity activity = controller.get();
        MTCamera camera = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(
                activity.getContainer().getComponent(PVCameraComponent.class), "mPVCameraPresenter"), "getCamera");
        for (int i = 0; i < 3; i++) {
            shadowOf(camera.getCameraHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            camera.checkFirstFrameAvailable();
        }
        assertTrue(camera.isPreviewing());
        assertTrue(activity.findViewById(R.id.iv_take_picture).isShown());
        controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
    }
}
