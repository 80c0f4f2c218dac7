package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MainCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.library.camera.MTCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen on the host's shadow camera (back camera 0, front camera 1), its live effects on
 * the GL stand-in. The filter config is the one the app saved from its server on an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    static final String CONFIG = "{\"packFilterInfos\":["
            + "{\"packId\":0,\"packName\":\"Original\",\"local\":true,\"filterInfos\":[{\"filterId\":0,\"pack_id\":0,\"filterName\":\"Original\"}]},"
            + "{\"packId\":3000,\"packName\":\"Daily\",\"isDownloaded\":true,\"filterInfos\":[{\"filterId\":1201,\"pack_id\":3000,"
            + "\"filterName\":\"Rose\",\"filterConfig\":\"assets/filter/3000/1201/drawArray.plist\"}]},"
            + "{\"packId\":4000,\"packName\":\"Film\",\"filterInfos\":[{\"filterId\":4001,\"pack_id\":4000,\"filterName\":\"F1\"}]}]}";

    private ActivityController<MakeupCameraActivity> controller;
    private MakeupCameraActivity activity;
    private MTCamera camera;

    @Before
    public void setUp() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File config = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "makeupfilters/config");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        // The saved config loads in the background when the filter manager is first used.
        FilterDownloadManager.INSTANCE.getFilterGroups();
        long end = System.currentTimeMillis() + 5000;
        while (FilterManager.findFilterById(1201) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller = Robolectric.buildActivity(MakeupCameraActivity.class).setup();
        activity = controller.get();
        camera = ReflectionHelpers.callInstanceMethod(presenter(), "getCamera");
        idle();
        firstFrame();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        idle();
        ShadowCamera.clearCameraInfo();
    }

    /** Job 1: the front camera opens and previews; the title bar and the bottom bar show. */
    @Test
    public void opensCameraWithPreviewAndBars() {
        assertTrue(camera.isFrontCameraOpened());
        assertTrue(camera.isPreviewing());
        for (int id : new int[]{R.id.layout_camera_switch, R.id.layout_timing, R.id.layout_front_flash,
                R.id.cancel_layout, R.id.iv_take_picture, R.id.rl_camera_ratio_container, R.id.rl_camera_filter_container,
                R.id.rl_camera_magic_container}) {
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
    }

    /** Job 2: the title bar switches to the back camera and sets its flash and the timer; the bottom bar sets the ratio. */
    @Test
    public void switchesCameraAndSetsFlashTimerAndRatio() {
        click(R.id.layout_camera_switch);
        firstFrame();
        assertTrue(camera.isBackCameraOpened());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.findViewById(R.id.layout_flash).isShown());

        click(R.id.layout_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, openedCamera().getParameters().getFlashMode());

        click(R.id.layout_timing);
        assertEquals(3, CameraFlashTimerPrefs.getTakePhotoType(activity));

        click(R.id.rl_camera_ratio_container);
        firstFrame();
        assertEquals(MTCamera.AspectRatio.RATIO_1_1, camera.getPreviewParams().aspectRatio);
        assertEquals("[AspectRatio 1:1]", CameraFlashTimerPrefs.getCameraString(activity, "CAMERA_ASPECTRATIO", ""));
    }

    /** Job 3: the shutter takes a photo; with auto-save on (the default) the capture path saves it to a file. */
    @Test
    public void shutterSavesThePhoto() {
        CameraFlashTimerPrefs.setTakePhotoType(activity, 0);
        autoSave(true);
        String[] saved = new String[1];
        Object listener = new SavedListener(saved);
        EventBus.getDefault().register(listener);
        click(R.id.iv_take_picture);
        waitFor(() -> saved[0] != null);
        EventBus.getDefault().unregister(listener);
        assertNotNull(saved[0]);
        assertTrue(new File(saved[0]).length() > 0);
    }

    /**
     * Job 3: with auto-save off, the capture opens CheckPhotoComponent showing the photo, with its save and cancel
     * buttons; save writes the file and turns the button into the editor's.
     */
    @Test
    public void shutterShowsCheckPhotoWhoseSaveWritesAFile() {
        autoSave(false);
        click(R.id.iv_take_picture);
        // The photo cross-fades to its effect version under the holo animation, which holds off taps.
        waitFor(() -> check() != null && ((android.widget.ImageView) activity.findViewById(R.id.iv_show)).getDrawable()
                instanceof android.graphics.drawable.TransitionDrawable);
        CheckPhotoComponent check = check();
        assertNotNull(check);
        assertTrue(activity.findViewById(R.id.rl_camera_ok).isShown());
        assertTrue(activity.findViewById(R.id.rl_cancel).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.rl_camera_ok);
        waitFor(() -> ReflectionHelpers.<Boolean>getField(check, "isCanRetouch"));
        String saved = ReflectionHelpers.getField(check, "mSavedPicPath");
        assertNotNull(saved);
        assertTrue(new File(saved).length() > 0);
        assertEquals(activity.getString(R.string.retouch),
                ((android.widget.TextView) activity.findViewById(R.id.tv_camera_ok)).getText().toString());
    }

    /** The camera settings' auto-save switch (its setting outlives a test in the app's static store). */
    private void autoSave(boolean on) {
        Object settings = ReflectionHelpers.getField(mainComponent(), "mCameraSettingPopupWindow");
        ((android.widget.CompoundButton) ReflectionHelpers.getField(settings, "autoSaveSwitch")).setChecked(on);
    }

    private CheckPhotoComponent check() {
        return activity.getContainer().getComponent(CheckPhotoComponent.class);
    }

    /** Hears the capture state the bottom bar shows: 2 is a saved photo with its path. */
    public static class SavedListener {
        private final String[] saved;

        SavedListener(String[] saved) {
            this.saved = saved;
        }

        @Subscribe
        public void onSaved(CaptureStateEvent event) {
            if (event.getCode() == 2) {
                saved[0] = event.getMessage();
            }
        }
    }

    /** Job 4: the magic button shows the magic panel; a smoothing level chosen there reaches the live renderer's parameters. */
    @Test
    public void beautyLevelReachesTheRenderer() {
        click(R.id.rl_camera_magic_container);
        MagicFragment magic = activity.getContainer().getComponent(MagicFragment.class);
        assertTrue(magic.isVisible());
        // What the panel's presenter tells it when the smoothing item moves to level 3.
        magic.onSmoothChange(3);
        MTRtEffectRender.AnattaParameter params = effectParams();
        assertEquals(BeautyConfig.BEAUTY_LEVELS[3] / 100f, params.blurAlpha, 1e-6);
        assertTrue(params.blurSwitch);
        magic.onSmoothChange(0);
        assertFalse(effectParams().blurSwitch);
    }

    /** Job 5: the filter list holds the shipped and the saved config's packs; a chosen filter reaches the filter renderer. */
    @Test
    public void chosenFilterReachesTheRenderer() {
        List<Integer> packs = new ArrayList<>();
        for (FilterGroupBean group : FilterManager.getDisplayGroups()) {
            packs.add(group.packId);
        }
        // The original, the shipped local pack, then the config's packs.
        assertEquals(Arrays.asList(0, 1000, 3000, 4000), packs);

        click(R.id.rl_camera_filter_container);
        FilterFragment filters = ReflectionHelpers.getField(mainComponent(), "mCameraFilterFragment");
        assertTrue(filters.isVisible());
        // What a tap on a filter of the list runs.
        filters.changeSelectFilter(1201);
        idle();
        Object renderManager = ReflectionHelpers.callInstanceMethod(presenter(), "getCameraHelper");
        Object filterProxy = ReflectionHelpers.getField(renderManager, "filterProxy");
        assertEquals(1201, (int) ReflectionHelpers.getField(filterProxy, "mFilterId"));
        assertEquals("filter/3000/1201/drawArray.plist", ReflectionHelpers.getField(filterProxy, "mConfigPath"));
        assertEquals(1201, BeautySettings.getFilterId(activity));
    }

    /** Job 6: a tap on the preview focuses there. */
    @Test
    public void tapOnPreviewFocuses() {
        View preview = activity.findViewById(R.id.camera_layout);
        long now = android.os.SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 700, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 540, 700, 0));
        idle();
        List<Camera.Area> areas = openedCamera().getParameters().getFocusAreas();
        assertNotNull(areas);
    }

    /** Job 6: on the back camera a two-finger spread on the preview zooms the camera in. */
    @Test
    public void pinchZoomsTheBackCamera() {
        // The host's back camera reports a zoom range of 0 to 10, as a device's does.
        Camera.Parameters host = Camera.open(0).getParameters();
        host.set("zoom-supported", "true");
        host.set("max-zoom", "10");
        click(R.id.layout_camera_switch);
        firstFrame();
        assertTrue(camera.isBackCameraOpened());

        View preview = activity.findViewById(R.id.camera_layout);
        long now = android.os.SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 700, 0));
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : step == 5 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 500 - 40 * step;
            at[1].x = 580 + 40 * Math.min(step, 4);
            at[0].y = at[1].y = 700;
            preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step + 20, action, 2, fingers, at,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 140, MotionEvent.ACTION_UP, 340, 700, 0));
        idle();
        int zoom = openedCamera().getParameters().getZoom();
        assertTrue(zoom > 0);
        assertEquals(zoom, ((android.widget.SeekBar) activity.findViewById(R.id.camer_zoomer_sb)).getProgress());
    }

    private MainCameraComponent mainComponent() {
        return activity.getContainer().getComponent(MainCameraComponent.class);
    }

    private Object presenter() {
        return ReflectionHelpers.getField(pvComponent(), "mPVCameraPresenter");
    }

    private MTRtEffectRender.AnattaParameter effectParams() {
        MTRtEffectRender render = ReflectionHelpers.getField(pvComponent().getRTEffectRender(), "effectRender");
        return render.getAnattaParameter();
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private PVCameraComponent pvComponent() {
        return activity.getContainer().getComponent(PVCameraComponent.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the camera thread and the main thread, advancing the clock, and draws the screen (its animations run on drawing). */
    private void idle() {
        for (int i = 0; i < 8; i++) {
            Handler handler = camera == null ? null : camera.getCameraHandler();
            if (handler != null && handler.getLooper().getThread().isAlive()) {
                try {
                    shadowOf(handler.getLooper()).idle();
                } catch (IllegalStateException quitting) {
                    // The camera thread ends when the camera is released.
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = activity.getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The preview renderer reports the first frame as MTCameraPreview does; the camera switches and shoots only after it. */
    private void firstFrame() {
        camera.checkFirstFrameAvailable();
        idle();
        assertTrue(camera.isFirstFrameAvailable());
    }

    /** The platform camera the library holds: CameraImpl.baseCamera, StateCamera.camera, BaseCameraImpl.camera. */
    private Camera openedCamera() {
        Object state = ReflectionHelpers.getField(camera, "baseCamera");
        Object impl = ReflectionHelpers.getField(state, "camera");
        return ReflectionHelpers.getField(impl, "camera");
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The host's shadow camera handing over a real 800x600 JPEG, as a device does (the shadow's own is empty). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            jpeg.onPictureTaken(out.toByteArray(), ReflectionHelpers.getField(this, "realCamera"));
        }
    }
}
