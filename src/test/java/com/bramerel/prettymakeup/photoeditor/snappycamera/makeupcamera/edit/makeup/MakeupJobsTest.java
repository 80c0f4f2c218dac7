package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.lanvaria.library.common.net.ServerSetting;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.MakeupView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MyLookEditLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: the bundled looks load, a look goes onto the detected face, its strength and one
 * part change, confirm keeps it; a My Look edited part by part is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupJobsTest {
    private static final int LIPS = 400;
    private static final int BROWS = 100;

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
