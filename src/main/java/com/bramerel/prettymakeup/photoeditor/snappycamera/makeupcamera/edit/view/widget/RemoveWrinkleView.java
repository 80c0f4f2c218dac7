/*
 * Shows a photo fitted to the view, lets it be panned and zoomed, and records brush strokes
 * painted over it. Each touch point is mapped back into image pixels through the inverse of
 * imageMatrix. Strokes are drawn in two places. A translucent white copy goes on a working copy of
 * the source for on-screen feedback. An opaque white copy goes on an image-sized black result
 * bitmap, which is handed to the callback when a stroke ends. setImage must run before the first
 * size change so that setupLayout can build the layout and the result bitmap. After that, strokes
 * follow the order startStroke, onTouchMove (repeated), then getUpPoint.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.RemoveWrinkleOnTouchListener;

/**
 * 祛皱Demo
 **/

public class RemoveWrinkleView extends GestureView {

    /**
     * Divisor for each position correction in correctPosition: every pass moves the image by a
     * tenth of its remaining offset. A 200 px offset therefore shrinks to 180, then 162, and so on
     * over successive frames.
     */
    private static final float SCROLL_DAMPING = 10.0f;
    /**
     * Bounds for currentScale. correctPosition eases the scale back toward these over several
     * frames rather than clamping it at once.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 8.0f;

    /**
     * Converted to pixels in initView. setPenSize, by contrast, takes a value already in pixels.
     */
    public static final int DEFAULT_PEN_RADIUS_DP = 15;

    /**
     * onRemoveWrinkle receives resultBitmap itself, not a copy, and at the source image's full
     * size.
     */
    public interface RemoveWrinkleCallback {
        void onRemoveWrinkle(Bitmap editedBitmap);

        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Pivot used only when correctPosition eases the scale back inside MIN_SCALE..MAX_SCALE.
     */
    private float pivotX;
    private float pivotY;

    private BrushCursorView brushCursor;
    private RemoveWrinkleOnTouchListener touchListener;
    private RemoveWrinkleCallback removeWrinkleCallback;

    /**
     * The source bitmap is held and later passed to BitmapUtil.recycle when a different bitmap
     * replaces it. The working bitmap is a mutable ARGB_8888 copy that is drawn on screen and
     * rebuilt from the source whenever the overlay must be cleared.
     */
    private Bitmap sourceBitmap;        // 原图
    private Bitmap workingBitmap;       // 工作层

    // 装载结果
    private Bitmap resultBitmap;        // 结果层
    /**
     * Draws onto resultBitmap, the black, image-sized mask. Strokes accumulate here across
     * gestures until resetResultCanvas refills it with black.
     */
    private Canvas resultCanvas;

    private int imageWidth;    // 原图片的宽和高
    private int imageHeight;
    /**
     * Source pixels per view pixel when the image is fitted. Multiplying a screen length by this
     * gives image pixels at zoom 1.
     */
    private float imageScale;  // 缩放到得屏幕大小的比例
    /**
     * The image's current bounds in view coordinates, recomputed from imageMatrix on every onDraw
     * and shared with brushCursor.
     */
    private RectF imageRect = new RectF();

    private Canvas workingCanvas;

    // 手指当前位置
    private float cursorX;
    /**
     * cursorX/cursorY are in view coordinates. They place the brush circle drawn in onDraw.
     */
    private float cursorY;
    /**
     * Brush radius in screen pixels. Strokes are drawn twice this wide, converted into image
     * pixels.
     */
    private int penRadius;

    // 图层操作
    private Path strokePath;
    /**
     * Last accepted stroke point in image-pixel coordinates, not view coordinates.
     */
    private float lastX, lastY;
    private Paint ringPaint;
    private Paint fillPaint;
    /**
     * When false, onDraw skips the brush circle.
     */
    private boolean cursorVisible = false;

    private boolean openZoomOut = false; // 是否允许缩小
    private Paint overlayPaint;
    private Paint strokePaint;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);



    /**
     * True by default, so onDraw skips both position correction and brushCursor.setScale until
     * setZoomLocked(false) is called.
     */
    private boolean zoomLocked = true;  // 为 true 时不做位置矫正

