package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1 (blur): the blur strength makes the two blurred layers, and the segmenter's background
 * mask of the photo comes with them; in the editor, blur opens from the tools and OK keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlurJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class View implements BlurView {
        volatile NativeBitmap mask;
        volatile NativeBitmap small;
        volatile NativeBitmap large;

        @Override public void onSeekbarDismiss() { }
        @Override public void onSeekbarChanged(int progress) { }
        @Override public void onProcessResultBitmap(NativeBitmap mask, NativeBitmap smallBlur, NativeBitmap largeBlur) {
            this.small = smallBlur;
            this.large = largeBlur;
            this.mask = mask;
        }
    }

    private static View blur() throws Exception {
        ImageSegmentExecutor.init(null);
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        BlurPresenter presenter = new BlurPresenter();
        View view = new View();
        presenter.attachView(view);
        presenter.processBlur(NativeBitmap.createBitmap(photo), 0.5f);
        for (int i = 0; i < 250 && view.mask == null; i++) {
            Thread.sleep(20);
        }
        return view;
    }

    @Test
    public void blurStrengthMakesBothLayersAndTheSegmentedMask() throws Exception {
        View view = blur();
        assertNotNull(view.mask);
        assertEquals(40, view.mask.getWidth());
        assertEquals(40, view.small.getWidth());
        assertEquals(20, view.large.getHeight());
    }

    /**
     * In the editor: tools, then blur; the background blur comes on, a stroke adds blur by hand,
     * and OK keeps the blurred photo as an edit step.
     */
    @Test
    public void blurOpensFromToolsAndOkPushesAStep() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        EditImageManager model = (EditImageManager) field(editor, MakeupEditActivity.class, "mEditController");
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_tools);
        idleUntil(() -> editor.getContainer().getComponent(ToolsFragment.class) != null);
        click(editor.getContainer().getComponent(ToolsFragment.class).getView(), R.id.rl_canvas_blur);
        idleUntil(() -> editor.getContainer().getComponent(BlurFragment.class) != null);
        BlurFragment blur = editor.getContainer().getComponent(BlurFragment.class);
        // The GL thread's part on the editor's surface.
        MTGLSurfaceView surface = (MTGLSurfaceView) field(blur, BaseEditFragment.class, "mGLSurfaceView");
        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        renderer.onDrawFrame(null);

        // A stroke through the window over the middle of the photo, once the first-run guide is closed.
        click(editor.findViewById(R.id.layout_main_edit_new_guide));
        android.view.View layer = editor.getWindow().getDecorView();
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        float x = at[0] + surface.getWidth() / 2f;
        float y = at[1] + surface.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A finger held a moment (wall clock) and moved paints rather than taps.
        Thread.sleep(200);
        for (int step = 1; step <= 4; step++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * 15, y + step * 15, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        renderer.onDrawFrame(null);

        click(blur.getView(), R.id.btn_edit_ok);
        idleUntil(() -> {
            renderer.onDrawFrame(null);
            return model.canUndo2();
        });
        assertTrue("OK keeps the blurred photo", model.canUndo2());
    }
}
