package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.renvozo.core.types.NativeBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1 (blur): the blur strength makes the two blurred layers, and the segmenter's background
 * mask of the photo comes with them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlurJobTest {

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
}
