/*
 * Displays a bitmap through displayMatrix and lets a ReshapeOnTouchListener drive reshape gestures
 * on it. The image is fitted once in onSizeChanged through computeFitScale and fitImageToView.
 * After that, translateImage, zoomAt and the clamping in onDraw post the same change to
 * displayMatrix, touchMatrix and offsetMatrix, so the three stay in step. Each onDraw pushes the
 * current matrix and the mapped image bounds to the shared ImageMatrixHelper and draws the point
 * and focus handles. Unless skipClamp is set, it also eases the image back inside the view and
 * currentScale back into MIN_ZOOM..MAX_ZOOM by scheduling further frames. notifyReshapeTouch turns
 * view-space strokes into image-normalized coordinates for the ReshapeCallback.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import com.renvozo.library.math.locale.DisplayUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanvaria.library.common.util.AngleCalculator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.ReshapeOnTouchListener;

/**
 * {@link ReshapeView} 用于变形的手势操作
 */
public class ReshapeView extends GestureView {

    /**
     * Each clamping frame moves the image by one tenth of its remaining offset, so a 50 px offset
     * closes by 5 px, then 4.5 px, and so on; this gives an eased return over successive
     * invalidate calls.
     */
    private static final float EDGE_DAMPING = 10f;

    /**
     * 最小放大倍数
     */
    private static final float MIN_ZOOM = 1f;

    /**
     * 最大放大倍数
     */
    private static final float MAX_ZOOM = 8f;

    /**
     * 把手的默认直径大小
     */
    public static final float DEFAULT_HANDLE_RADIUS_DP = 50;

    // 虚线 和 扭曲方向表示箭头
    private Paint dashedPaint, arrowPaint;

    /**
     * Set in initView to half of DEFAULT_HANDLE_RADIUS_DP in pixels; at density 3 that is 150 / 2
     * = 75 px, so the ticks drawn by drawHandle span 25 to 50 px from the centre.
     */
    public float handleRadius; // 辅助手柄半径
    private float pointX, pointY;//聚焦点
    /**
     * Overwritten with the view centre on every frame while showCenterCircle is set.
     */
    private float focusX, focusY; //聚焦方向点
    /**
     * Fixed point for the automatic rescale in onDraw; stays at 0,0 until setPivot is called.
     */
    private float pivotX, pivotY; // 自动缩放的中心点
    private ReshapeCallback reshapeCallback;
    private boolean showPoint = false;//是否显示中心点
    private boolean showFocus = false;//是否显示聚焦点
    private ReshapeOnTouchListener touchListener;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 用于图片显示的paint
    private RectF imageRect;
    private Paint whitePaint;
    private Paint orangePaint;
    private ImageMatrixHelper matrixHelper;
    public Bitmap image;
    private int imageWidth;
    private int imageHeight;
    /**
     * Starts true, so onDraw performs neither the edge clamping nor the MIN_ZOOM/MAX_ZOOM rescale
     * until setSkipClamp(false) is called.
     */
    private boolean skipClamp = true;
    private boolean showCenterCircle = false;

    public ReshapeView(Context context) {
        super(context);
    }

    public ReshapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReshapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        Resources res = getContext().getResources();
        float density = DisplayUtil.getDensity(getContext());

