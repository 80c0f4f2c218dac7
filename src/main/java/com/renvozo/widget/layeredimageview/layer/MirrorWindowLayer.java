package com.renvozo.widget.layeredimageview.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;

/**
 * Draw a mirror window at the top left or top right of the canvas to preview the enlarged image around the container's {@link MotionEvent}.
 */
public class MirrorWindowLayer extends BaseLayer<AbsLayerContainer> {
    private static final String TAG = MirrorWindowLayer.class.getName();

    public static final float DEFAULT_SIZE_RATIO = 0.33F;//the size of the mirror window, based on the container.
    public static final float DEFAULT_BORDER_WIDTH = 1.5F;
    public static final float DEFAULT_ZOOM = 1.0F;
    public static final float DEFAULT_SOURCE_SCALE = 1.0F;
    public static final float DEFAULT_MARGIN = 10.0F;
    public static final int DEFAULT_FILL_COLOR = Color.WHITE;
    public static final boolean DEFAULT_MIRROR_ENABLED = true;
    public static final int DEFAULT_BORDER_COLOR = Color.WHITE;
    public static final float DEFAULT_RADIUS = 10F;
    public static final float DEFAULT_STROKE_WIDTH = 1.5F;
    public static final boolean DEFAULT_AUTO_HIDE = true;
    public static final boolean DEFAULT_SHOW_ORIGIN = true;
    public static final boolean DEFAULT_FOLLOW_TOUCH = true;
    public static final boolean DEFAULT_SHOW_CENTER_MARK = true;

    @NonNull
    private Paint paint;

    private float sizeRatio = DEFAULT_SIZE_RATIO;
    private float borderWidth = DEFAULT_BORDER_WIDTH;
    private int fillColor;
    private int fillAlpha;
    private float zoom = DEFAULT_ZOOM;
    private boolean drawOutline = DEFAULT_SHOW_ORIGIN;
    private boolean mirrorEnabled = DEFAULT_MIRROR_ENABLED;
    private float margin = DEFAULT_MARGIN;
    private float radius = DEFAULT_RADIUS;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    private boolean showFingerCircle = DEFAULT_SHOW_ORIGIN;
    private boolean hideOnLongPress = DEFAULT_AUTO_HIDE;
    private boolean hideOnDoubleTap = DEFAULT_AUTO_HIDE;
    private boolean active = false;
    private int borderColor = DEFAULT_BORDER_COLOR;

    @NonNull
    private RectF topLeftRect;
    @NonNull
    private RectF topRightRect;
    @NonNull
    private RectF activeRect;
    @NonNull
    private RectF topLeftInnerRect;
    @NonNull
    private RectF topRightInnerRect;
    @NonNull
    private RectF activeInnerRect;
    @NonNull
    private RectF sourceRect;
    @NonNull
    private Rect sourceIntRect;

    private float mirrorSize;
    private OnMirrorDrawListener listener;
    private boolean drawCenterMark;
    private float drawCenterX;
    private float drawCenterY;
    private Mode mode = Mode.AUTO;

    @NonNull
    private PointF touchPoint;

    public enum Mode {
        AUTO,
        MANUAL
    }

    public interface OnMirrorDrawListener {
        boolean onDrawSourceCircle(@NonNull Canvas canvas, @NonNull Paint paint,
                                   int color, float radius, float strokeWidth, float centerX, float centerY);

        boolean onDrawTouchCircle(@NonNull Canvas canvas, @NonNull Paint paint,
                                  int color, float radius, float strokeWidth, float centerX, float centerY);

        void onDrawMirror(@NonNull Canvas canvas, @NonNull Bitmap bitmap, @NonNull Paint paint, @NonNull Rect src, @NonNull RectF dst);
    }

    public MirrorWindowLayer(@NonNull AbsLayerContainer container) {
        this(container, Mode.AUTO, null);
    }

    @Deprecated
    public MirrorWindowLayer(@NonNull AbsLayerContainer container, @NonNull Context context, OnMirrorDrawListener listener) {
        this(container, Mode.AUTO, listener);
    }

