/*
 * Draws movable stickers on top of the layout's children and turns touches into changes of the
 * newest sticker's matrix. A gesture that starts on that sticker drags it with one finger, or
 * scales and rotates it about its centre once a second finger lands. Per-gesture state (the
 * sticker held, the last finger position, the last two-finger distance and angle) is set on the
 * first touch, updated on each move and cleared when the last finger lifts. The optional listener
 * hears when a gesture starts and, when it ends, gets the sticker's centre, its on-screen width
 * and its angle.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.listener.FingerUpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers over its content; the newest one is moved with one finger and scaled and
 * rotated with two. When constrained, a sticker's centre stays inside the view.
 */
public class StickerView extends FrameLayout {

    /** A new sticker is shown at this part of the view's width. */
    private static final float DEFAULT_WIDTH_RATIO = 0.5f;

    /**
     * Drawn in list order, so the last entry is on top; only that last entry is ever tested for
     * touches.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private boolean locked;
    private boolean constrained;
    private FingerUpListener fingerUpListener;

    /**
     * The sticker moved by the current gesture; null between gestures and when the first touch
     * missed the top sticker.
     */
    private DrawableSticker handling;
    private float lastX;
    private float lastY;
    /**
     * Distance and angle between the first two pointers at the previous pinch event, so each move
     * applies only the change since then.
     */
    private float lastDistance;
    private float lastAngle;
    private boolean pinching;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnFingerUpListener(FingerUpListener listener) {
        this.fingerUpListener = listener;
    }

    /**
     * Adds the sticker at the centre of the view, DEFAULT_WIDTH_RATIO of its width wide.
     */
    public void addSticker(DrawableSticker sticker) {
        int width = getWidth();
        int height = getHeight();
        // Fits the sticker to half the view's width, e.g. view 1000 px and sticker 200 px gives
        // 1000 * 0.5 / 200 = 2.5, so 500 px on screen; before layout the width is 0, so the scale
        // stays 1.
        float scale = width > 0 ? width * DEFAULT_WIDTH_RATIO / sticker.getWidth() : 1f;
        // Clearing the matrix first means a sticker added again starts from this placement, not
        // from its old transform.
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        // Translating after scaling centres the scaled size, e.g. (1000 - 500) / 2 = 250 px from
        // the left.
        sticker.getMatrix().postTranslate((width - sticker.getWidth() * scale) / 2f,
                (height - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handling = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Stickers are drawn after the children, so they cover the layout's own content.
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view or one with no stickers leaves the event to FrameLayout's default
        // handling.
        if (locked || stickers.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the top-most sticker can be grabbed; a touch outside it returns false, so
                // no further events of that gesture arrive here.
                handling = stickers.get(stickers.size() - 1);
                if (!handling.contains(event.getX(), event.getY())) {
                    handling = null;
                    return false;
                }
                pinching = false;
                lastX = event.getX();
                lastY = event.getY();
                if (fingerUpListener != null) {
                    fingerUpListener.onFingerDown();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the gesture holds a sticker, and
                // records the baseline distance and angle.
                if (handling != null && event.getPointerCount() >= 2) {
                    pinching = true;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling == null) {
                    return false;
                }
                // Pinch steps are relative: fingers going from 100 px to 150 px apart scale by 1.5
                // about the sticker's mapped centre; the distance check avoids dividing by zero
                // when the fingers coincided.
                if (pinching && event.getPointerCount() >= 2) {
                    PointF center = handling.getMappedCenter();
                    float distance = distance(event);
                    float angle = angle(event);
                    if (lastDistance > 0) {
                        float factor = distance / lastDistance;
                        handling.getMatrix().postScale(factor, factor, center.x, center.y);
                    }
                    // The change in the finger line's angle, in degrees, rotates the sticker about
                    // the same centre.
                    handling.getMatrix().postRotate(angle - lastAngle, center.x, center.y);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (!pinching) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A finger lifting mid-gesture is consumed and leaves the pinch state as it is.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the sticker's final centre, its width times its current scale and its
                // angle, then ends the gesture.
                if (handling != null && fingerUpListener != null) {
                    PointF center = handling.getMappedCenter();
                    fingerUpListener.onFingerUp(center.x, center.y,
                            handling.getWidth() * handling.getCurrentScale(), handling.getCurrentAngle());
                }
                handling = null;
                pinching = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(float dx, float dy) {
        // When constrained, the move is cut so the centre stays within 0..width and 0..height,
        // e.g. width 1000, centre x 980 and dx 50 clamp x to 1000, so only 20 px are applied.
        if (constrained) {
            PointF center = handling.getMappedCenter();
            float x = Math.max(0, Math.min(getWidth(), center.x + dx));
            float y = Math.max(0, Math.min(getHeight(), center.y + dy));
            dx = x - center.x;
            dy = y - center.y;
        }
        handling.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        // Straight-line distance between pointer 0 and pointer 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from pointer 0 to pointer 1, measured from the x axis with
        // y growing downward.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
