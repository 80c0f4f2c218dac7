/*
 * Draws a preview of the brush as a translucent white ring with a filled disc inside it, both
 * centred on the parent's centerX and centerY. Their radii come from the pen size, so the ring's
 * outer edge meets the pen radius. When showSkinCircle is false, drawing falls back to the
 * parent's onDraw, and nothing is drawn while the parent's showing flag is false.
 * setSkinContentColor recolours only the inner disc and keeps its 70% alpha.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.widget.UpShowView;

public class SkinUpShowView extends UpShowView {

    /**
     * 2dp converted to pixels and shared by every instance; both radii in setPenSize subtract from
     * it.
     */
    private static final float strokeWidth = DisplayUtil.dpToPx(2.0F);
    private Paint fillPaint;
    private Paint strokePaint;

    private float outerRadius;
    private float innerRadius;
    private boolean showSkinCircle = true;

    public SkinUpShowView(Context context) {
        super(context);
    }

    public SkinUpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinUpShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        // In the layout editor preview the two extra paints are not created.
        if (isInEditMode()) {
            return;
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        // In integer math 70 * 255 / 100 is 178, roughly 70% opaque.
        fillPaint.setAlpha(70 * 255 / 100);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        // 30 * 255 / 100 is 76, so the ring is fainter than the disc.
        strokePaint.setAlpha(30 * 255 / 100);
        strokePaint.setStyle(Paint.Style.STROKE);

        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            if (showSkinCircle) {
                // The ring is drawn first, then the disc on top of it.
                canvas.drawCircle(centerX, centerY, outerRadius, strokePaint);
                canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
            } else {
                super.onDraw(canvas);
            }
        }
    }

    /**
     * No redraw is requested here, so the change shows on the next draw.
     */
    public void setIsShowSkinCircle(boolean show) {
        showSkinCircle = show;
    }

    /**
     * 根据画笔大小计算圆环半径
     *
     * @param penSize radius
     */
    @Override
    public void setPenSize(float penSize) {
        super.setPenSize(penSize);
        // Example: penSize 20px and stroke 4px give outerRadius 18. A stroke centred there spans
        // 16 to 20, ending at the pen edge. innerRadius 16 makes the disc meet the stroke's inner
        // edge.
        outerRadius = penSize - strokeWidth / 2;
        innerRadius = penSize - strokeWidth;
    }

    /**
     * 根据颜色值通过 {@link Context#getResources()} 获得
     *
     * @param colorRes 颜色值
     */
    public void setSkinContentColor(int colorRes) {
        Resources resources = getContext().getResources();
        // setColor replaces the alpha with the resource colour's own, so the 70% alpha is applied
        // again after it.
        fillPaint.setColor(resources.getColor(colorRes));
        fillPaint.setAlpha(70 * 255 / 100);
    }
}
