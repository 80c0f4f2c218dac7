/*
 * Erases parts of a bitmap with finger strokes, using a paint whose CLEAR mode makes the stroked
 * pixels transparent. setSourceBitmap must run first: it keeps the source bitmap and a working
 * copy called the mask, each with its own Canvas. A major-finger stroke is built as a smoothed
 * path in view coordinates and copied into image coordinates through the container's inverse image
 * matrix. While the finger moves, only the mask is erased, as a live preview. On finger up the
 * stroke is also erased from the source and reported to the listener. A second finger throws the
 * mask away and copies it again from the source, which drops the uncommitted stroke.
 */
package com.renvozo.widget.layeredimageview.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;

public class EraseLayer extends BaseLayer<AbsLayerContainer> {

    /**
     * A radius in dp; the constructor converts it to pixels through the container's dpToPx before
     * storing it as brushSize.
     */
    public static final float DEFAULT_ERASE_RADIUS = 10f;//default brush size
    private float brushSize;

    private OnEraseMaskListener listener;

    private float lastX;
    private float lastY;
    @NonNull
    private Path viewPath = new Path();
    @NonNull
    private Path imagePath = new Path();
    @NonNull
    private Paint paint;

    /**
     * Set by a major finger down inside the image and cleared on finger up or reset, so scroll
     * events only extend a stroke that began on the image.
     */
    private boolean drawing;
    /**
     * Tells a real stroke from a tap: it stays false until the first scroll, and a stroke that
     * never moved is cancelled on finger up.
     */
    private boolean moved;
    private Bitmap sourceBitmap;
    private Canvas sourceCanvas;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    /**
     * It's illegal to pass a null container for this instance. It will throw a NullPointerException to
     * indicate this programming mistakes.
     *
     * @param container The owner of this {@code BaseLayer} instance. Must not be null.
     * @param listener  The on erase mask listener to listen the erase drawing process.
     */
    public EraseLayer(@NonNull AbsLayerContainer container, @NonNull OnEraseMaskListener listener) {
        super(container);
        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnEraseMaskListener to " + EraseLayer.class.getSimpleName() + ".");
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // brushSize is a radius in pixels; drawEraseStroke doubles it to get the stroke width.
        setBrushSize(getContainer().dpToPx(DEFAULT_ERASE_RADIUS));
        this.listener = listener;
        // CLEAR removes the pixels under the stroke, so strokes leave transparent areas in the
        // bitmaps.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Adds a quadratic curve whose control point is the previous touch and whose end is the
     * midpoint to the new touch. For example, with the previous touch at (10,10) and a new one at
     * (20,30), the curve ends at (15,20). imagePath is rebuilt from the whole viewPath on each
     * call, so it always matches viewPath under the current inverse matrix.
     */
    private void addSmoothPoint(float x, float y) {
        viewPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        viewPath.transform(getContainer().getImageInvertMatrix(), imagePath);
        lastX = x;
        lastY = y;
    }

    /**
     * Erasing a copy of the source drops any stroke drawn only on the mask during a scroll, while
     * strokes already committed to the source stay. onEraseCancel is sent even when no stroke was
     * in progress.
     */
    private void resetMask() {
        drawing = false;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (sourceBitmap != null) {
            // The copy is requested as mutable, because a Canvas can only draw into a mutable
            // bitmap.
            maskBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            maskCanvas = new Canvas(maskBitmap);
        }
        listener.onEraseCancel();
    }

    /**
     * Ignores null or recycled bitmaps, and also a repeat of the current instance. A new bitmap
     * replaces the old one, which is then recycled, so callers must not keep using a bitmap they
     * passed in earlier. The bitmap must be mutable for new Canvas to accept it.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        if (this.sourceBitmap != sourceBitmap) {
            if (this.sourceBitmap != null) {
                this.sourceBitmap.recycle();
                this.sourceBitmap = null;
            }
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            this.sourceBitmap = sourceBitmap;
            sourceCanvas = new Canvas(this.sourceBitmap);
            maskBitmap = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
            maskCanvas = new Canvas(maskBitmap);
            // Redraws so onDraw shows the new mask at once.
            getContainer().invalidate();
        }
    }

    /**
     * Begins both paths at the clamped down point; imagePath gets the same point mapped into image
     * coordinates.
     */
    private void startPath(float x, float y) {
        viewPath.reset();
        imagePath.reset();
        viewPath.moveTo(x, y);
        viewPath.transform(getContainer().getImageInvertMatrix(), imagePath);
        lastX = x;
        lastY = y;
    }

    public void setBrushSize(float brushSize) {
        // Any value that is not positive, including NaN, becomes 0.
        this.brushSize = brushSize > 0 ? brushSize : 0;
    }

    /**
     * Draws this layer's own mask bitmap field from maskSrc into maskDst, and does so only when a
     * source bitmap is set and the layer is enabled.
     */
    public void drawMaskBitmap(@NonNull Canvas canvas, @NonNull Bitmap maskBitmap, @NonNull Paint maskPaint, @NonNull Rect maskSrc, @NonNull RectF maskDst) {
        if (sourceBitmap == null || !isEnabled()) {
            return;
        }
        canvas.drawBitmap(this.maskBitmap, maskSrc, maskDst, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws at once, so that onDraw's enabled check shows or hides the mask right away.
        getContainer().invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isEnabled() || maskBitmap == null) {
            return;
        }
        // The image matrix maps image pixels to view pixels, so the mask sits exactly over the
        // displayed image.
        canvas.drawBitmap(maskBitmap, getContainer().getImageMatrix(), null);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        // A second finger ends any stroke and restores the mask; the event is still left
        // unconsumed.
        resetMask();
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            drawing = true;
            moved = false;
            // Clamping keeps the path start inside the image even if the touch lies on its edge.
            PointF translatePoint = getContainer().clampToImageBounds(event.getX(), event.getY());
            startPath(translatePoint.x, translatePoint.y);
            listener.onEraseStart();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (isEnabled()) {
            PointF translatePoint = getContainer().clampToImageBounds(event.getX(), event.getY());
            // The last point is added to the path before the commit check, so the committed stroke
            // reaches the lift position.
            addSmoothPoint(translatePoint.x, translatePoint.y);
            if (drawing) {
                drawing = false;
                if (moved) {
                    // Committing to the source as well as the mask makes the erase survive the
                    // next resetMask.
                    drawEraseStroke(sourceCanvas);
                    drawEraseStroke(maskCanvas);
                    listener.onEraseEnd(sourceBitmap, viewPath, imagePath);
                } else {
                    listener.onEraseCancel();
                }
            }
            // Returns true whenever the layer is enabled, even if no stroke was in progress.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onMajorScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (isEnabled() && drawing) {
            moved = true;
            PointF translatePoint = getContainer().clampToImageBounds(currentEvent.getX(), currentEvent.getY());
            addSmoothPoint(translatePoint.x, translatePoint.y);
            // Only the mask is erased here, so a second finger can still undo the stroke. The
            // whole path is drawn again each time; CLEAR gives the same result on pixels it has
            // already cleared.
            drawEraseStroke(maskCanvas);
            return true;
        } else {
            return false;
        }
    }

    private void drawEraseStroke(Canvas canvas) {
        // The canvas is null until setSourceBitmap succeeds, so strokes drawn before then change
        // nothing.
        if (canvas == null) {
            return;
        }
        // The path is in image coordinates, so dividing by the current scale keeps the on-screen
        // width fixed. For example, brushSize 30 at scale 1.5 gives 30 / 1.5 * 2 = 40 image
        // pixels.
        paint.setStrokeWidth(brushSize / getContainer().getCurrentScale() * 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(imagePath, paint);
    }

    /**
     * Erase mask listener interface
     */
    public interface OnEraseMaskListener {

        /**
         * Call back while erase started.
         */
        void onEraseStart();

        /**
         * Call back while erase end.
         *
         * @param mask      The erase mask
         * @param path      Erase brushes for viewport coordinate
         * @param imagePath Erase brushes for image coordinate
         */
        void onEraseEnd(@Nullable Bitmap mask, @NonNull Path path, @NonNull Path imagePath);

        /**
         * Call back while erase canceled.
         */
        void onEraseCancel();
    }

    /**
     * It's illegal to pass a null container for this instance. It will throw a NullPointerException to
     * indicate this programming mistakes.
     *
     * @param container Image container view
     * @param context   Context
     * @param listener  Erase mask listener
     */
    @Deprecated
    public EraseLayer(AbsLayerContainer container, Context context, OnEraseMaskListener listener) {
        // The context is only checked for null and is never stored or used.
        super(container);
        if (context == null) {
            throw new IllegalArgumentException("It's illegal to pass null Context to " + EraseLayer.class.getSimpleName() + ".");
        }
        if (listener == null) {
            throw new IllegalArgumentException("It's illegal to pass null OnEraseMaskListener to " + EraseLayer.class.getSimpleName() + ".");
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setBrushSize(getContainer().dpToPx(DEFAULT_ERASE_RADIUS));
        this.listener = listener;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
