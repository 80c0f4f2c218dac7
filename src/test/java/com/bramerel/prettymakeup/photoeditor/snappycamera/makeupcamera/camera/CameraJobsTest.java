/*
 * Runs the makeup camera screen end to end under Robolectric, on two shadow cameras and a shadowed
 * EGL. setUp writes a saved filter config and the downloaded filter's plist, waits until the
 * filter manager has loaded them, starts the activity and pumps the camera and main loopers until
 * the first preview frame shows. Each test then taps views and checks the platform camera,
 * renderers, prefs and fragments, reaching private state by reflection. The static helpers expect
 * this order: startCamera, cameraOf, idle and firstFrame before any interaction, and close
 * afterwards. JpegCamera keeps the preview texture that deliverFrames fires, and WindowEgl reports
 * the surface size that layOutPreviewSurface records in SURFACES.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayActivity;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.library.c.a.engine.EglEngineManager;
import com.renvozo.library.c.a.engine.api.EglEngine;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.preview.MTSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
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
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen on the host's shadow camera (back camera 0, front camera 1), its live effects on
 * the GL stand-in. The filter config is the one the app saved from its server on an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraJobsTest.JpegCamera.class, CameraJobsTest.WindowEgl.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    /** Pack 3000 was downloaded: its filter 1201 lies where the download manager unzipped it (%1$s). */
    static final String CONFIG = "{\"packFilterInfos\":["
            + "{\"packId\":0,\"packName\":\"Original\",\"local\":true,\"filterInfos\":[{\"filterId\":0,\"pack_id\":0,\"filterName\":\"Original\"}]},"
            + "{\"packId\":3000,\"packName\":\"Daily\",\"isDownloaded\":true,\"filterInfos\":[{\"filterId\":1201,\"pack_id\":3000,"
            + "\"filterName\":\"Rose\",\"filterPath\":\"%1$s\",\"cachePath\":\"%1$s\",\"filterConfig\":\"%1$s/drawArray.plist\"}]},"
            + "{\"packId\":4000,\"packName\":\"Film\",\"productStatus\":1,\"productID\":\"film\",\"filterInfos\":[{\"filterId\":4001,\"pack_id\":4000,\"filterName\":\"F1\"}]},"
            + "{\"packId\":-1,\"packName\":\"More\",\"local\":true}]}";

    /** The surface size each preview surface view was last given, as its window keeps it. */
    private static final Map<View, Point> SURFACES = new WeakHashMap<>();

    // Kept so tearDown can drive the same activity through pause, stop and destroy.
    private ActivityController<MakeupCameraActivity> controller;
    private MakeupCameraActivity activity;
    // The library camera behind the screen's presenter; idle runs its handler's looper and
    // firstFrame polls it.
    private MTCamera camera;

    @Before
    public void setUp() throws Exception {
        // Every %1$s in CONFIG becomes the download/3000/1201 folder under this directory, so
        // filter 1201's path, cache path and config all point into it; the filter test later
        // checks that its config path ends in /makeupfilters/download/3000/1201/drawArray.plist.
        File filters = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "makeupfilters");
        filters.mkdirs();
        String unzipped = new File(filters, "download/3000/1201").getPath();
        // With one positional argument, String.format fills all three %1$s placeholders with the
        // same folder.
        Files.write(new File(filters, "config").toPath(), String.format(CONFIG, unzipped).getBytes(StandardCharsets.UTF_8));
        // The saved config loads in the background when the filter manager is first used (once per test class).
        FilterDownloadManager.INSTANCE.getFilterGroups();
        // Polls for up to five seconds of real time, idling the main looper each round; if filter
        // 1201 never appears, findFilterById stays null and the lookup below fails setUp.
        long end = System.currentTimeMillis() + 5000;
        while (FilterManager.findFilterById(1201) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The downloaded filter's own file, in the folder the loaded config names.
        File plist = new File(FilterManager.findFilterById(1201).getFilterConfig());
        plist.getParentFile().mkdirs();
        // A minimal plist that only carries the filter id 1201.
        Files.write(plist.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>FilterID</key><integer>1201</integer></dict></plist>").getBytes(StandardCharsets.UTF_8));
        controller = startCamera();
        activity = controller.get();
        camera = cameraOf(activity);
        // The first idle lays out the preview's surface view, and only then does the camera get a
        // surface to preview on.
        idle();
        // Tests switch cameras and shoot only after this, since the camera does neither before its
        // first frame.
        firstFrame();
    }

    @After
    public void tearDown() {
        // Closes with the camera taken in setUp, so waitFor can still run its thread while the
        // screen shuts down.
        close(controller, camera);
    }

    /**
     * Leaves the camera screen. Its GL engine shuts down on the engine's own threads after destroy; the test waits
     * for that, since Robolectric clears every looper's queue between tests and a shutdown cut short there leaves the
     * engines' shared lifecycle thread waiting for good (the next screen's pause then waits on it).
     */
    static void close(ActivityController<MakeupCameraActivity> controller, MTCamera camera) {
        MakeupCameraActivity activity = controller.get();
        // The primary engine is taken before destroy so its thread can still be checked
        // afterwards.
        EglEngine engine = ReflectionHelpers.<EglEngineManager>getField(activity, "eglEngine").getPrimaryEngine();
        controller.pause().stop().destroy();
        // Keeps running both loopers for up to five seconds while the engine's threads wind down;
        // the assertion below fails if they never do.
        waitFor(activity, camera, () -> !engine.isThreadAlive());
        assertFalse(engine.isThreadAlive());
        // The camera infos added by addCamera are shadow statics, so they are cleared here for the
        // next test's startCamera.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * The front camera opens and previews, also when frames come faster than they are drawn (the render thread
     * hands a drawn frame back while the next is made); the title bar and the bottom bar show.
     */
    @Test(timeout = 60000)
    public void opensCameraWithPreviewAndBars() {
        assertTrue(camera.isFrontCameraOpened());
        // Three frame events are queued before the texture's handler runs, so it meets several at
        // once; the single frame that follows checks that the preview keeps going after that.
        deliverFrames(camera, 3);
        deliverFrame(camera);
        assertTrue(camera.isPreviewing());
        for (int id : new int[]{R.id.layout_camera_switch, R.id.layout_timing, R.id.layout_front_flash,
                R.id.cancel_layout, R.id.iv_take_picture, R.id.rl_camera_ratio_container, R.id.rl_camera_filter_container,
                R.id.rl_camera_magic_container}) {
            // The view's resource entry name is the failure message, which tells which control is
            // missing.
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
        // Each control shows its word: inside its container, the shutter's under it in the bar.
        int[][] words = {{R.id.cancel_layout, R.string.libs_close}, {R.id.layout_front_flash, R.string.camera_front_flash},
                {R.id.layout_timing, R.string.camera_timer}, {R.id.layout_camera_more, R.string.camera_more},
                {R.id.layout_camera_switch, R.string.camera_switch}, {R.id.rl_took_bg, R.string.album_title},
                {R.id.rl_camera_magic_container, R.string.camera_beauty}, {R.id.rl_bottom_bar, R.string.camera_shutter},
                {R.id.rl_camera_filter_container, R.string.filter}, {R.id.rl_camera_ratio_container, R.string.camera_ratio}};
        // Each pair is a container's id followed by the id of the string that must show inside it.
        for (int[] word : words) {
            assertTrue(activity.getString(word[1]), showsWord(activity.findViewById(word[0]), activity.getString(word[1])));
        }
    }

    /** Whether the view, or a view inside it, shows the word. */
    private static boolean showsWord(View view, String word) {
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on containment, so the matches are
        // filtered again for exact text and for being shown.
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // With only the text flag, the views found are those holding text, so the cast to TextView
        // holds for what is found here.
        return found.stream().anyMatch(v -> v.isShown() && word.contentEquals(((TextView) v).getText()));
    }

    /**
     * The title bar switches to the back camera and sets its flash and the timer; the bottom bar sets the ratio:
     * the preview restarts square, and once its first frame is shown the next tap goes on to full screen.
     */
    @Test
    public void switchesCameraAndSetsFlashTimerAndRatio() {
        // setUp opened the front camera, so one tap switches to the back one.
        click(R.id.layout_camera_switch);
        firstFrame();
        assertTrue(camera.isBackCameraOpened());
        // Camera 0 is the back camera that addCamera registered.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.findViewById(R.id.layout_flash).isShown());
        assertTrue(showsWord(activity.findViewById(R.id.layout_flash), activity.getString(R.string.camera_flash)));

        // On the back camera, one tap on the flash control turns the platform camera's flash mode
        // on.
        click(R.id.layout_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, openedCamera().getParameters().getFlashMode());

        click(R.id.layout_timing);
        // The timer choice is read back from the app's stored prefs.
        assertEquals(3, CameraFlashTimerPrefs.getTakePhotoType(activity));

        // The ratio change restarts the preview, so firstFrame waits for its first frame before
        // the checks.
        click(R.id.rl_camera_ratio_container);
        firstFrame();
        MTCameraLayout layout = activity.findViewById(R.id.camera_layout);
        View surface = layout.getPreviewView();
        assertEquals(MTCamera.AspectRatio.RATIO_1_1, camera.getPreviewParams().aspectRatio);
        // A 1:1 preview lays its surface view out square.
        assertEquals(surface.getWidth(), surface.getHeight());
        // The stored pref is the ratio's string form, read with an empty default.
        assertEquals("[AspectRatio 1:1]", CameraFlashTimerPrefs.getCameraString(activity, "CAMERA_ASPECTRATIO", ""));

        // The second tap comes only after the square preview's first frame; the screen takes the
        // next ratio tap only after that frame.
        click(R.id.rl_camera_ratio_container);
        firstFrame();
        assertEquals(MTCamera.AspectRatio.FULL_SCREEN, camera.getPreviewParams().aspectRatio);
        // In full screen the surface fills the camera layout's height.
        assertEquals(layout.getHeight(), surface.getHeight());
    }

    /** The shutter takes a photo; with auto-save on (the default) the capture path saves it to a file. */
    @Test
    public void shutterSavesThePhoto() {
        CameraFlashTimerPrefs.setTakePhotoType(activity, 0);
        autoSave(true);
        // A one-element array lets the separate listener object hand the saved path back to the
        // test.
        String[] saved = new String[1];
        Object listener = new SavedListener(saved);
        // Registered before the tap, since the capture can post its event during the click's idle.
        EventBus.getDefault().register(listener);
        click(R.id.iv_take_picture);
        // Ends early once the path is set; after five seconds without it, assertNotNull below
        // fails.
        waitFor(() -> saved[0] != null);
        // EventBus.getDefault is process-wide, so the listener is removed before it can hear later
        // tests.
        EventBus.getDefault().unregister(listener);
        assertNotNull(saved[0]);
        assertTrue(new File(saved[0]).length() > 0);
    }

    /**
     * With auto-save off, the capture opens CheckPhotoComponent showing the photo, with its save and cancel
     * buttons; save writes the file and turns the button into the editor's.
     */
    @Test
    public void shutterShowsCheckPhotoWhoseSaveWritesAFile() {
        autoSave(false);
        click(R.id.iv_take_picture);
        // The photo cross-fades to its effect version under the holo animation, which holds off taps.
        waitFor(() -> check() != null && ((android.widget.ImageView) activity.findViewById(R.id.iv_show)).getDrawable()
                instanceof android.graphics.drawable.TransitionDrawable);
        // The component is non-null only while the check-photo screen is shown.
        CheckPhotoComponent check = check();
        assertNotNull(check);
        assertTrue(activity.findViewById(R.id.rl_camera_ok).isShown());
        assertTrue(activity.findViewById(R.id.rl_cancel).isShown());

        // Advances the main clock two seconds so the animation that holds off taps has finished
        // before the save tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.rl_camera_ok);
        // isCanRetouch turns true once the save has gone through; waitFor stops there.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(check, "isCanRetouch"));
        // The save path is read from the component's own field.
        String saved = ReflectionHelpers.getField(check, "mSavedPicPath");
        assertNotNull(saved);
        assertTrue(new File(saved).length() > 0);
        // After a save, the ok button's label becomes the editor's retouch text.
        assertEquals(activity.getString(R.string.retouch),
                ((android.widget.TextView) activity.findViewById(R.id.tv_camera_ok)).getText().toString());
        assertTrue(activity.findViewById(R.id.rl_share).isShown());
    }

    /**
     * The auto-save switch of the settings that the title bar's "more" opens and closes (the setting outlives a test
     * in the app's static store).
     */
    private void autoSave(boolean on) {
        // The first tap on "more" opens the settings popup; the shadow application records the
        // latest popup window shown.
        click(R.id.layout_camera_more);
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        CompoundButton autoSave = settings.getContentView().findViewById(R.id.sw_auto_save);
        assertTrue(autoSave.isShown());
        // Toggles only when the switch differs from the wanted state, so calling this twice with
        // the same value leaves it unchanged.
        if (autoSave.isChecked() != on) {
            autoSave.performClick();
        }
        // A second tap on "more" closes the same popup, which the assertion checks.
        click(R.id.layout_camera_more);
        assertFalse(settings.isShowing());
    }

    private CheckPhotoComponent check() {
        return activity.getContainer().getComponent(CheckPhotoComponent.class);
    }

    /** Hears the capture state the bottom bar shows: 2 is a saved photo with its path. */
    public static class SavedListener {
        /**
         * The array the test reads; this listener writes only its first slot.
         */
        private final String[] saved;

        SavedListener(String[] saved) {
            this.saved = saved;
        }

        @Subscribe
        public void onSaved(CaptureStateEvent event) {
            // Other capture states are ignored, so only a saved photo's message ends the test's
            // wait.
            if (event.getCode() == 2) {
                saved[0] = event.getMessage();
            }
        }
    }

    /**
     * The magic button shows the magic panel with its five items; a tap on the smoothing item moves its
     * level, which reaches the live renderer's parameters.
     */
    @Test
    public void magicItemTapReachesTheRenderer() {
        click(R.id.rl_camera_magic_container);
        RecyclerView items = activity.findViewById(R.id.magic_recycler_view);
        // Counts the item rows the recycler view has laid out.
        assertEquals(5, items.getChildCount());
        // The smoothing row is found by its label while it is closed.
        View smooth = row(items, R.id.magic_des_tv, activity.getString(R.string.smooth_close));
        smooth.performClick();
        idle();
        // After the tap, the first row's label reads as the smoothing effect instead of closed.
        assertEquals(activity.getString(R.string.edit_main_smooth),
                ((TextView) items.getChildAt(0).findViewById(R.id.magic_des_tv)).getText().toString());
        // Read from the live renderer the PV component holds, not from any prefs.
        MTRtEffectRender.AnattaParameter params = effectParams();
        // One tap moves smoothing from closed to the second level of BEAUTY_LEVELS, which reaches
        // the renderer as a 0 to 1 alpha: a level of 60 would give 0.6.
        assertEquals(BeautyConfig.BEAUTY_LEVELS[1] / 100f, params.blurAlpha, 1e-6);
        // The level turns the blur switch on as well.
        assertTrue(params.blurSwitch);
    }

    /**
     * The filter list shows each pack of the saved config by name, the "more" row last; a tap on a pack
     * opens it, and a tap on its filter hands the filter renderer that filter and its config.
     */
    @Test
    public void filterPickedInItsPackReachesTheRenderer() {
        click(R.id.rl_camera_filter_container);
        RecyclerView list = activity.findViewById(R.id.rv_camera_filter_container);
        // texts reads only rows the list has laid out, so this is the start of the list as first
        // shown.
        assertEquals(Arrays.asList(activity.getString(R.string.filter_none), "Basic", "Daily", "Film"),
                texts(list, R.id.tv_filter_group_name));
        // The "more" row comes last, past the screen's edge.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // Used as an assertion: row throws if the "more" row is not laid out after the scroll.
        row(list, R.id.tv_filter_group_name, activity.getString(R.string.filter_get_more));
        // Opening the pack lays out its filters as rows of the same list.
        row(list, R.id.tv_filter_group_name, "Daily").performClick();
        idle();
        // The tap goes to the filter's icon inside its row, not to the row itself.
        row(list, R.id.tv_filter_name, "Rose").findViewById(R.id.iv_filter_icon).performClick();
        idle();
        // The presenter's camera helper holds the filter proxy that carries the chosen filter to
        // the renderer.
        Object filterProxy = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(presenter(), "getCameraHelper"),
                "filterProxy");
        assertEquals(1201, (int) ReflectionHelpers.getField(filterProxy, "mFilterId"));
        assertTrue(ReflectionHelpers.<String>getField(filterProxy, "mConfigPath").endsWith("/makeupfilters/download/3000/1201/drawArray.plist"));
        // The choice is also kept in the app's beauty settings.
        assertEquals(1201, BeautySettings.getFilterId(activity));
    }

    /**
     * The filter store's card of a paid pack shows the pack with its unlock button, which opens the purchase
     * screen.
     */
    @Test
    public void storeCardOfAPaidPackOpensThePurchaseScreen() {
        click(R.id.rl_camera_filter_container);
        RecyclerView list = activity.findViewById(R.id.rv_camera_filter_container);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // The "more" row opens the filter store as a fragment.
        row(list, R.id.tv_filter_group_name, activity.getString(R.string.filter_get_more)).performClick();
        idle();
        View store = fragmentView("FilterStoreComponent");
        // The store's third page holds the packs of the filter server.
        ((ViewGroup) store.findViewById(R.id.filter_store_indicator)).getChildAt(2).performClick();
        idle();
        ViewPager pager = store.findViewById(R.id.filter_store_pager);
        // A ViewPager's children are not kept in page order, so the current page is found as the
        // child whose left edge sits at currentItem times the pager width: with page 2 and a width
        // of 1080, at 2160.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                // On the current page, the "Film" row's preview image opens the pack's card.
                row(pager.getChildAt(i).findViewById(R.id.filter_store_pager_recyclerView), R.id.filter_store_name_tv, "Film")
                        .findViewById(R.id.filter_store_preview_iv).performClick();
            }
        }
        idle();
        // The card is a fragment inside the store, which fragmentView reaches through child
        // fragment managers.
        View card = fragmentView("FilterStoreCardFragment");
        assertEquals("Film", ((TextView) card.findViewById(R.id.filter_store_card_group_name_tv)).getText().toString());
        assertEquals(activity.getString(R.string.filtercollection_details_unlock_button),
                ((TextView) card.findViewById(R.id.filter_store_card_unlock_tv)).getText().toString());
        // The pack is not downloaded yet: its status link offers the download.
        assertEquals(activity.getString(R.string.filtercollection_details_premium_download),
                ((TextView) card.findViewById(R.id.filter_store_card_status_tv)).getText().toString());
        View unlock = card.findViewById(R.id.filter_store_card_unlock_btn);
        assertTrue(unlock.isShown());
        unlock.performClick();
        // The shadow activity records the intent the unlock button started, which names the
        // purchase screen.
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view of the fragment with the given tag, among the screen's fragments and theirs. */
    private View fragmentView(String tag) {
        // Breadth-first: each fragment's child fragments are appended to the same list as it is
        // walked by index, so nested fragments are visited after their parents.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (tag.equals(fragments.get(i).getTag())) {
                return fragments.get(i).requireView();
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // Reached only when no fragment at any depth carries the tag.
        throw new AssertionError(tag + " is not shown");
    }

    /** The texts a list's rows show in the given text view, in row order. */
    public static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only rows the list currently has as children, so rows scrolled out of view are not
        // included.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without that text view, like other row types, are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of a list whose given text view shows the text. */
    public static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // contentEquals compares the whole text exactly, so a row showing the text only as a
            // part does not match.
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the texts the list does show, which points to the rows that are laid
        // out.
        throw new AssertionError("no row " + text + " in " + texts(list, textId));
    }

    /** A tap on the preview starts the camera's focus on the tapped spot. */
    @Test
    public void tapOnPreviewFocusesThere() {
        // Two taps at different spots must give different first focus areas.
        Rect first = tapPreview(100, 150).get(0).rect;
        Rect second = tapPreview(250, 400).get(0).rect;
        assertNotEquals(first, second);
    }

    /** Taps the preview once the camera has reported its last focus done; gives the focus areas the tap set. */
    private List<Camera.Area> tapPreview(int x, int y) {
        Camera device = openedCamera();
        ShadowCamera shadow = shadowOf(device);
        // A focus the camera still has pending is reported done first, as the doc above requires,
        // so this tap starts a new one.
        if (shadow.hasRequestedAutoFocus()) {
            shadow.invokeAutoFocusCallback(true, device);
        }
        idle();
        View preview = activity.findViewById(R.id.camera_layout);
        int[] at = new int[2];
        // The view's offset in the window turns the window point (x, y) into view coordinates,
        // since the events go straight to the view.
        preview.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same spot 50 ms apart make a tap, not a drag.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
        idle();
        assertTrue(shadow.hasRequestedAutoFocus());
        // The areas come from the platform camera's parameters, where the focus step put them.
        return device.getParameters().getFocusAreas();
    }

    /** On the back camera a two-finger spread on the preview zooms the camera in. */
    @Test
    public void pinchZoomsTheBackCamera() {
        // The host's back camera reports a zoom range of 0 to 10, as a device's does.
        Camera.Parameters host = Camera.open(0).getParameters();
        // These values are set before the switch, which is what opens the back camera.
        host.set("zoom-supported", "true");
        host.set("max-zoom", "10");
        click(R.id.layout_camera_switch);
        firstFrame();
        assertTrue(camera.isBackCameraOpened());

        View preview = activity.findViewById(R.id.camera_layout);
        long now = android.os.SystemClock.uptimeMillis();
        // The first finger goes down at (500, 700).
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 700, 0));
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        // Pointer index 1 is shifted into the action's index bits, so pointer down and up below
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Step 0 puts the second finger down, steps 1 to 4 move both, and step 5 lifts the second
        // finger; the fingers start 80 px apart (500 and 580) and reach 400 px apart at step 4
        // (340 and 740), a spread that zooms in.
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : step == 5 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 500 - 40 * step;
            // Math.min stops the second finger at step 4, so the lift comes where the last move
            // left it.
            at[1].x = 580 + 40 * Math.min(step, 4);
            at[0].y = at[1].y = 700;
            // Two pointers, their ids and coordinates; the remaining arguments give zero meta,
            // button, device, edge, source and flag values and a precision of 1, with event times
            // 20 ms apart from 20 to 120.
            preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step + 20, action, 2, fingers, at,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The first finger lifts last, 20 ms after the second, ending the gesture.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 140, MotionEvent.ACTION_UP, 340, 700, 0));
        idle();
        int zoom = openedCamera().getParameters().getZoom();
        assertTrue(zoom > 0);
        // The zoom seek bar must show the same zoom value the camera was given.
        assertEquals(zoom, ((android.widget.SeekBar) activity.findViewById(R.id.camer_zoomer_sb)).getProgress());
    }

    private Object presenter() {
        // The presenter is a private field of the PV component, reached by reflection.
        return ReflectionHelpers.getField(pvComponent(), "mPVCameraPresenter");
    }

    private MTRtEffectRender.AnattaParameter effectParams() {
        // The effect render wrapper keeps the live renderer in a private field.
        MTRtEffectRender render = ReflectionHelpers.getField(pvComponent().getRTEffectRender(), "effectRender");
        return render.getAnattaParameter();
    }

    private void waitFor(BooleanSupplier done) {
        waitFor(activity, camera, done);
    }

    /** Runs the screen until done holds, for at most five seconds of real time. */
    public static void waitFor(Activity activity, MTCamera camera, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        // Never fails by itself: after five seconds it just returns, and callers assert on what
        // they waited for.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(activity, camera);
            try {
                // Each round sleeps 50 ms of real time so other threads, such as the GL engine's
                // and background loads, can progress between idles.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private PVCameraComponent pvComponent() {
        return activity.getContainer().getComponent(PVCameraComponent.class);
    }

    private void click(int id) {
        // Every click is followed by idle, so the work it posts has run before the next step.
        activity.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        idle(activity, camera);
    }

    /** Runs the camera thread and the main thread, advancing the clock, and draws the screen (its animations run on drawing). */
    public static void idle(Activity activity, MTCamera camera) {
        // Eight rounds of 100 ms move the main clock 800 ms per call, which lets posted delays and
        // short animations finish.
        for (int i = 0; i < 8; i++) {
            // The handler may be missing when no camera is given; after release its thread is
            // dead, so it is skipped.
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
            // Drawing needs a laid-out window, and creating a bitmap with a zero width or height
            // throws.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // Runs after the draw so any new size of the preview's surface view is reported within
            // the same round.
            layOutPreviewSurface(decor);
        }
    }

    private void firstFrame() {
        firstFrame(activity, camera);
    }

    /** The camera delivers preview frames until the first one is shown; the camera switches and shoots only after it. */
    public static void firstFrame(Activity activity, MTCamera camera) {
        // Each poll delivers one more frame, so the camera gets frames until it reports the first
        // one shown.
        waitFor(activity, camera, () -> {
            deliverFrame(camera);
            return camera.isFirstFrameAvailable();
        });
        // Fails here if five seconds of polling never brought the first frame.
        assertTrue(camera.isFirstFrameAvailable());
    }

    /** Starts the camera screen as home's camera button does, on the host's back and front cameras, with its permissions. */
    public static ActivityController<MakeupCameraActivity> startCamera() {
        // Id 0 is the back camera and id 1 the front, matching what the tests check with
        // getLastOpenedCameraId.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Granted before the activity starts, so it never has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(MakeupCameraActivity.class).setup();
    }

    /** The camera the screen's presenter opened. */
    public static MTCamera cameraOf(MakeupCameraActivity activity) {
        // The presenter is private to the PV component and its camera comes from its getCamera
        // method, both reached by reflection.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(
                activity.getContainer().getComponent(PVCameraComponent.class), "mPVCameraPresenter"), "getCamera");
    }

    /**
     * The window's part for the preview's surface view, as on a device: once the view is laid out it gets its
     * surface, and each new size of the view is reported as a surface change.
     */
    static void layOutPreviewSurface(View view) {
        if (view instanceof MTSurfaceView) {
            Point size = new Point(view.getWidth(), view.getHeight());
            // Acts only on a laid-out view whose size differs from the last one recorded; an
            // unchanged size reports nothing again.
            if (size.x > 0 && size.y > 0 && !size.equals(SURFACES.get(view))) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                // surfaceCreated is sent only the first time a view gets a size; later changes,
                // such as 1080x1920 to 1080x1080 for a square ratio, send only surfaceChanged.
                if (!SURFACES.containsKey(view)) {
                    // The callbacks are copied first so a callback that adds or removes callbacks
                    // does not disturb the loop.
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                }
                SURFACES.put(view, size);
                // WindowEgl reports this size for window surfaces, so the GL side draws at the
                // size the view now has.
                WindowEgl.width = size.x;
                WindowEgl.height = size.y;
                // Sent after the size is recorded, so a callback that queries the EGL surface size
                // already gets the new value.
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, size.x, size.y);
            }
        } else if (view instanceof ViewGroup) {
            // Walks the whole tree, since the surface view sits somewhere inside the decor view.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutPreviewSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A preview frame from the camera, as a device sends it: the frame-available event of the texture it previews on,
     * handled on the texture's thread before the next frame comes.
     */
    static void deliverFrame(MTCamera camera) {
        deliverFrames(camera, 1);
    }

    /** Frames that arrive at once, before the texture's handler gets to them. */
    static void deliverFrames(MTCamera camera, int count) {
        // The texture is null until the camera has been given one to preview on, and then no frame
        // is sent.
        SurfaceTexture texture = ((JpegCamera) Shadow.extract(openedCamera(camera))).previewTexture;
        if (texture != null) {
            for (int i = 0; i < count; i++) {
                // SurfaceTexture's private static entry for a native frame event; each call queues
                // one frame-available message on the texture's handler.
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
            // Idling the handler's looper after all the posts makes it meet every queued frame in
            // one run.
            Handler handler = ReflectionHelpers.getField(texture, "mOnFrameAvailableHandler");
            shadowOf(handler.getLooper()).idle();
        }
    }

    private Camera openedCamera() {
        return openedCamera(camera);
    }

    /** The platform camera the library holds: CameraImpl.baseCamera, StateCamera.camera, BaseCameraImpl.camera. */
    static Camera openedCamera(MTCamera camera) {
        // Each step reads a private field one level further into the library's camera.
        Object state = ReflectionHelpers.getField(camera, "baseCamera");
        Object impl = ReflectionHelpers.getField(state, "camera");
        return ReflectionHelpers.getField(impl, "camera");
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Back sensor at 90 degrees and front at 270, as on a phone held upright.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The host's shadow camera handing over a real 800x600 JPEG, as a device does (the shadow's own is empty), and
     * keeping the texture it previews on.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set when the library gives the camera a preview texture, and read by deliverFrames to
         * fire frame events.
         */
        private SurfaceTexture previewTexture;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            // Replaces the shadow's own handling, so the texture is only stored here.
            previewTexture = texture;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A blank 800x600 RGB image is encoded to JPEG bytes in memory by ImageIO.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Only the JPEG callback is called, at once on the calling thread; realCamera is the
            // Camera this shadow stands for.
            jpeg.onPictureTaken(out.toByteArray(), ReflectionHelpers.getField(this, "realCamera"));
        }
    }

    /**
     * The host's EGL as a device's: a window surface reports the size of the preview's surface, and a swap posts
     * the drawn frame to its window (an image reader's window then hands over an image).
     */
    @Implements(EGL14.class)
    public static class WindowEgl extends ShadowEGL14 {
        /**
         * Maps each surface to the window it was made for, so a swap knows where to post;
         * concurrent because the GL threads create and swap surfaces.
         */
        private static final Map<EGLSurface, Object> windows = new ConcurrentHashMap<>();
        /**
         * Gives every surface its own handle: the first is 101, the next 102.
         */
        private static final AtomicLong handles = new AtomicLong(100);
        /**
         * Set by layOutPreviewSurface and kept across tests, since the fields are static.
         */
        static int width;
        static int height;

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                int[] attributes, int offset) {
            // EGLSurface is built through its constructor that takes a long handle, which also
            // keeps each surface distinct as a map key.
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                    ReflectionHelpers.ClassParameter.from(long.class, handles.incrementAndGet()));
            windows.put(surface, window);
            return surface;
        }

        @Implementation
        protected static boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value, int offset) {
            // Any attribute other than EGL_WIDTH is answered with the height.
            value[offset] = attribute == EGL14.EGL_WIDTH ? width : height;
            return true;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Object window = windows.get(surface);
            // Locking and posting a canvas hands one frame to the Surface's consumer; windows of
            // any other type post nothing.
            if (window instanceof Surface) {
                ((Surface) window).unlockCanvasAndPost(((Surface) window).lockCanvas(null));
            }
            return true;
        }
    }
}
