/*
 * Setters write working fields with no locking; update copies them into a snapshot under the
 * object's lock, and getRotationInfo returns a fresh copy of that snapshot under the same lock. A
 * reader thus sees values taken together by one update and cannot alter the shared snapshot, while
 * setter changes stay invisible until the next update. Rotations arrive through the
 * OrientationListener callback.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.RectF;

/**
 * Holds what the render input needs to turn the camera image upright: the facing, the sensor
 * orientation, the rotation worked out from both, and the valid preview rect. update() takes a
 * snapshot of these for the render engine.
 */
public class OrientationSensor implements OrientationListener {
    private String facing;
    private int sensorOrientation;
    private int rotation;
    private final RectF previewRect = new RectF(0f, 0f, 1f, 1f);
    /**
     * Written only by update; the rect inside it is reused, never replaced.
     */
    private final RotationInfo rotationInfo = new RotationInfo();

    public String getFacing() {
        return facing;
    }

    public void setFacing(String facing) {
        this.facing = facing;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public void setSensorOrientation(int sensorOrientation) {
        this.sensorOrientation = sensorOrientation;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPreviewRect(RectF rect) {
        // A null rect keeps the previous one rather than clearing it.
        if (rect != null) {
            previewRect.set(rect);
        }
    }

    /** Copies the current values into the snapshot that getRotationInfo hands out. */
    public synchronized void update() {
        rotationInfo.facing = facing;
        rotationInfo.sensorOrientation = sensorOrientation;
        rotationInfo.rotation = rotation;
        rotationInfo.previewRect.set(previewRect);
    }

    public synchronized RotationInfo getRotationInfo() {
        RotationInfo copy = new RotationInfo();
        copy.facing = rotationInfo.facing;
        copy.sensorOrientation = rotationInfo.sensorOrientation;
        copy.rotation = rotationInfo.rotation;
        copy.previewRect.set(rotationInfo.previewRect);
        return copy;
    }

    public static class RotationInfo {
        public String facing;
        public int sensorOrientation;
        public int rotation;
        public final RectF previewRect = new RectF(0f, 0f, 1f, 1f);

        public boolean isFrontFacing() {
            // Calls equals on the constant, so a null facing gives false instead of throwing.
            return "FRONT_FACING".equals(facing);
        }
    }
}
