/*
 * Turns raw device tilt angles from OrientationEventListener into one of four snapped rotations
 * and reports both to a callback. The current snapped value is kept between events. Readings in
 * the gaps between bands leave it unchanged, which stops flicker near band edges. Events arrive
 * only after the base class's enable() is called.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    private OrientationCallback callback;
    /**
     * Starts at 0, so first readings near upright fire no onRotationChanged.
     */
    private int orientation;

    public OrientationListener(Context context, OrientationCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * The bands are 320–40, 50–130, 140–220 and 230–310. Readings in 41–49, 131–139, 221–229 and
     * 311–319 return last. For example, 45 stays 0 if the last value was 0, and stays 90 if it was
     * 90.
     */
    private int mapToRotation(int rotation, int last) {
        int orientation = last;
        if((rotation >= 0 && rotation <= 40) || (rotation < 360 && rotation >= 320)) {
            orientation = 0;
        } else if(rotation>=50 && rotation <= 130) {
            orientation = 90;
        } else if(rotation >= 140 && rotation <= 220) {
            orientation = 180;
        } else if(rotation >= 230 && rotation <= 310) {
            orientation = 270;
        }
        return orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // -1 is reported when the tilt cannot be measured, such as with the device lying flat. It
        // is ignored and triggers no callback.
        if(rotation == -1) {
            return ;
        }
        int value = mapToRotation(rotation, orientation);
        // onRotationChanged fires only on a change and always before onRawOrientationChanged,
        // which fires on every valid event.
        if(orientation != value) {
            orientation = value;
            if(callback != null) {
                callback.onRotationChanged(value);
            }
        }
        if(callback != null) {
            callback.onRawOrientationChanged(rotation);
        }
    }

    public interface OrientationCallback {
        public void onRotationChanged(int degree);
        public void onRawOrientationChanged(int orientation);
    }
}
