/*
 * Drives the bokeh tool, opened from the editor's tools, under Robolectric. Both tests first
 * dismiss the editor's and bokeh's guides. The first keeps the presenter's body mask, draws a
 * smart-select stroke, presses OK, and checks that the presenter now holds a different bitmap. The
 * second taps the eraser button with raw touch events and reads the brush's scrawl mode from a
 * private field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart.BokehSmartFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.BaseController;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the editor: tools, then bokeh, which makes the body mask of the photo; smart
 * select, a stroke marks the subject, and OK hands its mask back to bokeh; the eraser
 * button turns the brush into an eraser.
 */
@RunWith(RobolectricTestRunner.class)
public class BokehJobTest {

    /**
     * A fresh folder for each test, passed to openEditor and removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void smartSelectOkReturnsItsMaskToBokeh() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        BokehFragment bokeh = openFromTools(editor, R.id.rl_canvas_bokeh, BokehFragment.class);
        // The reference is kept so that, after OK, the test can tell whether the presenter
        // replaced it.
        NativeBitmap bodyMask = bokeh.mBokehPresenter.getBitmapProcessor();
        assertNotNull("the body mask is made", bodyMask);
        // The first visits show the editor's and bokeh's guides; the user closes them.
        click(editor.findViewById(R.id.layout_main_edit_new_guide));
        click(bokeh.getView(), R.id.tv_user_tip_get);

        // The smart fragment is then found in bokeh's child manager by its class's simple name,
        // which serves as its tag.
        click(bokeh.getView(), R.id.bokeh_model_smart);
        BokehSmartFragment smart = (BokehSmartFragment) bokeh.getChildFragmentManager()
                .findFragmentByTag(BokehSmartFragment.class.getSimpleName());
        // The first visit shows the guide; the user closes it.
        click(smart.getView(), R.id.tv_user_tip_get);

        // A stroke through the window over the photo.
        drag(editor.getWindow().getDecorView());

        click(smart.getView(), R.id.btn_edit_ok);
        // OK hides the smart fragment once its work ends, so the test waits for that before
        // reading the mask.
        idleUntil(smart::isHidden);
        assertTrue("OK returns to bokeh", smart.isHidden());
        NativeBitmap smartMask = bokeh.mBokehPresenter.getBitmapProcessor();
        // This compares object identity, not pixels: a new bitmap object must have replaced the
        // body mask.
        assertNotSame(bodyMask, smartMask);
        // A zero width would mean the returned bitmap holds no image.
        assertTrue("the mask has the photo's pixels", smartMask.getWidth() > 0);
    }

    @Test
    public void eraserButtonTurnsTheBrushIntoAnEraser() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        BokehFragment bokeh = openFromTools(editor, R.id.rl_canvas_bokeh, BokehFragment.class);
        click(editor.findViewById(R.id.layout_main_edit_new_guide));
        click(bokeh.getView(), R.id.tv_user_tip_get);

        // The eraser button is pressed and let go.
        View eraser = bokeh.getView().findViewById(R.id.rl_btn_eraser);
        // One shared down time with an up 100 ms later makes a single tap at (1,1) inside the
        // button.
        long down = SystemClock.uptimeMillis();
        eraser.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        // The condition never holds, so this only lets pending work run up to the given bound
        // before the mode is read.
        idleUntil(() -> false, 5);

        // The brush is the BaseController `tune` of the fragment's scrawl tool, both reached as
        // private fields.
        Object brush = field(field(bokeh, BaseScrawlFragment.class, "mScrawlGLTool"), BaseController.class, "tune");
        // `scrawlMode` is declared on AbsBaseScrawlGroup, so it is read there and compared with
        // the ERASER constant.
        assertEquals(AbsBaseScrawlGroup.ScrawlMode.ERASER, field(brush, AbsBaseScrawlGroup.class, "scrawlMode"));
    }
}
