/*
 * Shows a light-source icon that the user drags around an origin point, keeping it inside an
 * ellipse while tilting and shrinking it in 3D the further it moves. Touch events arrive through
 * handleTouch, which waits for a drag past the slop and then feeds each movement to
 * updatePosition. updatePosition clamps the position and builds the drawing matrix with a Camera,
 * and dispatchDraw paints the bitmap through that matrix at the current alpha. On each drag step
 * and on release, the offset from the origin divided by the range on each axis goes to the
 * listener. setRange, setScale and setOrigin come before dragging, since setOrigin builds the
 * first matrix from the range and scale set at that time. startAnimation flashes the icon by
 * fading its alpha in and out.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.TouchHandler;

import java.util.ArrayList;
import java.util.List;

public class LightSourceView extends View implements TouchHandler {
    private static final int INVALID_POINTER_ID = -1;
    private static final String TAG = "LightSourceView";
    /**
     * Rotation factor numerator: scaleFactor = 80 / range, so an offset equal to the range tilts
     * the icon by 80 degrees.
     */
    private static final float LIGHT_SOURCE_INVADER_RATE = 80.0F;
    /**
     * An offset equal to the range shrinks the icon by 20 percent.
     */
    private static final float LIGHT_SOURCE_DIFFERENCE_SCALE = 0.2F;
    /**
     * setScale divides the requested size by this, so a requested 300 px is drawn about 200 px
     * wide.
     */
    private static final float LIGHT_SOURCE_SCALE = 1.5F;
    private static final long LIGHT_ANIMATION_ENLARGE_DURATION = 400L;
    private int touchSlop;
    private int lastX;
    private int lastY;

    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private float halfWidth;
    private float halfHeight;
    private Camera camera;
    private Matrix matrix;
    /**
     * Semi-axes, in pixels, of the ellipse that bounds the icon's offset from the origin.
     */
    private float rangeX = 220;
    private float rangeY = 220;
    private float currentX, currentY;
    /**
     * Stored as the bitmap's top-left corner, not its center; setOrigin subtracts half the bitmap
     * size.
     */
    private float originX, originY;
    private float mDeltaX, mDeltaY;
    private float scale = 1f;
    private Paint paint;
    private AnimatorSet animatorSet = null;
    /**
     * Ranges from 0 (hidden) to 1 (opaque) and is multiplied by 255 when drawing.
     */
    private float paintAlpha = 0;

    private int downX = 0;
    private int downY = 0;

    private int activePointerId = INVALID_POINTER_ID;
    private boolean dragging = false;
    private boolean multiTouch = false;

    private OnLightSourceChangedListener listener = null;
    private static final String APPLY_LIGHT_SOURCE_ID = "jdoe";
    /**
     * Static, so it is shared by every instance; startAnimation reads it for one flash or two and
     * then clears it.
     */
    public static boolean doubleLightSource = false;

    public LightSourceView(Context context) {
        super(context);
        init(context);
    }

    public LightSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        setWillNotDraw(false);
        camera = new Camera();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.light_source_ic)).getBitmap();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        halfWidth = bitmapWidth >> 1;
        halfHeight = bitmapHeight >> 1;
        scaledCenterX = halfWidth;
        scaledCenterY = halfHeight;

    }

    private float scaleFactorX;
    private float scaleFactorY;
    /**
     * Half the bitmap size as scaled by the last matrix build, read back by the next
     * updatePosition call.
     */
    private float scaledCenterX, scaledCenterY;

    public void setRange(float rangeX, float rangeY) {
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        scaleFactorX = LIGHT_SOURCE_INVADER_RATE / this.rangeX;
        scaleFactorY = LIGHT_SOURCE_INVADER_RATE / this.rangeY;
    }

    /**
     * Moves the icon by the finger's delta since lastX/lastY, so it keeps its offset from the
     * finger instead of jumping under it.
     */
    void updatePosition(float touchX, float touchY) {
        float dx = touchX - lastX;
        float dy = touchY - lastY;
        float x = currentX + dx;
        float y = currentY + dy;

        float dsx = x - originX;
        float dsy = y - originY;
        // When dsx is 0 this is infinite or NaN; otherwise the outside-ellipse branch uses it to
        // find the boundary point along the same ray.
        double k = Math.abs(dsy / dsx);
        double r = Math.atan2(dsy, dsx);
        float sqpx = dsx * dsx;
        float a = rangeX;
        float b = rangeY;
        currentX = x;
        currentY = y;
        // Keep the light source inside the ellipse spanned by rangeX and rangeY
        if (sqpx / (a * a) + dsy * dsy / (b * b) > 1) {
            // The ray of slope k meets the ellipse at x = ab / sqrt(b² + a²k²); with a = b = 220
            // and a drag to dsx = 300, dsy = 0, k is 0, z is 220 and the icon stops 220 px right
            // of the origin.
            double z = a * b;
            z = z / Math.sqrt(b * b + a * a * (k * k));
            if (dsx > 0) {
                currentX = originX + (float) z;
            } else {
                currentX = originX - (float) z;
            }
            if (dsy > 0) {
                // With dsx of 0 the ray is vertical and k is infinite, so y goes straight to plus
                // or minus b.
                dsy = dsx == 0 ? b : (float) ((float) z * k);
            } else {
                dsy = dsx == 0 ? -b : -(float) ((float) z * k);
            }
            currentY = originY + dsy;
        }

        // Degrees of tilt: with range 220, an offset of 110 px gives 110 * 80 / 220 = 40 degrees.
        mDeltaX = dsx * scaleFactorX;
        mDeltaY = dsy * scaleFactorY;

        LogUtils.d(TAG, "mDeltaX :" + mDeltaX + "+mDeltaY :" + mDeltaY);

        // save and restore keep the rotations from piling up across calls, so each matrix starts
        // from an untransformed camera.
        camera.save();

        camera.rotateY(mDeltaX);
        camera.rotateX(-mDeltaY);
        // The Camera's y axis points up, opposite to view coordinates, hence the negated y.
        camera.translate(currentX, -currentY, 0);

        camera.getMatrix(matrix);

        // Size falls linearly with distance from the origin; at a distance equal to rangeX the
        // icon is drawn at 0.8 times scale.
        float scaleX = scale * (1 - (float) Math.sqrt(sqpx + dsy * dsy) / rangeX * LIGHT_SOURCE_DIFFERENCE_SCALE);
        float scaleY = scale * (1 - (float) Math.sqrt(sqpx + dsy * dsy) / rangeY * LIGHT_SOURCE_DIFFERENCE_SCALE);

        // Because these are pre-calls, the bitmap is scaled first and then shifted by minus its
        // scaled center, so the camera rotation pivots near the icon's middle. postTranslate then
        // places it at the current position, and scaledCenterX/Y here still hold the previous
        // call's values.
        matrix.preTranslate(-scaledCenterX - currentX, -scaledCenterY - currentY);

        matrix.preScale(scaleX, scaleY);
        scaledCenterX = halfWidth * scaleX;
        scaledCenterY = halfHeight * scaleY;
        matrix.postTranslate(halfWidth + currentX, halfHeight + currentY);

        camera.restore();

        invalidate();

    }


    /**
     * The bitmap is drawn after super, so it sits above anything else the view draws.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setAlpha((int) (255 * paintAlpha));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Keeps the rotation factors in step with the current range after a resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleFactorX = LIGHT_SOURCE_INVADER_RATE / rangeX;
        scaleFactorY = LIGHT_SOURCE_INVADER_RATE / rangeY;
    }

    public void setOnLightSourceChangedListener(OnLightSourceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The stored value is a multiplier on the bitmap: a requested 300 with a 100 px bitmap gives
     * 2.0. It takes effect at the next updatePosition, such as the one setOrigin makes.
     */
    public void setScale(float scale) {
        this.scale = (scale / bitmapWidth) / LIGHT_SOURCE_SCALE;
        scaledCenterX = halfWidth * this.scale;
        scaledCenterY = halfHeight * this.scale;
    }

    /**
     * Takes the icon's desired center, converts it to a top-left corner and resets the icon to
     * rest at the origin.
     */
    public void setOrigin(float x, float y) {
        originX = x - halfWidth;
        originY = y - halfHeight;
        currentX = originX;
        currentY = originY;
        scaleFactorX = LIGHT_SOURCE_INVADER_RATE / rangeX;
        scaleFactorY = LIGHT_SOURCE_INVADER_RATE / rangeY;
        // Passing lastX and lastY gives a zero delta, which only rebuilds the matrix at the
        // origin.
        updatePosition(lastX, lastY);
    }

    public interface OnLightSourceChangedListener {
        void onValueChanged(float x, float y);
    }

    public void setPaintAlpha(float alpha) {
        paintAlpha = alpha;
    }

    /**
     * Always returns true, so every event counts as consumed.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {

        int eventId = event.getAction() & MotionEvent.ACTION_MASK;

        switch (eventId) {
            // A press alone does not start a drag; the flags are reset for the new gesture.
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);

                dragging = false;
                multiTouch = false;

                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            // Release hides the icon and reports the final normalized offset. Because
            // updatePosition clamps to the ellipse, each value stays between -1 and 1; for
            // example, 110 px with range 220 gives 0.5.
            case MotionEvent.ACTION_UP: {
                paintAlpha = 0;
                postInvalidate();
                if (listener != null) {
                    float valueX = (currentX - originX) / rangeX;
                    float valueY = (currentY - originY) / rangeY;
                    Debug.log(APPLY_LIGHT_SOURCE_ID, "valueX = " + valueX + ", valueY = " + valueY);
                    listener.onValueChanged(valueX, valueY);
                }
                multiTouch = false;
                dragging = false;
                activePointerId = INVALID_POINTER_ID;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }
                int curX, curY;

                int pointerIndex = event.findPointerIndex(activePointerId);
                // The tracked pointer is no longer in this event, so the move is ignored.
                if (pointerIndex == -1) {
                    return true;
                }
                curY = (int) event.getY(pointerIndex);
                curX = (int) event.getX(pointerIndex);

                // A second finger arrived before the drag began, so movement is ignored for the
                // rest of the gesture.
                if (multiTouch) {
                    dragging = false;
                    return true;
                }

                if (dragging) {
                    paintAlpha = 1;
                    updatePosition(curX, curY);
                    if (listener != null) {
                        float valueX = (currentX - originX) / rangeX;
                        float valueY = (currentY - originY) / rangeY;
                        Debug.log(APPLY_LIGHT_SOURCE_ID, "valueX = " + valueX + ", valueY = " + valueY);
                        listener.onValueChanged(valueX, valueY);
                    }
                } else {
                    int dy = Math.abs(curY - downY);
                    int dx = Math.abs(curX - downX);
                    // A drag begins only after the finger moves more than touchSlop on either
                    // axis.
                    if (dy > touchSlop || dx > touchSlop) {
                        dragging = true;
                        downX = curX;
                        downY = curY;
                    }
                }
                // These are updated on every move, even before dragging, so the first drag step
                // uses the delta from the previous event and not from the press point.
                lastX = curX;
                lastY = curY;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger during an active drag does not interrupt it.
                if (!dragging)
                    multiTouch = true;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                return true;
            }
        }

        return true;
    }

    /**
     * Fades paintAlpha between the two values over 400 ms and posts a redraw on each frame.
     */
    private Animator createAnimator(float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(LIGHT_ANIMATION_ENLARGE_DURATION);

        valueAnimator.addUpdateListener(animation -> {
            paintAlpha = (Float) animation.getAnimatedValue();
            postInvalidate();
        });
        return valueAnimator;
    }

    /**
     * Alternates fade-in and fade-out animators: two for one flash, or four when doubleLightSource
     * is set.
     */
    private List<Animator> getLightAnimations() {
        List<Animator> list = new ArrayList<>();
        int circleCount = doubleLightSource ? 2 : 1;
        for (int i = 0; i < circleCount * 2; i++) {
            float from, to;
            boolean isEnlarge = i % 2 == 0;
            from = isEnlarge ? 0 : 1;
            to = isEnlarge ? 1 : 0;
            list.add(createAnimator(from, to));
        }
        return list;
    }

    /**
     * Chains the animators so each starts after the previous one ends; the listener hides the icon
     * when the set ends or is cancelled.
     */
    public void startAnimation() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                paintAlpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                paintAlpha = 0;
                postInvalidate();
            }
        });
        List<Animator> list = getLightAnimations();
        for (int i = 0; i < list.size(); i++) {
            Animator animator = list.get(i);
            if (i == 0) {
                animatorSet.play(animator);
            } else {
                animatorSet.play(animator).after(list.get(i - 1));
            }
        }
        animatorSet.start();
        doubleLightSource = false;
    }
}
