package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.lanvaria.library.common.net.ServerSetting;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.MakeupView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MyLookEditLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: the bundled looks load, a look goes onto the detected face, its strength and one
 * part change, confirm keeps it; a My Look edited part by part is kept; in the editor, looks and a
 * fine-tune part go on by the user's taps and OK keeps the photo.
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
    public void lookAppliesToFaceWithStrengthAndPartAndIsKeptOnConfirm() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        MakeupBean blushed = look("Blushed");
        assertNotNull(blushed);
        assertTrue(blushed.getMakeupParams().containsKey(LIPS * 1000 + 1));

        List<String> calls = new ArrayList<>();
        ArKernelMakeupComponent engine = new ArKernelMakeupComponent(app);
        MakeupToolsController tools = new MakeupToolsController();
        tools.setUp(engine, new MakeUpPreviewController(app, new MTGLSurfaceView(app), engine),
                NativeBitmap.createBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)),
                recordingView(calls));
        assertEquals(1, tools.getFaceCount());
        assertTrue(calls.contains("setInitMakeupFinish"));
        assertTrue(calls.contains("showNormalFace"));

        tools.setMakeup(blushed);
        assertEquals(blushed.getMakeupId(), tools.getMakeupIdForFace(0));
        tools.setMakeupAlpha(30);
        assertEquals(30, tools.getCurrentAlpha());
        // The look's own bean keeps its strength: the face holds a copy.
        assertEquals(70, blushed.getAlpha());

        tools.setPartEnabled(LIPS, false);
        // Only the parts still switched on reach the renderer.
        assertFalse(tools.getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        assertTrue(tools.getMakeupParams(0).containsKey(BROWS * 1000 + 1));

        // Confirm, as MakeUpFragment.ok does.
        MakeupManager.getInstance().saveUsedMakeup(tools.getCurrentMakeup().copy());
        assertEquals(blushed.getMakeupId(), MakeupManager.getInstance().getCurrentMakeup().getMakeupId());
        assertEquals(30, MakeupManager.getInstance().getCurrentMakeup().getAlpha());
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
     * other, fine-tune switches the lips off, and OK keeps the made-up photo as an edit step.
     */
    @Test
    public void editorAppliesTwoLooksAndAFineTunePartAndOkPushesAStep() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditImageManager model = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_makeup);
        idleUntil(() -> editor.getContainer().getComponent(MakeUpFragment.class) != null);
        MakeUpFragment makeup = editor.getContainer().getComponent(MakeUpFragment.class);
        idleUntil(() -> tools(makeup) != null && tools(makeup).getFaceCount() == 1);
        // The GL thread's part: the editor's surface comes up and draws each frame asked for.
        MTGLSurfaceView surface = (MTGLSurfaceView) field(makeup, BaseEditFragment.class, "mGLSurfaceView");
        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        RecyclerView looks = makeup.getView().findViewById(R.id.make_up_effect_rv);
        MakeupEffectAdapter adapter = (MakeupEffectAdapter) looks.getAdapter();

        for (String name : new String[] {"Blushed", "Freckle"}) {
            MakeupBean bean = look(name);
            int position = adapter.indexOfMakeup(bean);
            looks.scrollToPosition(position);
            idleUntil(() -> looks.findViewHolderForAdapterPosition(position) != null);
            click(looks.findViewHolderForAdapterPosition(position).itemView);
            idleUntil(() -> tools(makeup).getMakeupIdForFace(0) == bean.getMakeupId());
            assertEquals(name, bean.getMakeupId(), tools(makeup).getMakeupIdForFace(0));
        }

        renderer.onDrawFrame(null);
        click(makeup.getView(), R.id.fineTuneBtn);
        View fineTune = makeup.getView().findViewById(R.id.dynamic_layout);
        assertEquals(View.VISIBLE, fineTune.getVisibility());
        assertTrue(tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        click(fineTune, R.id.tv_selfie_part_feature_lip);
        idleUntil(() -> !tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        assertFalse(tools(makeup).getMakeupParams(0).containsKey(LIPS * 1000 + 1));
        click(fineTune, R.id.btn_double_check);
        assertEquals(View.GONE, fineTune.getVisibility());

        click(makeup.getView(), R.id.btn_edit_ok);
        // The made-up photo is read back after the next frame.
        idleUntil(() -> {
            renderer.onDrawFrame(null);
            return model.canUndo2();
        });
        assertTrue("OK keeps the made-up photo", model.canUndo2());
    }

    private static MakeupToolsController tools(MakeUpFragment makeup) {
        try {
            return (MakeupToolsController) field(makeup, MakeUpFragment.class, "makeUpProcessTools");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MakeupView recordingView(List<String> calls) {
        return new MakeupView() {
            @Override public void setInitMakeupFinish() { calls.add("setInitMakeupFinish"); }
            @Override public void showWaitDialog() { }
            @Override public void hideWaitDialog() { }
            @Override public void showNormalFace() { calls.add("showNormalFace"); }
            @Override public void showMultiFaceBtn() { calls.add("showMultiFaceBtn"); }
            @Override public void showDealFaceDialog() { calls.add("showDealFaceDialog"); }
            @Override public MakeupBean getMyMakeupBean() { return null; }
            @Override public void refershListView() { }
            @Override public void onRefreshUI(Bitmap bitmap) { }
            @Override public void onChangeEffect(MakeupBean makeupBean) { }
            @Override public boolean hasMyLookParams() { return false; }
            @Override public void finish() { }
        };
    }
}
