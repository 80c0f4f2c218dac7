package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.renvozo.core.types.NativeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1 (bokeh): the body mask is made, the bokeh level renders the image, and the mask decides
 * where the photo stays sharp.
 */
@RunWith(RobolectricTestRunner.class)
public class BokehJobTest {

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
}
