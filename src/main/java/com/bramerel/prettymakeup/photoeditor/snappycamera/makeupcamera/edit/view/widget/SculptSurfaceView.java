package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.openglView.MTSurfaceView;

/**
 * Turns touch input on an MTSurfaceView into changes of its handle matrix. A one-finger move
 * translates that matrix by the change in mapped touch position, scaled by moveSpeed and divided
 * by the matrix's x scale, and then requests a redraw. Multi-finger moves, pointer down and finger
 * lift go to the superclass routines pointerMoveTranslateZoom, pointerDownInit and pointerUpAnim.
 * lastPoint is reset on down and on pointer up, so each move is measured from the last recorded
 * position.
 */
public class SculptSurfaceView extends MTSurfaceView {
    private static final String TAG = SculptSurfaceView.class.getSimpleName();
    private float[] matrix;
    /**
     * For example, a translation of 30 at scale 2 becomes 30 / 2 × 0.667 = 10.
     */
    private final float moveSpeed = 1 / 1.5f;
    private PointF lastPoint = new PointF();

    public SculptSurfaceView(Context context) {
        this(context, null);
    }

    public SculptSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a screen x coordinate; the mapping always yields 1.
     *
     * @param x horizontal point.
     */
    private float toWorldX(float x) {
        return 1.0f;
    }

    /**
     * Maps a screen y coordinate; the mapping always yields 1.
     *
     * @param y vertical point.
     */
    private float toWorldY(float y) {
        return 1.0f;
    }

    private void onSingleFingerMove(MotionEvent event) {
        float transX = toWorldX(event.getX()) - lastPoint.x;
        float transY = toWorldY(event.getY()) - lastPoint.y;
        lastPoint.set(toWorldX(event.getX()), toWorldY(event.getY()));
        // matrix must be fetched before getScale reads it on the next line.
        matrix = getHandleChangeMatrix();

        LogUtils.logVerbose(TAG, "moveTranslateZoom transX " + transX + " ,transY " + transY);
        // translateM post-multiplies, so the shift is applied in the matrix's own scaled space;
        // dividing by getScale keeps on-screen movement proportional to the finger's movement.
        Matrix.translateM(matrix, 0, transX / getScale() * moveSpeed, transY / getScale() * moveSpeed, 0);
        requestChange();
    }

    private float getScale() {
        // Element 0 of the column-major 4x4 array is the x scale while no rotation is present.
        return matrix[0];
    }

    /**
     * Resets the scale of the sculpt transform matrix.
     */
    public void resetMatrix() {

        matrix = getHandleChangeMatrix();
        // Indices 0 and 5 hold the x and y scale; the translation at 12 and 13 is left as it was.
        matrix[0] = 1.0f;
        matrix[5] = 1.0f;
        setHandleChangeMatrix(matrix);
        pointerUpAnim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordDownPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    pointerMoveTranslateZoom(event);
                } else {
                    onSingleFingerMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                pointerUpAnim();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDownInit(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-recording from pointer 0 when a finger lifts keeps the next one-finger move
                // from jumping.
                recordDownPoint(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void recordDownPoint(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        lastPoint.set(toWorldX(x), toWorldY(y));
    }
}
