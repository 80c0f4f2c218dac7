package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the photo editor on a grey photo and one of its tools by the tool's route. */
public final class EditorTestSupport {
    private EditorTestSupport() {
    }

    public static <T extends Fragment> T openTool(File folder, String route, Class<T> type) throws Exception {
        MakeupEditActivity editor = openEditor(folder);
        EditARouter.getInstance().newBuilder(route).withSubsLast(true).navigate();
        // The tool comes in after the image's and the bottom bar's animations.
        idleUntil(() -> find(editor.getSupportFragmentManager(), type) != null);
        idleUntil(() -> false, 10);
        T fragment = find(editor.getSupportFragmentManager(), type);
        assertNotNull(route, fragment);
        return fragment;
    }

    /** The editor on a grey photo, once the photo has loaded and the bottom bar has come in. */
    public static MakeupEditActivity openEditor(File folder) throws Exception {
        File photo = new File(folder, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MakeupEditActivity editor = org.robolectric.Robolectric.buildActivity(MakeupEditActivity.class,
                new Intent(app, MakeupEditActivity.class).putExtra(MakeupEditActivity.EXTRA_PATH, photo.getPath()))
                .setup().get();
        EditImageManager model = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        idleUntil(() -> model.getCurrentBitmap() != null);
        idleUntil(() -> false, 5);
        return editor;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, 1000);
    }

    public static void idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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

    /** A user's tap on the view with that id under root. */
    public static void click(View root, int id) throws InterruptedException {
        click(root.findViewById(id));
    }

    /** A user's tap; the screens drop taps within 500 ms (wall clock) of the last. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(520);
        assertNotNull(view);
        assertTrue(view.performClick());
        idleUntil(() -> false, 15);
    }

    public static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
