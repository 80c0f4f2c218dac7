/*
 * Feeds each MotionEvent to the framework's ScaleGestureDetector and GestureDetector and passes
 * their callbacks, together with its own finger down and up tracking, to one GestureListener.
 * handleTouchEvent drives everything in a fixed order. It first reports first and further finger
 * downs, then lets the scale detector update the shared scaling flag, then lets the tap detector
 * emit taps, scrolls, flings and long presses, and finally reports a long-press release, a finger
 * up or a cancel. The scaling and longPressed flags are shared between the inner listeners and
 * handleTouchEvent, so events must arrive through handleTouchEvent in order.
 */
package com.renvozo.widget.layeredimageview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touch events of a view into the gestures of {@link GestureListener}: finger down/up of the first and
 * further fingers, taps, double taps, long presses, scrolls, flings (with their direction) and two-finger scaling.
 */
public class GestureDetector {

    public interface GestureListener {
        boolean onDown(MotionEvent event);

        boolean onTap(MotionEvent down, MotionEvent up);

        void onShowPress(MotionEvent event);

        boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        boolean onMajorScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        void onSingleTap(MotionEvent down, MotionEvent up);

        boolean onDoubleTap(MotionEvent event, MotionEvent firstDown, MotionEvent current);

        void onLongPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        void onCancel(PointF point, MotionEvent event);

        boolean onScaleBegin(GestureDetector detector);

        boolean onScale(GestureDetector detector);

        void onScaleEnd(GestureDetector detector);
    }

    private final GestureListener listener;
    private final android.view.GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Copy of the latest down event, kept because the framework may recycle the original; it is
     * the down passed to onTap, onSingleTap and onDoubleTap.
     */
    private MotionEvent firstDown;
    /**
     * Set by a long press and cleared on the next up, cancel or first-finger down, so
     * onLongPressUp fires at most once per press.
     */
    private boolean longPressed;
    /**
     * True between onScaleBegin and onScaleEnd; it blocks long presses and major scrolls and is
     * what isInProgress reports.
     */
    private boolean scaling;

    public GestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        tapDetector = new android.view.GestureDetector(context, new TapListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * These read the framework scale detector's current values, so they are meaningful inside the
     * onScale callbacks.
     */
    public float getFocusX() {
        return scaleDetector.getFocusX();
    }

    public float getFocusY() {
        return scaleDetector.getFocusY();
    }

    public float getScaleFactor() {
        return scaleDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return scaling;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on a new first finger in case the previous gesture ended without an up
                // or cancel reaching this detector.
                longPressed = false;
                handled = listener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled = listener.onMinorFingerUp(event);
                break;
            default:
                break;
        }
        // The scale detector runs before the tap detector so that scaling is already set when the
        // same event produces onScroll or onLongPress, which both check it.
        handled |= scaleDetector.onTouchEvent(event);
        handled |= tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // The long-press release is reported before the general major finger up for the
                // same event.
                if (longPressed) {
                    handled |= listener.onLongPressUp(event);
                    longPressed = false;
                }
                handled |= listener.onMajorFingerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel(new PointF(event.getX(), event.getY()), event);
                longPressed = false;
                break;
            default:
                break;
        }
        // True is returned for every event so the view keeps receiving the rest of the gesture
        // after its down.
        return true;
    }

    private class TapListener extends android.view.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            firstDown = MotionEvent.obtain(e);
            return listener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return listener.onTap(firstDown, e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            listener.onSingleTap(e, firstDown);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return listener.onDoubleTap(e, firstDown, e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press that comes while two fingers are scaling is dropped, and longPressed
            // stays false.
            if (!scaling) {
                longPressed = true;
                listener.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled = listener.onScroll(e1, e2, distanceX, distanceY);
            // onScroll is always reported, but onMajorScroll only for a one-finger drag outside
            // scaling, so a pinch never pans through it.
            if (e2.getPointerCount() == 1 && !scaling) {
                handled |= listener.onMajorScroll(e1, e2, distanceX, distanceY);
            }
            return handled;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = listener.onFling(e1, e2, velocityX, velocityY);
            // The axis with the larger speed picks the direction, and a tie goes horizontal; for
            // example, velocityX -800 and velocityY 300 gives right to left, and a positive
            // velocityY, which is downward on screen, gives top to bottom.
            if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                handled |= velocityX > 0
                        ? listener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                        : listener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
            } else {
                handled |= velocityY > 0
                        ? listener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                        : listener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
            }
            return handled;
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            listener.onScaleBegin(GestureDetector.this);
            // True accepts the gesture so that onScale and onScaleEnd follow.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return listener.onScale(GestureDetector.this);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            listener.onScaleEnd(GestureDetector.this);
        }
    }
}
