package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.click;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.field;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.idleUntil;
import static com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart.BokehSmartFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1 (bokeh): the body mask is made, the bokeh level renders the image, and the mask decides
 * where the photo stays sharp.
 */
@RunWith(RobolectricTestRunner.class)
public class BokehJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static NativeBitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return NativeBitmap.createBitmap(bitmap);
    }

    static class View implements BokehView {
        NativeBitmap shown;
        int loading;

        @Override public void bitmapDataLoss() { }
        @Override public void showLoading() { loading++; }
        @Override public void dismissLoading() { loading--; }
        @Override public void displayPhoto(NativeBitmap originalBitmap, NativeBitmap filteredBitmap) {
            shown = originalBitmap;
        }
        @Override public void onSeekBarProgress(int seekProgress) { }
    }

    @Test
    public void bokehLevelRendersThePhotoWithItsBodyMask() throws Exception {
        ImageSegmentExecutor.init(null);
        BokehPresenterImpl presenter = new BokehPresenterImpl();
        View view = new View();
        presenter.attachView(view);
        presenter.setBitmap(solid(Color.RED));
        presenter.setBokehMode(2);
        presenter.setBokehLevel(80);

        presenter.applyEffect();
        for (int i = 0; i < 100 && view.shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("the bokeh image is shown", view.shown);
        assertEquals(8, view.shown.getWidth());
        assertEquals(0, view.loading);
        assertNotNull("the body mask was made", presenter.getBitmapProcessor());
    }

    @Test
    public void whiteMaskKeepsThePhotoAndBlackTakesTheBlur() {
        Bitmap mask = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        NativeBitmap result = BokehPresenterImpl.composite(solid(Color.RED), solid(Color.BLUE),
                NativeBitmap.createBitmap(mask));

        Bitmap image = result.getImage();
        assertEquals(Color.RED, image.getPixel(1, 1));
        assertEquals(Color.BLUE, image.getPixel(6, 2));
        assertTrue(Color.blue(image.getPixel(1, 1)) == 0);
    }

    /**
     * In the editor: tools, bokeh, then smart select; a stroke marks the subject, and OK hands its
     * mask back to bokeh, once each surface's GL thread part is done.
     */
    @Test
    public void smartSelectOkReturnsItsMaskToBokeh() throws Exception {
        MakeupEditActivity editor = openEditor(folder.getRoot());
        click(editor.getContainer().getComponent(EditBottomComponent.class).getView(), R.id.btn_tools);
        idleUntil(() -> editor.getContainer().getComponent(ToolsFragment.class) != null);
        click(editor.getContainer().getComponent(ToolsFragment.class).getView(), R.id.rl_canvas_bokeh);
        idleUntil(() -> editor.getContainer().getComponent(BokehFragment.class) != null);
        BokehFragment bokeh = editor.getContainer().getComponent(BokehFragment.class);
        MTGLRenderer editorRenderer = startSurface((MTGLSurfaceView) field(editor, MakeupEditActivity.class, "mGLSurfaceView"));
        NativeBitmap bodyMask = bokeh.mBokehPresenter.getBitmapProcessor();
        // The first visits show the editor's and bokeh's guides; the user closes them.
        click(editor.findViewById(R.id.layout_main_edit_new_guide));
        click(bokeh.getView(), R.id.tv_user_tip_get);

        click(bokeh.getView(), R.id.bokeh_model_smart);
        BokehSmartFragment smart = (BokehSmartFragment) bokeh.getChildFragmentManager()
                .findFragmentByTag(BokehSmartFragment.class.getSimpleName());
        MTGLSurfaceView smartSurface = smart.getView().findViewById(R.id.glsurfaceview);
        MTGLRenderer smartRenderer = startSurface(smartSurface);
        // The first visit shows the guide; the user closes it.
        click(smart.getView(), R.id.tv_user_tip_get);

        // A stroke through the window over the middle of the photo.
        android.view.View layer = editor.getWindow().getDecorView();
        int[] at = new int[2];
        smartSurface.getLocationInWindow(at);
        float x = at[0] + smartSurface.getWidth() / 2f;
        float y = at[1] + smartSurface.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(200);
        for (int step = 1; step <= 4; step++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 + step * 20, MotionEvent.ACTION_MOVE,
                    x + step * 15, y + step * 15, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        smartRenderer.onDrawFrame(null);

        click(smart.getView(), R.id.btn_edit_ok);
        idleUntil(() -> {
            smartRenderer.onDrawFrame(null);
            editorRenderer.onDrawFrame(null);
            return smart.isHidden();
        });
        assertTrue("OK returns to bokeh", smart.isHidden());
        NativeBitmap smartMask = bokeh.mBokehPresenter.getBitmapProcessor();
        assertNotSame(bodyMask, smartMask);
        assertTrue("the mask has the photo's pixels", smartMask.getWidth() > 0);
    }

    /** The GL thread's part: the surface is created at its size and draws a frame. */
    private static MTGLRenderer startSurface(MTGLSurfaceView surface) {
        MTGLRenderer renderer = surface.getGLRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        renderer.onDrawFrame(null);
        return renderer;
    }
}
