/*
 * Draws a filled rectangle covering the view with a centered camera icon. startAnim shrinks it
 * into a circle of diameter 2 * radius whose bottom sits paddingBottom above the view's bottom,
 * while the icon fades and shrinks. Progress advances 16 ms per drawn frame up to 160, counted per
 * frame rather than from a clock. At the end the view sets itself GONE and calls the optional
 * AnimListener. setRadius and setPaddingBottom must be called before startAnim, and onSizeChanged
 * must have created the rect that onDraw uses.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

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
 * A view with a rounded rectangle animation. 做一个圆角矩形动画
 */
public class CameraAnimationView extends View {
    /**
     * With 16 ms steps, frame times 0 through 160 give 11 animated frames, and the next frame
     * draws the final shape.
     */
    private static final long ANIM_DURATION_MS = 160;
    /* draw rect */
    private RectF rect;
    /* draw paint */
    private Paint bgPaint;
    /* icon paint */
    private Paint iconPaint;
    /* icon matrix */
    private Matrix iconMatrix;

    private int viewWidth;
    private int viewHeight;

    /*圆角半径*/
    private int radius;
    /*距离底部高度*/
    private int paddingBottom = 0;
    /*icon to draw*/
    private Bitmap icon;
    /*whether animation is running*/
    private boolean animating = false;
    /*animation time in millisecond*/
    private long animTime = -1;

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.color_ff813c));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        iconMatrix = new Matrix();
        iconPaint = new Paint();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setFilterBitmap(true);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_home_camera);
        // The default icon is rescaled to twice 85 dp on each side; onDraw then draws it at 0.8 of
        // that size.
        int width = com.renvozo.library.math.locale.DisplayUtil.dip2px(getContext(), 85.0f) * 2;
        int height = com.renvozo.library.math.locale.DisplayUtil.dip2px(getContext(), 85.0f) * 2;
        icon = Bitmap.createScaledBitmap(icon, width, height, true);
    }

    public void startAnim() {
        // Calls made while an animation runs are ignored; postInvalidate may be called off the UI
        // thread.
        if (!animating) {
            animating = true;
            animTime = 0;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            // the frame is drawn with the time before this step
            long frameTime = animTime;
            animTime += 16;
            // Example with a 1080x1920 view, radius 100, paddingBottom 200 and frameTime 80:
            // scaleX is 440 and scaleY is 860, giving a 640x1060 size, corner radius 50 and moveY
            // 100. The rect is (220, 760, 860, 1820).
            if (frameTime <= ANIM_DURATION_MS) {

                float scaleX = (viewWidth - radius * 2.0f) * frameTime / ANIM_DURATION_MS;

                float scaleY = (viewHeight - radius * 2.0f) * frameTime / ANIM_DURATION_MS;

                float width = viewWidth - scaleX;
                float height = viewHeight - scaleY;

                // An int times a long makes these two lines integer divisions, so they move in
                // whole pixels; for example, paddingBottom 25 at frameTime 16 gives 400 / 160 = 2,
                // not 2.5.
                float cornerRadius = radius * frameTime / ANIM_DURATION_MS;
                float moveY = paddingBottom * frameTime / ANIM_DURATION_MS;
                rect.set(scaleX / 2, scaleY - moveY, scaleX / 2 + width, scaleY + height - moveY);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);

                if (icon != null) {
                    // The icon shrinks from scale 0.8 to 0 and fades from alpha 255 to 0, centered
                    // in the current rect; at frameTime 80 it is at scale 0.4 and alpha 127.
                    float iconScaleF = 1 - frameTime * 1.0f / ANIM_DURATION_MS;
                    iconPaint.setAlpha((int) (iconScaleF * 255));
                    iconMatrix.reset();
                    iconMatrix.postScale(0.8f * iconScaleF, 0.8f * iconScaleF);
                    float dx = rect.left + (width - icon.getWidth() * 0.8f * iconScaleF) / 2;
                    float dy = rect.top + (height - icon.getHeight() * 0.8f * iconScaleF) / 2;
                    iconMatrix.postTranslate(dx, dy);
                    canvas.drawBitmap(icon, iconMatrix, iconPaint);
                }
                // Requests the next frame; without it the animation would stop after one step.
                invalidate();
            } else {
                // At full progress the same formulas give a square 2 * radius on each side with
                // corner radius equal to radius, which is a circle. With the example above it is
                // (440, 1520, 640, 1720), its bottom 200 above the view's bottom.
                animating = false;
                float scaleX = viewWidth - radius * 2.0f;
                float scaleY = viewHeight - radius * 2.0f;
                rect.set(scaleX / 2, scaleY - paddingBottom, scaleX / 2 + viewWidth - scaleX, scaleY + viewHeight - scaleY - paddingBottom);
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                // rect keeps this final shape, so if the view is shown again without animating,
                // the branch below draws the circle without the icon.
                setVisibility(GONE);
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }

        } else {
            // Before any animation, rect is the full view from onSizeChanged, so this draws that
            // square-cornered rect with the icon at 0.8, centered in the view.
            if (rect.width() > radius * 2) {
                canvas.drawRoundRect(rect, 0, 0, bgPaint);
                if (icon != null) {
                    iconPaint.setAlpha(255);
                    iconMatrix.reset();
                    iconMatrix.postScale(0.8f, 0.8f);
                    float dx = (viewWidth - icon.getWidth() * 0.8f) / 2;
                    float dy = (viewHeight - icon.getHeight() * 0.8f) / 2;
                    iconMatrix.postTranslate(dx, dy);
                    canvas.drawBitmap(icon, iconMatrix, iconPaint);
                }
            } else {
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //全屏的矩形
        rect = new RectF(0, 0, w, h);
        // A size change resets rect to the full view, so the full rectangle returns after any
        // earlier animation.
        viewWidth = w;
        viewHeight = h;
    }

    public void setCameraIcon(int iconRes) {
        // The replacement icon is not rescaled, so it is drawn at 0.8 of its decoded size.
        icon = BitmapFactory.decodeResource(getResources(), iconRes);
    }

    /**
     * Optional; while it is null, the end of the animation is not reported.
     */
    private AnimListener animListener;

    public void setOnAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public interface AnimListener {
        void onAnimEnd();
    }
}