    /**
     * Create a MirrorWindowLayer.
     *
     * @param container The owner of this {@code MirrorWindowLayer} instance. Must not be null.
     * @param listener  The on mirror draw listener to listen the mirror drawing process.
     */
    public MirrorWindowLayer(@NonNull AbsLayerContainer container, OnMirrorDrawListener listener) {
        this(container, Mode.AUTO, listener);
    }

    public MirrorWindowLayer(@NonNull AbsLayerContainer container, Mode mode, OnMirrorDrawListener listener) {
        super(container);
        touchPoint = new PointF();
        topLeftRect = new RectF();
        topRightRect = new RectF();
        // The active rects alias one of the two corner rects rather than copying them, so
        // updateLayout reshaping the corners also moves the active window.
        activeRect = topLeftRect;
        topLeftInnerRect = new RectF();
        topRightInnerRect = new RectF();
        activeInnerRect = topLeftInnerRect;
        sourceRect = new RectF();
        sourceIntRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.listener = listener;
        //init the mirror window settings
        setSizeRatio(DEFAULT_SIZE_RATIO);
        setBorderWidth(container.dpToPx(DEFAULT_BORDER_WIDTH));
        setFillColor(DEFAULT_FILL_COLOR);
        setFillAlpha(DEFAULT_SOURCE_SCALE);
        setZoom(DEFAULT_ZOOM);
        setMirrorEnabled(DEFAULT_MIRROR_ENABLED);
        setMargin(DEFAULT_MARGIN);
        setBorderColor(DEFAULT_BORDER_COLOR);
        setRadius(container.dpToPx(DEFAULT_RADIUS));
        setStrokeWidth(container.dpToPx(DEFAULT_STROKE_WIDTH));
        setDrawOutline(true);
        setShowFingerCircle(true);
        drawCenterMark = false;
        // A null mode keeps AUTO and the defaults set above; MANUAL turns off the mirror, outline
        // and cursor until they are set again.
        if (mode != null) {
            this.mode = mode;
            setMirrorEnabled(mode == Mode.AUTO);
            setOutlineAndCursor(mode == Mode.AUTO);
        }
    }

    /**
     * In MANUAL mode touches never move the point; only updateManualTouchPoint does.
     */
    private void updateAutoTouchPoint(float x, float y) {
        if (mode == Mode.AUTO) {
            touchPoint = getContainer().clampToImageBounds(x, y);
        }
    }

    /**
     * Set listener to listen the mirror drawing actions
     *
     * @param listener a {@code OnMirrorDrawListener} instance
     */
    public void setListener(OnMirrorDrawListener listener) {
        this.listener = listener;
    }

    /**
     * Set the zoom of the image in the mirror window
     *
     * @param zoom zoom
     */
    private void setZoom(float zoom) {
        this.zoom = zoom <= 0 ? 1F : zoom;
        getContainer().invalidate();
    }

    /**
     * The size of the mirror window, based on the container.
     */
    public void setSizeRatio(float ratio) {
        // Clamped to [0, 0.5] so both corner windows together never exceed the shorter side of the
        // container, e.g. 0.7 becomes 0.5.
        if (ratio > 0.5F) {
            ratio = 0.5F;
        } else if (ratio < 0F) {
            ratio = 0F;
        }
        this.sizeRatio = ratio;
        getContainer().invalidate();
    }

    /**
     * Whether the circle marking the touch point is drawn inside the mirror window.
     *
     * @return default to true
     */
    public boolean isDrawOutline() {
        return drawOutline;
    }

    /**
     * Whether to draw the circle marking the touch point inside the mirror window.
     *
     * @param enabled true to draw it, or false.
     */
    public void setDrawOutline(boolean enabled) {
        this.drawOutline = enabled;
        getContainer().invalidate();
    }

