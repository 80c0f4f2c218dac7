/*
 * While shown, draws a circle of radius penSize at a chosen point, optionally limited to a clip
 * rectangle. updateClipRect builds that rectangle from scale and translation matrix data; showAt
 * then clamps the point into it, and onDraw clips drawing to it. Subclasses can reuse the
 * protected state and override getCenterX/getCenterY.
 */
package com.renvozo.library.opengl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可以抬起时显示的View,一般用在笔，抬起时的显示
 */
public class UpShowView extends View {

    /** 做蓝笔大前的半径*/
    protected float penSize = 20;
    /** 是否显示*/
    protected boolean showing = false;

    /** 中间填充色*/
    protected Paint contentPaint;
    /** 小圆边框画笔*/
    protected Paint circlePaint;

    /**
     * Circle center in view pixels, set by showAt or showAtCenter.
     */
    protected float centerX, centerY;

    /**
     * This is null until updateClipRect first runs; while it is null, showAt uses the point
     * unclamped and onDraw does not clip.
     */
    protected RectF clipRect;


    public UpShowView(Context context) {
        super(context);
        initPaints();
    }

    public UpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UpShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    protected void initPaints() {
        // In the layout editor no paint is created, so onDraw draws nothing.
        if (isInEditMode()) return;

        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setStyle(Paint.Style.FILL);
        contentPaint.setColor(Color.WHITE);
        contentPaint.setAlpha(0x66);

    }

    public void setCirclePaint(Paint circlePaint) {
        this.circlePaint = circlePaint;
    }

    public void setContentPaint(Paint contentPaint) {
        this.contentPaint = contentPaint;
    }

    public void showAtCenter() {
        showing = true;
        // The view center is used as is, without clamping to clipRect.
        centerX = getCenterX();
        centerY = getCenterY();
        postInvalidate();
    }

    protected float getCenterX() {
        return getWidth() / 2.0f;
    }

    protected float getCenterY() {
        return getHeight() / 2.0f;
    }

    public void showAt(float x, float y) {
        if (clipRect == null) {
            centerX = x;
            centerY = y;
        } else {
            // Each axis is clamped into clipRect on its own; with left 250 and right 750, x 100
            // becomes 250 and x 900 becomes 750.
            if (x < clipRect.left) {
                centerX = clipRect.left;
            } else if (x > clipRect.right) {
                centerX = clipRect.right;
            } else {
                centerX = x;
            }

            if (y < clipRect.top) {
                centerY = clipRect.top;
            } else if (y > clipRect.bottom) {
                centerY = clipRect.bottom;
            } else {
                centerY = y;
            }
        }

        showing = true;
        postInvalidate();
    }

    public void hide() {
        showing = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            if (clipRect != null) {
                canvas.clipRect(clipRect);
            }
            // The outline paint is drawn first and the fill goes on top; circlePaint stays null
            // until it is set.
            if (circlePaint != null) {
                canvas.drawCircle(centerX, centerY, penSize, circlePaint);
            }
            if (contentPaint != null) {
                canvas.drawCircle(centerX, centerY, penSize, contentPaint);
            }
        }
    }


    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * 当缩放和平移更改后，更新显示View的Clip，
     * 使用矩阵的 M[0](m1.1)，M[5](m2.2)，M[12](m4.1)，M[13](m4.2)的值
     *
     * @param scaleData 包含缩放信息的数据
     * @param translationData 包含缩放和平移信息的数据
     */
    public void updateClipRect(float[] scaleData, float[] translationData) {
        // If either array is missing, the previous clip stays in place.
        if (scaleData == null || translationData == null) return;

        if (clipRect == null) {
            clipRect = new RectF();
        }

        // 更新缩放
        clipRect.left = (getWidth() - getWidth() * Math.abs(scaleData[0])) / 2;
        // Scale shrinks a centered rect: width 1000 with scaleData[0] 0.5 gives left 250 and right
        // 750, and abs keeps a mirrored scale from inverting it.
        clipRect.right = getWidth() - clipRect.left;

        clipRect.top = (getHeight() - getHeight() * Math.abs(scaleData[1])) / 2;
        clipRect.bottom = getHeight() - clipRect.top;

        // 按translationData的缩放扩展
        final float dx = (clipRect.right - clipRect.left) / 2;
        final float dy = (clipRect.bottom - clipRect.top) / 2;
        // The rect grows about its center by the factor translationData[0]: half-width 250 with
        // factor 2 gives inset -250, so 250..750 becomes 0..1000. Translation then treats 2 units
        // as the full view, so translationData[12] 0.2 shifts the rect by 0.1 of the width.
        clipRect.inset(-dx * (translationData[0] - 1), -dy * (translationData[0] - 1));
        // 更新平移
        clipRect.offset(translationData[12] / 2 * getWidth(), translationData[13] / 2 * getHeight());
    }
}
