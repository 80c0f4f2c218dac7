/*
 * Tests the beauty magic tool at two levels. The first initialises BeautyMagicTools and builds a
 * one-face FaceData by hand. It applies an item to SculptBeautyRender, checks that the strength
 * appears negated in the first forward face parameter (read by reflection), and checks that the
 * changed level is stored back. The second opens the editor through EditorTestSupport, switches to
 * the beauty magic tool and toggles tint and red eye fix, checking which part ids the MakeupBean
 * from BeautyMagicTools reports. Both depend on state held by BeautyMagicTools.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.awaitTool;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.SculptBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BeautyMagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter.EditFunc;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MagicBeautyPresenter;
import com.renvozo.core.openglEffect.MTTuneEffectParam;
import com.renvozo.core.types.FaceData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * A magic item of the bundled defaults reaches the sculpt render by its
 * id, a new strength changes the face parameters, and the changed preset is kept; in the editor,
 * "Tint" and "Red eye fix" switch the lips and eyes parts of the bundled makeup the kernel draws.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMagicJobTest {

    /**
     * Gives the editor in the second test its files; openEditor receives the folder root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void magicItemAppliesByItsIdAndItsStrengthChanges() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        BeautyMagicTools.init(app);
        // getItem(2) returns the item whose position is 2.
        BeautyMagicAdapter.BeautyMagicItem faceWidth = BeautyMagicTools.getItem(2);
        assertEquals(2, faceWidth.position);
        List<BeautyMagicAdapter.BeautyMagicItem> items = Collections.singletonList(faceWidth);
        // A freshly loaded item matches the stored parameters, so hasChanges starts out false.
        assertFalse(BeautyMagicTools.hasChanges(items));

        FaceData faceData = new FaceData();
        // Adds one face to the data so the sculpt render has a face to work on.
        faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(), 240, 320, 0, 0.25f, 0.2f, 0.5f, 0.4f,
                new float[0], 0, 0, 0, FaceData.MTGender.FEMALE.id, 25, FaceData.MTRace.YELLOW_SKIN_RACE.id);
        SculptBeautyRender sculpt = new SculptBeautyRender(app, null, faceData, null);
        faceWidth.enabled = true;
        // A level of 0.4 must show up as -0.4 in faceParam[0]: the strength is applied with its
        // sign flipped.
        faceWidth.level = 0.4f;
        sculpt.applyItem(faceWidth);
        assertEquals(-0.4f, forward(sculpt).faceParam[0], 1e-6f);
        // A second apply with 0.7 replaces the value instead of adding to it, giving -0.7 and not
        // -1.1.
        faceWidth.level = 0.7f;
        sculpt.applyItem(faceWidth);
        assertEquals(-0.7f, forward(sculpt).faceParam[0], 1e-6f);

        // After the level changed, the list now differs from the stored parameters.
        assertTrue(BeautyMagicTools.hasChanges(items));
        // Saving writes the list back, so getItem(2) then reads 0.7.
        BeautyMagicTools.updateCurrentParams(items);
        assertEquals(0.7f, BeautyMagicTools.getItem(2).level, 1e-6f);
    }

    @Test
    public void tintAndRedEyeFixSwitchTheKernelsLipsAndEyes() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        // The editor's first-run guide goes at a touch; the tool's own guide by its button.
        drag(editor.getWindow().getDecorView(), 0.5f, 0.5f);
        // The menu is indexed by the enum ordinal, so the menu order must match the order in which
        // EditFunc declares its values.
        tapItem(editor.findViewById(R.id.rv_edit_menu), EditFunc.BEAUTY_MAGIC.ordinal());
        BeautyMagicFragment magic = awaitTool(editor, BeautyMagicFragment.class);
        // Read by reflection through the field name declared on BeautyMagicFragment.
        MagicBeautyPresenter presenter = (MagicBeautyPresenter) field(magic, BeautyMagicFragment.class, "mMagicBeautyPresenter");
        idleUntil(presenter::isEnable);
        // Checked after the presenter is enabled, since the compare button is expected only once
        // the tool is ready.
        assertTrue("the ready tool shows compare", magic.getView().findViewById(R.id.btn_ori).isShown());
        click(magic.getView(), R.id.tv_user_tip_get);
        RecyclerView list = magic.getView().findViewById(R.id.magic_recycler_view);
        // The makeup whose enabled parts the kernel render draws (getMakeupParams).
        MakeupBean makeup = BeautyMagicTools.getMakeup();
        // On a fresh install the items stand in id order: tint (12) works the lips, red eye fix (9) the eyes.
        for (int[] job : new int[][] {{12, 400001}, {9, 200001}}) {
            // Positions start at 0 while ids start at 1, so id 12 is at position 11 and id 9 at
            // position 8.
            tapItem(list, job[0] - 1);
            // The first tap on the detail switch turns the part on, leaving exactly one param id,
            // for example 400001 for tint.
            click(magic.getView(), R.id.magic_recycler_detail_sc);
            assertEquals(Collections.singleton(job[1]), makeup.getMakeupParams().keySet());
            // A second tap turns it off again; integer division gives the type that is checked,
            // 400001 / 1000 = 400 and 200001 / 1000 = 200.
            click(magic.getView(), R.id.magic_recycler_detail_sc);
            assertFalse(makeup.hasMakeupType(job[1] / 1000));
        }
        // No logged throwable may mention bm_makeup.zip, so a failure to load the bundled makeup
        // cannot go unnoticed.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.throwable).contains("bm_makeup.zip")));
    }

    private static MTTuneEffectParam forward(SculptBeautyRender render) throws Exception {
        Field field = SculptBeautyRender.class.getDeclaredField("forwardParams");
        field.setAccessible(true);
        // Index 0 of forwardParams is the entry that the face-width item fills in these checks.
        return ((MTTuneEffectParam[]) field.get(render))[0];
    }
}