    /**
     * Round joins and caps make a stroke look like a circular brush dragged along the path, with
     * no square ends or sharp corners.
     */
    private void configurePaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND); // 连接拐角
        paint.setStrokeCap(Paint.Cap.ROUND); // 无缝
    }

    // 加载图片最适大小和尺寸
    private void setupLayout() {
        // 图片适应屏幕的比例
        imageScale = computeFitScale(viewWidth, viewHeight, workingBitmap.getWidth(), workingBitmap.getHeight());

        // Runs from onSizeChanged, so viewWidth/viewHeight and workingBitmap are already set.
        brushCursor.setOptimalScale(imageScale);

        // Example: a 3000×2000 image in a 1080×1920 view gives imageScale ≈ 2.78. The fitted size
        // is then 1080×720, so xOffset = 0 and yOffset = (1920 − 720) / 2 = 600.
        int targetWidth = (int) (imageWidth / imageScale);
        int targetHeight = (int) (imageHeight / imageScale);

        int xOffset = (viewWidth - targetWidth) / 2;
        int yOffset = (viewHeight - targetHeight) / 2;

        //缩放偏移
        imageMatrix.setScale(1 / imageScale, 1 / imageScale);
        // The scale is set first and the translate added after it, so the centring offset is
        // applied in view pixels.
        imageMatrix.postTranslate(xOffset, yOffset);

        // Only the offset is added to offsetMatrix, on top of whatever it already holds, not the
        // fit scale.
        offsetMatrix.postTranslate(xOffset, yOffset);
        onLayoutMatrixReady();

        // Maps the full image bounds into view space for brushCursor.
        imageRect = new RectF(0, 0, imageWidth, imageHeight);
        imageMatrix.mapRect(imageRect);
        brushCursor.setImageRect(imageRect);

        // 生成结果图片
        resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        // Black background: stroke pixels end up white, everything else stays black.
        resultCanvas.drawColor(Color.BLACK);
    }



    /**
     * Discards the working bitmap and makes a fresh mutable copy of the source, so any overlay
     * drawn on it is wiped. Does nothing while no source is set.
     */
    private void reloadWorkingBitmap() {
        if (sourceBitmap != null) {
            BitmapUtil.recycle(workingBitmap);
            workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            brushCursor.setBitmap(workingBitmap);
            if (workingBitmap != null) {
                workingCanvas = new Canvas(workingBitmap);
            }
            invalidate();
        }
    }

    /**
     * Creates the three matrices and the brush cursor before anything else can use them. The touch
     * listener is also set up here and drives the stroke and gesture methods of this view.
     */
    @Override
    protected void initView() {
        // 初始化
        strokePath = new Path();
        imageMatrix = new Matrix();
        gestureMatrix = new Matrix();
        offsetMatrix = new Matrix();

        brushCursor = new BrushCursorView(getContext());
        touchListener = new RemoveWrinkleOnTouchListener(getContext(), this, brushCursor);
        setOnTouchListener(touchListener);

        setFocusable(true);

        overlayPaint = new Paint();
        strokePaint = new Paint();
        // The overlay paint is 50% white so the photo stays visible under the stroke. The result
        // paint is opaque so mask pixels are fully white.
        configurePaint(overlayPaint, 0x80FFFFFF);
        configurePaint(strokePaint, 0xFFFFFFFF);

        // 笔粗
        penRadius = DisplayUtil.dpToPx(getContext(), DEFAULT_PEN_RADIUS_DP);
        // The cursor view is told the same pixel radius that onDraw uses for the circle.
        brushCursor.setPenRadius(penRadius);
    }

    /**
     * Returns source pixels per view pixel for the axis that limits the fit. A relatively wider
     * image (bmpAR > winAR) is limited by width: 3000 / 1080 ≈ 2.78 in the layout example.
     */
    private float computeFitScale(int winW, int winH, int bmpW, int bmpH) {
        float winAR = winW / (float) winH;
        float bmpAR = bmpW / (float) bmpH;
        // Otherwise height limits: a 1000×2000 image in 1080×1920 gives 2000 / 1920 ≈ 1.04.
        return winAR < bmpAR ? bmpW / (float) winW : bmpH / (float) winH;
    }

    // 缩放中心点
    public void setPivot(float pivotX, float pivotY) {
        // Stored only; it is read later by the scale easing in correctPosition.
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Pans all three matrices by the same delta so they stay in step, then redraws.
     */
    public void translateImage(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        gestureMatrix.postTranslate(dx, dy);
        offsetMatrix.postTranslate(dx, dy);
        invalidate();
    }

    // 缩放
    public void scaleAt(float px, float py, float ds, float dd) {
        // Multiplies currentScale and all three matrices by ds about (px, py). Unlike
        // translateImage, it does not call invalidate.
        float factor = ds * 1; // 不同倍数缩放
        currentScale *= ds;
        imageMatrix.postScale(factor, factor, px, py);
        offsetMatrix.postScale(factor, factor, px, py);
        gestureMatrix.postScale(factor, factor, px, py);
    }

    // 隐藏手指
    public void hideCursor() {
        cursorVisible = false;
    }

    public void showCursorAtCenter() {
        // Integer division, so an odd width puts the cursor half a pixel left of true centre.
        cursorX = getWidth() / 2;
        cursorY = getHeight() / 2;
        showCursor();
    }

    public void showCursor() {
        cursorVisible = true;
    }

    /**
     * Drops the stroke in progress and restores the on-screen image. Segments already drawn into
     * resultBitmap stay there.
     */
    public void getDoubleDownPoint() {
        strokePath.reset();
        reloadWorkingBitmap();
        invalidate();
    }

    /**
     * Returns the live object that onDraw rewrites every frame.
     */
    public RectF getImageRect() {
        return imageRect;
    }

    /**
     * Returns the radius, which is half the stroke width before conversion to image pixels.
     */
    public int getPenSize() {
        return penRadius;
    }

    /**
     * Ends a stroke. onTouchMove leaves the path ending at a midpoint, so lineTo extends it to the
     * last real point before the final draw.
     */
    public void getUpPoint() {
        // 一笔路径完结
        strokePath.lineTo(lastX, lastY);

        // 按照不同的缩放比例缩放笔画
        overlayPaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
        // Example: penRadius 45 px, imageScale 2.78, currentScale 1 gives 250 image pixels. At
        // currentScale 2 it gives 125, so the stroke still spans about 90 screen pixels.
        strokePaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
        if (workingCanvas!= null) {
            workingCanvas.drawPath(strokePath, overlayPaint);
        }
        if (resultCanvas != null) {
            resultCanvas.drawPath(strokePath, strokePaint);
        }

        // Fires after both canvases have the complete stroke.
        if (removeWrinkleCallback != null) {
            // 返回的是原尺寸的图片
            removeWrinkleCallback.onRemoveWrinkle(resultBitmap);
        }

        // Clearing the path and reloading the working copy removes the translucent overlay. Only
        // the result mask keeps the stroke.
        strokePath.reset();
        reloadWorkingBitmap(); // 重新加载图片
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any popup the touch listener may have open so it does not outlive the view.
        touchListener.dismissPopup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing until setImage has supplied a bitmap, or while the working copy is being
        // replaced.
        if (workingBitmap == null || workingBitmap.isRecycled()) {
            return;
        }

        // The working bitmap already holds the translucent overlay, so this single draw shows the
        // photo and the current stroke together.
        canvas.drawBitmap(workingBitmap, imageMatrix, bitmapPaint);
        // 处理坐标
        brushCursor.setMatrix(imageMatrix);
        // Recomputed from imageMatrix each frame because pans, zooms and corrections all change
        // it. correctPosition reads these bounds.
        imageRect.set(0, 0, imageWidth, imageHeight);
        // 应用矩阵
        imageMatrix.mapRect(imageRect);
        brushCursor.setImageRect(imageRect);

        // Paints are made lazily on the first frame that has a bitmap, then reused.
        if (ringPaint == null) {
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(0xCCFFFFFF);
            ringPaint.setAntiAlias(true);
            ringPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 2));
        }

        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0x80FFFFFF);
            fillPaint.setAntiAlias(true);
        }

        // 在手指位置画笔圈
        if (cursorVisible) {
            // Fill, then ring, both at penRadius in screen pixels, so the circle keeps its screen
            // size at any zoom.
            canvas.drawCircle(cursorX, cursorY, penRadius, fillPaint);
            canvas.drawCircle(cursorX, cursorY, penRadius, ringPaint);

        }

        // While locked, the image stays where the gestures left it.
        if (zoomLocked) {
            return;
        }

        // Zoom-out beyond the bounds is allowed only when openZoomOut is true. Otherwise each
        // frame nudges position and scale back, and the invalidate this triggers makes it repeat
        // until the image settles.
        if (!openZoomOut) {
            correctPosition(true);
        }

        // 按照不同的缩放比例缩放
        brushCursor.setScale(currentScale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout runs once, on the first nonzero size after setImage. A size change before any
        // image is set does not build the layout or the result bitmap.
        if (w > 0 && h > 0 && !initialized && workingBitmap != null) {
            viewWidth = w;
            viewHeight = h;
            setupLayout();
            initialized = true;
        }

    }


    /**
     * Null or recycled bitmaps are ignored. It sets the working copy and image size but does not
     * redo the layout.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Passing the same bitmap again keeps it. A different previous source is sent to
        // BitmapUtil.recycle, so callers must not keep using it.
        if (sourceBitmap != null && sourceBitmap != bitmap) {
            BitmapUtil.recycle(sourceBitmap);
        }

        sourceBitmap = bitmap;

        // The passed bitmap itself is never drawn on. Strokes go on this copy, which
        // reloadWorkingBitmap rebuilds from the source.
        BitmapUtil.recycle(workingBitmap);
        workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        brushCursor.setBitmap(workingBitmap);
        // 画布设置成工作区
        workingCanvas = new Canvas(workingBitmap);
        // Read later by setupLayout and onDraw to map the full image bounds.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        invalidate();
    }


//   绑定回调
    public void setOnRemoveWrinkleCallback(RemoveWrinkleCallback callback) {
        // The same callback also goes to the touch listener, which exists once initView has run.
        removeWrinkleCallback = callback;
        // 细节回调
        if (touchListener != null) {
            touchListener.setTouchCallback(callback);
        }
    }


    /**
     * 是否允许突破边界缩小
     */
    public void setOpenZoomOut(boolean openZoomOut) {
        // Takes effect on the next onDraw, and only while zoomLocked is false.
        this.openZoomOut = openZoomOut;
    }

    /**
     * Takes a radius in screen pixels, not dp. Later strokes use it, and the cursor circle shows
     * it on the next redraw.
     */
    public void setPenSize(int penSize) {
        penRadius = penSize;
        brushCursor.setPenRadius(penRadius);
    }

    /**
     * Clears every stroke collected in the mask. It does nothing before setupLayout has created
     * resultBitmap.
     */
    public void resetResultCanvas() {
        if (resultBitmap == null){
            return;
        }
        resultCanvas = new Canvas(resultBitmap);

        // Refilling with black returns the mask to its state with no strokes.
        resultCanvas.drawColor(Color.BLACK);
    }

    // 矫正位置
    private void correctPosition(boolean invalidate) {
        // At zoom ≤ 1 the image is pulled back toward the view centre whenever its centre is more
        // than 1 px off on either axis.
        if ((Math.abs((imageRect.left + imageRect.right) / 2 - viewWidth / 2) > 1
                || Math.abs((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                > 1) && this.currentScale <= 1) {
                // Example: a centre 200 px right of the view centre moves left 20 px this frame,
                // 18 the next, and so on.
                imageMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth
                        / 2) / SCROLL_DAMPING,
                        -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                / SCROLL_DAMPING);

                gestureMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth
                        / 2) / SCROLL_DAMPING,
                        -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                / SCROLL_DAMPING);

                offsetMatrix.postTranslate(-((imageRect.left + imageRect.right) / 2 - viewWidth
                        / 2) / SCROLL_DAMPING,
                        -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2)
                                / SCROLL_DAMPING);
                if (invalidate) {
                    invalidate();
                }

        } else
            // 图片宽于屏幕、矮于屏幕
            if (this.currentScale > 1
                    && imageRect.right - imageRect.left > viewWidth
                    && imageRect.bottom - imageRect.top < viewHeight) {

                //向左靠齐
                if (imageRect.left > 0) {
                    // At zoom > 1, an image wider than the view but shorter than it gets any gap
                    // at the left edge closed, while it is recentred vertically.
                    imageMatrix.postTranslate(-(imageRect.left) / SCROLL_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    // Only imageMatrix and gestureMatrix move in this branch.
                    gestureMatrix.postTranslate(-(imageRect.left) / SCROLL_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    if (invalidate) {
                        invalidate();
                    }
                }
                //向右靠齐
                else if (imageRect.right < viewWidth) {
                    // A gap at the right edge is closed by moving right by a tenth of (viewWidth −
                    // right).
                    imageMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);


                    gestureMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    offsetMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    if (invalidate) {
                        invalidate();
                    }
                } else {
                    //仅垂直方向复位
                    imageMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    gestureMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    offsetMatrix.postTranslate(0,
                            -((imageRect.top + imageRect.bottom) / 2 - viewHeight / 2) / SCROLL_DAMPING);

                    if (invalidate) {
                        invalidate();
                    }
                }

            } else
                // 图片窄于屏幕、高于屏幕
                if (this.currentScale > 1
                        && imageRect.right - imageRect.left < viewWidth
                        && imageRect.bottom - imageRect.top > viewHeight) {

                    //向上靠齐
                    if (imageRect.top > 0) {
                        // The narrow, tall case mirrors the wide one: close a gap at the top or
                        // bottom while recentring horizontally.
                        imageMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -imageRect.top / SCROLL_DAMPING);

                        gestureMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -imageRect.top / SCROLL_DAMPING);

                        offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -imageRect.top / SCROLL_DAMPING);

                        if (invalidate) {
                            invalidate();
                        }
                    } //向下靠齐
                    else if (imageRect.bottom < viewHeight) {
                        imageMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -(imageRect.bottom - viewHeight) / SCROLL_DAMPING);

                        gestureMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -(imageRect.bottom - viewHeight) / SCROLL_DAMPING);

                        offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, -(imageRect.bottom - viewHeight) / SCROLL_DAMPING);

                        if (invalidate) {
                            invalidate();
                        }
                    } else {//仅水平方向复位
                        imageMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, 0);

                        gestureMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, 0);

                        offsetMatrix.postTranslate(-((imageRect.right + imageRect.left) / 2 - viewWidth / 2) / SCROLL_DAMPING, 0);

                        if (invalidate) {
                            invalidate();
                        }
                    }

                } else
                    // 图片的长宽都大于屏幕
                    if (this.currentScale > 1
                            && imageRect.right - imageRect.left > viewWidth
                            && imageRect.bottom - imageRect.top > viewHeight) {

                        // When both sides exceed the view, vertical and horizontal gaps are closed
                        // independently, so both can move in one pass.
                        if (imageRect.top > 0) {
                            imageMatrix.postTranslate(0, -imageRect.top / SCROLL_DAMPING);

                            gestureMatrix.postTranslate(0, -imageRect.top / SCROLL_DAMPING);

                            offsetMatrix.postTranslate(0, -imageRect.top / SCROLL_DAMPING);

                            if (invalidate) {
                                invalidate();
                            }
                        } //向下靠齐
                        else if (imageRect.bottom < viewHeight) {
                            imageMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / SCROLL_DAMPING);

                            gestureMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / SCROLL_DAMPING);

                            offsetMatrix.postTranslate(0, (viewHeight - imageRect.bottom) / SCROLL_DAMPING);

                            if (invalidate) {
                                invalidate();
                            }
                        }


                        // Checked whether or not a vertical move was made just above.
                        if (imageRect.left > 0) {
                            imageMatrix.postTranslate(-(imageRect.left) / SCROLL_DAMPING, 0);

                            gestureMatrix.postTranslate(-(imageRect.left) / SCROLL_DAMPING, 0);

                            offsetMatrix.postTranslate(-(imageRect.left) / SCROLL_DAMPING, 0);

                            if (invalidate) {
                                invalidate();
                            }
                        } //向右靠齐
                        else if (imageRect.right < viewWidth) {
                            imageMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING, 0);

                            gestureMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING, 0);

                            offsetMatrix.postTranslate((viewWidth - imageRect.right) / SCROLL_DAMPING, 0);

                            if (invalidate) {
                                invalidate();
                            }
                        }
                    }

        // The 0.001 margin stops the easing from firing on rounding error near the bounds.
        if (currentScale - MIN_SCALE < -0.001f) {
            // 缩放比例
            float scale = (float) Math.sqrt(Math.sqrt(Math.sqrt(MIN_SCALE / currentScale)));
            // The eighth root makes each step small. At currentScale 0.25, MIN/current = 2, so the
            // step is about 1.0905 and the scale becomes about 0.273.
            currentScale *= scale;

            imageMatrix.postScale(scale, scale, pivotX, pivotY);

            gestureMatrix.postScale(scale, scale, pivotX, pivotY);

            offsetMatrix.postScale(scale, scale, pivotX, pivotY);

            if (invalidate)
                invalidate();
        } else if (currentScale - MAX_SCALE > 0.001f) {
            // Above MAX the fourth root is used: at 16, the ratio 0.5 gives about 0.841, so the
            // scale becomes about 13.45.
            float scale = (float) Math.sqrt(Math.sqrt(MAX_SCALE / currentScale));

            currentScale *= scale;

            imageMatrix.postScale(scale, scale, pivotX, pivotY);

            gestureMatrix.postScale(scale, scale, pivotX, pivotY);

            offsetMatrix.postScale(scale, scale, pivotX, pivotY);

            if (invalidate)
                invalidate();
        }
    }

    // 锁定ZOOMLOCKED
    public void setZoomLocked(boolean locked) {
        // Invalidates so that unlocking starts the per-frame correction at once.
        zoomLocked = locked;
        invalidate();
    }

    /**
     * Extends the stroke to a finger position given in view coordinates.
     */
    public void onTouchMove(float x, float y) {
        // 把屏幕维度转换成图片维度
        float[] mappedCursorPoint = {x, y};
        // The inverse of imageMatrix turns view coordinates into source-image pixels. Example:
        // with scale 1/2.78 and offset (0, 600), view point (540, 960) maps to (1500, 1000).
        Matrix inverted = new Matrix();
        // d 映射
        imageMatrix.invert(inverted);
        inverted.mapPoints(mappedCursorPoint);


        // 实质的画笔坐标点，由屏幕坐标映射到工作层坐标
        float realStrokeX = mappedCursorPoint[0];
        float realStrokeY = mappedCursorPoint[1];

        // 移动一定的范围才能重画
        if (Math.abs(realStrokeX - lastX) >= 3.0f ||
                Math.abs(realStrokeY - lastY) >= 3.0f) {
            // Points closer than 3 image pixels to the last one are skipped. The curve uses the
            // last point as the control point and ends at the midpoint, which smooths the joins
            // between segments.
            strokePath.quadTo(lastX, lastY, (realStrokeX + lastX) / 2, (realStrokeY + lastY) / 2);
            // Width is recomputed on each move because currentScale can change during a stroke.
            overlayPaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
            strokePaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
            // 涂抹前的状态，逐笔绘制
            reloadWorkingBitmap();
            // The working copy is reloaded just above, so the whole path is drawn once on fresh
            // pixels and overlapping segments do not stack the 50% white into brighter patches.
            // The opaque result paint can be redrawn without any visible change.
            if (workingCanvas != null) {
                workingCanvas.drawPath(strokePath, overlayPaint);
            }
            if (resultCanvas != null) {
                resultCanvas.drawPath(strokePath, strokePaint);
            }
            // Only accepted points update lastX/lastY and the cursor, so the cursor lags by less
            // than the 3-pixel threshold.
            lastX = realStrokeX;
            lastY = realStrokeY;

            cursorX = x;
            cursorY = y;
        }
        invalidate();
    }

    /**
     * Begins a stroke at a view-coordinate point, mapped into image pixels the same way as in
     * onTouchMove.
     */
    public void startStroke(float x, float y) {
        float[] mappedCursorPoint = {x, y};
        Matrix inverted = new Matrix();
        imageMatrix.invert(inverted);
        inverted.mapPoints(mappedCursorPoint);

        float realStrokeX = mappedCursorPoint[0];
        float realStrokeY = mappedCursorPoint[1];
        // Clears any earlier path so this stroke starts on its own.
        strokePath.reset(); // 清空之前的笔画
        strokePath.moveTo(realStrokeX, realStrokeY);
        overlayPaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
        strokePaint.setStrokeWidth(penRadius * 2 * imageScale / currentScale);
        if (workingCanvas != null) {
            workingCanvas.drawPath(strokePath, overlayPaint);
        }
        if (resultCanvas != null){
            resultCanvas.drawPath(strokePath, strokePaint);
        }

        // Seeds the anchor that the first onTouchMove compares against and curves from.
        lastX = realStrokeX;
        lastY = realStrokeY;

        cursorX = x;
        cursorY = y;
        invalidate();
    }

    /**
     * Constructors pass straight to GestureView.
     */
    public RemoveWrinkleView(Context context) {
        super(context);
    }

    public RemoveWrinkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveWrinkleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
