/*
 * Turns the MotionEvent stream passed to onTouchEvent into listener callbacks: down, move and up
 * go through onDown, onMove and onUp, while second fingers, pinch steps and cancel are handled
 * inline. Show press, long press and the delayed single tap are Runnables posted on a main-looper
 * Handler and removed when later events rule them out. Copies of the current down, the down before
 * a double tap and the last tap's up, along with the moved, multi-touch, long press and pinching
 * flags, carry state from one event to the next. Listener return values are ORed into the result.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Gesture recognition for the camera layout: taps, double taps, long presses, scrolls, flings
 * with their direction, the first (major) and further (minor) fingers, and two-finger pinches.
 */
public class MTGestureDetector {

    public interface OnGestureListener {
        boolean onDown(MotionEvent event);

        void onShowPress(MotionEvent event);

        boolean onTap(MotionEvent down, MotionEvent up);

        void onSingleTap(MotionEvent down, MotionEvent up);

        boolean onDoubleTap(MotionEvent firstDown, MotionEvent secondDown, MotionEvent up);

        boolean onLongPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        boolean onMajorScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY);

        boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up, float velocityX, float velocityY);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        boolean onPinchBegin(MTGestureDetector detector);

        boolean onPinch(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        void onCancel(PointF downPoint, MotionEvent event);
    }

    private final OnGestureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Slops are kept squared so distance checks skip the square root; a touch slop of 16 px
     * becomes 256.
     */
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Owned copies taken from the pool and recycled when replaced. previousDown is set only while
     * the current down is the second tap of a double tap, and previousUp only after a plain tap.
     */
    private MotionEvent currentDown;
    private MotionEvent previousDown;
    private MotionEvent previousUp;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    /**
     * moved latches once the finger leaves the touch slop and stays set until the next down;
     * multiTouch latches on any second finger.
     */
    private boolean moved;
    private boolean multiTouch;
    private boolean inLongPress;
    private boolean pinching;
    /**
     * The span between the two fingers at the last accepted pinch step and now; the focus fields
     * hold their midpoint.
     */
    private float previousSpan;
    private float currentSpan;
    private float focusX;
    private float focusY;

    private final Runnable showPressTask = new Runnable() {
        @Override
        public void run() {
            if (currentDown != null) {
                listener.onShowPress(currentDown);
            }
        }
    };

    /**
     * Posted on a plain tap's up; a new down removes it, so it fires only if no second tap starts
     * within the double tap timeout.
     */
    private final Runnable singleTapTask = new Runnable() {
        @Override
        public void run() {
            if (currentDown != null && previousUp != null) {
                listener.onSingleTap(currentDown, previousUp);
            }
        }
    };

    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (currentDown != null) {
                // The flag makes onMove ignore moves and makes onUp report onLongPressUp instead
                // of a tap or fling.
                inLongPress = true;
                listener.onLongPress(currentDown);
            }
        }
    };

    public MTGestureDetector(Context context, OnGestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        touchSlopSquare = touchSlop * touchSlop;
        doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Span between the two fingers now, divided by the span at the last handled pinch step. */
    public float getScaleFactor() {
        // previousSpan advances only when onPinch returns true, so a listener that declines a step
        // gets the factor against the last accepted span: a span going from 200 to 250 gives 1.25.
        // A zero starting span gives 1.
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily because onUp and cancel recycle it; every event feeds it, including those
        // for extra pointers.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handled = onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger rules out tap, double tap and fling for the rest of this
                // gesture.
                multiTouch = true;
                cancelTaps();
                handled = listener.onMinorFingerDown(event);
                // Only the second finger starts a pinch, and a third does not restart it; whether
                // pinching starts depends on onPinchBegin's answer.
                if (event.getPointerCount() == 2) {
                    currentSpan = previousSpan = span(event);
                    pinching = listener.onPinchBegin(this);
                    handled |= pinching;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handled = onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled = listener.onMinorFingerUp(event);
                // The count still includes the lifting finger, so 2 means one finger is left and
                // the pinch ends.
                if (pinching && event.getPointerCount() <= 2) {
                    pinching = false;
                    listener.onPinchEnd(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                handled = onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTaps();
                if (pinching) {
                    pinching = false;
                    listener.onPinchEnd(this);
                }
                if (currentDown != null) {
                    // Reports where the gesture began, taken from the stored down.
                    listener.onCancel(new PointF(currentDown.getX(), currentDown.getY()), event);
                }
                reset();
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean onDown(MotionEvent event) {
        // A new down drops a pending single tap whether or not it becomes a double tap.
        handler.removeCallbacks(singleTapTask);
        boolean isDoubleTap = false;
        if (currentDown != null && previousUp != null) {
            // Time is measured from the last tap's up, and distance from the first down, still
            // held in currentDown. For example, with a slop of 100 px an offset of 30 and 40
            // squares to 2500, which is under 10000, so it counts if the gap is within the
            // timeout.
            long gap = event.getEventTime() - previousUp.getEventTime();
            float dx = event.getX() - currentDown.getX();
            float dy = event.getY() - currentDown.getY();
            isDoubleTap = gap <= ViewConfiguration.getDoubleTapTimeout() && dx * dx + dy * dy < doubleTapSlopSquare;
        }
        if (previousDown != null) {
            previousDown.recycle();
        }
        // A double tap keeps the first down as previousDown, instead of recycling it, for
        // onDoubleTap.
        previousDown = isDoubleTap ? currentDown : null;
        if (!isDoubleTap && currentDown != null) {
            currentDown.recycle();
        }
        currentDown = MotionEvent.obtain(event);
        lastX = event.getX();
        lastY = event.getY();
        moved = false;
        multiTouch = false;
        inLongPress = false;
        handler.postDelayed(showPressTask, ViewConfiguration.getTapTimeout());
        // Long press fires one long press timeout after show press would.
        handler.postDelayed(longPressTask, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
        boolean handled = listener.onDown(event);
        handled |= listener.onMajorFingerDown(event);
        return handled;
    }

    private boolean onMove(MotionEvent event) {
        if (currentDown == null || inLongPress) {
            return false;
        }
        // While pinching with two or more fingers, moves go only to onPinch and never scroll.
        if (pinching && event.getPointerCount() >= 2) {
            currentSpan = span(event);
            if (listener.onPinch(this)) {
                previousSpan = currentSpan;
            }
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (!moved) {
            float dx = x - currentDown.getX();
            float dy = y - currentDown.getY();
            // Movement inside the slop is ignored; the slop is checked against the down position,
            // not the last event.
            if (dx * dx + dy * dy <= touchSlopSquare) {
                return false;
            }
            moved = true;
            cancelTaps();
        }
        // Distances are previous minus current, so moving right from x 100 to 130 gives distanceX
        // -30; the first scroll is measured from the down point.
        float distanceX = lastX - x;
        float distanceY = lastY - y;
        lastX = x;
        lastY = y;
        boolean handled = listener.onScroll(currentDown, event, distanceX, distanceY);
        // onMajorScroll is sent only for gestures that never had a second finger.
        if (!multiTouch) {
            handled |= listener.onMajorScroll(currentDown, event, distanceX, distanceY);
        }
        return handled;
    }

    private boolean onUp(MotionEvent event) {
        // Up stops the pending show press and long press tasks; onMajorFingerUp is reported even
        // when no down is stored.
        cancelTaps();
        boolean handled = listener.onMajorFingerUp(event);
        if (currentDown == null) {
            return handled;
        }
        if (inLongPress) {
            handled |= listener.onLongPressUp(event);
        } else if (!moved && !multiTouch) {
            if (previousDown != null) {
                handled |= listener.onDoubleTap(previousDown, currentDown, event);
            } else {
                handled |= listener.onTap(currentDown, event);
                handler.postDelayed(singleTapTask, ViewConfiguration.getDoubleTapTimeout());
            }
        } else if (moved && !multiTouch) {
            // Velocity is in pixels per second (units of 1000 ms) and capped at the maximum fling
            // velocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float vx = velocityTracker.getXVelocity();
            float vy = velocityTracker.getYVelocity();
            if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                handled |= listener.onFling(currentDown, event, vx, vy);
                // The larger axis sets the direction, and ties go horizontal; vx -1500 with vy 400
                // reports right to left. Positive vy is downward, since screen y grows downward.
                if (Math.abs(vx) >= Math.abs(vy)) {
                    handled |= vx > 0 ? listener.onFlingFromLeftToRight(currentDown, event, vx, vy)
                            : listener.onFlingFromRightToLeft(currentDown, event, vx, vy);
                } else {
                    handled |= vy > 0 ? listener.onFlingFromTopToBottom(currentDown, event, vx, vy)
                            : listener.onFlingFromBottomToTop(currentDown, event, vx, vy);
                }
            }
        }
        if (previousUp != null) {
            previousUp.recycle();
        }
        // A finished double tap does not start another one.
        previousUp = previousDown == null && !moved && !multiTouch && !inLongPress ? MotionEvent.obtain(event) : null;
        // Recycled on every up so the next gesture's velocity starts clean.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return handled;
    }

    private float span(MotionEvent event) {
        // Uses pointer indices 0 and 1 only; points (0,0) and (300,400) give a span of 500 and a
        // focus of (150,200).
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void cancelTaps() {
        // Leaves the single tap task alone; only a new down removes it.
        handler.removeCallbacks(showPressTask);
        handler.removeCallbacks(longPressTask);
    }

    private void reset() {
        moved = false;
        multiTouch = false;
        inLongPress = false;
        // currentDown is kept; the next down recycles it.
        previousUp = null;
        previousDown = null;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
