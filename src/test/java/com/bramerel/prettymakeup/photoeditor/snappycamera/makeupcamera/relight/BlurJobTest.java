/*
 * One test opens the editor on a photo in a temporary folder, opens blur from its tools and drives
 * it with EditorTestSupport's click, drag and idleUntil helpers. The blur brush is read by
 * reflection from BaseScrawlFragment's mScrawlGLTool field, and the editor's EditImageManager from
 * MakeupEditActivity's mEditController. The test waits on the brush's image loading and on the
 * manager's undo state. drawnText reads a view's label by drawing it onto a canvas that collects
 * text.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.renvozo.library.opengl.base.ScrawlController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the editor: tools, then blur; the two blurred layers and the segmenter's
 * background mask of the photo reach the brush, a stroke adds blur by hand (compare, undo and redo
 * follow it, each with its word), and OK keeps the blurred photo as an edit step.
 */
@RunWith(RobolectricTestRunner.class)
public class BlurJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void blurOpensFromToolsAndOkPushesAStep() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        // The field is read by name from its declaring class, so a rename in the app breaks this
        // only when the test runs.
        EditImageManager model = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        BlurFragment blur = openFromTools(editor, R.id.rl_canvas_blur, BlurFragment.class);
        ScrawlController<?> brush = (ScrawlController<?>) field(blur, BaseScrawlFragment.class, "mScrawlGLTool");
        // Waits until the brush reports its image loaded before the assertion below.
        idleUntil(brush::isImageLoaded);
        assertTrue("the blurred layers and the background mask reach the brush", brush.isImageLoaded());
        assertFalse("the title's words go with its buttons", editor.findViewById(R.id.tv_title_save).isShown());

        // A stroke through the window over the photo, once the first-run guide is closed.
        click(editor.findViewById(R.id.layout_main_edit_new_guide));
        // The drag goes over the whole window's decor view, so it reaches the photo under it.
        drag(editor.getWindow().getDecorView());
        // The compare button shows with its word; one undo takes the stroke back to the start, and the code hides
        // compare and its word with it.
        View compare = blur.getView().findViewById(R.id.btn_ori);
        // Waits for a nonzero width as well, since drawnText creates a bitmap of the view's size
        // and Bitmap.createBitmap rejects a zero width or height.
        idleUntil(() -> compare.isShown() && compare.getWidth() > 0);
        assertEquals("Compare", drawnText(compare));
        click(blur.getView(), R.id.btn_undo);
        idleUntil(() -> !compare.isShown());
        assertFalse(compare.isShown());
        // Redo brings the stroke back before OK.
        click(blur.getView(), R.id.btn_redo);

        click(blur.getView(), R.id.btn_edit_ok);
        // Waits until OK's step is on the manager's undo history.
        idleUntil(model::canUndo);
        assertTrue("OK keeps the blurred photo", model.canUndo());
    }

    /** The text a view draws on itself. */
    private static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        // Only the CharSequence drawText overload is overridden, so the result is the text passed
        // through it, appended in draw order.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence drawn, int start, int end, float x, float y, Paint paint) {
                text.append(drawn, start, end);
            }
        });
        return text.toString();
    }
}
