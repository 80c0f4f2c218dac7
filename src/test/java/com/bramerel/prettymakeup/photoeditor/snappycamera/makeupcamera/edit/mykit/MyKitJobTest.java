package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FunctionModelManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMenuFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * From the editor's kit strip, the manage screen's store lists the functions on its pages,
 * functions added to or removed from the kit bar and reordered there make the kit the strip lists;
 * the screen's default prompt does not outlive a recreation of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKitJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * From the editor's kit strip: manage, add three functions from the store, remove one, drag the
     * first behind the other, save; the strip then lists the saved kit in that order.
     */
    @Test
    public void manageAddsRemovesReordersAndSavesTheKitTheStripLists() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_mykit);
        MyKitMenuFragment strip = editor.getContainer().getComponent(MyKitMenuFragment.class);
        assertNull("the strip takes the retouch menu's place", editor.findViewById(R.id.rv_edit_menu));
        click(strip.getView(), R.id.btn_manage);
        Intent manageIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityController<MakeupMykitManageActivity> manage =
                Robolectric.buildActivity(MakeupMykitManageActivity.class, manageIntent).setup();
        MykitManageContainer container = manage.get().getContainer();
        ViewPager pages = container.getComponent(FunctionStoreComponent.class).getView().findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        RecyclerView store = ((FunctionStorePagerAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recyclerview);
        List<BaseFunctionModel> retouch = FunctionModelManager.getInstance().getRetouchModels();
        // Smooth, resize and hair dye, as tapped in the store's first page.
        for (int position : new int[] {1, 4, 6}) {
            tapItem(store, position);
        }
        RecyclerView kit = container.getComponent(MyKitBottomComponent.class).getView().findViewById(R.id.mt_recycler);
        idleUntil(() -> kit.getChildCount() == 3);
        click(kit.findViewHolderForAdapterPosition(1).itemView, R.id.del_btn);
        idleUntil(() -> kit.getChildCount() == 2);

        // Smooth held, then dragged right past hair dye.
        View smooth = kit.findViewHolderForAdapterPosition(0).itemView;
        float x = smooth.getLeft() + smooth.getWidth() / 2f;
        float y = smooth.getTop() + smooth.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        kit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleUntil(() -> false, 40);
        for (int step = 1; step <= 5; step++) {
            kit.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + step * smooth.getWidth() / 4f, y, 0));
            idleUntil(() -> false, 2);
        }
        kit.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + smooth.getWidth() * 1.25f, y, 0));
        idleUntil(() -> false, 20);

        click(container.getComponent(MyKitBottomComponent.class).getView(), R.id.btn_ok);
        assertTrue(manage.get().isFinishing());
        shadowOf(editor).receiveResult(manageIntent, Activity.RESULT_OK, null);
        RecyclerView listed = strip.getView().findViewById(R.id.rv_mykit_menu);
        idleUntil(() -> listed.getChildCount() == 2);
        assertEquals(2, listed.getAdapter().getItemCount());
        assertEquals(retouch.get(6).getFunctionName(editor), label(listed, 0));
        assertEquals(retouch.get(1).getFunctionName(editor), label(listed, 1));
    }

    /**
     * The manage screen's default switch asks for a confirmation the first time; when the screen is
     * recreated under the prompt (a configuration change), the restored prompt, whose buttons no
     * longer reach the screen, is closed.
     */
    @Test
    public void defaultPromptIsClosedWhenTheScreenIsRecreated() throws Exception {
        ActivityController<MakeupMykitManageActivity> manage =
                Robolectric.buildActivity(MakeupMykitManageActivity.class).setup();
        click(manage.get().getContainer().getComponent(MyKitBottomComponent.class).getView(), R.id.sw_set_default);
        DialogFragment prompt = (DialogFragment) manage.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        assertTrue(prompt.getDialog().isShowing());

        manage.recreate();
        idleUntil(() -> false, 5);
        assertNull(manage.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG));
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_filter))
                .getText().toString();
    }
}
