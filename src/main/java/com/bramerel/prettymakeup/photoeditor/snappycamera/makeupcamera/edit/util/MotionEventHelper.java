package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util;

import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Utility class to help with some things relating to MotionEvents that vary between different API Levels.
 */
public class MotionEventHelper {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_POINTER_DOWN = 5;
    public static final int ACTION_POINTER_UP = 6;
    private int sdkVersion;
    private MotionEvent event = null;
    public static int POINTER_ID_MASK;
    public static int POINTER_ID_SHIFT;

    static {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion > 7) {
                POINTER_ID_MASK = 0xff00;
                POINTER_ID_SHIFT = 8;
            } else if (currentapiVersion > 4) {
                POINTER_ID_MASK = 0xff00;
                POINTER_ID_SHIFT = 8;
            } else {
                POINTER_ID_MASK = 0xff00;
                POINTER_ID_SHIFT = 8;
            }
        } catch (Exception e) {
            Log.v("MotionEventUtil", "Exception is: " + e.toString());
            POINTER_ID_MASK = 0xff00;
            POINTER_ID_SHIFT = 8;
        }
    }

    public MotionEventHelper( MotionEvent event) {
        this.event = event;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.v("MotionEventUtil", "Exception is: " + e.toString());
            // If the SDK level cannot be read, the oldest code path is used: index 0, one pointer,
            // and positions without an index.
            sdkVersion = 4;
        }
    }

    /**
     * Get currently performed action from MotionEvent object.
     * Will be of the type defined in the constants of this class.
     */
    public final int getAction() {
        final int result;
        // Above 7, the platform call masks the action; from 5 to 7 the same is done by hand with
        // ACTION_MASK; below that the raw action is returned.
        if (sdkVersion > 7) {
            result = event.getActionMasked();
        } else if (sdkVersion > 4) {
            result = event.getAction() & MotionEvent.ACTION_MASK;
        } else {
            result = event.getAction();
        }
        return result;
    }

    /**
     * Get the pointer index when multiple fingers are used together on screen.
     */
    public final int getPointerIndex() {
        final int result;
        if (sdkVersion > 7) {
            result = event.getActionIndex();
        } else if (sdkVersion > 4) {
            // Example: action 0x0105 gives (0x0105 & 0xff00) >>> 8 = 1.
            result = (event.getAction() & POINTER_ID_MASK) >>> POINTER_ID_SHIFT;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the number of pointers (Fingers) that are currently on the Touch Screen.
     */
    public final int getPointerCount() {
        final int result;
        if (sdkVersion > 4) {
            result = event.getPointerCount();
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Returns position of first pointer ( first finger ) that touched the screen.
     */
    public final PointF getFirstPointerPosition() {
        // This is pointer index 0, which is not necessarily the first finger to touch down once
        // fingers have lifted.
        return getPointerPosition(0);
    }

    /**
     * Returns an identifier of a pointer on the screen.
     * Identifier is returned at index.
     * For example if there are currently 3 pointers denoted by the value pointerCount,
     * then each  pointer index can be asked to return a different identifier.
     *
     * @param index of the pointer you are asking for.
     * @return int pointer identifier
     */
    public final int getPointerId(final int index) {
        final int result;
        if (sdkVersion > 4) {
            result = event.getPointerId(index);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the position in screen coordinates of the pointer at given index.
     *
     * @return PointF representing the coordinates of the pointer.
     */
    public final PointF getPointerPosition(final int index) {
        final PointF result;
        if (sdkVersion > 4) {
            result = new PointF(event.getX(index), event.getY(index));
        } else {
            result = new PointF(event.getX(), event.getY());
        }
        return result;
    }
}
