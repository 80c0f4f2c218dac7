/*
 * Checks ImageLoader's display and load calls, served through Glide, under Robolectric with native
 * graphics. The source images are solid-colour PNGs written to a temporary folder, so a result can
 * be judged by one pixel. Each test lays out 100 by 100 image views in a plain Activity, starts a
 * load, then pumps the main looper with short sleeps until a drawable or callback result appears,
 * bounded at 300 rounds. Success writes the reported drawable into a shared array slot, so two
 * loads can be awaited together.
 */
package com.lanvaria.library.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bumptech.glide.Glide;
import com.lanvaria.library.imageloader.glide.GlideRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs with the plain Application class instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a 40 by 30 PNG filled with one colour; PNG is lossless, so the quality argument has
     * no effect and the colour survives exactly.
     */
    private File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int centerColor(ImageView view) throws Exception {
        Drawable drawable = null;
        // Up to 300 rounds of looper idling plus a 10 ms sleep, about 3 s in all. The sleep lets
        // Glide's background decode finish, and the idle delivers its result to the view.
        for (int i = 0; i < 300 && drawable == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            drawable = view.getDrawable();
            Thread.sleep(10);
        }
        assertTrue("image shown", drawable instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        // Reads the middle pixel of whatever bitmap is shown, which may be resized from 40 by 30;
        // since the source is one colour, any pixel should match.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** An image view of 100 by 100 as the activity's content, laid out. */
    private static ImageView imageOnScreen(Activity activity) {
        ImageView view = new ImageView(activity);
        // A fixed 100 by 100 size gives Glide a non-zero target to load into; the idle lets layout
        // run before a load starts.
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void showsLocalFileAndPlaceholderForMissingFile() throws Exception {
        File image = png("image.png", Color.RED);
        File placeholder = png("placeholder.png", Color.BLUE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView shown = new ImageView(activity);
        ImageView missing = new ImageView(activity);
        root.addView(shown, new FrameLayout.LayoutParams(100, 100));
        root.addView(missing, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Glide found the app's generated module, so its requests come from GlideRequests.
        assertTrue(Glide.with(activity) instanceof GlideRequests);

        // The red file exists, so the faded display must end with red at the centre.
        ImageLoader.getInstance().displayFade(activity, shown, image);
        assertEquals(Color.RED, centerColor(shown));

        // The file is missing, so the view must end up with the blue placeholder file instead.
        ImageLoader.getInstance().displayWithPlaceholder(activity, missing,
                new File(tmp.getRoot(), "missing.png"), placeholder);
        assertEquals(Color.BLUE, centerColor(missing));
    }

    /** A load with a callback reports the loaded image as its success, with a view and without one. */
    @Test
    public void callbacksGetTheLoadedImage() throws Exception {
        File image = png("image.png", Color.RED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView shown = imageOnScreen(activity);
        // Slot 0 is for the load without a view, slot 1 for the load into the shown view.
        Drawable[] loaded = new Drawable[2];
        ImageLoader.getInstance().loadWithCallback(activity, image, 40, 30, new Success(loaded, 0));
        ImageLoader.getInstance().displaySizedWithCallback(activity, shown, image, 0, 0, new Success(loaded, 1));
        // Waits until both slots are filled or 300 rounds pass. An empty slot then fails the
        // BitmapDrawable check.
        for (int i = 0; i < 300 && (loaded[0] == null || loaded[1] == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Drawable drawable : loaded) {
            assertTrue("image loaded", drawable instanceof BitmapDrawable);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
    }

    /** displayNoCache shows an ordinary still image, not only a GIF. */
    @Test
    public void noCacheShowsStillImage() throws Exception {
        File image = png("image.png", Color.RED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView shown = imageOnScreen(activity);
        ImageLoader.getInstance().displayNoCache(activity, shown, image);
        assertEquals(Color.RED, centerColor(shown));
    }

    /** The default image set for a screen shows where its load has no image of its own. */
    @Test
    public void defaultImageShowsForMissingFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView missing = imageOnScreen(activity);
        // Registers a colour resource as this activity's default image; the load of a missing file
        // with no placeholder of its own falls back to it.
        ImageLoader.getInstance().setDefaultImage(activity, R.color.color_ff813c);
        ImageLoader.getInstance().displayFade(activity, missing, new File(tmp.getRoot(), "missing.png"));
        for (int i = 0; i < 300 && missing.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("default image shown", missing.getDrawable() instanceof ColorDrawable);
        // Compares against the colour resolved from the resource, since ColorDrawable holds the
        // resolved ARGB value.
        assertEquals(activity.getColor(R.color.color_ff813c), ((ColorDrawable) missing.getDrawable()).getColor());
    }

    /** Keeps the drawable a load reports as its success. */
    private static class Success implements DrawableCallback {
        /**
         * The array is shared by several callbacks; each callback writes only its own index.
         */
        private final Drawable[] loaded;
        private final int index;

        Success(Drawable[] loaded, int index) {
            this.loaded = loaded;
            this.index = index;
        }

        /**
         * Only success is recorded; start, failure and cancel leave the slot null, so the test's
         * checks catch them.
         */
        @Override
        public void onLoadStart(Drawable placeholder, ImageView imageView) {
        }

        @Override
        public void onLoadSuccess(Drawable resource, ImageView imageView) {
            loaded[index] = resource;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable, ImageView imageView) {
        }

        @Override
        public void onLoadCancelled(Drawable placeholder, ImageView imageView) {
        }
    }
}