        DashPathEffect line = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);

        // 橙色虚线
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setPathEffect(line);
        dashedPaint.setColor(res.getColor(R.color.color_ff813c));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(2 * density);

        // 白色实线
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(2 * density);

        // 橙色实线
        orangePaint = new Paint();
        orangePaint.setAntiAlias(true);
        orangePaint.setColor(res.getColor(R.color.color_ff813c));
        orangePaint.setStyle(Paint.Style.STROKE);
        orangePaint.setStrokeWidth(2 * density);

        // 白色箭头
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(2 * density);
    }

    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    @Override
    protected void initView() {
        // Every translation and scale in this class is applied to all three matrices alike;
        // displayMatrix is the one drawn with and the one inverted in notifyReshapeTouch.
        displayMatrix = new Matrix();
        offsetMatrix = new Matrix();
        touchMatrix = new Matrix();
        matrixHelper = new ImageMatrixHelper(getContext());
        // The listener gets this view and the same matrixHelper that onDraw updates, so it reads
        // the bounds of the last drawn frame.
        touchListener = new ReshapeOnTouchListener(getContext(), this, matrixHelper);
        setOnTouchListener(touchListener);
        initPaints();
        handleRadius = DisplayUtil.dip2px(getContext(), DEFAULT_HANDLE_RADIUS_DP) / 2;
    }

    /**
     * 外部调用 设置是否绘制聚焦和箭头
     *
     * @param showFocus
     */
    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
    }

    /**
     * 外部调用 设置是否绘制中心点
     *
     * @param showPoint
     */
    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    /**
     * Recomputed from the current image and view size on each call; image must be non-null.
     */
    public float getOptimalScale() {
        return computeFitScale(viewWidth, viewHeight, image.getWidth(), image.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the touch listener's popup when the view leaves the window.
        touchListener.dismissPopup();
    }

    // 在绘制中中心点，需要在图片显示后绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // imageRect is null until fitImageToView has run, so nothing is drawn before the first
        // qualifying onSizeChanged.
        if (image == null || image.isRecycled() || imageRect == null) {
            return;
        }

        // 变换矩阵显示图片的变换
        canvas.drawBitmap(image, displayMatrix, bitmapPaint);

        // 同步图片矩阵到帮助类
        matrixHelper.setMatrix(displayMatrix);
        // The on-screen bounds are rebuilt from the full image size each frame, so matrixHelper
        // and the clamping below see the matrix just drawn.
        imageRect.set(0, 0, imageWidth, imageHeight);
        displayMatrix.mapRect(imageRect);
        matrixHelper.setImageRect(imageRect);

        // 绘制辅助元素
        if (showPoint) {
            // 虚线 + 橙色
            drawHandle(canvas, pointX, pointY, dashedPaint, orangePaint);
        }
        // The arrow runs from the point handle to the focus handle, so it uses pointX/pointY even
        // when showPoint is false.
        if (showFocus) {
            // 白色 + 白色箭头
            drawHandle(canvas, focusX, focusY, whitePaint, arrowPaint);
            // 连接两点
            drawArrow(canvas, pointX, pointY, focusX, focusY);
        }
        // This overwrites focusX/focusY, so in later frames with showFocus the arrow points to the
        // view centre; in this frame the arrow above already used the previous focus.
        if (showCenterCircle) {
            focusX = getWidth() / 2;
            focusY = getHeight() / 2;
            canvas.drawCircle(focusX, focusY, handleRadius, whitePaint);
        }

        // Returning here also skips the zoom correction at the end of onDraw.
        if (skipClamp) {
            return;
        }

        // 当缩放系数不大于1且图片未居中时进入这里
        if ((Math.abs((imageRect.left + imageRect.right) / 2 - viewWidth / 2) > 1 ||
                Math.abs((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) > 1) && currentScale <= 1) {
            // 居中平移
            displayMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / EDGE_DAMPING,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
            // For example, a centre offset of 30 px shifts all three matrices by 3 px this frame;
            // invalidate repeats the step until both offsets are within 1 px.
            touchMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / EDGE_DAMPING,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
            offsetMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth / 2) / EDGE_DAMPING,
                    -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
            invalidate();

        } else {
            // 宽大于高，上下对齐 平移
            if (currentScale > MIN_ZOOM && imageRect.right - imageRect.left > viewWidth && imageRect.bottom - imageRect.top < viewHeight) {

                // Image wider but shorter than the view. Horizontally, an edge that has come
                // inside the view is pulled back toward its side; for example, left = 40 shifts by
                // -4 px. Vertically, the image is always recentred.
                if (imageRect.left > 0) {
                    // 图像右边在显示内 平移
                    displayMatrix.postTranslate(-imageRect.left / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    touchMatrix.postTranslate(-imageRect.left / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    offsetMatrix.postTranslate(-imageRect.left / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    invalidate();
                } else if (imageRect.right < viewWidth) {
                    // 图像左边在显示内 平移
                    displayMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    touchMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    offsetMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    invalidate();
                } else {
                    displayMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    touchMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    offsetMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / EDGE_DAMPING);
                    invalidate();
                }
            }

            // 高大于宽，左右对齐 平移
            if (currentScale > MIN_ZOOM && imageRect.right - imageRect.left < viewWidth && imageRect.bottom - imageRect.top > viewHeight) {
                // Mirror case for an image taller but narrower than the view: the vertical edges
                // are pulled back and the horizontal centre is restored.
                if (imageRect.top > 0) {
                    // 图像下边在显示内 平移
                    displayMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -imageRect.top / EDGE_DAMPING);

                    touchMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -imageRect.top / EDGE_DAMPING);

                    offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -imageRect.top / EDGE_DAMPING);
                    invalidate();
                } else if (imageRect.bottom < viewHeight) {
                    // 图像上边在显示内 平移
                    displayMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -(imageRect.bottom - viewHeight) / EDGE_DAMPING);

                    touchMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -(imageRect.bottom - viewHeight) / EDGE_DAMPING);

                    offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            -(imageRect.bottom - viewHeight) / EDGE_DAMPING);
                    invalidate();
                } else {
                    displayMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            0);

                    touchMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            0);

                    offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / EDGE_DAMPING,
                            0);
                    invalidate();
                }
            }
            // 上下左右都对齐 平移
            if (currentScale > MIN_ZOOM && imageRect.right - imageRect.left > viewWidth && imageRect.bottom - imageRect.top > viewHeight) {
                // Image larger than the view on both axes: each exposed edge is pulled back on its
                // own, so two of these checks can fire in one frame, such as top and left
                // together.
                if (imageRect.top > 0) {
                    // 图像下边在显示内 平移
                    displayMatrix.postTranslate(0, -imageRect.top / EDGE_DAMPING);

                    touchMatrix.postTranslate(0, -imageRect.top / EDGE_DAMPING);

                    offsetMatrix.postTranslate(0, -imageRect.top / EDGE_DAMPING);
                    invalidate();
                }
                if (imageRect.bottom < viewHeight) {
                    // 图像上边在显示内 平移
                    displayMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / EDGE_DAMPING);

                    touchMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / EDGE_DAMPING);

                    offsetMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / EDGE_DAMPING);
                    invalidate();
                }
                if (imageRect.left > 0) {
                    // 图像右边在显示内 平移
                    displayMatrix.postTranslate(-imageRect.left / EDGE_DAMPING, 0);

                    touchMatrix.postTranslate(-imageRect.left / EDGE_DAMPING, 0);

                    offsetMatrix.postTranslate(-imageRect.left / EDGE_DAMPING, 0);
                    invalidate();
                }
                if (imageRect.right < viewWidth) {
                    // 图像左边在显示内 平移
                    displayMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING, 0);

                    touchMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING, 0);

                    offsetMatrix.postTranslate((viewWidth - imageRect.right) / EDGE_DAMPING, 0);
                    invalidate();
                }
            }
        }
        // Below 1 by more than 0.001, each frame multiplies by the eighth root of 1/currentScale.
        // From 0.5, dc = 2^(1/8) ≈ 1.0905 and currentScale becomes ≈ 0.545, closing an eighth of
        // the logarithmic gap per frame.
        if (currentScale - 1 < -0.001f) {
            // 缩放
            float dc = (float) Math.sqrt(Math.sqrt(Math.sqrt((float) 1 / currentScale)));
            currentScale *= dc;
            // 自动放大到 MIN_ZOOM
            displayMatrix.postScale(dc, dc, pivotX, pivotY);
            touchMatrix.postScale(dc, dc, pivotX, pivotY);
            offsetMatrix.postScale(dc, dc, pivotX, pivotY);
            invalidate();

        } else if (currentScale - MAX_ZOOM > 0.001f) {
            // 缩放
            float dc = (float) Math.sqrt(Math.sqrt(MAX_ZOOM / currentScale));
            // Above MAX_ZOOM the fourth root is used: from 16, dc = 0.5^(1/4) ≈ 0.841 and
            // currentScale becomes ≈ 13.45. Scaling about pivotX/pivotY keeps that point fixed on
            // screen.
            currentScale *= dc;
            // 自动缩小到 MAX_ZOOM
            displayMatrix.postScale(dc, dc, pivotX, pivotY);
            touchMatrix.postScale(dc, dc, pivotX, pivotY);
            offsetMatrix.postScale(dc, dc, pivotX, pivotY);
            invalidate();

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit happens once. Later size changes are ignored, and if no image is set at the
        // first non-zero size, imageRect stays null until a size change arrives with an image.
        // super.onSizeChanged is not called.
        if (w > 0 && h > 0 && !initialized && image != null) {
            viewWidth = w;
            viewHeight = h;
            fitImageToView();
            initialized = true;
        }
    }

    /**
     * Frees the shown bitmap; onDraw skips a recycled or missing image.
     */
    public void release() {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        image = null;
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored. Only the bitmap and its size are recorded; displayMatrix is
        // fitted in onSizeChanged, not here.
        if (bitmap != null) {
            image = bitmap;
            ReshapeView.this.matrixHelper.setBitmap(image);
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            invalidate();
        }
    }

    /**
     * 外部透传过来 设置触摸变形监听器
     *
     * @param callback
     */
    public void setOnReshapeCallback(ReshapeCallback callback) {
        reshapeCallback = callback;
        // The callback is also kept in reshapeCallback so that notifyReshapeTouch can call
        // onReshape directly.
        if (touchListener != null) {
            touchListener.setTouchCallback(reshapeCallback);
        }
    }

    /**
     * 外部透传过来 设置重点点坐标
     *
     * @param x
     * @param y
     */
    public void setPointPosition(float x, float y) {
        this.pointX = x;
        this.pointY = y;
        invalidate();
    }

    /**
     * 外部透传过来 平移图片
     *
     * @param dx x方向移动距离
     * @param dy y方向移动距离
     */
    public void translateImage(float dx, float dy) {
        // 平移
        displayMatrix.postTranslate(dx, dy);

        offsetMatrix.postTranslate(dx, dy);

        touchMatrix.postTranslate(dx, dy);
        invalidate();
    }

    public void setSkipClamp(boolean skipClamp) {
        // Invalidating lets the clamping in onDraw start on the next frame once it is enabled.
        this.skipClamp = skipClamp;
        invalidate();
    }

    /**
     * 外部透传触摸变形数据 转换为图片归一化坐标后回调
     *
     * @param x1 起点的x坐标
     * @param y1 起点的y坐标
     * @param x2 终点的x坐标
     * @param y2 终点的y坐标
     */
    public void notifyReshapeTouch(float x1, float y1, float x2, float y2) {
        float[] cpoints = new float[4];
        cpoints[0] = x1;
        cpoints[1] = y1;

        cpoints[2] = x2;
        cpoints[3] = y2;

        Matrix inverse = new Matrix();
        // 显示矩阵的逆矩阵
        displayMatrix.invert(inverse);

        // After inversion the points are in image pixels. For example, with scale 0.36 and offset
        // (0, 600), the view point (540, 960) maps to (1500, 1000), which for a 3000x2000 image
        // normalizes to (0.5, 0.5).
        inverse.mapPoints(cpoints);

        float p1x = cpoints[0] / imageWidth;
        float p1y = cpoints[1] / imageHeight;
        float p2x = cpoints[2] / imageWidth;
        float p2y = cpoints[3] / imageHeight;

        if (reshapeCallback != null) {
            // The last argument is the fitted on-screen image width times the current zoom: 3000 /
            // 2.778 × 1 ≈ 1080 px at fit, and twice that after zooming 2x.
            reshapeCallback.onReshape(p1x, p1y, p2x, p2y, imageWidth / optimalScale * currentScale);
        }
    }

    /**
     * Image pixels per view pixel at the fitted size, set by fitImageToView; 0 until then.
     */
    private float optimalScale;

    /**
     * 适应容器 平移和缩放
     */
    private void fitImageToView() {
        // For example, a 1080x1920 view and a 3000x2000 image give optimalScale ≈ 2.778, a
        // displayed size of 1080x720, and offsets dx = 0 and dy = 600.
        optimalScale = computeFitScale(viewWidth, viewHeight, image.getWidth(), image.getHeight());
        matrixHelper.setOptimalScale(optimalScale);
        //以图片长边作为头，以短边居中的形式适配视图
        int screenWidthWithDocAngle = viewWidth;
        int screenHeightWithDocAngle = viewHeight;
        int realScreenWidth = (int) (imageWidth / optimalScale);
        int realScreenHeight = (int) (imageHeight / optimalScale);
        // 1 适配边缩放
        int dx = (screenWidthWithDocAngle - realScreenWidth) / 2;

        int dy = (screenHeightWithDocAngle - realScreenHeight) / 2;
        // setScale replaces any earlier display transform, while offsetMatrix only gets the
        // translation added to its current value.
        displayMatrix.setScale(1 / optimalScale, 1 / optimalScale);
        // 2 居中平移
        displayMatrix.postTranslate(dx, dy);

        offsetMatrix.postTranslate(dx, dy);
        updateMatrix();
        // imageRect is first created here, and this is what lets onDraw start drawing.
        imageRect = new RectF(0, 0, imageWidth, imageHeight);
        displayMatrix.mapRect(imageRect);
        matrixHelper.setImageRect(imageRect);
    }

    public void zoomAt(float focusX, float focusY, float factor, float currentZoom) {
        float scale = 1.0f * factor;
        // currentScale tracks the cumulative zoom that onDraw clamps; this method does not
        // invalidate, so the change appears on the next draw.
        currentScale *= factor;
        displayMatrix.postScale(scale, scale, focusX, focusY);
        offsetMatrix.postScale(scale, scale, focusX, focusY);
        touchMatrix.postScale(scale, scale, focusX, focusY);
    }

    /**
     * 外部调用 设置焦点方向点坐标
     *
     * @param x
     * @param y
     */
    public void setFocusPosition(float x, float y) {
        this.focusX = x;
        this.focusY = y;
        invalidate();
    }

    /**
     * 绘制带十字刻度的圆形把手
     *
     * @param canvas
     * @param handleX
     * @param handleY
     * @param closePaint
     * @param arrowPaint
     */
    private void drawHandle(Canvas canvas, float handleX, float handleY, Paint closePaint, Paint arrowPaint) {

        // Four ticks from one third to two thirds of the radius on each axis form a broken cross
        // inside the circle.
        canvas.drawCircle(handleX, handleY, handleRadius, closePaint);

        canvas.drawLine(handleX - handleRadius * 2 / 3,
                handleY,
                handleX - handleRadius / 3,
                handleY,
                arrowPaint);
        canvas.drawLine(handleX,
                handleY - handleRadius * 2 / 3,
                handleX,
                handleY - handleRadius / 3,
                arrowPaint);
        canvas.drawLine(handleX + handleRadius / 3,
                handleY,
                handleX + handleRadius * 2 / 3,
                handleY,
                arrowPaint);
        canvas.drawLine(handleX,
                handleY + handleRadius / 3,
                handleX,
                handleY + handleRadius * 2 / 3,
                arrowPaint);
    }

    // 绘制箭头
    private void drawArrow(Canvas canvas, float startX, float startY, float endX, float endY) {
        // 绘制连接线
        canvas.drawLine(startX, startY, endX, endY, arrowPaint);
        // 计算线段两个端点的夹角
        float degree = AngleCalculator.calculateAngle(startX, startY, endX, endY);

        // 箭头头子两边+30
        canvas.save();
        // Rotating the canvas about the end point lets one fixed 15 px horizontal stroke serve as
        // each barb, 30 degrees to either side of the line's angle; save and restore undo each
        // rotation.
        canvas.rotate(degree + 30, endX, endY);
        canvas.drawLine(endX, endY, endX + 15, endY, arrowPaint);
        canvas.restore();

        // 箭头头子两边-30
        canvas.save();
        canvas.rotate(degree - 30, endX, endY);
        canvas.drawLine(endX, endY, endX + 15, endY, arrowPaint);
        canvas.restore();
    }

    /**
     * 触摸变形外部monitor
     */
    public interface ReshapeCallback {
        void onTouchDown();

        void onTouchUp();

        /**
         * x and y values are normalized to the image size, and scale is the zoomed display width
         * in view pixels, as computed in notifyReshapeTouch.
         */
        void onReshape(float x1, float y1, float x2, float y2, float scale);
    }

    public void setShowCenterCircle(boolean showCenterCircle) {
        this.showCenterCircle = showCenterCircle;
    }

    // 计算图片填充显示区域所需的缩放系数
    private float computeFitScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // viewHeight and imageHeight must be non-zero; onSizeChanged calls this only with positive
        // view sizes.
        float viewAspectRatio = (float) viewWidth / viewHeight;
        float imageAspectRatio = (float) imageWidth / imageHeight;
        // Comparing aspect ratios picks the axis that limits the fit, so the result is the larger
        // of the two per-axis ratios and the whole image fits inside the view.
        if (viewAspectRatio < imageAspectRatio) {
            // 容器区域宽高比小于图片宽高比，仅需按宽度填充
            // 图片宽度/容器宽度 即为要显示图片宽度到容器宽度的缩放系数
            return imageWidth / (float) viewWidth;
        } else {
            // 图片高度/容器高度 即为要显示图片高度到容器高度的缩放系数
            return imageHeight / (float) viewHeight;
        }
    }
}
