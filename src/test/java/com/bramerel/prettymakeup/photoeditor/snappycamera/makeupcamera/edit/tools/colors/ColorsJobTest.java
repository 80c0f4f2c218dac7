/*
 * Checks the colour tool at three levels under Robolectric. The group adapter is driven directly
 * with the provider's groups. The colour surface is drawn against a render stub that records
 * uniform values. The full editor is opened through the shared test helpers, and the colour
 * screen's preview is reached by reflection.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.FilterRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.SampleGLTool;
import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.BaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expandable colour groups; a tap on a closed group opens it, a tap on an open
 * group's header picks that group's own colour; a shade renders with its own colour
 * tolerance, and the preview shows an effect handed over to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorsJobTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards; only the editor test uses it,
     * handing its root to openEditor.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void groupHeaderOpensThenPicksTheGroupColour() {
        ArrayList<ColorsExpandableGroup> groups = ColorsDataProviderKt.buildColorGroups();
        // The provider yields nine groups, and the item count check below counts on this: nine
        // headers plus the children of the one open group.
        assertEquals(9, groups.size());
        ColorsAdapter adapter = new ColorsAdapter(ApplicationProvider.getApplicationContext(), groups);
        List<ColorBean> picked = new ArrayList<>();
        // Every pick is collected, so the test can tell the first tap, which opens the group and
        // picks nothing, from the second, which picks.
        adapter.setColorSelectedListener(picked::add);

        // The first tap on closed group 0 reports the click as handled and opens the group without
        // firing the listener.
        assertTrue(adapter.onGroupClick(0));
        assertTrue(adapter.isGroupExpanded(groups.get(0)));
        assertTrue(picked.isEmpty());
        // With group 0 open, the adapter's rows are the nine headers plus group 0's items.
        assertEquals(9 + groups.get(0).getItemCount(), adapter.getItemCount());

        // A tap on the header of the already open group picks its colour and leaves the group open
        // rather than collapsing it.
        assertTrue(adapter.onGroupClick(0));
        assertEquals(1, picked.size());
        // assertSame: the listener receives the group's own selected ColorBean instance, not an
        // equal copy.
        assertSame(groups.get(0).getSelectedColor(), picked.get(0));
        assertTrue(adapter.isGroupExpanded(groups.get(0)));
    }

    @Test
    public void aShadeRendersWithItsToleranceAsTheThreshold() {
        ColorBean shade = ColorsDataProviderKt.buildColorGroups().get(0).getSelectedColor();
        Map<String, Float> uniforms = new HashMap<>();
        // The stub overrides only changeUniformValue and keeps the first element under each
        // uniform name, so after a draw the map holds the last value sent for each uniform.
        ColorsGLSurface surface = new ColorsGLSurface(4, 4, new MTFilterGLRender() {
            @Override
            public void changeUniformValue(int filterType, String name, float[] values, int valueType) {
                uniforms.put(name, values[0]);
            }
        }, shade);
        surface.onDraw();
        surface.release();
        // Zero delta: the threshold uniform must carry exactly 55, the first group's selected
        // shade's tolerance.
        assertEquals(55f, uniforms.get(ColorsGLSurface.UNIFORM_COLOR_THRESHOLD), 0f);
    }

    @Test
    public void anEffectHandedOverToThePreviewIsUploaded() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        ColorsFragment colors = openFromTools(editor, R.id.rl_tools_color, ColorsFragment.class);
        SampleGLTool preview = (SampleGLTool) field(colors, ColorsFragment.class, "mColorsGLTool");
        NativeBitmap effect = NativeBitmap.createBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        preview.processBitmap(effect, true);
        // The condition never holds, so idleUntil runs out its bound of 5, giving the upload that
        // processBitmap queued time to run.
        idleUntil(() -> false, 5);
        // Reads the preview's tune field, declared on BaseController, then its FilterRenderer
        // textureId. In GL, texture id 0 means no texture, so a non-zero id shows the effect was
        // uploaded.
        assertNotEquals(0, field(field(preview, BaseController.class, "tune"), FilterRenderer.class, "textureId"));
    }
}
