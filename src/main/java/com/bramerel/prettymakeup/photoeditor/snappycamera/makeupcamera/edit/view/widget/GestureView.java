/*
 * Lets an overlay open at the same zoom and pan as the GL image under it. Once a subclass has
 * fitted its image, onLayoutMatrixReady scales every non-null matrix about the view centre by the
 * projection's scale, then shifts it by the projection's translation turned into pixels.
 * currentScale is multiplied by the same factor, so it stays the product of every zoom applied.
 * viewWidth and viewHeight must be set first, or nothing happens.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the pan-and-zoom editing views (reshape, wrinkle removal). Holds the view size, the
 * current zoom and the matrices the subclasses keep in step; each subclass creates the matrices
 * it uses in {@link #initView()}, which every constructor runs.
 */
public abstract class GestureView extends View {

    protected int viewWidth;
    protected int viewHeight;
    protected float currentScale = 1f;

    protected Matrix imageMatrix;
    protected Matrix displayMatrix;
    protected Matrix gestureMatrix;
    protected Matrix offsetMatrix;
    protected Matrix touchMatrix;

    /** Set once the subclass has fitted its image to the view size. */
    protected boolean initialized;

    /**
     * The GL view's projection (column-major 4x4 in GL units, -1 to 1), so the overlay opens at the
     * same zoom and pan as the image under it. May be null.
     */
    protected float[] imgProjection;

    public GestureView(Context context) {
        super(context);
        // initView runs before any subclass field initializers, so a value it puts in a subclass
        // field that has an initializer is overwritten.
        initView();
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract void initView();

    public void setImgProjection(float[] projection) {
        imgProjection = projection;
    }

    /**
     * Called by the subclass right after it has fitted the image into the view: the GL view's
     * zoom and pan are laid on every matrix the subclass keeps, as a gesture would be.
     */
    protected void onLayoutMatrixReady() {
        if (imgProjection == null || imgProjection.length < 16 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // In a column-major matrix, entry 0 is the x scale, and 12 and 13 are the x and y
        // translation.
        float scale = imgProjection[0];
        // GL y points up, view y points down, so the y shift changes sign.
        float dx = imgProjection[12] * viewWidth / 2f;
        // On a view 1080 wide and 1920 high, a GL shift of (0.5, 0.5) moves 270 px right and 480
        // px up.
        float dy = -imgProjection[13] * viewHeight / 2f;
        // A zero or negative scale would collapse or flip the image, so the projection is not
        // applied then.
        if (scale <= 0) {
            return;
        }
        for (Matrix matrix : new Matrix[]{imageMatrix, displayMatrix, gestureMatrix, offsetMatrix, touchMatrix}) {
            if (matrix != null) {
                // The scale is about the view centre because GL zooms about its origin there. The
                // shift comes after the scale, so it is not scaled again.
                matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
                matrix.postTranslate(dx, dy);
            }
        }
        // Multiplies rather than sets, so each call adds its zoom on top of the last.
        currentScale *= scale;
    }

    protected void updateMatrix() {
        // Reapplies the projection on top of what the matrices already hold, so each call stacks
        // scale and shift again.
        onLayoutMatrixReady();
    }
}
