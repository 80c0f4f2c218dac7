/*
 * Turns one-finger touch strokes on an image into a mask bitmap the same pixel size as the image.
 * A stroke starts when a major finger goes down inside the image, grows on each major scroll, and
 * is committed when that finger lifts. Touch points are clamped to the image bounds, kept in view
 * space for the live preview, and mapped through the container's inverse image matrix into image
 * space for the mask. On commit the mask is cleared and either the whole smoothed path or one dot
 * at the release point is painted, then the listener receives the bitmap, a normalized point, or a
 * cancel. A second finger aborts the stroke.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;

/**
 * Another type of layer that can draw a mask on the overall canvas.
 */
public class DrawMaskLayer extends BaseLayer<AbsLayerContainer> {

    /**
     * Selects what commitPath paints: the whole stroke as a line, or one filled dot at the release
     * point.
     */
    public enum DrawMode {
        /**
         * 逐点绘制
         */
        DRAW_POINT(0),
        /**
         * 形成一条线
         */
        DRAW_PATH(1);

        private int mValue;

        DrawMode(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Overload taking the stored int; any value other than 0 or 1 falls back to DRAW_PATH, so
         * unknown values never throw.
         */
        public static DrawMode valueOf(int value) {
            switch (value) {
                case 0: return DRAW_POINT;
                case 1: return DRAW_PATH;
                default: return DRAW_PATH;
            }
        }
    }

    /** mask图片的质量，直接影响内存占用大小 **/
    public enum MaskQuality {
        /**
         * Each constant wraps the Bitmap.Config used when the mask is allocated; ALPHA_8 stores
         * only alpha at one byte per pixel, while ARGB_8888 uses four.
         */
        ALPHA_8(Bitmap.Config.ALPHA_8),
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_4444(Bitmap.Config.ARGB_4444),
        ARGB_8888(Bitmap.Config.ARGB_8888);

        private Bitmap.Config mConfig;

        MaskQuality(Bitmap.Config config){
            this.mConfig = config;
        }

        public Bitmap.Config toBitmapConfig() {
            return this.mConfig;
        }

        /**
         * Values outside 0..3 fall back to ARGB_8888, which is also the default quality.
         */
        public static MaskQuality valueOf(int value) {
            switch (value) {
                case 0: return ALPHA_8;
                case 1: return RGB_565;
                case 2: return ARGB_4444;
                case 3: return ARGB_8888;
                default: return ARGB_8888;
            }
        }
    }

    /**
     * onPathFinished and onPointFinished receive the layer's own mask bitmap, which the next
     * commit clears and redraws and a size or quality change recycles.
     */
    public interface OnDrawMaskListener {
        /**
         * Called when start drawing.
         */
        void onDrawStart();
        /**
         * Called when the drawing completed.
         */
        void onPathFinished(@Nullable Bitmap maskBitmap);

        /**
         * Called when a point is finished.
         *
         * @param strokeWidthRatio the stroke width compared with the width of the bitmap.
         */
        void onPointFinished(@Nullable Bitmap maskBitmap,@NonNull PointF point,float strokeWidthRatio);
        /**
         * Called when the drawing is cancelled.
         */
        void onDrawCancel();
    }

    public static final String TAG = "DrawMaskLayer";
    /** Whether debug mode is enabled **/
    public static final boolean DEBUG = false;

    public static final int DEFAULT_DRAW_COLOR = Color.WHITE;
    public static final int DEFAULT_PREVIEW_COLOR = Color.WHITE;
    public static final float DEFAULT_PREVIEW_ALPHA = 1.0f;
    public static final float DEFAULT_DRAW_ALPHA = 1.0f;
    public static final float DEFAULT_STROKE_WIDTH = 10.0f;
    public static final MaskQuality DEFAULT_QUALITY = MaskQuality.ARGB_8888;
    public static final DrawMode DEFAULT_MODE = DrawMode.DRAW_PATH;

