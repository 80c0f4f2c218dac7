/*
 * Gives the job tests shared helpers. openEditor draws a simple face photo, and openPhoto starts
 * MakeupEditActivity through IntentNavigator just as the album would. The tap, drag and list
 * helpers all end in idleUntil, which is the pump: each round sleeps 20 ms of wall time, advances
 * the main looper by 20 ms, then calls the renderers of the open editor's shown GLSurfaceViews.
 * The static editor field links the two, so frames are drawn only once openPhoto has run in the
 * current test. field gives the tests reflective reads of private state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Opens the photo editor on a face photo with the Intent the app's navigator builds when the album
 * hands it a photo, and while it waits does Android's GL thread's part for the editor's surfaces:
 * each shown surface is created at its size, then a frame is drawn each round.
 */
public final class EditorTestSupport {
    /**
     * Set by openPhoto and read through editor(), which drops it once a later test runs under
     * another Application.
     */
    private static MakeupEditActivity editor;
    /**
     * Remembers each renderer's last surface size as "WxH"; weak keys let the renderers of
     * finished editors be collected.
     */
    private static final Map<GLSurfaceView.Renderer, String> surfaces = new WeakHashMap<>();

    private EditorTestSupport() {
    }

    public static MakeupEditActivity openEditor(File folder) throws Exception {
        File photo = new File(folder, "face.jpg");
        // A 240x320 grey photo with a filled oval, two dark circles and a red oval placed as a
        // face, eyes and mouth; the makeup tests wait for one face to be found on it.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF1C27D);
        canvas.drawOval(60, 60, 180, 240, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(95, 130, 8, paint);
        canvas.drawCircle(145, 130, 8, paint);
        paint.setColor(Color.RED);
        canvas.drawOval(100, 190, 140, 205, paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Written as a JPEG file so the editor loads it from a path, like an album photo.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return openPhoto(photo);
    }

    /** Opens the editor on the photo as the album does; waits until it is loaded or the editor closes. */
    public static MakeupEditActivity openPhoto(File photo) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before the editor starts, so the editor finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.startEdit(album, photo.getPath(), false);
        // IntentNavigator starts from a plain activity; the Intent it started is taken from the
        // shadow and used to build the editor.
        Intent intent = shadowOf(album).getNextStartedActivity();
        MakeupEditActivity opened = Robolectric.buildActivity(MakeupEditActivity.class, intent).setup().get();
        editor = opened;
        EditImageManager model = (EditImageManager) field(opened, MakeupEditActivity.class, "mEditController");
        // The wait also ends if the editor finishes, so a caller can get a finishing activity
        // instead of a twenty-second stall.
        idleUntil(() -> model.getCurrentBitmap() != null || opened.isFinishing());
        // Five extra rounds, about 100 ms of looper time, let the screen settle after the image
        // arrives.
        idleUntil(() -> false, 5);
        return opened;
    }

    /** Waits until the tool has come in after the image's and the bottom bar's animations. */
    public static <T extends Fragment> T awaitTool(MakeupEditActivity editor, Class<T> type) throws Exception {
        // find also searches the child managers of added fragments, so a tool nested inside
        // another fragment is found.
        idleUntil(() -> find(editor.getSupportFragmentManager(), type) != null);
        // Ten more rounds, about 200 ms, for the animations mentioned above to finish.
        idleUntil(() -> false, 10);
        T fragment = find(editor.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), fragment);
        return fragment;
    }

