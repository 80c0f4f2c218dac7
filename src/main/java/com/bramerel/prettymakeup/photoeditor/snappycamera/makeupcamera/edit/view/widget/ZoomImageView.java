/*
 * Draws a magnified patch of a bitmap as a 2r-by-2r loupe that follows a touch point. setRadius
 * must run first, because it creates outerRect and cropRect; a matrix mapping bitmap to screen
 * must also be set before the first draw. On each onDraw, the crop square is clamped inside
 * imageRect and mapped back through the inverse matrix to bitmap pixels, then drawn onto a rounded
 * background with an overlay hook and a stroke. cornerRadius switches the shape between square (0)
 * and circle (r). It either changes at once through moveTo or setOutOfBounds, or animates on a
 * background thread when checkOutOfBounds detects a change between frames.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.library.math.locale.DisplayUtil;

/**
 * 放大显示图片
 */
public class ZoomImageView extends View {

    /**
     * Together these give an animation of about 50 × 6ms = 300ms, plus drawing time.
     */
    protected static final int ANIMATION_STEPS = 50;
    protected static final int ANIMATION_DELAY_MS = 6;
    protected static final float MIN_SCALE_STEP = 0.02f;

    /**
     * mode records whether the previous frame was out of bounds (GROW) or not (SHRINK);
     * scheduleAnimation compares it with the current outOfBounds.
     */
    private static final int MODE_GROW = 1;
    private static final int MODE_SHRINK = 2;

    protected int circleRadius;
    /**
     * 0 draws square corners and circleRadius draws a full circle, since outerRect is a 2r square.
     */
    private float cornerRadius = 0.0f;
    /**
     * radius / 50, so fifty steps move cornerRadius across the full range between 0 and the
     * radius.
     */
    private float stepSize;

    private boolean outOfBounds = false;
    private int mode = MODE_SHRINK;
    private boolean animating = false;
    private ZoomInRunnable zoomInTask = null;
    private ZoomOutRunnable zoomOutTask = null;
    /**
     * Set when a transition is requested while one is still running; the running loop stops early
     * and posts the opposite task.
     */
    private boolean pendingSwitch = false;
    private Bitmap bitmap;
    protected float touchX = 0;
    protected float touchY = 0;
    /**
     * scaledWidth = bitmap width / optimalScale × scale: a 2000px bitmap with optimalScale 4 and
     * scale 1.5 gives 750.
     */
    private float scale = 1;
    private float optimalScale = 1;
    /**
     * 横坐标移动距离
     */
    protected float dragOffsetX = 0;
    /**
     * 纵坐标移动距离
     */
    protected float dragOffsetY = 0;
    /**
     * The clamped crop square in view coordinates; mappedRect and mappedBounds hold the same area
     * in bitmap pixels, with mappedBounds truncated to ints.
     */
    private RectF transformedRect = new RectF();
    protected RectF imageRect = new RectF();
    private Matrix matrix;
    private Matrix inverseMatrix = new Matrix();
    private RectF mappedRect = new RectF();
    private Rect mappedBounds = new Rect();
    /**
     * Destination of the bitmap inside this view; it is narrower or shorter than outerRect when
     * the scaled image is smaller than the loupe.
     */
    private RectF drawRect = new RectF();
    private RectF outerRect;
    private RectF cropRect;
    protected float scaledWidth;
    protected float scaledHeight;
    protected float translateX;
    protected float translateY;
    /**
     * 绘制bitmap的画笔
     */
    private Paint bitmapPaint = new Paint();
    /**
     * 绘制背景的画笔
     */
    private Paint backgroundPaint;
    /**
     * 画圆的画笔
     */
    private Paint strokePaint;

    public ZoomImageView(Context context) {
        super(context);
        // 设置画笔
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(Color.WHITE);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // SRC_IN keeps bitmap pixels only where the rounded background already drawn is opaque, so
        // the image takes the background's rounded shape.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 设置背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#ffffffff"));
        // 设置圆的画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(DisplayUtil.getDensity(getContext()) * 4.0f);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));//取两层绘制交集。显示上层
        // Each task is created once, so post and removeCallbacks always refer to the same
        // instances.
        if (zoomInTask == null) {
            zoomInTask = new ZoomInRunnable();
        }
        if (zoomOutTask == null) {
            zoomOutTask = new ZoomOutRunnable();
        }
    }

    /**
     * Starts an animation only when outOfBounds differs from the previous frame's mode. If the
     * last frame was out of bounds (GROW) and now it is not, the corners grow toward a circle. In
     * the reverse case they shrink to square. A request during a running animation only sets
     * pendingSwitch.
     */
    private void scheduleAnimation() {
        if (!outOfBounds) {
            if (mode == MODE_GROW) {
                if (animating) {
                    pendingSwitch = true;
                } else {
                    animating = true;
                    post(zoomInTask);
                }
            }
        } else if (mode == MODE_SHRINK) {
            if (animating) {
                pendingSwitch = true;
            } else {
                animating = true;
                post(zoomOutTask);
            }
        }
    }

