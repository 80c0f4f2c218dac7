/*
 * Starts the camera screen through CameraJobsTest's helpers, with its JpegCamera and WindowEgl
 * shadows. It then checks that, with no saved filter config, the preview runs after the first
 * frame and the shutter button shows. The test has a class of its own because the filter store is
 * a singleton that other camera tests would already have filled.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera;

import static org.junit.Assert.assertTrue;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.renvozo.library.camera.MTCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The camera screen on a fresh install: no filter config saved yet (its own class: the filter store is a singleton). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraJobsTest.JpegCamera.class, CameraJobsTest.WindowEgl.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFirstRunTest {

    /** With no filter 0 loaded yet, the camera still opens, shows its first preview frame and ends its opening animation. */
    @Test
    public void opensOnFirstRunWithoutSavedFilters() {
        ActivityController<MakeupCameraActivity> controller = CameraJobsTest.startCamera();
        MakeupCameraActivity activity = controller.get();
        MTCamera camera = CameraJobsTest.cameraOf(activity);
        CameraJobsTest.idle(activity, camera);
        // Delivered after idling, so the opening animation can end on the first preview frame.
        CameraJobsTest.firstFrame(activity, camera);
        assertTrue(camera.isPreviewing());
        // A shown shutter button means the opening animation has ended.
        assertTrue(activity.findViewById(R.id.iv_take_picture).isShown());
        // Releases the controller and camera so the next test starts with a closed camera.
        CameraJobsTest.close(controller, camera);
    }
}