    /**
     * Stroke in view coordinates, drawn as the live preview.
     */
    @NonNull
    private Path path = new Path();
    /**
     * Image-space copy of path, rebuilt from path through the inverse image matrix on every added
     * point and painted into the mask.
     */
    @NonNull
    private Path maskPath = new Path();
    @NonNull
    private Path previewPath = new Path();
    /**
     * Latest clamped touch point in view coordinates; drawMovingPath measures its shift from here.
     */
    @NonNull
    private PointF touchPoint = new PointF();
    /**
     * Latest touch point in image coordinates; DRAW_POINT commits a dot here and reports it
     * normalized.
     */
    @NonNull
    private PointF mappedPoint = new PointF();
    /**
     * Shared by every drawing routine; each routine sets the xfermode, style, color and alpha it
     * relies on before it draws.
     */
    @NonNull
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    @NonNull
    private Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private OnDrawMaskListener listener;

    /** Whether to display the mask bitmap once the drawing completed **/
    private boolean previewVisible;
    /** The color of the preview **/
    private int previewColor;
    /**
     * Alpha on a 0..255 scale, converted from the 0..1 float given to setPreviewAlpha.
     */
    private int previewAlpha;
    /** The color of the draw-mode, white for default**/
    private int drawColor;
    /**
     * Alpha on a 0..255 scale, converted from the 0..1 float given to setDrawAlpha.
     */
    private int drawAlpha;
    /** The width of the brush for drawing **/
    private float strokeWidth;
    /** If the drawing is in progress **/
    private boolean drawing;
    /** The width and height of {@link #maskBitmap} **/
    private int maskWidth, maskHeight;
    /** The quality of the mask bitmap, use lower quality for better performance **/
    private MaskQuality quality;
    /**
     * The mode for drawing mask, if drawing mode is {@link DrawMode#DRAW_PATH} the path of the touch action
     * will be recorded.
     */
    private DrawMode mode;
    /**
     * Stays false for a plain tap, which makes a DRAW_PATH release report a cancel instead of a
     * finished path.
     */
    private boolean moved; // indicate whether the finger has moved after pressed.
    /**
     * Previous touch point, used as the quadratic control point of the next path segment.
     */
    private float lastX, lastY;

    /**
     * Set on finger up and cleared on the next finger down; it gates both committing and
     * displaying the mask.
     */
    private boolean pathFinished;

    /**
     * Draws into maskBitmap and is replaced together with it; it stays null until an image with a
     * positive size is known.
     */
    private Canvas maskCanvas;
    private Bitmap maskBitmap;

