/*
 * Builds a 400 by 400 StickerView by hand, measured and laid out with no activity, holding one 100
 * by 100 drawable sticker. The finger-up listener's four values are recorded in up, and
 * finger-down calls are counted in downs. Touch events go straight to onTouchEvent without
 * dispatch, so the view's own handling alone decides what counts as a hit.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.listener.FingerUpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker is dragged over the photo and, let go, reports
 * where it lies; when constrained its centre stays on the view.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewJobTest {

    /**
     * Holds x, y, size and angle, in that order, from the last finger-up.
     */
    private final float[] up = new float[4];
    private int downs;

    private StickerView laidOut() {
        StickerView view = new StickerView(ApplicationProvider.getApplicationContext());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        ColorDrawable drawable = new ColorDrawable(0xff00ff00);
        drawable.setBounds(0, 0, 100, 100);
        view.addSticker(new DrawableSticker(drawable) {
            // A ColorDrawable has no intrinsic size, so the sticker's width and height are fixed
            // here.
            @Override public int getWidth() { return 100; }
            @Override public int getHeight() { return 100; }
        });
        view.setOnFingerUpListener(new FingerUpListener() {
            @Override public void onFingerUp(float x, float y, float size, float angle) {
                up[0] = x; up[1] = y; up[2] = size; up[3] = angle;
            }
            @Override public void onFingerDown() { downs++; }
        });
        return view;
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return view.onTouchEvent(event);
    }

    @Test
    public void draggedStickerReportsItsPlaceWhenLetGo() {
        StickerView view = laidOut();
        // The down at the view's centre hits the sticker. A move of 50 right and 20 down gives a
        // reported position of 250, 220, with size 200 and angle 0 since nothing rotates.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 250, 220);
        touch(view, MotionEvent.ACTION_UP, 250, 220);

        assertEquals(1, downs);
        assertEquals(250f, up[0], 0.01f);
        assertEquals(220f, up[1], 0.01f);
        assertEquals(200f, up[2], 0.01f);
        assertEquals(0f, up[3], 0.01f);
    }

    @Test
    public void constrainedStickerStaysOnTheViewAndMissedTouchIsIgnored() {
        StickerView view = laidOut();
        view.setConstrained(true);
        // The point 10, 10 misses the sticker, so onTouchEvent returns false and the down listener
        // is not called.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(0, downs);

        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        // The move to x 900 goes past the 400-wide view; with the constraint on, the reported x
        // stops at 400, the right edge.
        touch(view, MotionEvent.ACTION_MOVE, 900, 200);
        touch(view, MotionEvent.ACTION_UP, 900, 200);
        assertEquals(400f, up[0], 0.01f);
    }
}
