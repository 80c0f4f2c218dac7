package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditRelightFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.RelightView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.ModelPaths;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.RelightController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.BaseController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Job 5 (relight): with the light model present, the one face found on the photo gets the
 * light at its centre, the light engine is set up on the GL thread and takes a moved light.
 */
@RunWith(RobolectricTestRunner.class)
public class RelightJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lightAppliesAtTheFaceFoundOnThePhoto() throws Exception {
        ImageSegmentExecutor.init(null);
        File model = new File(ModelPaths.getModelDir() + "MTLight3D");
        model.getParentFile().mkdirs();
        model.createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageManager manager = new EditImageManager(activity);
        manager.setBitmapFromImage(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        MTGLSurfaceView surface = new MTGLSurfaceView(activity);
        float[][] light = new float[1][];
        EditRelightPresenter presenter = new EditRelightPresenter(new RelightView() {
            @Override public void showDownloadFailDialog() { }
            @Override public void applyOk(NativeBitmap bitmap) { }
            @Override public void showNoFaceDialog(int faceSize) { }
            @Override public void showMultipleFaceView(SparseArray<MakeupFaceData> faceArray) { }
            @Override public void showHelpTip() { }
            @Override public void initLightView(float[] position) { light[0] = position; }
            @Override public void initLoading(int faceCount) { }
            @Override public void dismissLoading() { }
            @Override public void setLoading(int progress) { }
            @Override public MTGLSurfaceView getGLSurfaceView() { return surface; }
            @Override public EditImageManager getEditController() { return manager; }
            @Override public Activity getActivty() { return activity; }
        });
        presenter.onCreate(null);
        for (int i = 0; i < 250 && light[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the light is placed on the face", light[0]);

        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 240, 320);
        renderer.setBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888), false);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        Object tune = tune(presenter);
        assertNotNull("the light engine is set up", field(tune, "light3dProcessor"));

        presenter.applyEffect(light[0][0], light[0][1], 0.8f);
        renderer.onDrawFrame(null);
        presenter.onDestroy();
    }

    /**
     * In the editor: tools, then relight; the guide is closed, the light moved off the face, and OK
     * keeps the relit photo as an edit step.
     */
    @Test
    public void relightOpensFromToolsAndOkPushesAStep() throws Exception {
        File model = new File(ModelPaths.getModelDir() + "MTLight3D");
        model.getParentFile().mkdirs();
        model.createNewFile();
        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditImageManager manager = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_tools);
        idleUntil(() -> editor.getContainer().getComponent(ToolsFragment.class) != null);
        click(editor.getContainer().getComponent(ToolsFragment.class).getView(), R.id.rl_canvas_relight);
        idleUntil(() -> editor.getContainer().getComponent(EditRelightFragment.class) != null);
        EditRelightFragment relight = editor.getContainer().getComponent(EditRelightFragment.class);
        // The GL thread's part on the editor's surface.
        MTGLSurfaceView surface = (MTGLSurfaceView) field(relight, BaseEditFragment.class, "mGLSurfaceView");
        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        View light = relight.getView().findViewById(R.id.lsv_light);
        idleUntil(() -> {
            renderer.onDrawFrame(null);
            return light.getVisibility() == View.VISIBLE;
        });
        // The first visit shows the guide; the user closes it.
        click(relight.getView(), R.id.tv_user_tip_get);
        assertEquals(View.GONE, relight.getView().findViewById(R.id.layout_edit_help).getVisibility());

        float x = light.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        light.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            light.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * 10, y - step * 10, 0));
        }
        light.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 40, y - 40, 0));
        assertEquals(View.VISIBLE, relight.getView().findViewById(R.id.btn_ori).getVisibility());
        renderer.onDrawFrame(null);

        click(relight.getView(), R.id.btn_edit_ok);
        idleUntil(() -> {
            renderer.onDrawFrame(null);
            return manager.canUndo2();
        });
        assertTrue("OK keeps the relit photo", manager.canUndo2());
    }

    private static Object tune(EditRelightPresenter presenter) throws Exception {
        RelightController controller = (RelightController) field(presenter, "relightController");
        return field(field(controller, "renderController"), BaseController.class, "tune");
    }

    private static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