    /** A tool of the tools tab: the bottom bar's tools button, then the tool's entry. */
    public static <T extends Fragment> T openFromTools(MakeupEditActivity editor, int toolId, Class<T> type)
            throws Exception {
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_tools);
        click(awaitTool(editor, ToolsFragment.class).getView(), toolId);
        return awaitTool(editor, type);
    }

    /** A tap; the editor's views drop taps that come within 500 ms (wall clock) of the last one. */
    public static void click(View view) throws InterruptedException {
        // 520 ms clears the 500 ms guard with a 20 ms margin; it is a real sleep because the guard
        // reads the wall clock, not the looper.
        Thread.sleep(520);
        assertNotNull(view);
        view.performClick();
        // Fifteen rounds let work posted by the click run, such as fragment transactions.
        idleUntil(() -> false, 15);
    }

    /** A finger drawn from the middle of the view a quarter of its width to the right. */
    public static void drag(View view) throws InterruptedException {
        drag(view, 0.5f, 0.75f);
    }

    /**
     * A finger drawn across the middle of the view, from and to the given parts of its width. It
     * rests a moment (wall clock) before moving: the photo's views take a move within 150 ms of the
     * touch as the start of a pinch, not a stroke.
     */
    public static void drag(View view, float from, float to) throws InterruptedException {
        assertNotNull(view);
        float y = view.getHeight() / 2f;
        // Event times: down at t, ten moves 16 ms apart, up at t+176. With from 0.5 and to 0.2 on
        // a 100 px wide view, x goes 50, 47, 44 and so on down to 20, while y drops one pixel per
        // move.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        // A real sleep, because the 150 ms pinch check reads the wall clock rather than the event
        // times.
        Thread.sleep(200);
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE,
                    view.getWidth() * (from + (to - from) * i / 10f), y + i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, view.getWidth() * to, y + 10, 0));
        idleUntil(() -> false, 5);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds at 20 ms each give about 20 s before giving up; a timeout does not throw, so
        // the caller's own assertion reports the failure.
        idleUntil(done, 1000);
    }

    public static void idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        // The condition is checked before each round, so a condition already true costs no idling,
        // and idleUntil(() -> false, n) is a plain n-round wait.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Posted work on the main looper runs only when it is idled here; advancing it by the
            // same 20 ms as the sleep keeps posted delays in step with wall-clock checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (editor() != null) {
                // Frames are drawn after the looper has run, so renderers see the state the UI
                // thread has just set.
                drawFrames(editor.getWindow().getDecorView());
            }
        }
    }

    /** The editor this test opened; one an earlier test opened (under another Application) is let go. */
    private static MakeupEditActivity editor() {
        // Robolectric gives each test a new Application, so a different one means this editor
        // belongs to an earlier test.
        if (editor != null && editor.getApplication() != ApplicationProvider.getApplicationContext()) {
            editor = null;
        }
        return editor;
    }

    /** The GL thread's part: a surface shown with a size is created, sized, and drawn. */
    private static void drawFrames(View view) {
        // Only shown surfaces with a non-zero size are driven; anything else that is not a
        // ViewGroup is skipped.
        if (view instanceof GLSurfaceView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            // GLSurfaceView's own renderer field, null until a renderer has been set.
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, GLSurfaceView.class, "mRenderer");
            if (renderer != null) {
                String size = view.getWidth() + "x" + view.getHeight();
                // onSurfaceCreated runs once per renderer, the first time it is seen; the GL and
                // config arguments are null because no GL context exists here.
                if (!surfaces.containsKey(renderer)) {
                    renderer.onSurfaceCreated(null, null);
                }
                // put returns the previous size, so onSurfaceChanged runs on first sight, when the
                // previous size is null, and whenever the view's size changes, e.g. from 1080x1500
                // to 1080x1200.
                if (!size.equals(surfaces.put(renderer, size))) {
                    renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
                }
                // Each round draws one frame for every shown surface.
                renderer.onDrawFrame(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawFrames(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: a fragment of the type at this level wins before any children are searched,
        // and only added fragments are searched into.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Brings the list's item into view and taps it. */
    public static void tapItem(RecyclerView list, int position) throws InterruptedException {
        // Scrolls first because a holder exists only for rows that are laid out; the wait covers
        // the layout pass.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A user's tap on the view with that id under root. */
    public static void click(View root, int id) throws InterruptedException {
        click(root.findViewById(id));
    }

    public static Object field(Object owner, Class<?> declaring, String name) {
        try {
            // getDeclaredField sees only fields declared on the named class, not inherited ones,
            // so callers name the declaring class; a missing field or failed access becomes an
            // AssertionError that fails the test.
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
