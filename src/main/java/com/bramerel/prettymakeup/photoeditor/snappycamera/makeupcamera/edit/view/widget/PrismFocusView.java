/*
 * Holds the focus circle as a centre and a radius and updates them from the raw events the host
 * passes to handleTouchEvent. One finger moves the centre by its delta since the last event. With
 * two fingers, the radius is scaled by the current finger span over the span when the second
 * finger landed. When a gesture ends, the listener learns whether focus is on. showFocus only
 * hides or shows the circle, while enableFocus says whether a focus is active at all; both must be
 * true for it to be drawn.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay of the prism tool: a focus circle the user drags with one finger and resizes with two.
 * The GL controller reads its centre and radius (view pixels) to place the effect.
 */
public class PrismFocusView extends View {

    public interface OnFocusChangedListener {
        void onFocusChanged(boolean hasFocus);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means unset; the getters then return the view centre, which is known only after layout.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float defaultRadius = 100;
    private float currentRadius = 100;
    /**
     * Visibility only; getEnableFocus does not change with it.
     */
    private boolean showFocus = true;
    private boolean enableFocus = true;
    private OnFocusChangedListener focusChangedListener;

    /**
     * Last single-finger position, so each move adds only the delta since the previous event.
     */
    private float lastX, lastY;
    /**
     * Finger distance when the second finger landed; 0 means no pinch is running.
     */
    private float startSpan;
    private float startRadius;

    public PrismFocusView(Context context) {
        this(context, null);
    }

    public PrismFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrismFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(3);
    }

    public void setOnFocusChangeListener(OnFocusChangedListener listener) {
        focusChangedListener = listener;
    }

    public void showFocus() {
        showFocus = true;
        invalidate();
    }

    public void hideFocus() {
        showFocus = false;
        invalidate();
    }

    /** Drops the circle of a cancelled gesture; the effect stays off until a new focus is set. */
    public void cancelFocus() {
        enableFocus = false;
        invalidate();
    }

    /** Back to the view centre with the default radius. */
    public void resetFocus() {
        // Uses the current size, so before layout this sets (0, 0), which is kept as a real centre
        // because it is not negative.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        currentRadius = defaultRadius;
        enableFocus = true;
        invalidate();
    }

    public void setFocus(float x, float y, float radius) {
        centerX = x;
        centerY = y;
        currentRadius = radius;
        enableFocus = true;
        invalidate();
    }

    public void setDefaultRadius(float radius) {
        defaultRadius = radius;
        // Also replaces the current radius, so a shown focus jumps to the new default.
        currentRadius = radius;
    }

    public float getCurrentRadius() {
        return currentRadius;
    }

    public boolean getEnableFocus() {
        return enableFocus;
    }

    public float getCenterX() {
        // Before any focus is set, a view 1080 wide reads 540.
        return centerX < 0 ? getWidth() / 2f : centerX;
    }

    public float getCenterY() {
        return centerY < 0 ? getHeight() / 2f : centerY;
    }

    public boolean contains(MotionEvent event) {
        float dx = event.getX() - getCenterX();
        float dy = event.getY() - getCenterY();
        // Compares squared distances to avoid a square root; points on the rim count as inside.
        return dx * dx + dy * dy <= currentRadius * currentRadius;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Any new touch turns focus back on, undoing cancelFocus.
                enableFocus = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    // A third finger resets the pinch base; span always measures pointers 0 and 1.
                    startSpan = span(event);
                    startRadius = currentRadius;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Skips the pinch when both fingers landed on the same spot, which would
                    // divide by zero.
                    if (startSpan > 0) {
                        // Radius 100 with the span growing from 200 to 300 gives 150; the radius
                        // never drops below 1 px.
                        currentRadius = Math.max(1, startRadius * span(event) / startSpan);
                    }
                } else {
                    // Reads through getCenterX rather than centerX, so the first drag of an unset
                    // focus starts from the view centre.
                    centerX = getCenterX() + event.getX() - lastX;
                    centerY = getCenterY() + event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the pinch, so the next gesture starts without an old span.
                startSpan = 0;
                if (focusChangedListener != null) {
                    focusChangedListener.onFocusChanged(enableFocus);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first finger lifts, the second carries on the drag from its own
                // position, and otherwise the first does, so the centre doesn't jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Always true: every event passed in is treated as handled.
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showFocus && enableFocus) {
            canvas.drawCircle(getCenterX(), getCenterY(), currentRadius, circlePaint);
        }
    }
}