    private void updateMode() {
        if (outOfBounds) {
            mode = MODE_GROW;
        } else {
            mode = MODE_SHRINK;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable bitmap the view draws nothing, not even the frame.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Order matters: the inverse matrix feeds updateDrawRect, and clampCropRect produces the
        // transformedRect and drag offsets that updateDrawRect and updateTranslation read.
        resetInverseMatrix();
        clampCropRect();
        updateDrawRect();
        updateTranslation();
        scheduleAnimation();

        // 绘制背景
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, backgroundPaint);
        // 绘制图片
        canvas.drawBitmap(bitmap, mappedBounds, drawRect, bitmapPaint);
        // 绘制蒙版
        drawOverlay(canvas);
        // 绘制圆边框
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint);
        // Stored after drawing so the next onDraw can detect a change in outOfBounds.
        updateMode();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    /**
     * Copies the values and does not redraw; the new bounds take effect on the next draw.
     */
    public void setImageRect(RectF image) {
        imageRect.set(image);
    }

    /**
     * The matrix is kept by reference, so later changes to it by the caller show up in later
     * frames.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        postInvalidate();
    }

    /**
     * 图片自身
     */
    public void setOptimalScale(float optimalScale) {
        // Recomputes sizes only when a bitmap is already set; setBitmap does not recompute them.
        this.optimalScale = optimalScale;
        updateScaledSize();
    }

    /**
     * 图片外占据空间的大小
     */
    public void setScale(float scale) {
        this.scale = scale;
        updateScaledSize();
    }

    private void updateDrawRect() {
        inverseMatrix.mapRect(mappedRect, transformedRect);
        mappedBounds.set((int) mappedRect.left, (int) mappedRect.top, (int) mappedRect.right, (int) mappedRect.bottom);
        // When the image is narrower than the loupe, it fills a centred band: radius 100 and
        // scaledWidth 120 give left 40 and right 160. The same applies to height in the next
        // branch.
        if (scaledWidth < circleRadius * 2) {
            drawRect.set(circleRadius - scaledWidth / 2, outerRect.top, circleRadius + scaledWidth / 2, outerRect.bottom);
        } else if (scaledHeight < circleRadius * 2) {
            drawRect.set(outerRect.left, circleRadius - scaledHeight / 2, outerRect.right, circleRadius + scaledHeight / 2);
        } else {
            drawRect.set(outerRect);
        }
    }

    private void updateScaledSize() {
        if (bitmap != null) {
            scaledWidth = (int) (bitmap.getWidth() / optimalScale * scale);
            scaledHeight = (int) (bitmap.getHeight() / optimalScale * scale);
        }
    }

    public void moveCropTo(float x, float y) {
        // Centres the crop square on (x, y).
        cropRect.offsetTo(x - circleRadius, y - circleRadius);
    }

    private void resetInverseMatrix() {
        inverseMatrix.reset();
        // If the matrix cannot be inverted, Matrix.invert leaves inverseMatrix untouched, so it
        // stays at the identity set above.
        matrix.invert(inverseMatrix);
    }

    /**
     * 是否超出框
     */
    private void clampCropRect() {
        // The offsets are recomputed each frame to push the crop square back inside imageRect. For
        // example, an image top of 50 and a crop top of 30 give dragOffsetY = 20. The bottom and
        // right checks run last, so they win when the square is larger than the image.
        dragOffsetX = 0;
        dragOffsetY = 0;

        if (cropRect.top < imageRect.top) {
            dragOffsetY = imageRect.top - cropRect.top;
        }

        if (cropRect.bottom > imageRect.bottom) {
            dragOffsetY = imageRect.bottom - cropRect.bottom;
        }
        if (cropRect.left < imageRect.left) {
            dragOffsetX = imageRect.left - cropRect.left;
        }
        if (cropRect.right > imageRect.right) {
            dragOffsetX = imageRect.right - cropRect.right;
        }

        transformedRect.set(cropRect);
        transformedRect.offset(dragOffsetX, dragOffsetY);
    }

    public void setRadius(float radius) {
        // circleRadius is truncated while outerRect uses the exact value: radius 100.7 gives a
        // 200px crop square but a 201.4px outer square.
        this.circleRadius = (int) radius;
        this.stepSize = radius / ANIMATION_STEPS;
        float targetSide = 2 * radius;
        outerRect = new RectF(0, 0, targetSide, targetSide);
        cropRect = new RectF(0, 0, circleRadius << 1, circleRadius << 1);
    }