    /**
     * Whether the mirror window is shown while it's active.
     *
     * @return default to true
     */
    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    /**
     * Whether the mirror window stays active when the user double taps on the image.
     *
     * @param hide false to deactivate the mirror window on double tap.
     */
    public void setHideOnDoubleTap(boolean hide) {
        this.hideOnDoubleTap = hide;
        getContainer().invalidate();
    }

    /**
     * Whether to display the icon of the finger when the mirror window is active.
     *
     * @param enabled true to show it, or false.
     */
    public void setShowFingerCircle(boolean enabled) {
        this.showFingerCircle = enabled;
        getContainer().invalidate();
    }

    /**
     * Whether to draw the center mark in the middle of the container.
     *
     * @param enabled true to draw it, or false.
     */
    public void setDrawCenterMark(boolean enabled) {
        this.drawCenterMark = enabled;
        getContainer().invalidate();
    }

    /**
     * Set the margin of the mirror window.
     *
     * @param margin margin
     */
    public void setMargin(float margin) {
        // Unlike the other setters this does not invalidate; the new margin shows on the next
        // onDraw, because the layout is rebuilt there.
        this.margin = margin < 0F ? 0 : margin;
    }

    /**
     * Set the radius of the circles drawn by this layer.
     *
     * @param radius radius
     */
    public void setRadius(float radius) {
        this.radius = radius < 0F ? 0 : radius;
        getContainer().invalidate();
    }

    /**
     * Set the alpha of the mirror window's fill color. It's ranging from 0 to 1.
     *
     * @param alpha fill alpha
     */
    public void setFillAlpha(float alpha) {
        if (alpha > 1F) {
            alpha = 1F;
        } else if (alpha < 0F) {
            alpha = 0F;
        }
        // Maps the clamped [0, 1] value to a paint alpha, e.g. 0.5 gives (int) 127.5 = 127, and 1
        // gives 255.
        this.fillAlpha = (int) (0xFF * alpha);
        getContainer().invalidate();
    }

    /**
     * Set the width of the mirror window's border
     *
     * @param width border width
     */
    public void setBorderWidth(float width) {
        this.borderWidth = width < 0F ? 0 : width;
        getContainer().invalidate();
    }

    /**
     * Set the fill color of the mirror window
     *
     * @param color fill color
     */
    public void setFillColor(int color) {
        this.fillColor = color;
        getContainer().invalidate();
    }

    /**
     * Set the stroke width of the circles drawn by this layer.
     *
     * @param width stroke width
     */
    public void setStrokeWidth(float width) {
        this.strokeWidth = width < 0F ? 0 : width;
        getContainer().invalidate();
    }

