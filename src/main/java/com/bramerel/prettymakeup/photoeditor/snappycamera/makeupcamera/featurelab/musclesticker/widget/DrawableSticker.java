/*
 * Keeps one matrix from the drawable's own pixel box to the view; drawing, hit tests and the
 * reported centre, scale and angle all go through it. Scale and angle are read back from the
 * matrix's first column, which holds for matrices built only from translation, uniform scale and
 * rotation. Width and height fall back to 1, so mapping and bounds never use a zero size.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.featurelab.musclesticker.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker drawn from a drawable, placed on its view by a matrix (move, scale, rotation).
 */
public class DrawableSticker {

    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Returns the live matrix, so a change a caller makes to it moves the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        // Drawables with no intrinsic size, such as a plain colour, report -1; falling back to 1
        // keeps the box non-empty.
        return drawable == null || drawable.getIntrinsicWidth() <= 0 ? 1 : drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable == null || drawable.getIntrinsicHeight() <= 0 ? 1 : drawable.getIntrinsicHeight();
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // save and restore keep the concat from affecting the rest of the canvas.
        canvas.save();
        canvas.concat(matrix);
        // Bounds are set on every draw, so the drawable fills its intrinsic box before the matrix
        // applies.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The centre of the sticker in view coordinates. */
    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The current scale of the matrix (the same on both axes). */
    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Length of the first column: a 2x scale turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2,
        // giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** The current rotation of the matrix, in degrees. */
    public float getCurrentAngle() {
        float[] values = new float[9];
        matrix.getValues(values);
        // atan2 of sine over cosine gives -180 to 180; the same 90-degree example returns 90.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A degenerate matrix, such as one with zero scale, has no inverse, so nothing is hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Maps the touch back into the drawable's box, so a rotated sticker is hit-tested by its
        // true outline.
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
