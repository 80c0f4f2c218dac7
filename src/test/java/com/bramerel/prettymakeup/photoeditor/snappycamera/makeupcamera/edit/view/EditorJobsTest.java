/*
 * Each test opens the editor through the shared helpers on a photo in the temporary folder, then
 * checks one job through the activity's presenter, its container's components and Robolectric
 * shadows. The open test reads the loaded model's size and face count. The lock test runs sculpt
 * until its free uses are gone, then walks the purchase and share-task dialogs held in sculpt's
 * child fragment manager. The failure test opens a file that was never created, and the save test
 * follows the started intent to the written file. The lock test changes entitlement state through
 * PurchaseEntitlementKt, which isTypeUnlocked then reads.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.awaitTool;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openPhoto;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupSaveAndShareActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.*;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.TaskUnlockDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs of the photo editor's screen: open a photo, premium locks, save. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The photo loads into the editor, a face is found on it, the menu lists the tools. */
    @Test
    public void openPhotoLoadsImageDetectsFaceAndShowsMenu() throws Exception {
        MakeupEditActivity activity = openEditor(folder.getRoot());
        EditImageManager model = activity.mPresenter.getEditModel();
        assertFalse(activity.isFinishing());
        // 240 by 320 are the sizes the model reports for the photo openEditor loads; a different
        // test photo changes these numbers.
        assertEquals(240, model.getWidth());
        assertEquals(320, model.getHeight());
        // Detection runs here on the model's current bitmap, so exactly one face must be found in
        // the pixels the editor holds.
        assertEquals(1, FaceDetectHelper.getInstance().detectFaceData(model.getCurrentBitmap()).getFaceCount());
        EditMenuComponent menu = activity.getContainer().getComponent(EditMenuComponent.class);
        RecyclerView list = menu.getView().findViewById(R.id.rv_edit_menu);
        // The list on screen must show every item buildMenuItems produces, and there must be at
        // least ten of them.
        assertEquals(EditMenuAdapter.buildMenuItems().size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() >= 10);
    }

    /**
     * Unpaid, the premium tools stay locked; sculpt from the menu saves while its free uses
     * last, one per OK, and then OK keeps it open and offers the unlock dialog instead of saving; a share from the
     * task dialog that follows unlocks it.
     */
    @Test
    public void premiumToolsStayLockedAndShowUnlockPath() throws Exception {
        MakeupEditActivity activity = openEditor(folder.getRoot());
        RecyclerView list = activity.getContainer().getComponent(EditMenuComponent.class).getView()
                .findViewById(R.id.rv_edit_menu);
        EditMenuAdapter adapter = (EditMenuAdapter) list.getAdapter();
        int locked = 0;
        for (EditMenuAdapter.MenuItem item : adapter.getData()) {
            // Only items whose purchaseState is STATE_LOCKED are counted, so the count ignores the
            // order of the list.
            locked += item.purchaseState == EditMenuAdapter.MenuItem.STATE_LOCKED ? 1 : 0;
        }
        // Beauty magic, sculpt, highlighter, matte and glitter.
        assertEquals(5, locked);

        int sculptAt = EditMenuAdapter.EditFunc.SCULPT.ordinal();
        // Each pass opens sculpt from the menu and presses OK. While free uses remain, OK closes
        // the tool and the loop goes round again. The first pass where sculpt stays open with the
        // purchase dialog is the lock path, and the test ends there. The assertion bounds the
        // loop: with 3 free uses, passes 0 to 2 save, pass 3 must lock, and a pass 4 fails the
        // check.
        for (int use = 0; ; use++) {
            assertTrue("the free uses run out", use <= PurchaseEntitlementKt.getMaxFreeCount());
            tapItem(list, sculptAt);
            SculptFragment sculpt = awaitTool(activity, SculptFragment.class);
            click(sculpt.getView(), R.id.btn_edit_ok);
            // Waits for either outcome of OK: the tool closes after a free save, or the purchase
            // dialog appears in its child manager.
            idleUntil(() -> !sculpt.isAdded() || unlockDialog(sculpt) != null);
            if (sculpt.isAdded()) {
                DialogFragment dialog = unlockDialog(sculpt);
                assertNotNull(dialog);
                assertTrue(dialog.getDialog().isShowing());
                // The purchase button being found shows the dialog's view is the purchase layout.
                assertNotNull(dialog.getView().findViewById(R.id.purchase));
                shareTaskUnlocks(activity, sculpt, dialog);
                return;
            }
        }
    }

    /**
     * The user closes the unlock dialog: with no ad ready, the task dialog offers to unlock by sharing; a share to an
     * installed app unlocks the tool, "use now" closes the dialog and OK saves.
     */
    private static void shareTaskUnlocks(MakeupEditActivity activity, SculptFragment sculpt, DialogFragment unlock)
            throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package is registered with the shadow package manager so the share panel has an
        // installed target; the started intent is later expected to name this package.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        // Closing the purchase dialog through its cancel row brings up the task dialog in the same
        // child manager, and the wait covers its asynchronous add.
        click(unlock.getView(), R.id.pay_cancel_rl);
        idleUntil(() -> sculpt.getChildFragmentManager().findFragmentByTag(TaskUnlockDialog.TAG) != null);
        DialogFragment task = (DialogFragment) sculpt.getChildFragmentManager().findFragmentByTag(TaskUnlockDialog.TAG);
        // The dialog can be added before its view exists, so the view is awaited separately before
        // anything inside it is clicked.
        idleUntil(() -> task.getView() != null);
        // The first press on the task button reveals the share options; the same button is pressed
        // again at the end, once its label has changed.
        click(task.getView(), R.id.btnDoTask);
        View whatsAppIcon = task.getView().findViewById(R.id.purchase_share_whatsapp);
        assertTrue(whatsAppIcon.isShown());
        click(whatsAppIcon);
        // getNextStartedActivity consumes the intent, and its package shows the share was aimed at
        // the registered app.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        TextView doTask = task.getView().findViewById(R.id.btnDoTask);
        // The label turning to the use-now string marks the unlock as done, so the entitlement
        // check comes after this wait.
        idleUntil(() -> activity.getString(R.string.watch_video_use_now).contentEquals(doTask.getText()));
        assertTrue(PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.SCULPT));
        click(doTask);
        idleUntil(() -> !task.isAdded());
        // With sculpt unlocked, OK now saves and closes the tool instead of opening the purchase
        // dialog again.
        click(sculpt.getView(), R.id.btn_edit_ok);
        idleUntil(() -> !sculpt.isAdded());
        assertFalse(sculpt.isAdded());
    }

    private static DialogFragment unlockDialog(SculptFragment sculpt) {
        // Returns null while no purchase dialog is in sculpt's child manager, which the loop's
        // wait condition relies on.
        return (DialogFragment) sculpt.getChildFragmentManager().findFragmentByTag(PurchaseDialogFragment.TAG);
    }

    /** A photo that cannot be read closes the editor with the load-failed message. */
    @Test
    public void unreadablePhotoClosesEditor() throws Exception {
        MakeupEditActivity activity = openPhoto(new File(folder.getRoot(), "missing.jpg"));
        assertTrue(activity.isFinishing());
        // The toast text must equal the load-failed string resource exactly.
        assertEquals(activity.getString(R.string.load_image_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Save writes the edited image and hands its path to the save-and-share screen. */
    @Test
    public void saveHandsResultToSaveAndShare() throws Exception {
        MakeupEditActivity activity = openEditor(folder.getRoot());
        View title = activity.getContainer().getComponent(EditTitleComponent.class).getView();
        View word = title.findViewById(R.id.tv_title_save);
        // The save label must be visible and have been laid out with a width, not merely exist in
        // the hierarchy.
        assertTrue(word.isShown() && word.getWidth() > 0);
        click(title, R.id.btn_save);
        // Saving runs asynchronously, so the test waits with peek, which leaves the intent queued,
        // then takes it with get.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupSaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read under a literal key, which must match the key the editor puts on the
        // intent.
        File saved = new File(next.getStringExtra("EXTRA_IMAGE_PATH"));
        assertTrue(saved.length() > 0);
        assertTrue(activity.mPresenter.getEditModel().isDirty());
    }
}
