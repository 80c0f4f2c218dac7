/*
 * Drives the relight tool end to end under Robolectric against a local server that serves a zipped
 * light model, and checks the outcome by reading private fields of the view, fragment, presenter
 * and renderers through the field helper. Both tests point the app's server setting at the local
 * server before opening the editor and reset it to null in finally, so a failed assertion never
 * leaves later tests aimed at a closed server. The first test opens relight, waits for the light
 * view and its engine, closes the guide, drags the light and presses OK, expecting an undo step
 * and a model download. The second checks that dragging the light far past its range clamps it to
 * the range's bottom edge.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openFromTools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditRelightFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.LightSourceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.Light3DRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.RelightController;
import com.lanvaria.library.common.net.ServerSetting;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.BaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

/**
 * In the editor: tools, then relight; the light model is fetched from the app's
 * server and unzipped, the light is placed on the face found on the photo and the light engine is
 * set up; the guide is closed, the light moved, and OK keeps the relit photo as an edit step.
 */
@RunWith(RobolectricTestRunner.class)
public class RelightJobTest {

    /**
     * A fresh root per test; it holds both the editor's files, since openEditor gets this root,
     * and the server folder built by lightModelServerFolder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void relightOpensFromToolsAndOkPushesAStep() throws Exception {
        // try-with-resources closes the server when the body ends, and the finally then clears the
        // URL whether or not an assertion failed.
        try (LocalServer server = LocalServer.start(lightModelServerFolder())) {
            ServerSetting.setServerUrl(server.baseUrl());
            relight();
            // Checked after the whole flow, so it only proves the download happened at some point;
            // requests are matched on the path alone.
            assertTrue("the model is fetched", server.requests().stream().anyMatch(r -> r.path.equals("/download/getFile")));
        } finally {
            ServerSetting.setServerUrl(null);
        }
    }

    @Test
    public void lightDraggedStraightDownPastItsRangeStaysOnItsEdge() throws Exception {
        try (LocalServer server = LocalServer.start(lightModelServerFolder())) {
            ServerSetting.setServerUrl(server.baseUrl());
            MakeupEditActivity editor = openEditor(folder.getRoot());
            EditRelightFragment relight = openFromTools(editor, R.id.rl_canvas_relight, EditRelightFragment.class);
            View light = relight.getView().findViewById(R.id.lsv_light);
            // Waits for the light view to turn visible, as relight() does, before reading its
            // position fields.
            idleUntil(() -> light.getVisibility() == View.VISIBLE);
            // Closes the first-visit guide before dragging, in the same order as relight().
            click(relight.getView(), R.id.tv_user_tip_get);
            // The touch point is the light's centre, origin plus half size on each axis; for
            // example, origin (100, 200) with half size (20, 20) touches at (120, 220).
            float x = (Float) field(light, LightSourceView.class, "originX") + (Float) field(light, LightSourceView.class, "halfWidth");
            float y = (Float) field(light, LightSourceView.class, "originY") + (Float) field(light, LightSourceView.class, "halfHeight");
            // The finger goes straight down, far past the range the light may move in.
            long down = SystemClock.uptimeMillis();
            // Every event of the gesture shares the same down time and is 20 ms apart, so the view
            // sees one continuous drag.
            light.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // A short 10 px move comes first, then a 5000 px jump far beyond any range the light
            // can have.
            light.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, y + 10, 0));
            light.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x, y + 5000, 0));
            light.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y + 5000, 0));
            float originY = (Float) field(light, LightSourceView.class, "originY");
            float rangeY = (Float) field(light, LightSourceView.class, "rangeY");
            // The expected y is originY plus rangeY within 0.5 px; for example, origin 200 and
            // range 150 give 350, however far the finger went.
            assertEquals("the light stops at the bottom of its range", originY + rangeY,
                    (Float) field(light, LightSourceView.class, "currentY"), 0.5f);
        } finally {
            ServerSetting.setServerUrl(null);
        }
    }

    /** The server's folder: it hands out the light model as a zip (its name is the request's parameter). */
    private File lightModelServerFolder() throws Exception {
        // The answer file sits at download/getFile under the server folder, which is the path the
        // first test expects the app to request.
        File answer = new File(folder.newFolder("server"), "download/getFile");
        answer.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(answer))) {
            // One entry named MTLight3D with a single byte of content.
            zip.putNextEntry(new ZipEntry("MTLight3D"));
            zip.write(new byte[] {1});
        }
        // Returns the server root two levels above the answer file, so that the URL path
        // /download/getFile resolves to it.
        return answer.getParentFile().getParentFile();
    }

    /**
     * Runs the whole relight flow. Each step waits on the state the previous one produced: the
     * light view becomes visible, then the engine exists, then the guide is closed, then the drag
     * happens, and after OK the undo step appears.
     */
    private void relight() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        // The edit manager is captured before relight opens so that canUndo can be checked after
        // OK.
        EditImageManager manager = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        EditRelightFragment relight = openFromTools(editor, R.id.rl_canvas_relight, EditRelightFragment.class);
        View light = relight.getView().findViewById(R.id.lsv_light);
        idleUntil(() -> light.getVisibility() == View.VISIBLE);
        assertEquals("the light is placed on the face", View.VISIBLE, light.getVisibility());
        MTGLSurfaceView surface = (MTGLSurfaceView) field(relight, BaseEditFragment.class, "mGLSurfaceView");
        // The photo rectangle comes from the GL renderer and is compared with the light's centre,
        // which is in the same view coordinates the touches use.
        RectF photo = surface.getGLRenderer().getImageRect();
        float x = (Float) field(light, LightSourceView.class, "originX") + (Float) field(light, LightSourceView.class, "halfWidth");
        float y = (Float) field(light, LightSourceView.class, "originY") + (Float) field(light, LightSourceView.class, "halfHeight");
        assertTrue("the light is on the photo", photo.contains(x, y));
        // Follows the chain fragment, presenter, relightController, renderController, tune; every
        // hop is a private field read by name, so renaming any of them fails this test only at run
        // time.
        Object controller = field(field(relight, EditRelightFragment.class, "mPresenter"), EditRelightPresenter.class, "relightController");
        Object tune = field(field(controller, RelightController.class, "renderController"), BaseController.class, "tune");
        // engine(tune) returns null until the light processor is set, so the test idles until it
        // appears.
        idleUntil(() -> engine(tune) != null);
        assertNotNull("the light engine is set up", engine(tune));

        // The first visit shows the guide; the user closes it.
        click(relight.getView(), R.id.tv_user_tip_get);
        // Closing the guide hides layout_edit_help.
        assertEquals(View.GONE, relight.getView().findViewById(R.id.layout_edit_help).getVisibility());
        long down = SystemClock.uptimeMillis();
        light.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each 10 px right and 10 px up from the start, end at (x + 40, y - 40), which
        // is where the finger is lifted.
        for (int step = 1; step <= 4; step++) {
            light.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * 10, y - step * 10, 0));
        }
        light.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 40, y - 40, 0));
        // The btn_ori button is expected to be visible once the light has been moved.
        assertEquals(View.VISIBLE, relight.getView().findViewById(R.id.btn_ori).getVisibility());

        click(relight.getView(), R.id.btn_edit_ok);
        // Waits until the manager reports an undo step, which is what pressing OK must produce.
        idleUntil(manager::canUndo);
        assertTrue("OK keeps the relit photo", manager.canUndo());
    }

    /**
     * Reads light3dProcessor from the Light3DRenderer held in tune; it is null while the engine is
     * not set up.
     */
    private static Object engine(Object tune) {
        return field(tune, Light3DRenderer.class, "light3dProcessor");
    }
}
