/*
 * Robolectric test that a two-finger spread on a layer container moves an ImageMatrixLayer in
 * SCALE pinch mode off its base scale. A small subclass exposes the container's layer collection
 * so the layer can be registered under a key. The view is measured, laid out and given a bitmap
 * before any touch. The event helper then builds the synthetic two-pointer MotionEvents fed to
 * onTouchEvent.
 */
package com.renvozo.widget.layeredimageview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayeredImageViewTest {

    /**
     * Exists so the test can reach getLayerManager() through layers(); it adds nothing else.
     */
    static class Container extends AbsLayerContainer {
        Container(Context context) {
            super(context);
        }

        LayerCollection layers() {
            return getLayerManager();
        }
    }

    @Test
    public void pinchScalesImageThroughMatrixLayer() {
        Container view = new Container(RuntimeEnvironment.getApplication());
        ImageMatrixLayer matrixLayer = new ImageMatrixLayer(view);
        matrixLayer.setPinchAction(ImageMatrixLayer.PinchAction.SCALE);
        view.layers().addLayer("matrix", matrixLayer);
        // measure() takes MeasureSpecs, and a bare 400 has zero mode bits, so it reads as
        // MeasureSpec.UNSPECIFIED with size 400; layout then fixes the bounds at 400 by 400.
        view.measure(400, 400);
        view.layout(0, 0, 400, 400);
        // The 200 by 200 bitmap goes in after layout, when the view already has its bounds; the
        // next assertion pins the starting state, so the later false result can only come from the
        // gesture.
        view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertTrue(matrixLayer.isAtBaseScale());

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 150, 300));
        // Second finger down: pointer index 1 is shifted into the action's index bits, with the
        // fingers at x 150 and 300, 150 px apart.
        view.onTouchEvent(event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 300));
        // Each move pushes both fingers 20 px outward, 20 ms apart; at i = 5 they sit at x 50 and
        // 400, 350 px apart, about 2.3 times the starting gap.
        for (int i = 1; i <= 5; i++) {
            view.onTouchEvent(event(t + 10 + i * 20, MotionEvent.ACTION_MOVE, 150 - i * 20, 300 + i * 20));
        }

        assertFalse(matrixLayer.isAtBaseScale());
    }

    /** Two fingers placed symmetrically around (200, 200), at distance d in x. */
    private static MotionEvent event(long time, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Masking strips the pointer-index bits, so only a plain ACTION_DOWN carries one pointer;
        // pointer-down and move events carry both.
        int count = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ? 1 : 2;
        // downTime and eventTime are both the given time; metaState, buttonState, deviceId,
        // edgeFlags, source and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
