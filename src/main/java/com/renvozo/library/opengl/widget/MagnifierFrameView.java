/*
 * While shown, outlines its own bounds with a white stroke and draws a translucent circle of
 * radius penSize at a point given relative to the view center. showAt sets the point, clamps it
 * into the view and requests a redraw; hide clears the flag and redraws. Frame sizes come from XML
 * attributes with dp defaults and can also be changed through setters; paints can be replaced from
 * outside.
 */
package com.renvozo.library.opengl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.R;

public class MagnifierFrameView extends View {

    /**
     * The dp defaults are converted to pixels once, when the class loads.
     */
    private final static float DEFAULT_FRAME_WIDTH = DisplayUtil.dpToPx(120);
    private final static float DEFAULT_PADDING_LEFT = DisplayUtil.dpToPx(10);
    private final static float DEFAULT_PADDING_TOP = DisplayUtil.dpToPx(10);
    private final static float DEFAULT_FRAME_STROKE = DisplayUtil.dpToPx(2);

    /** 边框宽度*/
    private float frameWidth;
    /** 抬起到放大镜左侧边缘距离*/
    private float framePaddingLeft;
    /** 抬起到放大镜顶部边缘距离*/
    private float framePaddingTop;
    /** 边框宽度*/
    private float frameStrokeWidth;
    /** 做蓝笔大前的半径*/
    private float penSize;
    /** 是否显示*/
    private boolean showing = false;

    /** 边框画笔*/
    private Paint framePaint;
    /** 中间填充色*/
    private Paint contentPaint;
    /** 小圆边框画笔*/
    private Paint circlePaint;

    /**
     * Circle center in view pixels, written by showAt and read by onDraw.
     */
    private float centerX,centerY;

    public MagnifierFrameView(Context context) {
        super(context);
        init(context, null);
    }

    public MagnifierFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagnifierFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is set up, so the paints stay null and onDraw's null checks
        // draw nothing.
        if (isInEditMode()) return;

        penSize = DisplayUtil.dpToPx(10.0f);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);

        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setStyle(Paint.Style.FILL);
        contentPaint.setColor(Color.WHITE);
        contentPaint.setAlpha(0x66);

        // Attribute values are read only when the view is inflated from XML; the one-argument
        // constructor leaves the frame sizes at 0.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagnifierFrameView);
            setFrameWidth(a.getDimension(R.styleable.MagnifierFrameView_magnifier_frameWidth, DEFAULT_FRAME_WIDTH));
            setFramePaddingLeft(a.getDimension(R.styleable.MagnifierFrameView_magnifier_paddingLeft, DEFAULT_PADDING_LEFT));
            setFramePaddingTop(a.getDimension(R.styleable.MagnifierFrameView_magnifier_paddingTop, DEFAULT_PADDING_TOP));
            // This must run after framePaint is created, because the setter only pushes the width
            // into a paint that already exists.
            setFrameStrokeWidth(a.getDimension(R.styleable.MagnifierFrameView_magnifier_frameStroke, DEFAULT_FRAME_STROKE));
            a.recycle();
        }

    }

    public void setCirclePaint(Paint circlePaint) {
        this.circlePaint = circlePaint;
    }

    public void setContentPaint(Paint contentPaint) {
        this.contentPaint = contentPaint;
    }

    /**
     * eventX and eventY are offsets from the view center, which uses integer halving: with width
     * 240, eventX -50 gives centerX 70, and eventX 200 gives 320, which is clamped to 240.
     */
    public void showAt(float eventX, float eventY) {
        showing = true;

        centerX = getWidth() / 2 + eventX;
        centerY = getHeight() / 2 + eventY;

        if (centerX < 0) centerX = 0;
        if (centerX > getWidth()) centerX = getWidth();

        if (centerY < 0) centerY = 0;
        if (centerY > getHeight()) centerY = getHeight();

        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void hide() {
        showing = false;
        postInvalidate();
    }

    public float getFramePaddingLeft() {
        return framePaddingLeft;
    }

    public float getFramePaddingTop() {
        return framePaddingTop;
    }

    public float getFrameStrokeWidth() {
        return frameStrokeWidth;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order is frame outline, then translucent fill, then the optional circle outline on
        // top.
        if (showing) {
            if (framePaint != null) {
                // The rectangle is the view bounds, so the outer half of the centered stroke falls
                // outside the view and is clipped.
                canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
            }
            if (contentPaint != null) {
                canvas.drawCircle(centerX, centerY, penSize, contentPaint);
            }
            if (circlePaint != null) {
                // circlePaint stays null until setCirclePaint is called, so by default only the
                // fill shows.
                canvas.drawCircle(centerX, centerY, penSize, circlePaint);
            }
        }

    }

    public void setFramePaddingLeft(float framePaddingLeft) {
        this.framePaddingLeft = framePaddingLeft;
    }

    public void setFramePaddingTop(float framePaddingTop) {
        this.framePaddingTop = framePaddingTop;
    }

    /**
     * A paint set here does not get the stored stroke width; call setFrameStrokeWidth afterwards
     * to apply it.
     */
    public void setFramePaint(Paint framePaint) {
        this.framePaint = framePaint;
    }

    public void setFrameStrokeWidth(float frameStrokeWidth) {
        this.frameStrokeWidth = frameStrokeWidth;
        if (framePaint != null) {
            // The width is doubled because only the inner half of a stroke centered on the view
            // edge is visible, which leaves frameStrokeWidth on screen; for example, 2dp stores
            // 2dp and strokes 4dp.
            framePaint.setStrokeWidth(2f * frameStrokeWidth);
        }
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }
}
