package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertManager;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class HomeJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The licence check stays in force: this build is refused, so home says so and closes. */
    @Test
    public void homeStaysBehindTheLicenceCheck() {
        MakeupHomeActivity activity = Robolectric.buildActivity(MakeupHomeActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_illegal), ShadowToast.getTextOfLatestToast());
    }

    /** Home's rate control reaches its handler, which asks for a rating (home itself stays refused, as above). */
    @Test
    public void rateControlAsksForARating() {
        MakeupHomeActivity activity = Robolectric.buildActivity(MakeupHomeActivity.class).create().get();
        activity.findViewById(R.id.tv_home_rate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.libs_rate_title), shadowOf(dialog).getTitle().toString());
    }

    /** The home banners come from the app server, here the local one. */
    @Test(timeout = 20000)
    public void bannersLoadFromTheServer() throws Exception {
        File root = folder.newFolder("server");
        File answer = new File(root, "ad/getAdInfo");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"length\":1,\"adInfos\":"
                + "[{\"adId\":3,\"materialId\":11,\"adIndex\":1,\"displayTimes\":0,"
                + "\"materialUrl\":\"http://127.0.0.1/banner.png\"}]}}").getBytes(StandardCharsets.UTF_8));
        try (LocalServer server = LocalServer.start(root)) {
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            AdvertManager.getInstance().fetchAdverts();
            List<AdvertBean> banners = AdvertManager.getInstance().getValidAdverts();
            while (banners.isEmpty()) {
                Thread.sleep(50);
            }
            assertEquals(11, banners.get(0).getMaterialId());
            // Startup tasks of the application may reach the server too; the banner request is among them.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/ad/getAdInfo")));
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
    }
}
