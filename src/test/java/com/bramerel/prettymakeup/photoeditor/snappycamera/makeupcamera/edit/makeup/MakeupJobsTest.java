package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.drag;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.tapItem;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseConstants.SubscriptionSkus.SUBS_12_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.net.ServerSetting;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.FilterDownloadJobTest;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.SkuDurations;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;
import com.order.sdk.OrderSdk;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * In the editor: a My Look edited part by part is kept once paid for; the bundled
 * looks go onto the detected face by the user's taps, their strength and one part change, and OK
 * keeps the photo and the look; a look of the server's list downloads at its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupJobsTest {
    private static final int LIPS = 400;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void keepServersLocal() {
        // The remote look config is asked for too; nothing answers here, so the bundled one stays.
        ServerSetting.setServerUrl("http://127.0.0.1:9");
    }

    /** Billing answers unpaid again after the test that pays. */
    @After
    public void billingUnpaid() {
        OrderSdk.reset();
        SkuDurations.restorePurchases(null);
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

    /**
     * In the editor: the looks' My Look entry offers to create one; in its edit bar the lips take a
     * look and a strength, and done offers the unlock; once the user pays there, the look is kept
     * part by part.
     */
    @Test
    public void myLookEditedPartByPartIsKept() throws Exception {
        MakeUpFragment makeup = openMakeup();
        RecyclerView looks = makeup.getView().findViewById(R.id.make_up_effect_rv);
        MakeupEffectAdapter adapter = (MakeupEffectAdapter) looks.getAdapter();
        tapItem(looks, adapter.indexOfMakeupId(-100));
        click(((DialogFragment) makeup.getChildFragmentManager().findFragmentByTag("VipLauncherDialog")).getDialog()
                .findViewById(R.id.confirm_title_dialog_postive_btn));
        View bar = makeup.getView().findViewById(R.id.makup_edit_layout);
        click(bar, R.id.my_look_part_lip);
        MakeupBean freckle = look("Freckle");
        tapItem(looks, adapter.indexOfMakeup(freckle));
        SeekBar strength = makeup.getView().findViewById(R.id.sb_scale);
        Thread.sleep(520);
        drag(strength, 0.5f, 0.2f);
        int lipsAlpha = strength.getProgress();

        click(bar, R.id.my_look_edit_done);
        DialogFragment unlock = (DialogFragment) makeup.getChildFragmentManager().findFragmentByTag(PurchaseDialogFragment.TAG);
        assertTrue("unpaid, done offers the unlock", unlock.getDialog().isShowing());
        assertNull(MakeupManager.getInstance().getMyLook());
        OrderSdk.setPurchased(SUBS_12_MONTH, true);
        click(unlock.getChildFragmentManager().findFragmentByTag("SubscribeGroupComponent").requireView(), R.id.subscribe_btn);
        idleUntil(() -> MakeupManager.getInstance().getMyLook() != null);
        MyLookBean kept = MakeupManager.getInstance().getMyLook();
        assertNotNull(kept);
        assertEquals(lipsAlpha, kept.getPartAlpha(LIPS));
        assertEquals(freckle.getMakeupId(), (int) kept.getMyLookParam(LIPS).getMakeupId());
    }

    /** Opens the editor's makeup tool and waits for the face on the photo. */
    private MakeUpFragment openMakeup() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_makeup);
        idleUntil(() -> editor.getContainer().getComponent(MakeUpFragment.class) != null);
        MakeUpFragment makeup = editor.getContainer().getComponent(MakeUpFragment.class);
        idleUntil(() -> tools(makeup) != null && tools(makeup).getFaceCount() == 1);
        assertEquals(1, tools(makeup).getFaceCount());
        return makeup;
    }

    /**
     * In the editor: the makeup button opens the looks, two looks go onto the face one after the
     * other, the slider sets the strength of the face's copy of the look, fine-tune switches the
     * lips off, and OK keeps the made-up photo as an edit step and the look as the one last used.
     */
    @Test
    public void editorAppliesTwoLooksAStrengthAndAFineTunePartAndOkKeepsThem() throws Exception {
        MakeUpFragment makeup = openMakeup();
        EditImageManager model = (EditImageManager) field(makeup.getActivity(), MakeupEditActivity.class, "mEditController");
        RecyclerView looks = makeup.getView().findViewById(R.id.make_up_effect_rv);
        MakeupEffectAdapter adapter = (MakeupEffectAdapter) looks.getAdapter();

        MakeupBean bean = null;
        for (String name : new String[] {"Blushed", "Freckle"}) {
            MakeupBean look = look(name);
            tapItem(looks, adapter.indexOfMakeup(look));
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
        idleUntil(() -> model.canUndo() && used() != null);
        assertTrue("OK keeps the made-up photo", model.canUndo());
        assertEquals(bean.getMakeupId(), used().getMakeupId());
        assertEquals(strength.getProgress(), used().getAlpha());
    }

    /**
     * In the editor: a look of the server's list downloads at its tap; while the server sends its zip
     * in chunks, with no length, the look's progress stays within 0 to 100, and the look then is on the device.
     */
    @Test
    public void lookSentWithoutALengthDownloadsWithItsProgressInRange() throws Exception {
        FilterDownloadJobTest.bindFileDownloadService();
        byte[] zip = lookZip("1002/", "2001/");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/makeup/material/Natural.zip", exchange -> {
            // Length 0: chunked. Half, a pause, the rest.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, 0, zip.length / 2);
                out.flush();
                Thread.sleep(1000);
                out.write(zip, zip.length / 2, zip.length - zip.length / 2);
            } catch (IOException | InterruptedException closed) {
                // A connection the downloader closed after the headers.
            }
            exchange.close();
        });
        server.start();
        try {
            ServerSetting.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            MakeUpFragment makeup = openMakeup();
            RecyclerView looks = makeup.getView().findViewById(R.id.make_up_effect_rv);
            MakeupBean natural = look("Natural");
            assertFalse(natural.isDownloaded());
            tapItem(looks, ((MakeupEffectAdapter) looks.getAdapter()).indexOfMakeup(natural));
            int[] lowest = {0};
            idleUntil(() -> {
                lowest[0] = Math.min(lowest[0], natural.getDownloadProgress());
                return natural.isDownloaded();
            });
            assertTrue(natural.isDownloaded());
            assertEquals(0, lowest[0]);
            assertEquals(100, natural.getDownloadProgress());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The makeup kernel's touches: a second finger that touches and lifts while the first stays
     * down reaches the kernel at its own point.
     */
    @Test
    public void secondFingerReachesTheKernelAtItsOwnPoint() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        ArKernelMakeupComponent component = new ArKernelMakeupComponent(context);
        component.onRestoreAttachedCamera(new CameraContainer2(context), null);
        List<String> touches = new ArrayList<>();
        component.kernel = new ARKernelInterfaceJNI() {
            @Override
            public void onTouchBegin(int x, int y, int id) {
                touches.add("begin " + x + "," + y + " #" + id);
            }

            @Override
            public void onTouchEnd(int x, int y, int id) {
                touches.add("end " + x + "," + y + " #" + id);
            }
        };
        component.onGlResourcesInit();
        component.onFaceRectsUpdated(null, false, new Rect(0, 0, 200, 200), false, null);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[0].y = 20;
        at[1].x = 150;
        at[1].y = 160;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_POINTER_UP | second}) {
            component.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 1 : 2, fingers, at,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(Arrays.asList("begin 10,20 #0", "begin 150,160 #1", "end 150,160 #1"), touches);
    }

    /** A bundled look's zip with its folder renamed, as the server keeps another look. */
    private static byte[] lookZip(String from, String to) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("makeup/Freckle.zip"));
             ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                out.putNextEntry(new ZipEntry(entry.getName().replace(from, to)));
                in.transferTo(out);
            }
        }
        return bytes.toByteArray();
    }

    /** The look saved as the one last used. */
    private static MakeupBean used() {
        return (MakeupBean) field(MakeupManager.getInstance(), MakeupManager.class, "usedMakeup");
    }

    private static MakeupToolsController tools(MakeUpFragment makeup) {
        return (MakeupToolsController) field(makeup, MakeUpFragment.class, "makeUpProcessTools");
    }
}
