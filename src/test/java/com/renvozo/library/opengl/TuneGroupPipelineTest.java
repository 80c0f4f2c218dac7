/*
 * Exercises the retouch tool pipeline at two levels. FboStack is checked directly: undo history
 * reuses a fixed ring of render targets and refuses undo past the oldest kept step. Then the real
 * editor's heighten tool is driven through its UI: open the editor, tap the menu item, wait for
 * the fragment, and reach the HeightenTuneGroup through private fields. Its vertical extent is
 * watched as "taller" stretches the band and undo brings it back.
 */
package com.renvozo.library.opengl;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.awaitTool;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.HeightenFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;
import com.renvozo.library.opengl.base.BaseController;
import com.renvozo.library.opengl.stack.FboStack;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.HeightenTuneGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TuneGroupPipelineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scrawlHistoryReusesTargetsInARingAndStopsUndoAtOldestKeptStep() {
        // Two undo steps, history targets from 3, the original not restorable: targets 3, 4, 5.
        FboStack stack = new FboStack(2, 3, false);
        // Four steps in a ring of three targets wrap round: 3, 4, 5, then 3 again.
        for (int i = 0; i < 4; i++) {
            stack.addSteps(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD);
        }
        assertEquals(3, stack.getCurrentFboIndex());
        // Two undos step back to 5 and then 4.
        assertTrue(stack.undo());
        assertTrue(stack.undo());
        // Only two undo steps are kept, so a third undo is refused and the index stays at 4.
        assertFalse(stack.undo());
        assertEquals(4, stack.getCurrentFboIndex());
        // Steps remain after the undos, so the stack still reports processing.
        assertTrue(stack.hasProcess());
    }

    /**
     * In the editor's heighten tool, on a phone's tall screen where the photo leaves room above and
     * below: "taller" stretches the band between the lines, and undo restores the photo's height.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void heightenStretchesTheBandAndUndoRestoresTheHeight() throws Exception {
        // The editor keeps its working files in the temporary folder, which the rule deletes after
        // the test.
        MakeupEditActivity editor = openEditor(folder.getRoot());
        // The menu position is the HEIGHTEN entry's ordinal, so this depends on the menu following
        // the enum order.
        tapItem(editor.findViewById(R.id.rv_edit_menu), EditMenuAdapter.EditFunc.HEIGHTEN.ordinal());
        HeightenFragment heighten = awaitTool(editor, HeightenFragment.class);
        // Two private fields are read: the fragment's GL tool, then the controller's tune group.
        HeightenTuneGroup group = (HeightenTuneGroup) field(field(heighten, HeightenFragment.class, "mHeightenGLTool"),
                BaseController.class, "tune");
        float height = group.getVerticalExtent();
        // The extent is a fraction of the available height: 0 would leave nothing to stretch, and
        // 1 leaves no room.
        assertTrue("the photo leaves room to grow", height > 0f && height < 1f);

        click(heighten.getView(), R.id.iv_heighten_tall);
        // Rendering is asynchronous, so the test pumps until the extent changes instead of reading
        // it at once.
        idleUntil(() -> group.getVerticalExtent() > height);
        assertTrue("the band is stretched", group.getVerticalExtent() > height);

        click(heighten.getView(), R.id.btn_undo);
        idleUntil(() -> group.getVerticalExtent() == height);
        // Undo must restore the exact starting value; the loop above waits for equality and the
        // assert keeps a 1e-6 tolerance.
        assertEquals(height, group.getVerticalExtent(), 1e-6f);
    }
}