    /**
     * Set the color of the circles drawn by this layer.
     *
     * @param color circle color
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        getContainer().invalidate();
    }

    /**
     * Whether it's performs mirror when the mirror window is active
     *
     * @param enabled mirror enabled to set on or off
     */
    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
        getContainer().invalidate();
    }

    /**
     * Whether the mirror window stays active when the user long presses on the image.
     *
     * @param hide false to deactivate the mirror window on long press.
     */
    public void setHideOnLongPress(boolean hide) {
        this.hideOnLongPress = hide;
        getContainer().invalidate();
    }

    /**
     * Whether to draw the circle inside the mirror window and the cursor at the touch point.
     *
     * @param enabled draw both if it's true, or none.
     */
    public void setOutlineAndCursor(boolean enabled) {
        drawOutline = enabled;
        showFingerCircle = enabled;
        getContainer().invalidate();
    }

    /**
     * @param radius  the radius of the circles drawn by this layer.
     * @param enabled whether it's display the center mark's circle.
     */
    public void setRadiusAndCenterMark(float radius, boolean enabled) {
        // The flag is set before setRadius, so the invalidate inside setRadius already draws with
        // the new flag.
        drawCenterMark = enabled;
        setRadius(radius);
    }

    /**
     * Update the touch point.
     * It only takes effect when the mode is {@code Mode.MANUAL}.
     */
    public void updateManualTouchPoint(float x, float y) {
        if (mode == Mode.MANUAL) {
            touchPoint = getContainer().clampToImageBounds(x, y);
        }
    }

    /**
     * Get the touch point
     */
    @NonNull
    public PointF getTouchPoint() {
        return touchPoint;
    }

    public float getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getDrawCenterX() {
        return drawCenterX;
    }

    public float getDrawCenterY() {
        return drawCenterY;
    }

    @Override
    public boolean onMajorScroll(MotionEvent downMotionEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            updateAutoTouchPoint(currentMotionEvent.getX(), currentMotionEvent.getY());
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent,MotionEvent firstDown,MotionEvent lastMotionEvent) {
        // With hideOnDoubleTap left true the double tap is not consumed and the window stays
        // active.
        if (isEnabled() && getContainer().isTouchInImage() && !hideOnDoubleTap) {
            active = false;
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (isEnabled() && getContainer().isTouchInImage() && !hideOnLongPress) {
            active = false;
            getContainer().invalidate();
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            updateAutoTouchPoint(event.getX(), event.getY());
            active = true;
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            updateAutoTouchPoint(event.getX(), event.getY());
            active = false;
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            active = false;
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        if (isEnabled() && getContainer().isTouchInImage()) {
            active = false;
            getContainer().invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change clears the center mark, because its position depends on the old container
        // size.
        drawCenterMark = false;
    }

    /**
     * The window side is a share of the shorter container side, capped so it is never larger than
     * the displayed image. Example: 1080x1920 at 0.33 gives 356.4, and an image 300 wide caps it
     * at 300.
     */
    private void updateLayout(int width, int height, int imageWidth, int imageHeight) {
        mirrorSize = Math.min(width, height) * sizeRatio;
        mirrorSize = mirrorSize > imageWidth ? imageWidth : mirrorSize;
        mirrorSize = mirrorSize > imageHeight ? imageHeight : mirrorSize;

        topLeftRect.set(margin, margin, margin + mirrorSize, margin + mirrorSize);
        topRightRect.set(width - mirrorSize - margin, margin, width - margin, margin + mirrorSize);

        // The inner rects are inset by borderWidth on every side, so the fill drawn in the outer
        // rect shows as the border.
        topLeftInnerRect.set(topLeftRect.left + borderWidth, topLeftRect.top + borderWidth, topLeftRect.right - borderWidth, topLeftRect.bottom - borderWidth);
        topRightInnerRect.set(topRightRect.left + borderWidth, topRightRect.top + borderWidth, topRightRect.right - borderWidth, topRightRect.bottom - borderWidth);
    }

    /**
     * A listener that returns true replaces the default drawing entirely.
     */
    protected void drawSourceCircle(@NonNull Canvas c, @NonNull Paint p, int color, float radius, float strokeWidth, float cX, float cY) {
        //let the listener draw the circle first, fall back to the default drawing if it doesn't
        if (listener != null && listener.onDrawSourceCircle(c, p, color, radius, strokeWidth, cX, cY)) {
            return;
        }
        //fill the circle
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        // The fill is half transparent and the stroke fully opaque; both pass share the same
        // paint, so style and alpha are reset each time.
        p.setAlpha(125);
        c.drawCircle(cX, cY, radius, p);
        //draw the stroke
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setAlpha(255);
        c.drawCircle(cX, cY, radius, p);
    }

    protected void drawTouchCircle(@NonNull Canvas c, @NonNull Paint p, int color, float radius, float strokeWidth, float cX, float cY) {
        //let the listener draw the circle first, fall back to the default drawing if it doesn't
        if (listener != null && listener.onDrawTouchCircle(c, p, color, radius, strokeWidth, cX, cY)) {
            return;
        }
        //fill the circle
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(125);
        c.drawCircle(cX, cY, radius, p);
        //draw the stroke
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setAlpha(255);
        c.drawCircle(cX, cY, radius, p);
    }

    /**
     * The bitmap is always drawn first; the listener can only draw on top of it, and it cannot
     * replace it.
     */
    protected void drawMirrorBitmap(@NonNull Canvas canvas, @NonNull Bitmap bitmap, @NonNull Paint paint, @NonNull Rect src, @NonNull RectF dst) {
        canvas.drawBitmap(bitmap, src, dst, null);
        if (listener != null) {
            listener.onDrawMirror(canvas, bitmap, paint, src, dst);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //update layout to make sure that all data are exactly after the size change.
        updateLayout(getContainer().getWidth(), getContainer().getHeight(), (int) getContainer().getImageBounds().width(), (int) getContainer().getImageBounds().height());

        if (drawCenterMark) {
            drawTouchCircle(canvas, paint, borderColor, radius, strokeWidth, getContainer().getWidth() / 2, getContainer().getHeight() / 2);
        }

        //draw the touch point cursor, clipped to the image's bounds, while the mirror window is active.
        PointF touchPoint = getTouchPoint();
        if (showFingerCircle && active) {
            canvas.save();
            canvas.clipRect(getContainer().getImageBounds());
            drawTouchCircle(canvas, paint, borderColor, radius, strokeWidth, touchPoint.x, touchPoint.y);
            canvas.restore();
        }

        //draw the mirror window when it's enable, and the image is not null
        final Bitmap bitmap = getContainer().getImageBitmap();
        // The cursor above is still drawn while the mirror is disabled or there is no bitmap.
        if (!active || !mirrorEnabled || bitmap == null) {
            return;
        }

        //move the mirror window to the other corner when the touch point is under it
        if (touchPoint.x < topLeftRect.right && touchPoint.y < topLeftRect.bottom) {
            activeRect = topRightRect;
            activeInnerRect = topRightInnerRect;
        } else if (touchPoint.x > topRightRect.left && touchPoint.y < topRightRect.bottom) {
            activeRect = topLeftRect;
            activeInnerRect = topLeftInnerRect;
        }

        //draw the mirror window fill area
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setAlpha(fillAlpha);
        canvas.drawRect(activeRect, paint);

        //clip to the inner area of the active mirror window
        canvas.save();
        canvas.clipRect(activeInnerRect);

        //center the source rect on the touch point
        final float half = (mirrorSize - borderWidth) / this.zoom / 2;
        final float left = touchPoint.x;
        final float top = touchPoint.y;
        sourceRect.set(left - half, top - half, left + half, top + half);

        //shift the source rect back inside the image's bounds
        float dx = 0;
        float dy = 0;
        if (sourceRect.left < getContainer().getImageBounds().left) {
            dx = getContainer().getImageBounds().left - sourceRect.left;
            sourceRect.offset(dx, 0);
        }
        if (sourceRect.right > getContainer().getImageBounds().right) {
            dx = getContainer().getImageBounds().right - sourceRect.right;
            sourceRect.offset(dx, 0);
        }
        if (sourceRect.top < getContainer().getImageBounds().top) {
            dy = getContainer().getImageBounds().top - sourceRect.top;
            sourceRect.offset(0, dy);
        }
        if (sourceRect.bottom > getContainer().getImageBounds().bottom) {
            dy = getContainer().getImageBounds().bottom - sourceRect.bottom;
            sourceRect.offset(0, dy);
        }

        //map the source rect into the image's coordinates
        final float scale = zoom;
        Matrix drawMatrix = getContainer().getImageInvertMatrix();
        drawMatrix.mapRect(sourceRect);

        //round the source rect to whole pixels
        sourceRect.round(sourceIntRect);

        //update the centerMark's touchPoint to let them match the active rect
        drawCenterX = activeRect.centerX() - dx * scale;
        drawCenterY = activeRect.centerY() - dy * scale;

        drawMirrorBitmap(canvas, bitmap, paint, sourceIntRect, activeInnerRect);

        //draw the touch point circle
        if (drawOutline) {
            drawSourceCircle(canvas, paint, borderColor, radius, strokeWidth, drawCenterX, drawCenterY);
        }
        // Restores the clip taken for the inner rect, so the source circle above stays inside the
        // window.
        canvas.restore();
    }
}
