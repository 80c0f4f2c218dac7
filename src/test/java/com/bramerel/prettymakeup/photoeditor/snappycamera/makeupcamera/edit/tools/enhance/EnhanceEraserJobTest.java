package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser.EraserFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.RemoveWrinkleView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Job 3: in the editor, enhance levels reach the tool, the eraser may paint the original back at
 * once, and confirming keeps the enhanced photo; the eraser tool takes a painted mask as an
 * undoable step and compare shows the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhanceEraserJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void enhanceLevelsReachTheToolAndTheEraserPaintsFirst() throws Exception {
        EnhanceFragment enhance = openTool(folder.getRoot(), "/ToolsFragment/EnhanceFragment", EnhanceFragment.class);
        View root = enhance.getView();
        EnhanceScrawlTool tool = (EnhanceScrawlTool) field(enhance,
                enhance.getClass().getSuperclass(), "mScrawlGLTool");
        float[] values = (float[]) field(field(tool, com.renvozo.library.opengl.base.BaseController.class, "tune"),
                EnhanceScrawlTool.EnhanceGroup.class, "values");

        TwoDirSeekBar slider = root.findViewById(R.id.sb_scale);
        root.findViewById(R.id.rl_brightness).performClick();
        slider.setProgress(40f);
        enhance.getProgressOnActionUp(40, 40f);
        assertEquals(0.4f, values[EnhanceScrawlTool.EnhanceGroup.BRIGHTNESS], 1e-6f);
        root.findViewById(R.id.rl_contrast).performClick();
        slider.setProgress(30f);
        // Contrast goes to the tool with its sign turned.
        assertEquals(-0.3f, values[EnhanceScrawlTool.EnhanceGroup.CONTRAST], 1e-6f);
        assertEquals(0.4f, values[EnhanceScrawlTool.EnhanceGroup.BRIGHTNESS], 1e-6f);

        // With an effect set, the eraser is offered and its first stroke may paint.
        CheckBox eraser = root.findViewById(R.id.btn_eraser);
        assertEquals(View.VISIBLE, eraser.getVisibility());
        eraser.setChecked(true);
        Method should = com.renvozo.library.opengl.base.ScrawlController.class.getDeclaredMethod("shouldScrawl");
        should.setAccessible(true);
        assertTrue((Boolean) should.invoke(tool));
        assertSame(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE, tool.getScrawlMode());

        // Confirmed without a stroke, the photo with its levels becomes the editor's next step.
        EditImageManager model = (EditImageManager) field(enhance, BaseEditFragment.class, "mEditController");
        enhance.ok();
        idleUntil(model::canUndo2);
        assertTrue("the enhanced photo is kept", model.canUndo2());
    }

    @Test
    public void eraserStrokeIsAnUndoableStepAndCompareShowsThePhoto() throws Exception {
        EraserFragment eraser = openTool(folder.getRoot(), "/ToolsFragment/EraserFragment", EraserFragment.class);
        View root = eraser.getView();
        Bitmap mask = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        eraser.onRemoveWrinkle(mask);
        idleUntil(() -> root.findViewById(R.id.btn_undo).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_undo).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_ori).getVisibility());

        // Compare: held down the photo shows, let go the erased result comes back, still drawable.
        RemoveWrinkleView view = root.findViewById(R.id.remove_wrinkle_view);
        Bitmap result = (Bitmap) field(view, RemoveWrinkleView.class, "sourceBitmap");
        long now = System.currentTimeMillis();
        eraser.onTouch(root.findViewById(R.id.btn_ori), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotSame(result, field(view, RemoveWrinkleView.class, "sourceBitmap"));
        eraser.onTouch(root.findViewById(R.id.btn_ori), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(((Bitmap) field(view, RemoveWrinkleView.class, "sourceBitmap")).isRecycled());

        root.findViewById(R.id.btn_undo).performClick();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_ori).getVisibility());
    }
}
