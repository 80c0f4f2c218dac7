/*
 * Draws a rule-of-thirds overlay: two vertical and two horizontal thin bars that divide a region
 * starting marginTop pixels from the top. updateGridSize and onSizeChanged both feed the geometry
 * fields that onDraw reads. onSizeChanged re-runs updateGridSize with the stored margins, so the
 * grid follows the view's new size. Each bar is painted twice, first as a dark translucent outline
 * and then as a light translucent fill.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * 在拍照界面提供给用户的网格线辅助对齐画面的View
 */
public class CameraGridLineView extends View {
    private static final int GRID_LINE_COUNT = 2;
    private int rowHeight;
    private int colWidth;
    private int width;
    private int height;
    private int marginTop;
    private int bottomMargin;
    private int bottomOffset;

    private Paint paint;

    public CameraGridLineView(Context context) {
        this(context, null);
    }


    public CameraGridLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CameraGridLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3d000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dp(0.3f));

    }

    /**
     * 更新网格线的尺寸
     */
    public void updateGridSize(int marginTop, int bottomOffset) {
        this.marginTop = marginTop;
        this.bottomOffset = bottomOffset;
        // bottomMargin comes from the unclamped offset and is measured up from the view's bottom.
        // For example, height 1800 and bottomOffset 1400 give 400, so the vertical bars end at
        // y=1400.
        this.bottomMargin = bottomOffset == 0 ? bottomOffset : height - bottomOffset;
        int cameraBottomHeight = getResources().getDimensionPixelOffset(R.dimen.camera_bottom_height);

        // The clamp changes only the local parameter, not the stored field, and it is skipped
        // while height is still 0. Example with a 300 px bottom bar: height 1600 and bottomOffset
        // 1400 give 1300, so rows use 1300 − marginTop.
        if (this.height > 0 && this.height < bottomOffset + cameraBottomHeight) {
            bottomOffset = this.height - cameraBottomHeight;
        }
        // An offset of 0 makes the grid span the whole height from marginTop. Integer division
        // drops the remainder, e.g. (1300 − 200) / 3 = 366.
        rowHeight = bottomOffset == 0 ? this.height / 3 : (bottomOffset - marginTop) / 3;
        colWidth = width / 3;
    }

    /**
     * Three rounded-down rows, so this can be up to 2 px shorter than the span, e.g. 1098 for
     * 1100.
     */
    public int getGridHeight() {
        return rowHeight * 3;
    }

    public int getMarginTop() {
        return marginTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int index = 0; index < GRID_LINE_COUNT; index++) {
            applyShadowStyle();
            drawVerticalLine(canvas, index);
            applyHighlightStyle();
            drawVerticalLine(canvas, index);
        }
        for (int index = 0; index < GRID_LINE_COUNT; index++) {
            applyShadowStyle();
            drawHorizontalLine(canvas, index);
            applyHighlightStyle();
            drawHorizontalLine(canvas, index);
        }
    }

    private void drawHorizontalLine(Canvas canvas, int index) {
        canvas.drawRect(0, rowHeight * (index + 1) + marginTop, width, rowHeight * (index + 1) + DisplayUtil.dp(0.7f) + marginTop, paint);
    }

    private void drawVerticalLine(Canvas canvas, int index) {
        canvas.drawRect(colWidth * (index + 1), marginTop, colWidth * (index + 1) + DisplayUtil.dp(0.7f), height - bottomMargin, paint);
    }

    /**
     * 应用网格线阴影的样式
     */
    private void applyShadowStyle() {
        paint.setColor(Color.parseColor("#3d000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dp(0.3f));
    }

    /**
     * 应用网格线高亮的样式
     */
    private void applyHighlightStyle() {
        paint.setColor(Color.parseColor("#4cffffff"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateGridSize(marginTop, bottomOffset);
    }
}