    protected float horizontalOffset(float x, RectF bounds) {
        // Signed distance of x from the horizontal centre of bounds; verticalOffset does the same
        // vertically.
        return x - (bounds.right + bounds.left) / 2;
    }

    /**
     * Applies the shape at once and sets mode to match outOfBounds, so scheduleAnimation starts no
     * animation on the next frame.
     */
    public void moveTo(float x, float y) {
        checkOutOfBounds(x, y);
        if (outOfBounds) {
            cornerRadius = 0.0f;
            mode = MODE_GROW;
        } else {
            cornerRadius = circleRadius;
            mode = MODE_SHRINK;
        }
    }

    private void updateTranslation() {
        // The loupe centre minus the clamp offset. When the image is narrower than the loupe, x
        // instead follows the touch's offset from the image centre; when it is shorter, y does.
        translateX = getWidth() / 2 - dragOffsetX;
        translateY = getHeight() / 2 - dragOffsetY;
        if (scaledWidth < circleRadius * 2) {
            translateX = getWidth() / 2 + horizontalOffset(touchX, imageRect);
            translateY = getHeight() / 2 - dragOffsetY;
        } else if (scaledHeight < circleRadius * 2) {
            translateX = getWidth() / 2 - dragOffsetX;
            translateY = getHeight() / 2 + verticalOffset(touchY, imageRect);
        }
    }

    protected float verticalOffset(float y, RectF bounds) {
        return y - (bounds.bottom + bounds.top) / 2;
    }

    public void checkOutOfBounds(float x, float y) {
        touchX = x;
        touchY = y;

        // Each flag is true within one radius of that image edge.
        boolean criticalTop = y < imageRect.top + circleRadius;
        boolean criticalBottom = y > imageRect.bottom - circleRadius;
        boolean criticalLeft = x < imageRect.left + circleRadius;
        boolean criticalRight = x > imageRect.right - circleRadius;

        boolean vertical = criticalTop && (criticalLeft || criticalRight);
        boolean horizontal = criticalBottom && (criticalLeft || criticalRight);
        // True only near a corner. With imageRect 0–1000 and radius 100, (50, 50) is out of bounds
        // but (50, 500) is not. This method changes neither mode nor cornerRadius, which leaves
        // the next onDraw to animate the change.
        boolean outOfBounds = vertical || horizontal;

        if (outOfBounds) {
            this.outOfBounds = true;
            return;
        }
        this.outOfBounds = false;
    }

    /**
     * 记录片刻状态
     */
    protected void setOutOfBounds(boolean outOfBounds) {
        // Same immediate shape change as moveTo, but takes the state directly instead of deriving
        // it from a point.
        this.outOfBounds = outOfBounds;
        if (outOfBounds) {
            cornerRadius = 0.0f;
            mode = MODE_GROW;
        } else {
            cornerRadius = circleRadius;
            mode = MODE_SHRINK;
        }
    }


    /**
     * Called after the bitmap and before the stroke, so anything drawn here sits under the border.
     */
    protected void drawOverlay(Canvas canvas) {
    }

    /**
     * Posted to the UI thread, it hands the loop to BackgroundExecutor, which raises cornerRadius
     * every 6ms and uses postInvalidate because it runs off the UI thread. It stops at
     * circleRadius or on pendingSwitch. A switch clears the flag and posts the shrink task;
     * otherwise cornerRadius settles exactly at circleRadius.
     */
    class ZoomInRunnable implements Runnable {
        @Override
        public void run() {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ANIMATION_STEPS; i++) {
                        cornerRadius += stepSize;
                        if (cornerRadius > circleRadius || pendingSwitch) {
                            break;
                        }
                        postInvalidate();
                        try {
                            Thread.sleep(ANIMATION_DELAY_MS);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    if (pendingSwitch) {
                        pendingSwitch = false;
                        animating = true;
                        removeCallbacks(zoomOutTask);
                        removeCallbacks(zoomInTask);
                        post(zoomOutTask);
                    } else {
                        animating = false;
                        cornerRadius = circleRadius;
                    }
                }
            });

        }
    }

    /**
     * Mirror of ZoomInRunnable: it lowers cornerRadius toward 0, posts the grow task on a switch,
     * and otherwise settles at exactly 0.
     */
    class ZoomOutRunnable implements Runnable {
        @Override
        public void run() {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ANIMATION_STEPS; i++) {
                        cornerRadius -= stepSize;
                        if (cornerRadius < 0 || pendingSwitch) {
                            break;
                        }
                        postInvalidate();
                        try {
                            Thread.sleep(ANIMATION_DELAY_MS);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                    if (pendingSwitch) {
                        pendingSwitch = false;
                        animating = true;
                        removeCallbacks(zoomInTask);
                        removeCallbacks(zoomOutTask);
                        post(zoomInTask);
                    } else {
                        animating = false;
                        cornerRadius = 0;
                    }
                }
            });

        }
    }

}
