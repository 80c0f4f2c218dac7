/*
 * Walks the app from the manifest's launcher activity through at most MAX_SCREENS screens. On each
 * pass it builds the activity named by the previous started intent and writes a PNG plus a text
 * dump of the view tree. The loop resolves the class with activityClass, records the screen with
 * save (which uses dump and idName), and polls nextScreen for the following intent. It stops when
 * no activity follows or the cap is reached. Native graphics mode lets the decor view draw into a
 * real Bitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the program as Android would. Robolectric creates the Application named in the
 * manifest; the launcher activity is started from its manifest entry, the app's own code moves on, and each screen
 * it reaches is left under target/screens as a PNG and a dump of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {
    /**
     * Caps the walk at 4 screens, so two screens that start each other cannot loop forever.
     */
    private static final int MAX_SCREENS = 4;
    /**
     * The path is relative to the directory the test runs in; files are overwritten on every run
     * because their names come from the screen's position and class.
     */
    private final File dir = new File("target/screens");

    @Test
    public void startsTheLauncherAndMovesOn() throws IOException, InterruptedException {
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        List<String> screens = new ArrayList<>();
        while (intent != null && screens.size() < MAX_SCREENS) {
            Class<? extends Activity> type = activityClass(intent);
            // As Android does, an activity that finishes in onCreate is not started or resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                // postCreate(null) passes no saved state, as on a first launch; visible attaches
                // the window so the decor view gets a size before save draws it.
                controller.start().postCreate(null).resume().visible();
            }
            // Runs main-looper tasks due within the next 5 seconds of looper time, so posts
            // delayed by up to that long run before the screen is recorded.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            screens.add(type.getSimpleName());
            // Names are numbered from 1; for example, the launcher is written as
            // 1-<SimpleName>.png and 1-<SimpleName>.txt.
            save(activity, screens.size() + "-" + type.getSimpleName());
            intent = nextScreen(activity);
        }
        System.out.println("Screens reached: " + screens);
        // Reaching only the launcher leaves one entry and fails; the printed list shows how far
        // the walk got.
        assertTrue("the launcher moves on to the next screen: " + screens, screens.size() > 1);
    }

    /** The screen this one started; the launcher starts it once its server has answered (on the http thread). */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        // Polls for up to 10 seconds of wall time, because the start can come from another thread
        // that idling alone does not wait for. It stops early, returning null, when the activity
        // finishes without starting anything, and that null ends the caller's loop.
        long end = System.currentTimeMillis() + 10000;
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
            // Sleeping gives background work time to progress; idling then runs whatever that work
            // posted back to the main thread.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component: an intent without one fails here with a
            // NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test as an AssertionError that
            // carries the cause.
            throw new AssertionError(e);
        }
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has zero size, and createBitmap would throw on it, so in
        // that case only the text dump is written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"))) {
            dump(root, "", out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so the dump lists
        // only what can be on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each line is two spaces per depth level, the class name, then #id and the quoted text
        // when present, for example   TextView #title "Hello".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids with no resource entry make getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so the number itself is printed
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
