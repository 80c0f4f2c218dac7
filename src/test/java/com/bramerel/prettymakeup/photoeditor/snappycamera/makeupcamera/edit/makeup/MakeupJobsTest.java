package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanvaria.library.common.net.ServerSetting;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MyLookEditLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Jobs 1 and 2: a My Look edited part by part is kept; in the editor, the bundled looks go onto
 * the detected face by the user's taps, their strength and one part change, and OK keeps the photo
 * and the look.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupJobsTest {
    private static final int LIPS = 400;
    private static final int BROWS = 100;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void keepServersLocal() {
        // The remote look config is asked for too; nothing answers here, so the bundled one stays.
        ServerSetting.setServerUrl("http://127.0.0.1:9");
    }

    private static MakeupBean look(String name) throws InterruptedException {
        // The list loads on a background thread the first time it is asked for.
        for (int i = 0; i < 100; i++) {
            for (MakeupBean bean : new ArrayList<>(MakeupManager.getInstance().getMakeups())) {
                if (name.equals(bean.getMakeupName())) {
                    return bean;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void myLookEditedPartByPartIsKept() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        MakeupBean freckle = look("Freckle");
        assertNotNull(freckle);
        MyLookEditController controller = new MyLookEditController(new MyLookEditLayout(app));
        controller.initLook(null, freckle);
        assertTrue(controller.isChanged());

        controller.setCurrentPart(LIPS);
        controller.setPartAlpha(40);
        assertEquals(40, controller.getCurrentPartAlpha());
        controller.setCurrentPart(BROWS);
        controller.setPartMakeup(null);
        controller.applyLook();

        MyLookBean kept = MakeupManager.getInstance().getMyLook();
        assertEquals(40, kept.getPartAlpha(LIPS));
        assertEquals(freckle.getMakeupId(), (int) kept.getMyLookParam(LIPS).getMakeupId());
        assertNull(kept.getMyLookParam(BROWS));
        assertTrue(kept.hasLookParams());
    }

    /**
     * In the editor: the makeup button opens the looks, two looks go onto the face one after the
     * other, the slider sets the strength of the face's copy of the look, fine-tune switches the
     * lips off, and OK keeps the made-up photo as an edit step and the look as the one last used.
     */
    @Test
    public void editorAppliesTwoLooksAStrengthAndAFineTunePartAndOkKeepsThem() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditImageManager model = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_makeup);
        idleUntil(() -> editor.getContainer().getComponent(MakeUpFragment.class) != null);
        MakeUpFragment makeup = editor.getContainer().getComponent(MakeUpFragment.class);
        idleUntil(() -> tools(makeup) != null && tools(makeup).getFaceCount() == 1);
        assertEquals(1, tools(makeup).getFaceCount());
        RecyclerView looks = makeup.getView().findViewById(R.id.make_up_effect_rv);
        MakeupEffectAdapter adapter = (MakeupEffectAdapter) looks.getAdapter();

        MakeupBean bean = null;
        for (String name : new String[] {"Blushed", "Freckle"}) {
            MakeupBean look = look(name);
            int position = adapter.indexOfMakeup(look);
            looks.scrollToPosition(position);
            idleUntil(() -> looks.findViewHolderForAdapterPosition(position) != null);
            click(looks.findViewHolderForAdapterPosition(position).itemView);
            idleUntil(() -> tools(makeup).getMakeupIdForFace(0) == look.getMakeupId());
            assertEquals(name, look.getMakeupId(), tools(makeup).getMakeupIdForFace(0));
            bean = look;
        }

        int ownAlpha = bean.getAlpha();
        SeekBar strength = makeup.getView().findViewById(R.id.sb_scale);
        Thread.sleep(520);
        drag(strength, 0.5f, 0.2f);
        idleUntil(() -> tools(makeup).getCurrentAlpha() == strength.getProgress());
        assertEquals(strength.getProgress(), tools(makeup).getCurrentAlpha());
        assertTrue(strength.getProgress() != ownAlpha);
        // The look's own bean keeps its strength: the face holds a copy.
        assertEquals(ownAlpha, bean.getAlpha());

        click(makeup.getView(), R.id.fineTuneBtn);
        View fineTune = makeup.getView().findViewById(R.id.dynamic_layout);
        assertEquals(View.VISIBLE, fineTune.getVisibility());
        assertTrue(tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        click(fineTune, R.id.tv_selfie_part_feature_lip);
        idleUntil(() -> !tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        // Only the parts still switched on reach the renderer.
        assertFalse(tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        click(fineTune, R.id.btn_double_check);
        assertEquals(View.GONE, fineTune.getVisibility());

        click(makeup.getView(), R.id.btn_edit_ok);
        idleUntil(() -> model.canUndo2() && used() != null);
        assertTrue("OK keeps the made-up photo", model.canUndo2());
        assertEquals(bean.getMakeupId(), used().getMakeupId());
        assertEquals(strength.getProgress(), used().getAlpha());
    }

    /** The look saved as the one last used. */
    private static MakeupBean used() {
        try {
            return (MakeupBean) field(MakeupManager.getInstance(), MakeupManager.class, "usedMakeup");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MakeupToolsController tools(MakeUpFragment makeup) {
        try {
            return (MakeupToolsController) field(makeup, MakeUpFragment.class, "makeUpProcessTools");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
