/*
 * Drives the save-and-share screen as a user would. Each test writes a real JPEG into emulated
 * external storage and opens the screen on it. A mode tells the screen whether the photo came from
 * the camera or the album. Controls are tapped through tap(), which waits out both the screen's
 * and ButterKnife's click guards, clicks, and returns the intent that click started, or null.
 * Share targets count as present only when their package is installed in the shadow package
 * manager, so install() decides which share buttons start anything.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class SaveAndShareJobTest {

    private static File savedImage() throws Exception {
        // Every call writes the same path, a 60x80 JPEG, overwriting any earlier one, so both
        // tests share one file.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/AirBrush/edited.jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static void install(String packageName) {
        // The package carries only a name, with no activities or other details.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
    }

    private static MakeupSaveAndShareActivity open(File image, int mode) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MakeupSaveAndShareActivity.class);
        // The edited and original paths both point at the one file. mode selects camera or album
        // behaviour.
        intent.putExtra(MakeupSaveAndShareActivity.EXTRA_IMAGE_PATH_KEY, image.getAbsolutePath());
        intent.putExtra(MakeupSaveAndShareActivity.ORIGINAL_IMAGE_PATH_KEY, image.getAbsolutePath());
        intent.putExtra(MakeupSaveAndShareActivity.EXTRA_MODE_KEY, mode);
        return Robolectric.buildActivity(MakeupSaveAndShareActivity.class, intent).setup().get();
    }

    /**
     * Taps a button as a user would: after the screen's 500 ms debounce, and with ButterKnife's
     * one-tap-per-frame flag set again (a test that ends before its frame runs leaves it off).
     */
    private static Intent tap(MakeupSaveAndShareActivity activity, int id) throws Exception {
        // The real 550 ms sleep clears the 500 ms debounce with 50 ms to spare.
        Thread.sleep(550);
        // One virtual second of idling runs any posted frame callbacks before the flag is forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // enabled is a static field, so it is set on null.
        enabled.setBoolean(null, true);
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, which the uninstalled target case relies
        // on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The saved image is shown, the share buttons start their apps' intents, home goes home. */
    @Test
    public void savedImageIsSharedToItsApps() throws Exception {
        File image = savedImage();
        install("com.instagram.android");
        install("com.facebook.katana");
        MakeupSaveAndShareActivity activity = open(image, MakeupSaveAndShareActivity.MODE_CAMERA);

        assertEquals(image.getAbsolutePath(), ((TextView) activity.findViewById(R.id.tv_save_path)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.path_card_view).getVisibility());

        Intent instagram = tap(activity, R.id.btn_share_to_instagram);
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        Uri stream = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is shared as a content URI from the app's own FileProvider, whose authority is
        // the package name plus .fileprovider, never as a file path.
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());

        Intent story = tap(activity, R.id.btn_share_to_facebook);
        assertEquals("com.facebook.stories.ADD_TO_STORY", story.getAction());
        assertEquals("image/jpeg", story.getType());

        Intent chooser = tap(activity, R.id.btn_share_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());

        // Twitter is not installed: nothing starts.
        assertEquals(null, tap(activity, R.id.btn_share_to_twitter));

        // Each control shows its word; the word of a target left out (LINE) goes with it.
        for (int word : new int[]{R.string.instagram, R.string.facebook, R.string.twitter, R.string.save_share_more,
                R.string.save_share_home, R.string.save_share_back}) {
            // The word itself is the assertion message, so a failure names the missing word.
            assertTrue(activity.getString(word), wordWidth(activity, word) > 0);
        }
        // LINE's word must measure zero: its view is either hidden or zero wide.
        assertEquals(0, wordWidth(activity, R.string.line));

        Intent home = tap(activity, R.id.rl_home);
        assertEquals(new ComponentName(activity, MakeupHomeActivity.class), home.getComponent());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The save screen doesn't finish itself when going home; the CLEAR_TOP flag on the home
        // intent unwinds the stack above an existing home.
        assertFalse(activity.isFinishing());

        tap(activity, R.id.rl_cancel);
        assertTrue(activity.isFinishing());
    }

    /** The laid-out width of the shown text that reads the string. */
    private static int wordWidth(MakeupSaveAndShareActivity activity, int word) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case, so a
        // longer text holding the word also counts toward the single match.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(word), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(activity.getString(word), 1, views.size());
        // A view that isn't shown counts as width 0 even if it was laid out.
        return views.get(0).isShown() ? views.get(0).getWidth() : 0;
    }

    /** "Edit another" goes back to the editor for a camera photo and to the album for an album photo. */
    @Test
    public void nextPhotoGoesWhereTheImageCameFrom() throws Exception {
        File image = savedImage();
        MakeupSaveAndShareActivity fromCamera = open(image, MakeupSaveAndShareActivity.MODE_CAMERA);
        // In camera mode this control reopens the editor on the same image path and closes the
        // screen.
        Intent edit = tap(fromCamera, R.id.btn_to_album);
        assertEquals(new ComponentName(fromCamera, MakeupEditActivity.class), edit.getComponent());
        assertEquals(image.getAbsolutePath(), edit.getStringExtra("EXTRA_PATH"));
        assertTrue(fromCamera.isFinishing());

        MakeupSaveAndShareActivity fromAlbum = open(image, MakeupSaveAndShareActivity.MODE_ALBUM);
        // In album mode the camera row is gone and the label switches to beauty_another.
        assertEquals(View.GONE, fromAlbum.findViewById(R.id.rl_to_camera).getVisibility());
        assertEquals(fromAlbum.getString(R.string.beauty_another),
                ((TextView) fromAlbum.findViewById(R.id.tv_beauty_photo)).getText().toString());
        Intent album = tap(fromAlbum, R.id.btn_to_album);
        assertEquals(new ComponentName(fromAlbum, MakeupAlbumActivity.class), album.getComponent());
        assertTrue(fromAlbum.isFinishing());
    }
}
