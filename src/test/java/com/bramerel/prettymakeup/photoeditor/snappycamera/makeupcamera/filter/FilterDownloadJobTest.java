/*
 * Drives a filter pack download end to end under Robolectric, with native graphics and the camera
 * shadows from CameraJobsTest. A one-entry zip is written under a folder that a LocalServer
 * serves. A store config whose download URL points at that server is written to the cache path the
 * filter manager reads. The camera activity is then clicked through the filter list, the store
 * dialog and back, and the test reads the filter id and config path held by the camera's filter
 * proxy. The helpers find the store's view through nested fragment managers and the pager's
 * visible page by its position.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.CameraJobsTest;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renvozo.library.camera.MTCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the camera's filter list, the "more" row opens the filter store, a pack of the store downloads from
 * the (local) filter server and unzips, and its filter, picked in the list, reaches the filter renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraJobsTest.JpegCamera.class, CameraJobsTest.WindowEgl.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterDownloadJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The 60 s timeout bounds the busy loops below (the config wait and waitFor), which would
    // otherwise spin forever if the pack never loads or downloads.
    @Test(timeout = 60000)
    public void packDownloadedInTheStoreGivesItsFilterToTheRenderer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done before any download starts, so FileDownloader's bind to its service is answered
        // with a working binder.
        bindFileDownloadService();

        File root = folder.newFolder("server");
        // The zip sits under the served root at the same relative path the config's downloadUrl
        // asks for: /filter/5000/5001.zip.
        File zip = new File(root, "filter/5000/5001.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The single entry is drawArray.plist; once unzipped it is expected at
            // 5000/5001/drawArray.plist under the manager's download directory.
            out.putNextEntry(new ZipEntry("drawArray.plist"));
            out.write("<plist/>".getBytes(StandardCharsets.UTF_8));
        }
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = LocalServer.start(root)) {
            // The store's config as saved from the filter server: pack 5000 is online, not yet downloaded.
            File config = new File(app.getExternalCacheDir(), "makeupfilters/config");
            config.getParentFile().mkdirs();
            // The config has three packs: local pack 0 "Original" with filter 0; online pack 5000
            // "Pop" with filter 5001 (downloadUrl on the local server); and local pack -1 "More"
            // with no filters.
            Files.write(config.toPath(), ("{\"packFilterInfos\":["
                    + "{\"packId\":0,\"packName\":\"Original\",\"local\":true,\"filterInfos\":[{\"filterId\":0,\"pack_id\":0}]},"
                    + "{\"packId\":5000,\"packName\":\"Pop\",\"filterInfos\":[{\"filterId\":5001,\"pack_id\":5000,"
                    + "\"filterName\":\"P1\",\"downloadUrl\":\"" + server.baseUrl() + "/filter/5000/5001.zip\"}]},"
                    + "{\"packId\":-1,\"packName\":\"More\",\"local\":true}]}").getBytes(StandardCharsets.UTF_8));
            FilterDownloadManager manager = FilterDownloadManager.INSTANCE;
            // Pumps the main looper until the manager has read pack 5000 from the config; only the
            // test timeout bounds this loop.
            while (manager.getFilterGroup(5000) == null) {
                shadowOf(Looper.getMainLooper()).idle();
            }

            ActivityController<MakeupCameraActivity> controller = CameraJobsTest.startCamera();
            MakeupCameraActivity activity = controller.get();
            MTCamera camera = CameraJobsTest.cameraOf(activity);
            CameraJobsTest.idle(activity, camera);
            CameraJobsTest.firstFrame(activity, camera);

            activity.findViewById(R.id.rl_camera_filter_container).performClick();
            CameraJobsTest.idle(activity, camera);
            RecyclerView list = activity.findViewById(R.id.rv_camera_filter_container);
            // row finds the list row whose group-name text equals the "get more" string and clicks
            // it, which opens the store dialog.
            CameraJobsTest.row(list, R.id.tv_filter_group_name, activity.getString(R.string.filter_get_more)).performClick();
            CameraJobsTest.idle(activity, camera);

            View store = storeView(activity);
            // The store's third page holds the packs of the filter server.
            ((ViewGroup) store.findViewById(R.id.filter_store_indicator)).getChildAt(2).performClick();
            CameraJobsTest.idle(activity, camera);
            RecyclerView packs = visiblePage(store.findViewById(R.id.filter_store_pager));
            CameraJobsTest.row(packs, R.id.filter_store_name_tv, "Pop").findViewById(R.id.filter_store_download_state_iv)
                    .performClick();
            // The pack must end up downloaded, and the server must have logged a request for
            // exactly the zip's path, so the file came from the local server.
            CameraJobsTest.waitFor(activity, camera, () -> manager.isDownloaded(5000));
            assertTrue(manager.isDownloaded(5000));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/filter/5000/5001.zip")));

            // Back closes the store. In the filter list, opening the "Pop" group shows its filter
            // "P1", and tapping P1's icon selects it.
            store.findViewById(R.id.filter_store_back_fl).performClick();
            CameraJobsTest.idle(activity, camera);
            CameraJobsTest.row(list, R.id.tv_filter_group_name, "Pop").performClick();
            CameraJobsTest.idle(activity, camera);
            CameraJobsTest.row(list, R.id.tv_filter_name, "P1").findViewById(R.id.iv_filter_icon).performClick();
            CameraJobsTest.idle(activity, camera);

            // Reflection chain: the PVCameraComponent's mPVCameraPresenter field, then its
            // getCameraHelper() result, then that helper's filterProxy field.
            Object filterProxy = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(
                    activity.getContainer().getComponent(PVCameraComponent.class), "mPVCameraPresenter"), "getCameraHelper"),
                    "filterProxy");
            assertEquals(5001, (int) ReflectionHelpers.getField(filterProxy, "mFilterId"));
            File unzipped = new File(manager.downloadDir(), "5000/5001/drawArray.plist");
            // The config path is built as downloadDir/packId/filterId/entry name, here
            // downloadDir/5000/5001/drawArray.plist.
            assertEquals(unzipped.getPath(), ReflectionHelpers.getField(filterProxy, "mConfigPath"));
            // Tears the activity down and clears ShadowCamera's registered camera info so a later
            // test starts without it.
            controller.pause().stop().destroy();
            ShadowCamera.clearCameraInfo();
        }
    }

    /** The filter store's screen: the dialog the filter list's "more" row shows. */
    private static View storeView(MakeupCameraActivity activity) {
        // Searches each top-level fragment, depth first through child managers; failing to find
        // the store is an assertion error rather than null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = storeView(fragment);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("the filter store is not shown");
    }

    private static View storeView(Fragment fragment) {
        // Matched by tag. The non-null dialog check proves the fragment is shown as a dialog and
        // not merely added.
        if ("FilterStoreComponent".equals(fragment.getTag())) {
            assertNotNull(((DialogFragment) fragment).getDialog());
            return fragment.requireView();
        }
        // Recurses into child fragment managers; returns null when this subtree has no store.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            View view = storeView(child);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The pack list of the page the store's pager turns to. */
    private static RecyclerView visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays pages side by side at left = position × width. For example, item 2 in
            // a 1080-wide pager is the child whose left is 2160.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.filter_store_pager_recyclerView);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * FileDownloader runs its service in the ":filedownloader" process and binds to it; the host
     * creates no services, so the test hands the bind the binder the created service answers with.
     */
    public static void bindFileDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Builds and creates the service, takes the binder its onBind returns, and registers it on
        // the shadow application for that component, so a later bindService to it receives this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
    }
}
