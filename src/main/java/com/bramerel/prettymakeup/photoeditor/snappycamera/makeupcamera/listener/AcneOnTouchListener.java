/*
 * Turns touches on an AcneView into taps: the press position is saved on the way down, and on
 * release a tap is sent to the view only if the finger stayed close. The view's draw listener
 * hears about every press, tap or not. Every event is consumed, so other handlers never see this
 * view's touches.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.AcneView;

/**
 * Turns touches on the spot-removal layer into taps: a press that ends close to where it began
 * marks a spot; a moving finger marks nothing.
 */
public class AcneOnTouchListener implements View.OnTouchListener {

    public interface AcneDrawListener {
        void onStatusChanged();

        void onDrawStart();

        void onAnimEnd();
    }

    /**
     * Slop in pixels, checked on each axis, e.g. a press at (100, 100) released at (120, 125) is a
     * tap, one released at (135, 100) is not.
     */
    private static final float TAP_SLOP = 30f;

    private final AcneView acneView;
    private float downX, downY;

    public AcneOnTouchListener(AcneView acneView) {
        this.acneView = acneView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (acneView.getDrawListener() != null) {
                    // Fires on every press, before it is known whether the release will count as a
                    // tap.
                    acneView.getDrawListener().onDrawStart();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP) {
                    // The tap goes to the release point, not the press point.
                    acneView.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