    /**
     * If you want to reset or clear the mask you can set
     * {@link android.graphics.PorterDuff.Mode#CLEAR} mode to {@link #paint}, for detail information,
     * see {@link Xfermode}.
     *
     * <pre>
     * code:
     * <blockquote>
     *     paint.setXfermode(clearXfermode); // clearXfermode is PorterDuffXfermode(Mode.CLEAR)
     *     maskCanvas.drawPaint(paint);
     * </blockquote>
     * </pre>
     */
    @Deprecated
    public DrawMaskLayer(AbsLayerContainer container,Context context,OnDrawMaskListener listener) {
        super(container);
        // The context is checked but not stored.
        if (context == null) {
            throw new IllegalArgumentException("It's illegal to pass null Context to "
                    + DrawMaskLayer.class.getSimpleName() + ".");
        }
        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnDrawMaskListener to "
                    + DrawMaskLayer.class.getSimpleName() + ".");
        }
        this.listener = listener;
        // setup default values
        setPreviewVisible(false);
        setDrawColor(DEFAULT_DRAW_COLOR);
        setDrawAlpha(DEFAULT_DRAW_ALPHA);
        // Quality has to be set before the mask is allocated: quality starts null, so this first
        // call always counts as a change and forces creation, and updateMaskBitmap reads quality
        // for the Bitmap.Config.
        setQuality(DEFAULT_QUALITY);
        setPreviewColor(DEFAULT_PREVIEW_COLOR);
        setPreviewAlpha(DEFAULT_PREVIEW_ALPHA);
        setMode(DEFAULT_MODE);
        setStrokeWidth(getContainer().dpToPx(DEFAULT_STROKE_WIDTH));
        // prepare bitmap for drawing mask
        updateMaskBitmap(container.getImageWidth(), container.getImageHeight(),false);
    }

    /**
     * Applies the same defaults as the constructor taking a Context.
     */
    public DrawMaskLayer(AbsLayerContainer container, OnDrawMaskListener listener) {
        super(container);

        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnDrawMaskListener to "
                    + DrawMaskLayer.class.getSimpleName() + ".");
        }
        this.listener = listener;
        // setup default values
        setPreviewVisible(false);
        setDrawColor(DEFAULT_DRAW_COLOR);
        setDrawAlpha(DEFAULT_DRAW_ALPHA);
        setQuality(DEFAULT_QUALITY);
        setPreviewColor(DEFAULT_PREVIEW_COLOR);
        setPreviewAlpha(DEFAULT_PREVIEW_ALPHA);
        setMode(DEFAULT_MODE);
        // The default brush is DEFAULT_STROKE_WIDTH passed through the container's dpToPx, so it
        // is a view-space size; commits divide it by the current scale.
        setStrokeWidth(getContainer().dpToPx(DEFAULT_STROKE_WIDTH));
        // prepare bitmap for drawing mask
        updateMaskBitmap(container.getImageWidth(), container.getImageHeight(),false);
    }

    /**
     * If the image bitmap has changed (the size changed either), please call this method.
     */
    private boolean updateMaskBitmap(int width, int height, boolean forceCreate) {
        // Rebuilds only for a positive size that differs from the current mask, or when forced; a
        // zero or negative size, such as the -1 a drawable without an intrinsic size reports,
        // keeps the old bitmap. Example: an existing 800x600 mask and an 800x600 image return
        // false without allocating, while 1024x768 replaces it.
        if (width > 0 && height > 0 && (forceCreate || maskBitmap == null || width != maskWidth || height != maskHeight)) {
            maskWidth = width;
            maskHeight = height;

            maskCanvas = null;
            // recycle the mask bitmap to release memory
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }

            // Anything drawn into the previous mask is discarded with it.
            maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, quality.toBitmapConfig());
            maskCanvas = new Canvas(maskBitmap);

            return true;
        }

        return false;
    }

    private void drawPreview(Canvas canvas) {
        // draw the path before path finished.
        if (mode == DrawMode.DRAW_PATH && !pathFinished) {
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            // The preview path is in view coordinates, so its width is strokeWidth*2 with no
            // scaling; commitPath divides by the zoom to get the same on-screen width in the mask.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(previewColor);
            paint.setAlpha(previewAlpha);
            canvas.drawPath(path, paint);

        }
    }

    private void drawMaskBitmap(Canvas canvas) {
        // only draw preview bitmap when the path finished, otherwise user would
        // see the large halfway preview bitmap.
        if (maskBitmap != null && previewVisible && pathFinished) {
            // The mask is in image pixels, so drawing it through the image matrix lines it up with
            // the displayed image at any zoom or pan.
            Matrix mat = getContainer().getImageMatrix();
            canvas.drawBitmap(maskBitmap,mat,null);
        }
    }

    private void clearMask() {
        if (maskCanvas != null) {
            // CLEAR zeroes every pixel of the mask whatever the paint's color, so each commit
            // starts from an empty mask and the bitmap holds only the latest stroke or dot.
            paint.setXfermode(clearXfermode);
            maskCanvas.drawPaint(paint);
        }
    }

    private void commitPath() {
        // Runs only after finger up has set pathFinished; otherwise nothing is written to the
        // mask.
        if (maskCanvas != null && pathFinished) {
            clearMask();

            switch (mode) {
                case DRAW_PATH:
                    paint.setXfermode(null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth / getContainer().getCurrentScale() * 2);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(drawColor);
                    paint.setAlpha(drawAlpha);

                    maskCanvas.drawPath(maskPath, paint);
                    break;
                case DRAW_POINT:
                    paint.setXfermode(null);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(drawColor);
                    paint.setAlpha(drawAlpha);

                    // The radius is strokeWidth divided by the scale, so the dot is as wide as a
                    // committed line: at scale 2, strokeWidth 30 gives a radius of 15 image
                    // pixels.
                    maskCanvas.drawCircle(mappedPoint.x, mappedPoint.y, strokeWidth / getContainer().getCurrentScale(), paint);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
       // Clipping to the image bounds keeps both the preview and the mask inside the image; save
       // and restore limit the clip to this layer.
       RectF imageRect =  getContainer().getImageBounds();
       canvas.save();
       canvas.clipRect(imageRect);
       if (drawing) {
            this.drawPreview(canvas);
        }
        this.drawMaskBitmap(canvas);
        canvas.restore();
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        // Strokes start only inside the image, and the point is still clamped so it lies within
        // the bounds.
        if (isEnabled() && getContainer().isTouchInImage()) {
            drawing = true;
            // Clearing pathFinished here also hides the previous mask until this stroke is
            // released.
            pathFinished = false;
            moved = false;
            PointF curImagePoint = getContainer().clampToImageBounds(e.getX(),e.getY());
            updateTouchPoint(curImagePoint.x, curImagePoint.y);
            startPath(curImagePoint.x, curImagePoint.y);
            listener.onDrawStart();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        if (isEnabled()) {
            // Set before commitPath, which commits nothing unless pathFinished is true.
            pathFinished = true;
            PointF curImagePoint = getContainer().clampToImageBounds(e.getX(),e.getY());
            { // make half circle at the ending of the stroke.
                appendPathPoint(curImagePoint.x, curImagePoint.y);
                updateTouchPoint(curImagePoint.x, curImagePoint.y);
            }
            // Without an active stroke the release point is still appended, but nothing is
            // committed or reported.
            if (drawing) {
                drawing = false;
                commitPath(); // commit path on the bitmap

                switch (mode) {
                    case DRAW_PATH:
                        // A press released without scrolling reports onDrawCancel; commitPath has
                        // already redrawn the mask with that short path by then.
                        if (moved) {
                            listener.onPathFinished(maskBitmap);
                        } else {
                            listener.onDrawCancel();
                        }
                        break;

                    case DRAW_POINT:
                        int width = getContainer().getImageWidth();
                        int height = getContainer().getImageHeight();
                        // Normalized to the image size: a mapped point (200, 150) on an 800x600
                        // image becomes (0.25, 0.25), and strokeWidth 30 at scale 2 gives a ratio
                        // of 30 / 2 / 800 = 0.01875.
                        PointF mappedPt = new PointF(mappedPoint.x / width, mappedPoint.y / height);
                        listener.onPointFinished(maskBitmap,mappedPt,strokeWidth / getContainer().getCurrentScale() / width);
                        break;

                    default:
                        break;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMajorScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll only extends an active stroke, and setting moved marks it as more than a tap.
        if (isEnabled() && drawing) {
            moved = true;
            PointF curImagePoint = getContainer().clampToImageBounds(e2.getX(),e2.getY());
            appendPathPoint(curImagePoint.x, curImagePoint.y);
            updateTouchPoint(curImagePoint.x, curImagePoint.y);

            return true;
        }
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        // A second finger aborts any stroke even when the layer is disabled and always consumes
        // the event; the listener gets onDrawCancel even if no stroke was in progress.
        drawing = false;
        listener.onDrawCancel();
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Only the size is used; the mask is reallocated when the dimensions differ and
            // otherwise kept with its contents.
            updateMaskBitmap(bitmap.getWidth(), bitmap.getHeight(),false);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            updateMaskBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),false);
        }
    }

    /**
     * 设定这个值就是mask的大小，要严格对应
     */
    public void setStrokeWidth(float strokeWidth) {
        // Negative widths become 0; the value is in view pixels and is divided by the current
        // scale when committed.
        this.strokeWidth = strokeWidth > 0 ? strokeWidth : 0;
    }

    /**
     * 设置预览模式的颜色
     */
    public void setPreviewColor(int previewColor){
        if (this.previewColor != previewColor) {
            this.previewColor = previewColor;
            getContainer().invalidate();
        }
    }

    /**
     * 预览图的透明度
     * @param previewAlpha 必须是0-1中间
     */
    public void setPreviewAlpha(float previewAlpha) {
        // The guard compares the stored 0..255 int with the raw 0..1 argument; past it the value
        // is clamped and scaled, so 0.5 becomes (int) 127.5 = 127 and 1.3 becomes 255.
        if (this.previewAlpha != previewAlpha) {
            if (previewAlpha < 0.0f) {
                previewAlpha = 0.0f;
            } else if (previewAlpha > 1.0f) {
                previewAlpha = 1.0f;
            }
            this.previewAlpha = (int) (previewAlpha * 255);
            getContainer().invalidate();
        }
    }

    /**
     * 是否显示预览图片
     */
    public void setPreviewVisible(boolean previewVisible) {
        // Affects display only: the mask is still built and reported while hidden, and even when
        // visible it shows only after a stroke has finished.
        this.previewVisible = previewVisible;
        getContainer().invalidate();
    }

    /**
     * 设置绘制颜色
     */
    public void setDrawColor(int drawColor){
        if (this.drawColor != drawColor) {
            this.drawColor = drawColor;
            getContainer().invalidate();
        }
    }

    /**
     * 绘制透明度
     */
    public void setDrawAlpha(float drawAlpha) {
        // Same clamping and 0..255 scaling as setPreviewAlpha; the new alpha applies at the next
        // commit, not to the mask already drawn.
        if (this.drawAlpha != drawAlpha) {
            if (drawAlpha < 0.0f) {
                drawAlpha = 0.0f;
            } else if (drawAlpha > 1.0f) {
                drawAlpha = 1.0f;
            }
            this.drawAlpha = (int) (drawAlpha * 255);
            getContainer().invalidate();
        }
    }

    /**
     * Set the quality of {@link #maskBitmap}.
     */
    public void setQuality(MaskQuality quality) {
        // Null is ignored, and a real change forces a new bitmap, which discards the current mask.
        if (quality != null && this.quality != quality) {
            this.quality = quality;
            // re-create the mask bitmap when the quality changed.
            updateMaskBitmap(getContainer().getImageWidth(), getContainer().getImageHeight(),true);
        }
    }

    /**
     * Set the mode of drawing mask.
     */
    public void setMode(DrawMode mode) {
        // Null keeps the current mode; a change during a stroke decides how that stroke is
        // committed on release, since commitPath reads mode then.
        if (mode != null) {
            this.mode = mode;
        }
    }

    public void drawMovingPath(Canvas canvas,float offsetX, float offsetY) {
        if (drawing && mode == DrawMode.DRAW_PATH && !pathFinished && isEnabled()) {
            // Shifts a copy of the stroke so the current touch point lands on (offsetX, offsetY):
            // a touch at (100, 100) with offset (300, 50) moves the path by (200, -50), and path
            // itself is left unchanged.
            float dx = offsetX - touchPoint.x;
            float dy = offsetY - touchPoint.y;
            previewPath.set(path);
            previewPath.offset(dx, dy);
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(previewColor);
            paint.setAlpha(previewAlpha);
            canvas.drawPath(previewPath, paint);
        }
    }

    public DrawMode getMode() {
        return this.mode;
    }

    private void startPath(float x, float y) {
        // Both paths restart; maskPath is always regenerated whole from path, so it holds the same
        // stroke in image coordinates.
        path.reset();
        maskPath.reset();
        path.moveTo(x, y);
        path.transform(getContainer().getImageInvertMatrix(), maskPath);
        lastX = x;
        lastY = y;
    }

    private void appendPathPoint(float x, float y) {
        // Each segment curves through the previous point and ends halfway to the new one, which
        // smooths the stroke: last (0, 0) and new (10, 20) give quadTo(0, 0, 5, 10).
        path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        // The whole view-space path is transformed again each time, so maskPath follows the
        // inverse matrix in effect at this moment.
        path.transform(getContainer().getImageInvertMatrix(), maskPath);
        lastX = x;
        lastY = y;
    }

    private void updateTouchPoint(float x, float y) {
        touchPoint.set(x, y);
        // mapPoints transforms the array in place, turning the view point into image coordinates
        // for mappedPoint.
        float[] coords = new float[2];
        coords[0] = x;
        coords[1] = y;
        getContainer().getImageInvertMatrix().mapPoints(coords);
        mappedPoint.set(coords[0], coords[1]);
    }
}
