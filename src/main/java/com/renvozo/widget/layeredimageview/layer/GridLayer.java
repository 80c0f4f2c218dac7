/*
 * Draws a pixel grid over the container's image once it is zoomed in far enough, with one line on
 * each image-pixel boundary. The fit scale is recomputed when the size changes and when an image
 * is set. Each onDraw reads the container's image matrix and compares the zoom, relative to the
 * fit scale, against gridSpacing. Above that threshold it turns bitmap filtering off and draws
 * only the lines inside the visible area. Below it, filtering is turned back on. Matrix values and
 * line bounds are held in fields that are reused on every draw.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;

/**
 * 网格线展示的图层
 */
public class GridLayer extends BaseLayer<AbsLayerContainer> {

    /**
     * 缺省的网格显示阈值
     */
    public static final float DEFAULT_SPACING = 5f;

    /**
     * 显示网格的最小阀值
     */
    private static final float MIN_SPACING = 5f;

    /***
     * 运行在 bitmap 上的平移缩放数据
     */
    private static final class MatrixValues {
        public float scaleX;
        public float scaleY;
        public float translateX;
        public float translateY;
    }

    private static final String TAG = "GridLayer";

    /**
     * Reused on every draw so that no arrays are allocated; matrixArray receives the container's
     * nine image-matrix values.
     */
    private final MatrixValues matrixValues = new MatrixValues();
    private final float[] matrixArray = new float[9];

    private Paint paint;
    private int imageWidth;
    private int imageHeight;

    private float scale;  // 当前缩放的像素倍数
    private int alpha;  // 网格的透明度

    /**
     * 需要绘制的网格行列范围
     */
    private int startColumn, endColumn, startRow, endRow;

    /**
     * 基准缩放值，图像适应视图显示时的缩放值
     */
    private float fitScale = 1.f;

    /**
     * 可见设置
     */
    private boolean visible = true;

    private long timestamp;

    private Bitmap bitmap;

    /**
     * 网格间距
     */
    private float gridSpacing = DEFAULT_SPACING;

    /**
     * Extent of the grid lines in canvas coordinates after translating by the image offset;
     * recomputed on each draw.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private int measuredWidth;
    private int measuredHeight;

    public GridLayer(final AbsLayerContainer container) {
        super(container);
        initPaint();
        // 设置缺省的网格尺寸
        setGridSpacing(DEFAULT_SPACING);
    }

    /**
     * A non-positive result, such as one caused by a zero view width, is dropped and the previous
     * fit scale stays.
     */
    private void setFitScale(final float fitScale) {
        if (fitScale > 0) {
            this.fitScale = fitScale;
        }
    }

    private void initPaint() {
        paint = new Paint();
        // 开启硬件加速
        getContainer().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint.setColor(Color.BLACK);
        // A stroke width of 0 draws hairlines one device pixel wide at any zoom.
        paint.setStrokeWidth(0.0f);
    }

    /**
     * 设置网格的间距大小
     * @param spacing 间距
     */
    public void setGridSpacing(float spacing) {
        // Non-positive values are ignored, and anything below MIN_SPACING is raised to it. The
        // value is a zoom-ratio threshold checked against scale / fitScale, not a distance in
        // pixels.
        if (spacing > 0) {
            gridSpacing = spacing >= MIN_SPACING ? spacing : MIN_SPACING;
        }
    }

    /**
     * Nothing to measure here; the grid reads the container's measured size during each draw.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit scale depends on both the view size and the image size, so it is recomputed here
        // and whenever an image is set.
        final AbsLayerContainer container = getContainer();
        setFitScale(computeFitScale(w, h, container.getImageWidth(),
                container.getImageHeight()));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        final AbsLayerContainer container = getContainer();
        setFitScale(computeFitScale(container.getWidth(), container.getHeight(),
                container.getImageWidth(), container.getImageHeight()));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        final AbsLayerContainer container = getContainer();
        setFitScale(computeFitScale(container.getWidth(), container.getHeight(),
                container.getImageWidth(), container.getImageHeight()));
    }

    /**
     * {@inheritDoc}
     * <p>相对于 bitamp，也就是原始图像来说，我们只需要获取平移和缩放值</p>
     */
    @Override
    public void onDraw(final Canvas canvas) {
        drawGrid(canvas);
    }

