package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupSaveAndShareActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.*;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs of the photo editor's screen: open a photo, retouch tools, premium locks, save. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MakeupEditActivity openEditor() throws Exception {
        File photo = folder.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return openEditor(photo);
    }

    private MakeupEditActivity openEditor(File photo) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MakeupEditActivity.class)
                .putExtra(MakeupEditActivity.EXTRA_PATH, photo.getPath());
        MakeupEditActivity activity = Robolectric.buildActivity(MakeupEditActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.mPresenter.getEditModel().getCurrentBitmap() == null
                && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        return activity;
    }

    /** Lets posted work, background steps and animations (on the looper's clock) finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    private static void click(BaseEditFragment tool, int id) throws InterruptedException {
        // The tools drop taps within 500 ms (wall clock) of the last one.
        Thread.sleep(520);
        View button = tool.getView().findViewById(id);
        assertNotNull(tool + " lacks " + id, button);
        button.performClick();
        settle();
    }

    private static <T extends BaseEditFragment> T open(MakeupEditActivity activity, String route, Class<T> cls)
            throws InterruptedException {
        EditARouter.getInstance().newBuilder(route).withSubsLast(true).navigate();
        settle();
        T tool = activity.getContainer().getComponent(cls);
        assertNotNull(route, tool);
        assertTrue(route, tool.isAdded());
        return tool;
    }

    /** Job 1: the photo loads into the editor, a face is found on it, the menu lists the tools. */
    @Test
    public void openPhotoLoadsImageDetectsFaceAndShowsMenu() throws Exception {
        MakeupEditActivity activity = openEditor();
        EditImageManager model = activity.mPresenter.getEditModel();
        assertFalse(activity.isFinishing());
        assertEquals(240, model.getWidth());
        assertEquals(320, model.getHeight());
        assertEquals(1, FaceDetectHelper.getInstance().detectFaceData(model.getCurrentBitmap()).getFaceCount());
        EditMenuComponent menu = activity.getContainer().getComponent(EditMenuComponent.class);
        RecyclerView list = menu.getView().findViewById(R.id.rv_edit_menu);
        assertEquals(EditMenuAdapter.buildMenuItems().size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() >= 10);
    }

    /**
     * Canvas has no route or container entry of its own; hosted on the editor's image, a confirmed
     * quarter turn is a step.
     */
    @Test
    public void canvasRotationBecomesAStep() throws Exception {
        MakeupEditActivity activity = openEditor();
        EditImageManager model = activity.mPresenter.getEditModel();
        CanvasFragment canvas = new CanvasFragment();
        canvas.init(null, model);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, canvas).commitNow();
        settle();
        click(canvas, R.id.rl_canvas_rotate);
        click(canvas, R.id.btn_edit_ok);
        assertTrue(model.undo2());
        assertFalse(model.canUndo2());
    }

    /** Job 4: unpaid, the premium tools stay locked, and confirming one shows the unlock dialog. */
    @Test
    public void premiumToolsStayLockedAndShowUnlockPath() throws Exception {
        MakeupEditActivity activity = openEditor();
        EditMenuComponent menu = activity.getContainer().getComponent(EditMenuComponent.class);
        EditMenuAdapter adapter = (EditMenuAdapter) ((RecyclerView) menu.getView().findViewById(R.id.rv_edit_menu)).getAdapter();
        int locked = 0;
        for (EditMenuAdapter.MenuItem item : adapter.getData()) {
            locked += item.purchaseState == EditMenuAdapter.MenuItem.STATE_LOCKED ? 1 : 0;
        }
        // Beauty magic, sculpt, highlighter, matte and glitter.
        assertEquals(5, locked);

        // With its free uses spent, sculpt stays open and offers the unlock dialog instead of saving.
        PurchaseEntitlementKt.setFreeCount("SCULPT", 0);
        SculptFragment sculpt = open(activity, "/SculptFragment", SculptFragment.class);
        click(sculpt, R.id.btn_edit_ok);
        assertTrue(sculpt.isAdded());
        DialogFragment dialog = (DialogFragment) sculpt.getChildFragmentManager().findFragmentByTag(PurchaseDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(dialog.getView().findViewById(R.id.purchase));
    }

    /** A photo that cannot be read closes the editor with the load-failed message. */
    @Test
    public void unreadablePhotoClosesEditor() throws Exception {
        MakeupEditActivity activity = openEditor(new File(folder.getRoot(), "missing.jpg"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: save writes the edited image and hands its path to the save-and-share screen. */
    @Test
    public void saveHandsResultToSaveAndShare() throws Exception {
        MakeupEditActivity activity = openEditor();
        EditTitleComponent title = activity.getContainer().getComponent(EditTitleComponent.class);
        title.getView().findViewById(R.id.btn_save).performClick();
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupSaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("EXTRA_IMAGE_PATH"));
        assertTrue(saved.length() > 0);
        assertTrue(activity.mPresenter.getEditModel().isDirty());
    }
}
