package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterGroupListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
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

/** Job 5: a filter pack of the store downloads from the (local) filter server and is unzipped into the store. */
@RunWith(RobolectricTestRunner.class)
public class FilterDownloadJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void packDownloadsIntoTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader runs its service in the ":filedownloader" process and binds to it; the host
        // creates no services, so the test hands the bind the binder the created service answers with.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));

        File root = folder.newFolder("server");
        File zip = new File(root, "filter/5000/5001.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("drawArray.plist"));
            out.write("<plist/>".getBytes(StandardCharsets.UTF_8));
        }
        try (LocalServer server = LocalServer.start(root)) {
            // The store's config as saved from the filter server: pack 5000 is online, not yet downloaded.
            File config = new File(app.getExternalCacheDir(), "makeupfilters/config");
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), ("{\"packFilterInfos\":[{\"packId\":5000,\"packName\":\"Pop\",\"filterInfos\":"
                    + "[{\"filterId\":5001,\"pack_id\":5000,\"filterName\":\"P1\",\"downloadUrl\":\""
                    + server.baseUrl() + "/filter/5000/5001.zip\"}]}]}").getBytes(StandardCharsets.UTF_8));
            FilterDownloadManager manager = FilterDownloadManager.INSTANCE;
            waitFor(() -> manager.getFilterGroup(5000) != null);
            assertTrue(manager.needsDownload(5000));

            List<FilterGroup> added = new ArrayList<>();
            manager.download(5000, new FilterGroupListener() {
                @Override
                public void onFilterGroupAdded(FilterGroup group) {
                    added.add(group);
                }

                @Override
                public void onFilterGroupRemoved(FilterGroup group) {
                    throw new AssertionError("download failed");
                }
            });
            waitFor(() -> !added.isEmpty());

            assertEquals(5000, added.get(0).getPackId());
            assertTrue(manager.isDownloaded(5000));
            assertFalse(manager.needsDownload(5000));
            File unzipped = new File(manager.downloadDir(), "5000/5001/drawArray.plist");
            assertEquals("<plist/>", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/filter/5000/5001.zip")));
            // The downloaded state is saved with the config, so the pack stays in the store.
            assertTrue(manager.loadConfigFromCache(config.getPath()).getPackFilterInfos().get(0).isDownloaded());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) {
            // FileDownloader's message station posts to the main thread with a short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
