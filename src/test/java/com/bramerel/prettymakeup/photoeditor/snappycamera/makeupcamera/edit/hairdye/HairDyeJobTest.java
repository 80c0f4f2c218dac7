/*
 * Drives the hair dye tool through the editor under Robolectric and checks its GL state by reading
 * private fields through the shared `field` helper. The single test follows one path: open the
 * tool, wait for loading to end, then tap a colour and wait for it to reach the tune's hair
 * kernel. It then drags the strength slider, follows the first colour's note into the fine-tune,
 * and cancels back. Each later check relies on the earlier steps.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.awaitTool;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeFineTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeGLTune;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;
import com.renvozo.library.opengl.base.BaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * As a user runs it in the editor (menu, tool and OK as in EditorToolsJobTest): a colour is
 * drawn through the hair mask found on the photo, the slider changes its strength, and the
 * fine-tune offered on the first colour dyes the mask with that colour and strength, standing alone
 * over the photo until it is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class HairDyeJobTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; its root is where openEditor
     * sets up the editor.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void colourAppliesThroughMaskAndStrengthChanges() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        tapItem(editor.findViewById(R.id.rv_edit_menu), EditMenuAdapter.EditFunc.HAIR_DYE.ordinal());
        HairDyeFragment hairDye = awaitTool(editor, HairDyeFragment.class);
        View root = hairDye.getView();
        // Colours are tapped only after the progress bar is gone, so the list is used once loading
        // has ended.
        idleUntil(() -> root.findViewById(R.id.pb_hair_dye).getVisibility() == View.GONE);

        // This is the first colour tapped in the test, which is why the note dialog checked
        // further down is expected.
        tapItem(root.findViewById(R.id.rv_hair_dye), 1);
        // The tune sits two private fields deep: the mask view held by the fragment, then the
        // `tune` field declared on BaseController.
        HairDyeGLTune tune = (HairDyeGLTune) field(field(hairDye, HairDyeFragment.class, "mHairDyeMaskView"),
                BaseController.class, "tune");
        Object kernel = field(tune, HairDyeGLTune.class, "hairDyeProcessor");
        // The hair data reaches the kernel later than the tap, so it is polled here rather than
        // asserted straight away.
        idleUntil(() -> plist(kernel) != null);
        assertNotNull("the colour reaches the hair kernel with the mask", plist(kernel));

        SeekBar strength = root.findViewById(R.id.sb_hair_dye);
        int before = strength.getProgress();
        drag(strength, 0.5f, 0.2f);
        // The drag must move the thumb, or the strength check below would compare an unchanged
        // value.
        assertNotEquals(before, strength.getProgress());
        // Intensity is the progress scaled to 0..1, so progress 20 must show up as 0.2f. The poll
        // needs exact equality, and the assertion then allows 1e-6.
        idleUntil(() -> intensity(tune) == strength.getProgress() / 100f);
        assertEquals(strength.getProgress() / 100f, intensity(tune), 1e-6f);

        // A null lookup in the fragment's child manager means the fine-tune was not offered.
        DialogFragment note = (DialogFragment) hairDye.getChildFragmentManager().findFragmentByTag("AutoHairDyeNoteDialog");
        assertNotNull("the first colour offers the fine-tune", note);
        click(note.getDialog().findViewById(R.id.go_tune_btn));
        HairDyeFineTuneFragment fineTune = awaitTool(editor, HairDyeFineTuneFragment.class);
        // The fine-tune's kernel is reached through the scrawl tool, its BaseController tune, then
        // the group's `hairDyeProcessor`.
        Object fineKernel = field(field(field(fineTune, BaseScrawlFragment.class, "mScrawlGLTool"), BaseController.class, "tune"),
                HairDyeFineTuneGroup.class, "hairDyeProcessor");
        idleUntil(() -> plist(fineKernel) != null);
        assertNotNull("the fine-tune dyes with the colour", plist(fineKernel));
        // Opening the fine-tune must leave the first kernel empty: its hair data is null and,
        // below, its inner `kernel` is null too.
        assertNull("the hair dye kernel, torn down for the fine-tune, keeps no deleted hair", plist(kernel));
        assertNull("nor its released kernel, so a setup makes a new one", field(kernel, kernel.getClass(), "kernel"));
        // The fine-tune starts from the strength set on the slider, as progress/100.
        assertEquals(strength.getProgress() / 100f, (Float) field(fineKernel, fineKernel.getClass(), "hairAlpha"), 1e-6f);
        assertFalse("the hair dye screen goes while the fine-tune is open", strength.isShown());
        click(fineTune.getView(), R.id.btn_edit_cancel);
        idleUntil(strength::isShown);
        assertTrue("cancelling the fine-tune brings it back", strength.isShown());
    }

    /**
     * Reads `hairPlistData` on the kernel's runtime class, so one helper serves both the tool's
     * kernel and the fine-tune's.
     */
    private static Object plist(Object kernel) {
        return field(kernel, kernel.getClass(), "hairPlistData");
    }

    /**
     * The boxed Float is unboxed here, so a null `intensity` would throw NullPointerException.
     */
    private static float intensity(HairDyeGLTune tune) {
        return (Float) field(tune, HairDyeGLTune.class, "intensity");
    }
}
