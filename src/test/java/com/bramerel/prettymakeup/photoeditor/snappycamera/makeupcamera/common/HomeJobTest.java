/*
 * Covers the home screen and its banners. The first two tests build home with create() only. They
 * check that home refuses to run, and that its rate control still opens a rating dialog. The
 * banner test serves files from a temporary folder through LocalServer and points
 * OkHttpDataFetcher at it. It waits for AdvertManager to fill its list, then wires home's banner
 * pager in a plain AppCompatActivity to see the served picture drawn. The server URL is reset to
 * null in finally, so later tests don't reach a closed server.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertPagerAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BannerController;
import com.lanvaria.library.http.OkHttpDataFetcher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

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
        // create() alone is enough, since the refusal already shows by the end of onCreate.
        MakeupHomeActivity activity = Robolectric.buildActivity(MakeupHomeActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_illegal), ShadowToast.getTextOfLatestToast());
    }

    /** Home's rate control reaches its handler, which asks for a rating (home itself stays refused, as above). */
    @Test
    public void rateControlAsksForARating() {
        MakeupHomeActivity activity = Robolectric.buildActivity(MakeupHomeActivity.class).create().get();
        activity.findViewById(R.id.tv_home_rate).performClick();
        // The latest dialog is read from the shadow's global record, so no dialog may be shown
        // between the click and this read.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.libs_rate_title), shadowOf(dialog).getTitle().toString());
    }

    /** The home banners come from the app server, here the local one, and the banner page shows the served picture. */
    @Test(timeout = 20000)
    public void bannersLoadFromTheServer() throws Exception {
        File root = folder.newFolder("server");
        // Files under root answer requests for the same path: ad/getAdInfo holds the banner JSON
        // and banner.png the picture.
        File answer = new File(root, "ad/getAdInfo");
        answer.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "png", new File(root, "banner.png"));
        try (LocalServer server = LocalServer.start(root)) {
            String picture = server.baseUrl() + "/banner.png";
            // The JSON is written after the server starts because it embeds the base URL, which is
            // only known then. materialId 11 is the value checked below.
            Files.write(answer.toPath(), ("{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"length\":1,\"adInfos\":"
                    + "[{\"adId\":3,\"materialId\":11,\"adIndex\":1,\"displayTimes\":0,"
                    + "\"materialUrl\":\"" + picture + "\",\"adPicture\":\"" + picture + "\"}]}}").getBytes(StandardCharsets.UTF_8));
            OkHttpDataFetcher.setServerUrl(server.baseUrl());
            AdvertManager.getInstance().fetchAdverts();
            // The list is fetched once and then polled. The loop ends only if AdvertManager fills
            // this same list object; otherwise the 20 s test timeout stops it.
            List<AdvertBean> banners = AdvertManager.getInstance().getValidAdverts();
            while (banners.isEmpty()) {
                Thread.sleep(50);
            }
            assertEquals(11, banners.get(0).getMaterialId());
            // Startup tasks of the application may reach the server too; the banner request is among them.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/ad/getAdInfo")));

            // Home's banner pager, wired as home wires it, in a plain host: the page shows the
            // served picture, cropped to the banner (the placeholder and error art is no bitmap).
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // activity_main gives the banner pager, its indicator and the page ids the controller
            // needs.
            host.setContentView(R.layout.activity_main);
            new BannerController(host.findViewById(R.id.vp_home_banner),
                    new AdvertPagerAdapter(host.getSupportFragmentManager()), host.findViewById(R.id.rv_point));
            // Idling creates and attaches the adapter's page fragments, so iv_banner can be found.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView banner = host.findViewById(R.id.iv_banner);
            // The picture loads in the background, so the looper is idled until a bitmap is shown,
            // with 250 as idleUntil's bound.
            idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable, 250);
            Drawable shown = banner.getDrawable();
            assertTrue("served picture shown", shown instanceof BitmapDrawable);
            // An intrinsic size equal to the view's size shows the picture was scaled and cropped
            // to the banner rather than drawn at 640x400.
            assertEquals(banner.getWidth() + "x" + banner.getHeight(), shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight());
        } finally {
            OkHttpDataFetcher.setServerUrl(null);
        }
    }
}
