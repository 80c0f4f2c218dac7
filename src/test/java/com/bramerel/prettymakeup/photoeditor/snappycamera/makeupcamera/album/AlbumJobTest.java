/*
 * Exercises MakeupAlbumActivity against an in-memory MediaStore. Before each test, MediaProvider
 * is registered under MediaStore.AUTHORITY; putImage writes a real PNG and inserts its row
 * straight into the provider's static database, and the activity reads buckets and images from
 * there. Helpers find the current page in fl_album_container and force a layout of the bucket list
 * so its view holders exist. waitUntil polls because loading finishes off the main thread. The
 * tests cover bucket names and counts, the built-in model album, reloading after a folder change,
 * and returning the picked path to a caller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class AlbumJobTest {

    /** The device's image table as MediaStore answers it, kept in SQLite. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so putImage can insert rows directly; onCreate replaces it with a new in-memory
         * database each time the provider is set up, which is once per test.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns match what putImage writes; a query projection that names any other
            // column fails in SQLite.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A URI whose last segment is a number is a single-row lookup: for a URI ending in /7,
            // the caller's selection becomes _id = ? with 7 as its argument.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            // Apart from that, the URI path is ignored, so every query reads the single images
            // table.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and that value is appended to
            // the given URI.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<MakeupAlbumActivity> controller;

    @Before
    public void setUp() {
        // setupContentProvider also calls onCreate, so each test starts with an empty images
        // table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Finishes the lifecycle of whichever activity the test opened; controller stays null
            // when a test fails before building one.
            controller.pause().stop().destroy();
        }
    }

    private File putImage(String folder, String name, String bucketId, String mime) throws Exception {
        // Files go under the external storage directory, so _data holds a real path the album can
        // open.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // A 40 by 30 black PNG written with javax.imageio, since the test runs on the JVM.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        // The bucket display name is the folder's last segment; for example, DCIM/Camera gives
        // Camera.
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(folder).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // Inserted straight into the database, bypassing the provider's insert and any change
        // notification.
        MediaProvider.db.insert("images", null, values);
        return file;
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // The deadline is 10 seconds in nanoseconds on the monotonic clock, so changes to the wall
        // clock do not move it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            // The deadline is checked before each retry, so a condition that never holds fails
            // after about 10 seconds with "timed out".
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            // Idling runs the results that background loading posts to the main thread, which is
            // what lets the condition become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MakeupAlbumActivity openAlbum(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the controller is kept so
        // tearDown can end the activity.
        controller = Robolectric.buildActivity(MakeupAlbumActivity.class, intent).setup();
        return controller.get();
    }

    private static Fragment page(MakeupAlbumActivity activity) {
        // Returns whichever fragment currently fills fl_album_container: buckets, a bucket's
        // images, or the model grid.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_album_container);
    }

    private static RecyclerView bucketList(MakeupAlbumActivity activity) {
        RecyclerView list = page(activity).getView().findViewById(R.id.rv_album);
        // A RecyclerView creates holders only for laid-out children, so the list is measured and
        // laid out at 480 by 4000, tall enough for every bucket here. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Each cell's name and count, in the order shown. */
    private static List<String> buckets(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position outside the laid-out area would give a null holder and a
            // NullPointerException.
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            // Each entry is the name, a space, then the count, for example Camera 2.
            shown.add(((TextView) cell.findViewById(R.id.tv_bucket_name)).getText() + " "
                    + ((TextView) cell.findViewById(R.id.tv_bucket_count)).getText());
        }
        return shown;
    }

    /** Buckets with their counts, a bucket's images, and a picked image goes to the editor. */
    @Test
    public void albumShowsBucketsAndPickedImageOpensTheEditor() throws Exception {
        putImage("DCIM/Camera", "a.png", "cam", "image/png");
        putImage("DCIM/Camera", "b.png", "cam", "image/png");
        File trip = putImage("Pictures/Trips", "c.png", "trip", "image/png");
        // Four rows in two buckets, yet the expected list says Trips 1: the wbmp row is not
        // counted.
        putImage("Pictures/Trips", "d.wbmp", "trip", "image/vnd.wap.wbmp");

        MakeupAlbumActivity activity = openAlbum(new Intent());
        waitUntil(() -> bucketList(activity).getAdapter().getItemCount() == 3);
        RecyclerView list = bucketList(activity);
        List<String> expected = new ArrayList<>();
        // The built-in model album comes first with 4, the same number of faces the model grid
        // shows in the empty-album test; folder buckets follow it.
        expected.add("Model 4");
        expected.add("Camera 2");
        expected.add("Trips 1");
        assertEquals(expected, buckets(list));

        // Position 2 is Trips, according to the order just asserted.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling runs the fragment change the click committed, so page() sees the new page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof AlbumImageFragment);
        assertEquals("Trips", ((TextView) activity.findViewById(R.id.tv_album_title)).getText().toString());
        GridView grid = page(activity).getView().findViewById(R.id.album_grid);
        // Only c.png is shown; the wbmp file is left out inside the bucket as well.
        waitUntil(() -> grid.getAdapter().getCount() == 1);

        // With a null view, performItemClick still calls the grid's item click listener for
        // position 0 and id 0.
        grid.performItemClick(null, 0, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MakeupEditActivity.class), editor.getComponent());
        // EXTRA_PATH carries the _data value, which putImage stored as the absolute path.
        assertEquals(trip.getAbsolutePath(), editor.getStringExtra("EXTRA_PATH"));
    }

    /** Without images only the built-in model album is listed; it opens the model faces for the editor. */
    @Test
    public void emptyAlbumShowsOnlyTheModelFaces() throws Exception {
        MakeupAlbumActivity activity = openAlbum(new Intent());
        // The back control shows its word, inside the control's own bounds (a tap on it goes back).
        View back = activity.findViewById(R.id.iv_album_back);
        // The search runs on the back control's parent, because the word may be a sibling of the
        // control and not the control itself.
        ArrayList<View> words = new ArrayList<>();
        ((View) back.getParent()).findViewsWithText(words, activity.getString(R.string.edit_title_back),
                View.FIND_VIEWS_WITH_TEXT);
        // Passes if any shown match lies entirely within the back control's left, top, right and
        // bottom edges.
        assertTrue(words.stream().anyMatch(w -> w.isShown() && w.getLeft() >= back.getLeft()
                && w.getRight() <= back.getRight() && w.getTop() >= back.getTop() && w.getBottom() <= back.getBottom()));
        waitUntil(() -> bucketList(activity).getAdapter().getItemCount() == 1);
        // After the count reaches 1, the test waits a little and idles once more, so a late load
        // that added buckets would be caught by the next assertion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = bucketList(activity);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof AlbumGridFragment);
        GridView faces = page(activity).getView().findViewById(R.id.album_grid);
        // 4 faces, matching the Model 4 count in the bucket list.
        assertEquals(4, faces.getAdapter().getCount());

        // Position 2 comes back as EXTRA_MODEL_SELECT with EXTRA_FROM_MODEL_PHOTO set to true, in
        // place of a file path.
        faces.performItemClick(null, 2, 2);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MakeupEditActivity.class), editor.getComponent());
        assertTrue(editor.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false));
        assertEquals(2, editor.getIntExtra("EXTRA_MODEL_SELECT", -1));

        // Back from the model grid returns to the bucket page instead of closing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof AlbumBucketFragment);
    }

    /** Coming back to the album reloads the buckets when a folder changed meanwhile. */
    @Test
    public void bucketsReloadWhenAFolderChanged() throws Exception {
        File first = putImage("DCIM/Camera", "a.png", "cam", "image/png");
        MakeupAlbumActivity activity = openAlbum(new Intent());
        waitUntil(() -> buckets(bucketList(activity)).contains("Camera 1"));

        putImage("DCIM/Camera", "b.png", "cam", "image/png");
        // Moves the folder's modification time 60,000 ms past the first file's, so on return the
        // folder counts as changed.
        first.getParentFile().setLastModified(first.lastModified() + 60_000);
        // A full round trip from pause through restart to resume, as when the user comes back to
        // the screen.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> buckets(bucketList(activity)).contains("Camera 2"));
    }

    /** A caller that asked for a result gets the picked image's path back instead of the editor. */
    @Test
    public void pickedImageGoesBackToTheCallerThatAsked() throws Exception {
        File photo = putImage("DCIM/Camera", "a.png", "cam", "image/png");
        controller = Robolectric.buildActivity(MakeupAlbumActivity.class, new Intent());
        // The caller must be set before setup runs onCreate, hence the order: build, set the
        // calling activity, then set up.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("caller.app", "caller.app.Main"));
        MakeupAlbumActivity activity = controller.setup().get();
        // Two buckets: the model album at position 0 and cam at position 1.
        waitUntil(() -> bucketList(activity).getAdapter().getItemCount() == 2);

        bucketList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page(activity).getView().findViewById(R.id.album_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);

        // Because a caller asked, picking finishes the album with RESULT_OK and the path, and the
        // editor is not started.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("EXTRA_PATH"));
    }
}
