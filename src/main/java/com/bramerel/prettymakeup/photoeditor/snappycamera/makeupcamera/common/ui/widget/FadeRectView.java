/*
 * Draws a filled rectangle over the whole view, with an optional icon centered at 0.8 scale. After
 * start() it redraws the rectangle with falling alpha until the view hides itself and notifies the
 * listener. Each running onDraw advances elapsed by a fixed 40 and calls invalidate, so the fade
 * is paced by frames rather than by the clock. rect, width and height come from onSizeChanged, so
 * the view must be laid out before it draws. The idle draw positions the icon matrix, and the
 * running draw reuses that matrix as it was left.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Filled rectangle with a centered icon that fades out once started.
 * <p>
 * Animator which used Canvas to do the drawing.
 */

public class FadeRectView extends View {

    /**
     * Length of the fade in elapsed units. With the 40 step per frame, current runs 0, 40, ...,
     * 400, giving 11 fading frames, and the frame at 440 ends the fade.
     */
    private static final long ANIM_DURATION = 400;
    private RectF rect;
    private Paint paint;
    private boolean running = false;
    /**
     * Stays -1 until start() sets it to 0, and it is read only while running is true.
     */
    private long elapsed = -1;

    private Bitmap icon;
    private Matrix matrix;
    private Paint iconPaint;
    private int width;
    private int height;

    private OnFadeEndListener listener;


    public FadeRectView(Context context) {
        this(context, null, 0, 0);
    }

    /**
     * Public, and called from every constructor; a zero bgColor falls back to color_ff813c and a
     * zero iconResId leaves no icon.
     */
    public void init(int bgColor, int iconResId) {
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        if (bgColor != 0) {
            paint.setColor(bgColor);
        } else {
            paint.setColor(getResources().getColor(R.color.color_ff813c));
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        matrix = new Matrix();

        iconPaint = new Paint();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setFilterBitmap(true);

        if (iconResId != 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResId);
        }
        // The icon is rescaled to twice these dimensions and drawn at 0.8 scale, so on screen it
        // is 1.6 times the dimension sizes.
        int mw = this.getResources().getDimensionPixelSize(R.dimen.home_feature_icon_width) * 2;
        int mh = this.getResources().getDimensionPixelSize(R.dimen.home_feature_icon_height) * 2;
        if (icon != null) {
            icon = Bitmap.createScaledBitmap(icon, mw, mh, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running){
            // progress of this frame is the value before the step
            long current = elapsed;
            elapsed += 1000 / 25;
            if (current <= ANIM_DURATION){
                // Alpha falls linearly: current 200 gives 255 * 0.5, which the int cast makes 127,
                // and current 400 gives 0.
                paint.setAlpha((int) (255 * (1.0f - current * 1.0f / ANIM_DURATION)));
                canvas.drawRoundRect(rect, 0, 0, paint);
                if (icon != null){
                    iconPaint.setAlpha((int) (255 * (1.0f - current * 1.0f / ANIM_DURATION)));
                    // matrix is not reset here, so the icon keeps the scale and offset set by the
                    // last idle draw.
                    canvas.drawBitmap(icon, matrix, iconPaint);
                }
                // Requesting the next frame is what drives the loop; without it the fade would
                // stop at the current alpha.
                invalidate();
            } else{
                // Past the duration nothing is drawn on this frame. The view goes GONE, and the
                // listener fires once because running is now false.
                running = false;
                this.setVisibility(View.GONE);
                if (listener != null)
                listener.onAnimationEnd();
            }
        } else{
            // Drawn with whatever alpha paint last had, so after a fade it keeps the fade's final
            // value.
            canvas.drawRoundRect(rect, 0, 0, paint);
            if (icon != null){
                iconPaint.setAlpha(255);
                matrix.reset();
                matrix.postScale(0.8f, 0.8f);
                // Centers the scaled icon: a 200-wide view and a 100-wide bitmap give cx = (200 -
                // 80) / 2 = 60.
                float cx = (width - icon.getWidth() * 0.8f) / 2;
                float cy = (height - icon.getHeight() * 0.8f) / 2;
                matrix.postTranslate(cx, cy);
                canvas.drawBitmap(icon, matrix, iconPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // rect is only created here, so onDraw depends on a size change having happened first.
        rect = new RectF(0, 0, w, h);
        this.width = w;
        this.height = h;
    }

    public void setOnAnimListener(OnFadeEndListener listener){
        this.listener = listener;
    }

    public FadeRectView(Context context, int bgColor, int iconResId) {
        this(context, null, bgColor, iconResId);
    }

    public FadeRectView(Context context, AttributeSet attrs, int bgColor, int iconResId) {
        this(context, attrs, 0, bgColor, iconResId);
    }

    public FadeRectView(Context context, AttributeSet attrs, int defStyle, int bgColor, int iconResId) {
        super(context, attrs, defStyle);
        init(bgColor, iconResId);
    }

    public void start() {
        // A call while running is ignored. A call after the end restarts from 0 but does not make
        // a GONE view visible again.
        if (!running){
            running = true;
            elapsed = 0;
            // Schedules the first frame; postInvalidate may be called from a non-UI thread.
            postInvalidate();
        }
    }

    public interface OnFadeEndListener{
        void onAnimationEnd();
    }
}
