/*
 * Routes touches on a RemoveWrinkleView between brush painting and two-finger pan and zoom, and
 * shows a BrushCursorView in a popup while painting. A press starts a stroke, moves extend it and
 * release ends it; a second finger ends painting and switches to moving the image by the fingers'
 * midpoint and zooming by their spread. Release or cancel always hides the cursor and the popup
 * and tells the callback the touch is over.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.BrushCursorView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.RemoveWrinkleView;

/**
 * Touch handling of the wrinkle brush: one finger paints a stroke (with the magnifier showing the
 * brush), two fingers drop the stroke in progress and pan and zoom the image.
 */
public class RemoveWrinkleOnTouchListener implements View.OnTouchListener {

    private final Context context;
    private final RemoveWrinkleView view;
    private final BrushCursorView brushCursor;
    /**
     * Optional callback told of each press and each release.
     */
    private RemoveWrinkleView.RemoveWrinkleCallback touchCallback;
    /**
     * Created on first use and then kept, so its size comes from the view size at that time.
     */
    private PopupWindow popup;

    /**
     * painting and multiTouch are reset on each press; once a pinch has begun, painting stays off
     * until the next press.
     */
    private boolean painting;
    private boolean multiTouch;
    /**
     * Midpoint and finger distance at the previous pinch event, so each move applies only the
     * change since then.
     */
    private float lastMidX, lastMidY, lastSpan;

    public RemoveWrinkleOnTouchListener(Context context, RemoveWrinkleView view, BrushCursorView brushCursor) {
        this.context = context;
        this.view = view;
        this.brushCursor = brushCursor;
    }

    public void setTouchCallback(RemoveWrinkleView.RemoveWrinkleCallback callback) {
        touchCallback = callback;
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void showPopup() {
        // Without a window token the view is not attached, so there is nowhere to show the popup.
        if (view.getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            // A square a third of the view's shorter side, at least 1 px, e.g. a 900 x 1200 view
            // gives 300 x 300.
            int size = Math.max(1, Math.min(view.getWidth(), view.getHeight()) / 3);
            popup = new PopupWindow(brushCursor, size, size);
        }
        if (!popup.isShowing()) {
            // Placed at the top-left corner of the window holding the view.
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                painting = true;
                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }
                view.showCursor();
                view.startStroke(event.getX(), event.getY());
                // The cursor is moved to the press point before the popup appears, so it opens
                // showing the right spot.
                brushCursor.moveTo(event.getX(), event.getY());
                showPopup();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger switches modes; a third finger does nothing here.
                if (event.getPointerCount() == 2) {
                    // A second finger turns the gesture into pan/zoom; the stroke so far is dropped.
                    multiTouch = true;
                    painting = false;
                    view.hideCursor();
                    view.getDoubleDownPoint();
                    dismissPopup();
                    lastMidX = (event.getX(0) + event.getX(1)) / 2;
                    lastMidY = (event.getY(0) + event.getY(1)) / 2;
                    lastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float span = span(event);
                    // Pans by how far the midpoint moved, then zooms about the new midpoint by the
                    // spread ratio, e.g. fingers going from 200 px to 300 px apart give 1.5,
                    // passed with the 100 px difference.
                    view.translateImage(midX - lastMidX, midY - lastMidY);
                    if (lastSpan > 0 && span > 0) {
                        view.setPivot(midX, midY);
                        view.scaleAt(midX, midY, span / lastSpan, span - lastSpan);
                    }
                    lastMidX = midX;
                    lastMidY = midY;
                    lastSpan = span;
                    view.invalidate();
                } else if (painting) {
                    view.onTouchMove(event.getX(), event.getY());
                    brushCursor.moveTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a one-finger gesture that was never turned into a pinch finishes its
                // stroke.
                if (painting) {
                    view.getUpPoint();
                }
                painting = false;
                multiTouch = false;
                view.hideCursor();
                dismissPopup();
                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
                view.invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, so the view gets the whole gesture.
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
