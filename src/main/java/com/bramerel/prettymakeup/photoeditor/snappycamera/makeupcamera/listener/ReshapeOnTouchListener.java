/*
 * Routes touches on a ReshapeView between a one-finger push and a two-finger pan and zoom. A press
 * marks the start point, sets up the ImageMatrixHelper at that point and shows it in a popup;
 * moves update the focus point and the helper; release passes the start and end points to the
 * view. A second finger cancels the push and moves the image by the fingers' midpoint and zooms it
 * by their spread. Release or cancel always clears the markers, resets the helper's inverse
 * matrix, closes the popup and tells the callback.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ImageMatrixHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ReshapeView;

/**
 * Touch handling of the reshape tool: one finger drags from a start point to an end point and
 * reports the push on release (the magnifier follows the finger); two fingers pan and zoom.
 */
public class ReshapeOnTouchListener implements View.OnTouchListener {

    private final Context context;
    private final ReshapeView view;
    private final ImageMatrixHelper matrixHelper;
    /**
     * Optional callback told of each press and each release.
     */
    private ReshapeView.ReshapeCallback touchCallback;
    /**
     * Created on first use and then kept, so its size comes from the view size at that time.
     */
    private PopupWindow popup;

    private boolean dragging;
    private boolean multiTouch;
    /**
     * The press point, kept until release so the push can be reported from start to end.
     */
    private float downX, downY;
    /**
     * Midpoint and finger distance at the previous pinch event, so each move applies only the
     * change since then.
     */
    private float lastMidX, lastMidY, lastSpan;

    public ReshapeOnTouchListener(Context context, ReshapeView view, ImageMatrixHelper matrixHelper) {
        this.context = context;
        this.view = view;
        this.matrixHelper = matrixHelper;
    }

    public void setTouchCallback(ReshapeView.ReshapeCallback callback) {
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
            popup = new PopupWindow(matrixHelper, size, size);
        }
        if (!popup.isShowing()) {
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                multiTouch = false;
                downX = event.getX();
                downY = event.getY();
                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }
                // The start marker and the focus both begin at the press point; the focus follows
                // the finger while the marker stays put.
                view.setPointPosition(downX, downY);
                view.setFocusPosition(downX, downY);
                view.setShowPoint(true);
                // The helper is reset and given the press point before moveTo, so it starts from a
                // clean state at the start of each drag.
                matrixHelper.resetInverseMatrix();
                matrixHelper.setDownPosition(downX, downY);
                matrixHelper.updateTranslation();
                matrixHelper.moveTo(downX, downY);
                showPopup();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger switches modes; a push already in progress is dropped and
                // never reported.
                if (event.getPointerCount() == 2) {
                    dragging = false;
                    multiTouch = true;
                    view.setShowPoint(false);
                    view.setShowFocus(false);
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
                    // spread ratio, e.g. fingers going from 200 px to 300 px apart give 1.5.
                    view.translateImage(midX - lastMidX, midY - lastMidY);
                    if (lastSpan > 0 && span > 0) {
                        view.setPivot(midX, midY);
                        view.zoomAt(midX, midY, span / lastSpan, view.getOptimalScale());
                    }
                    lastMidX = midX;
                    lastMidY = midY;
                    lastSpan = span;
                    view.invalidate();
                } else if (dragging) {
                    view.setShowFocus(true);
                    view.setFocusPosition(event.getX(), event.getY());
                    matrixHelper.setCorrection(event.getX(), event.getY());
                    matrixHelper.moveTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A push is reported only if no second finger joined the gesture, using the press
                // point and the release point.
                if (dragging) {
                    view.notifyReshapeTouch(downX, downY, event.getX(), event.getY());
                }
                if (multiTouch) {
                    // The pinch is over: let onDraw pull the image back inside its limits.
                    view.setSkipClamp(false);
                }
                dragging = false;
                multiTouch = false;
                view.setShowPoint(false);
                view.setShowFocus(false);
                // Reset on every release so the next press starts with a fresh helper state.
                matrixHelper.resetInverseMatrix();
                dismissPopup();
                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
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
