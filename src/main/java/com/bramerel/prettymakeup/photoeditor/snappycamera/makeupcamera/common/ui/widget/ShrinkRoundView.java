/*
 * Draws a full-size filled rectangle with a centered icon. After start() it animates into a circle
 * of the set radius resting at the bottom center, lifted by paddingBottom. Each running onDraw
 * advances elapsed by a fixed 16 and invalidates, shrinking a circle from maxRadius toward radius
 * while a shrinking rect, used only to place the icon, fades and scales the icon away. On the last
 * step the end circle is drawn as a round rect, the view goes GONE and the listener fires.
 * setPaddingBottom should come before sizing, since onSizeChanged folds it into maxRadius; radius
 * is read on each draw.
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
 * Filled rectangle with a centered icon that shrinks into a circle once started.
 * <p>
 * Animator which used Canvas to do the drawing.
 */

public class ShrinkRoundView extends View {

    /**
     * 160 units long. With the 16 step (1000 / 60 in int math), current runs 0, 16, ..., 160,
     * giving 11 animated frames before the frame at 176 ends it.
     */
    private static final long ANIM_DURATION = 2 * 80;
    private RectF rect;
    private Paint paint;
    private boolean running = false;
    private long elapsed = -1;

    private Bitmap icon;
    private Matrix matrix;
    private Paint iconPaint;
    private int width;
    private int height;
    private int maxRadius;

    private OnShrinkEndListener listener;
    private int radius;
    /**
     * Lift of the end circle's bottom edge above the view's bottom; it is 0 by default.
     */
    private int paddingBottom = 0;


    public ShrinkRoundView(Context context) {
        this(context, null, 0, 0);
    }

    private void init(int bgColor, int iconResId) {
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
        } else {
            // A zero iconResId falls back to ic_animation_camera, so a resource is decoded in both
            // branches.
            this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_animation_camera);
        }
        int mw = this.getResources().getDimensionPixelSize(R.dimen.home_feature_icon_width) * 2;
        int mh = this.getResources().getDimensionPixelSize(R.dimen.home_feature_icon_height) * 2;
        // Scaled to twice the dimension sizes with filtering; onDraw then draws it at 0.8 times
        // this or less.
        icon = Bitmap.createScaledBitmap(icon, mw, mh, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running){
            // progress of this frame is the value before the step
            long current = elapsed;
            elapsed += 1000 / 60;
            if (current <= ANIM_DURATION){
                // Example: width 300, height 400, radius 50 and current 80 give progressWidth =
                // 200 * 0.5 = 100 and progressHeight = 300 * 0.5 = 150, leaving a 200 by 250 rect.
                float progressWidth = (width - radius * 2.0f) * current / ANIM_DURATION;
                float progressHeight = (height - radius * 2.0f) * current / ANIM_DURATION;
                float realWidth = (width - progressWidth);
                float realHeight = (height - progressHeight);

                // This uses long arithmetic and so truncates: maxRadius 250, radius 50 and current
                // 80 give 250 - 16000 / 160 = 150. The paddingBottom term below truncates the same
                // way.
                float progressRadius = (maxRadius - (maxRadius - radius) * current / ANIM_DURATION);
                float progressPaddingBottom = paddingBottom * current / ANIM_DURATION;
                // The rect keeps its horizontal center and shrinks from the top, with its bottom
                // at height minus the padding fraction. It is not drawn; it only frames the icon.
                rect.set(progressWidth / 2, progressHeight - progressPaddingBottom, progressWidth / 2 + realWidth,
                        progressHeight + realHeight - progressPaddingBottom);
                // The circle's bottom edge stays at height - paddingBottom while its radius
                // shrinks, so it lands on the end circle's position.
                canvas.drawCircle(width / 2, height - paddingBottom - progressRadius, progressRadius, paint);
                if (icon != null){
                    float per = (1.0f - current * 1.0f / ANIM_DURATION);
                    iconPaint.setAlpha((int) (255 * per));
                    matrix.reset();
                    // per falls from 1 to 0, so the icon fades and shrinks at once while staying
                    // centered in the current rect.
                    matrix.postScale(0.8f * per, 0.8f * per);
                    float cx = (realWidth - icon.getWidth() * per * 0.8f) / 2 + rect.left;
                    float cy = (realHeight - icon.getHeight() * per * 0.8f) / 2 + rect.top;
                    matrix.postTranslate(cx, cy);
                    canvas.drawBitmap(icon, matrix, iconPaint);
                }
                invalidate();
            } else{
                running = false;
                // Final geometry: width 300, height 400 and radius 50 give rect (100, 300 -
                // paddingBottom, 200, 400 - paddingBottom). That is a 100 by 100 square, which a
                // corner radius of 50 turns into a circle.
                float realWidth = (width  - 2 * radius);
                float realHeight = (height  - 2 * radius);
                rect.set(realWidth / 2, realHeight - paddingBottom, width - realWidth + realWidth / 2,
                        realHeight + (height - realHeight) - paddingBottom);
                canvas.drawRoundRect(rect, radius, radius, paint);
                // Hides the view and calls the listener once, since running is already false for
                // later frames.
                this.setVisibility(View.GONE);
                if (listener != null)
                    listener.onAnimationEnd();
            }
        } else{
            // Tells the idle states apart by rect width. The full view rect draws square with the
            // icon, and the end square, 2 * radius wide, draws as the circle.
            if (rect.width() > 2 * radius) {
                canvas.drawRoundRect(rect, 0, 0, paint);
                if (icon != null) {
                    iconPaint.setAlpha(255);
                    matrix.reset();
                    matrix.postScale(0.8f, 0.8f);
                    float cx = (width - icon.getWidth() * 0.8f) / 2;
                    float cy = (height - icon.getHeight() * 0.8f) / 2;
                    matrix.postTranslate(cx, cy);
                    canvas.drawBitmap(icon, matrix, iconPaint);
                }
            } else{
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rect = new RectF(0, 0, w, h);
        this.width = w;
        this.height = h;
        // Half the diagonal of the area above paddingBottom: 300 by 400 with padding 0 gives
        // sqrt(90000 + 160000) / 2 = 250.
        maxRadius = (int) (Math.sqrt(Math.pow(width, 2) + (Math.pow((height - paddingBottom), 2))) / 2);
    }

    public void setOnAnimListener(OnShrinkEndListener listener){
        this.listener = listener;
    }

    public void setPaddingBottom(int padding){
        paddingBottom = padding;
    }

    public void setRadius(int radius) {
        // Read on every draw; with the default of 0 the animation shrinks to a point.
        this.radius = radius;
    }

    public ShrinkRoundView(Context context, int bgColor, int iconResId) {
        this(context, null, bgColor, iconResId);
    }

    public ShrinkRoundView(Context context, AttributeSet attrs, int bgColor, int iconResId) {
        this(context, attrs, 0, bgColor, iconResId);
    }

    public ShrinkRoundView(Context context, AttributeSet attrs, int defStyle, int bgColor, int iconResId) {
        super(context, attrs, defStyle);
        init(bgColor, iconResId);
    }

    public void start() {
        if (!running){
            running = true;
            // A call while running is ignored, and start() does not make a GONE view visible
            // again.
            elapsed = 0;
            postInvalidate();
        }
    }

    public interface OnShrinkEndListener{
        void onAnimationEnd();
    }
}