    /**
     * 设置显示隐藏
     *
     * @param visible 显示隐藏
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        // 更新状态
        getContainer().invalidate();
    }

    /**
     * 绘制网格，这里为了获取到比较好的绘制效果，我们首先需要判断缩放的级别
     *
     * @param canvas 画布
     */
    private void drawGrid(final Canvas canvas) {
        if (!visible) {
            return;
        }
        final AbsLayerContainer container = getContainer();

        // 获取缩放数据
        container.getImageMatrix().getValues(matrixArray);
        matrixValues.scaleX = matrixArray[Matrix.MSCALE_X];
        this.scale = matrixValues.scaleX;

        // Example: with fitScale 0.54 and spacing 5, the grid appears once scale reaches 2.7,
        // which is five times the fitted zoom.
        if ((scale / fitScale) >= gridSpacing) {
            if (container.getDrawable() == null) {
                return;
            }

            // 关闭图像的平滑过滤
            Drawable drawable = container.getDrawable();
            // Turning filtering off keeps enlarged pixels hard-edged so they line up with the
            // grid. The filterEnabled flag makes the change happen only on transitions.
            if (drawable != null && filterEnabled) {
                drawable.setFilterBitmap(false);
                filterEnabled = false;
            }
            imageWidth = container.getImageWidth();
            imageHeight = container.getImageHeight();
            matrixValues.scaleY = matrixArray[Matrix.MSCALE_Y];
            matrixValues.translateX = matrixArray[Matrix.MTRANS_X];
            matrixValues.translateY = matrixArray[Matrix.MTRANS_Y];

            // 设置当前的透明度
            alpha = (int) (scale) * 4;
            // Alpha is four times the integer part of scale, so scale 10 gives 40. A value above
            // 255 leaves the paint at its previous alpha.
            if (alpha <= 255 && alpha > 0) {
                paint.setAlpha(alpha);
            }

            measuredWidth = container.getMeasuredWidth();
            measuredHeight = container.getMeasuredHeight();
            float translateX = matrixValues.translateX;
            float translateY = matrixValues.translateY;

            // The visible pixel columns, with one extra column before the range and two after it.
            // Example: translateX -1000, scale 10 and width 1080 give columns 99 to 209.
            if (translateX < 0) {
                startColumn = (int) (Math.abs(translateX) / scale) - 1;
                endColumn = startColumn + (int) (measuredWidth / scale) + 2;
            } else {
                startColumn = 0;
                endColumn = (int) ((measuredWidth - translateX) / scale) + 2;
            }
            if (translateY < 0) {
                startRow = (int) (Math.abs(translateY) / scale) - 1;
                endRow = startRow + (int) (measuredHeight / scale) + 2;
            } else {
                startRow = 0;
                endRow = (int) ((measuredHeight - translateY) / scale) + 2;
            }

            // Lines start at the view's left or top edge when the image is shifted past it, and at
            // the image edge otherwise.
            if (translateX < 0) {
                startX = 0 - translateX;
            } else {
                startX = 0;
            }

            if (translateY < 0) {
                startY = 0 - translateY;
            } else {
                startY = 0;
            }

            // Lines stop at either the image's right edge or the view's right edge. Example: width
            // 2000 at scale 10 spans 20000, which is more than 1000 + 1080, so endX = 1080 + 1000
            // = 2080.
            if (imageWidth * scale < Math.abs(matrixValues.translateX) + measuredWidth) {
                endX = imageWidth * scale;
            } else {
                endX = measuredWidth - matrixValues.translateX;
            }

            if (imageHeight * scale < Math.abs(matrixValues.translateY) + measuredHeight) {
                endY = imageHeight * scale;
            } else {
                endY = measuredHeight - matrixValues.translateY;
            }

            canvas.save();
            // After this translation, image pixel (i, j) sits at (i * scale, j * scale).
            canvas.translate(matrixValues.translateX, matrixValues.translateY);

            // Steps through all imageHeight + 1 horizontal boundaries but draws only the rows
            // inside the visible range.
            for (int indexY = 0; indexY < imageHeight + 1; indexY++) {
                if (indexY >= startRow && indexY <= endRow) {
                    canvas.drawLine(startX, indexY * scale, endX, indexY * scale, paint);
                }
            }

            for (int indexX = 0; indexX < imageWidth + 1; indexX++) {
                if (indexX >= startColumn && indexX <= endColumn) {
                    canvas.drawLine(indexX * scale, startY, indexX * scale, endY, paint);
                }
            }
            canvas.restore();

        } else {
            // 未达到网格显示阈值时，恢复图像平滑
            Drawable drawable = getContainer().getDrawable();
            // Below the threshold, smoothing is switched back on once, on the transition.
            if (drawable != null && !filterEnabled) {
                drawable.setFilterBitmap(true);
                filterEnabled = true;
            }
        }
    }

    /**
     * Records whether this layer last left the drawable's bitmap filtering on, so each toggle is
     * applied only once.
     */
    private boolean filterEnabled = true;

    /**
     * 计算基准缩放值，图像适应视图显示时的缩放值
     *
     * @param width    视图宽
     * @param height   视图高
     * @param vWidth   图片的宽度
     * @param vHeight  图片的高度
     * @return 基准缩放值
     */
    private float computeFitScale(int width, int height, int vWidth, int vHeight) {
        // Picks the limiting side of an aspect fit. Example: a 1080×1920 view (ratio 0.5625) with
        // a 2000×1000 image (ratio 2.0) is limited by width, giving 1080 / 2000 = 0.54.
        return (float) width / height < (float) vWidth / vHeight ? (float) width / vWidth : (float) height / vHeight;
    }
}
