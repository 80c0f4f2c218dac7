/*
 * Hosts a zoomable photo on which the user paints or erases a mask, keeping every buffer in image
 * pixel space and the overlay in screen space. Three layers share the view: ImageMatrixLayer
 * handles zoom and pan, DefocusLayer handles single-finger strokes and draws the tinted mask, and
 * MirrorWindowLayer shows a magnifier only in ERASE mode. A stroke runs from finger down through
 * scroll to finger up. Finger up burns the stroke into maskBitmap and reports the points and
 * bitmaps to DefocusListener. showMaskBitmap is the mask tinted with maskColor, and it is rebuilt
 * by composeMask after a stroke is cancelled, a mask is restored or a non-final mask is merged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.LayerCollection;
import com.renvozo.widget.layeredimageview.layer.BaseLayer;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer.DoubleTapAction;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer.LongPressAction;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer.PinchAction;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer.ScrollAction;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer.SingleTapAction;
import com.renvozo.widget.layeredimageview.layer.MirrorWindowLayer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.util.ArrayList;

public class DefocusImageView extends AbsLayerContainer implements ImageMatrixLayer.MatrixListener, MirrorWindowLayer.OnMirrorDrawListener {


    private ImageMatrixLayer imageMatrixLayer;
    private static final String MATRIX_LAYER_TAG = "TAG_IMAGE_MATRIX_LAYER";
    private DefocusLayer defocusLayer;
    private static final String DEFOCUS_LAYER_TAG = "TAG_DEFOCUS_LAYER";
    private boolean showMask;
    /**
     * Alpha for the tint, 0 to 255, converted from the 0 to 1 value given to setMaskAlpha.
     */
    private int maskColor;
    private int maskAlpha;

    private static final String LOG_TAG = DefocusImageView.class.getSimpleName();

    private MirrorWindowLayer mirrorWindowLayer;
    private static final String MIRROR_WINDOW_LAYER_TAG = "TAG_MIRROR_WINDOW_LAYER";

    public enum Mode { DRAW, ERASE, NONE }
    private Mode mode;

    private boolean drawing;
    private boolean moved;

    /**
     * Stroke points as fractions of the image width and height, rebuilt for each stroke and handed
     * to the listener.
     */
    private ArrayList<PointF> points;

    private DefocusListener listener;
    private float lastX;
    private float lastY;
    /**
     * drawing is true while a stroke is active, moved records whether any scroll arrived, and
     * strokeEnded stops the live preview once the finger lifts.
     */
    private boolean strokeEnded;

    /**
     * Size of the current buffers, used by resizeBuffers to skip reallocation when the image size
     * has not changed.
     */
    private float bitmapWidth;
    private float bitmapHeight;
    /**
     * path holds the stroke in view coordinates for the live preview, and imagePath is the same
     * stroke mapped into image pixels for drawing into the buffers.
     */
    private Path path;
    private Path imagePath;
    private Canvas strokeCanvas;
    private Canvas pathCanvas;
    private Paint paint;
    private Bitmap strokeBitmap;
    private Bitmap pathBitmap;

    private Canvas maskCanvas;
    private Canvas showMaskCanvas;
    private Canvas dyedCanvas;

    /**
     * maskBitmap accumulates all committed strokes, finalMaskBitmap is an immutable snapshot taken
     * by updateFinalMask, showMaskBitmap is what the overlay draws, and dyedBitmap is a solid fill
     * of the tint color.
     */
    private Bitmap maskBitmap;
    private Bitmap finalMaskBitmap;
    private Bitmap showMaskBitmap;
    private Bitmap dyedBitmap;

    /**
     * Brush radius in screen pixels, so every buffer stroke divides it by the current zoom scale.
     */
    private float paintRadius;
    private Xfermode clearXfermode;
    private Xfermode addXfermode;
    private Xfermode srcInXfermode;
    private int pathColor;
    private int pathAlpha;

    public void resetImageMatrix() {
        this.imageMatrixLayer.zoomToBaseScale();
    }

    public DefocusImageView(Context context) {
        this(context, (AttributeSet)null);
        this.initialize(context, (AttributeSet)null);
    }

    public Mode getMode() {
        return this.mode;
    }

    public void setAnimationDuration(int duration) {
        this.imageMatrixLayer.setDuration(duration);
    }


    public void setAnimationInterpolator(Interpolator interpolator) {
        this.imageMatrixLayer.setInterpolator(interpolator);
    }

    public void setDampingLevel(int level) {
        this.imageMatrixLayer.setDampingFactor(level);
    }

    public void setDoubleTapAction(ImageMatrixLayer.DoubleTapAction action) {
        this.imageMatrixLayer.setDoubleTapAction(action);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.resizeBuffers(this.getImageWidth(), this.getImageHeight());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.resizeBuffers(this.getImageWidth(), this.getImageHeight());
    }

    public void setLongPressAction(ImageMatrixLayer.LongPressAction action) {
        this.imageMatrixLayer.setLongPressAction(action);
    }

    /**
     * Clamps to 0..1 and then scales to 0..255 with truncation, so 0.5 gives 127 and 1.7 gives
     * 255, and refills dyedBitmap so the new alpha shows.
     */
    public void setMaskAlpha(float alpha) {
        if (this.maskAlpha != alpha) {
            if (alpha < 0.0F) {
                alpha = 0.0F;
            } else if (alpha > 1.0F) {
                alpha = 1.0F;
            }

            this.maskAlpha = (int)(255.0F * alpha);
            this.fillCanvas(this.dyedCanvas, this.maskColor, this.maskAlpha);
            this.invalidate();
        }

    }

    /**
     * Refills dyedBitmap with the new color; showMaskBitmap picks it up only the next time
     * composeMask runs.
     */
    public void setMaskColor(int color) {
        if (this.maskColor != color) {
            this.maskColor = color;
            this.fillCanvas(this.dyedCanvas, this.maskColor, this.maskAlpha);
            this.invalidate();
        }

    }

    public void setMaxScale(float scale) {
        this.imageMatrixLayer.setMaxScale(scale);
    }

    public void setMinScale(float scale) {
        this.imageMatrixLayer.setMinScale(scale);
    }

    /**
     * ERASE enables the magnifier; NONE disables DefocusLayer, whose finger-down, finger-up and
     * scroll handlers then ignore touches.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        this.mirrorWindowLayer.setEnabled(this.mode == Mode.ERASE);
        this.defocusLayer.setEnabled(this.mode != Mode.NONE);
    }

    public void setOnDefocusListener(DefocusListener listener) {
        this.listener = listener;
    }

    public void setPaintColor(int color) {
        this.mirrorWindowLayer.setBorderColor(color);
    }

    /**
     * The radius goes both to the magnifier and to the stroke code.
     */
    public void setPaintRadius(float radius) {
        this.mirrorWindowLayer.setRadius(radius);
        this.paintRadius = radius;
    }

    public void setPaintStrokeWidth(float width) {
        this.mirrorWindowLayer.setStrokeWidth(width);
    }

    /**
     * Same clamping and 0..255 conversion as setMaskAlpha; the value is read only by the live
     * preview stroke.
     */
    public void setPathAlpha(float alpha) {
        if (this.pathAlpha != alpha) {
            if (alpha < 0.0F) {
                alpha = 0.0F;
            } else if (alpha > 1.0F) {
                alpha = 1.0F;
            }

            this.pathAlpha = (int)(255.0F * alpha);
            this.invalidate();
        }

    }

    public void setPathColor(int color) {
        if (this.pathColor != color) {
            this.pathColor = color;
            this.invalidate();
        }

    }

    public void setPinchAction(ImageMatrixLayer.PinchAction action) {
        this.imageMatrixLayer.setPinchAction(action);
    }

    public void setScrollAction(ImageMatrixLayer.ScrollAction action) {
        this.imageMatrixLayer.setScrollAction(action);
    }

    public void setShowMask(boolean show) {
        this.showMask = show;
    }

    public void setSingleTapAction(ImageMatrixLayer.SingleTapAction action) {
        this.imageMatrixLayer.setSingleTapAction(action);
    }

    public void setZoomInStepSize(float stepSize) {
        this.imageMatrixLayer.setZoomInStep(stepSize);
    }

    public void setZoomOutStepSize(float stepSize) {
        this.imageMatrixLayer.setZoomOutStep(stepSize);
    }

    // Stores the touch point normalized to the image size.
    private void addPoint(float x, float y) {
        // Maps a view point back into image pixels, then divides by the image size; for example, a
        // mapped point (500, 200) on a 1000x800 image is stored as (0.5, 0.25).
        Matrix invertMatrix = this.getImageInvertMatrix();
        float[] pts = new float[]{x, y};
        invertMatrix.mapPoints(pts);
        x = pts[0] / (float)this.getImageWidth();
        y = pts[1] / (float)this.getImageHeight();
        this.points.add(new PointF(x, y));
    }


    private void continuePath(float x, float y) {
        // Smooths the line by using the previous touch as the control point and ending at the
        // midpoint; with the last point at (0,0) and a new one at (10,4), the curve ends at (5,2).
        this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0F, (this.lastY + y) / 2.0F);
        // The whole screen path is mapped again each time, overwriting imagePath, so it always
        // matches the current image matrix.
        this.path.transform(this.getImageInvertMatrix(), this.imagePath);
        this.lastX = x;
        this.lastY = y;
    }

    public DefocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initialize(context, attrs);
    }

    private void startPath(float x, float y) {
        // Both paths are reset so nothing from the previous stroke is drawn or burned again.
        this.path.reset();
        this.imagePath.reset();
        this.path.moveTo(x, y);
        this.path.transform(this.getImageInvertMatrix(), this.imagePath);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Erases mask pixels under the stroke: SRC_IN with a fully transparent color leaves
     * transparent pixels wherever the stroke covers.
     */
    private void drawEraseStroke(Canvas canvas) {
        if (canvas != null && this.paint != null) {
            this.paint.setStyle(Style.STROKE);
            // Converts the screen radius to an image-space width; with a radius of 20 px at scale
            // 2 the width is 20 image pixels.
            this.paint.setStrokeWidth(this.paintRadius / this.getCurrentScale() * 2.0F);
            this.paint.setXfermode(this.srcInXfermode);
            this.paint.setStrokeCap(Cap.ROUND);
            this.paint.setColor(0);
            canvas.drawPath(this.imagePath, this.paint);
        }
    }

    /**
     * The other constructors chain here, and each of them also calls initialize itself.
     */
    public DefocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.path = new Path();
        this.imagePath = new Path();
        // Flag value 1 turns on anti-aliasing; this single paint is shared by every drawing
        // helper, so each helper sets the style, mode and color it depends on.
        this.paint = new Paint(1);
        this.clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.addXfermode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
        this.srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.initialize(context, attrs);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * Ends a stroke without burning it into the mask, and rebuilds showMaskBitmap from the
     * unchanged mask, which discards any live erase preview.
     */
    private void finishStroke() {
        this.drawing = false;
        this.composeMask(this.showMaskCanvas, this.maskBitmap, this.dyedBitmap);
        if (this.listener != null) {
            this.listener.onStrokeEnd();
        }

    }

    private void initialize(Context context, AttributeSet attrs) {
        this.imageMatrixLayer = new ImageMatrixLayer(this, context, this);
        this.defocusLayer = new DefocusLayer(this);
        this.mirrorWindowLayer = new MirrorWindowLayer(this, context, this);
        LayerCollection layerManager = this.getLayerManager();
        layerManager.addLayer(MATRIX_LAYER_TAG, this.imageMatrixLayer);
        layerManager.addLayer(DEFOCUS_LAYER_TAG, this.defocusLayer);
        layerManager.addLayer(MIRROR_WINDOW_LAYER_TAG, this.mirrorWindowLayer);
        // Styleable attributes are read by index; getFraction with base 1 returns the stored
        // fraction as a plain multiplier, and -1 as a color means opaque white.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DefocusImageView);
            this.setMaxScale(array.getFraction(7, 1, 1, 3.0F));
            this.setMinScale(array.getFraction(8, 1, 1, 0.5F));
            this.setZoomInStepSize(array.getFraction(17, 1, 1, 1.1F));
            this.setZoomOutStepSize(array.getFraction(18, 1, 1, 0.9F));
            this.setAnimationDuration(array.getInt(0, 250));
            int interpolatorRes = array.getResourceId(1, android.R.anim.decelerate_interpolator);
            // The default is the platform decelerate interpolator, so a positive id is normally
            // present.
            if (interpolatorRes > 0) {
                this.setAnimationInterpolatorRes(context, interpolatorRes);
            }

            this.setSingleTapAction(SingleTapAction.valueOf(array.getInt(16, SingleTapAction.NONE.value())));
            this.setDoubleTapAction(DoubleTapAction.valueOf(array.getInt(3, DoubleTapAction.NONE.value())));
            this.setLongPressAction(LongPressAction.valueOf(array.getInt(4, LongPressAction.NONE.value())));
            this.setScrollAction(ScrollAction.valueOf(array.getInt(15, ScrollAction.NONE.value())));
            this.setPinchAction(PinchAction.valueOf(array.getInt(14, PinchAction.NONE.value())));
            this.setMaskColor(array.getColor(6, -1));
            this.setMaskAlpha(array.getFraction(5, 1, 1, 1.0F));
            this.setPathColor(array.getColor(13, -1));
            this.setPathAlpha(array.getFraction(12, 1, 1, 1.0F));
            this.setPaintRadius(array.getDimension(10, this.dpToPx(10.0F)));
            this.setPaintStrokeWidth(array.getDimension(11, this.dpToPx(1.5F)));
            this.setPaintColor(array.getColor(9, -1));
            this.setDampingLevel(array.getInt(2, 3));
            array.recycle();
        }

        // Starts in DRAW mode with the overlay visible; buffers are allocated only if an image
        // size is already known.
        this.setMode(Mode.DRAW);
        this.setShowMask(true);
        this.resizeBuffers(this.getImageWidth(), this.getImageHeight());
        this.fillCanvas(this.dyedCanvas, this.maskColor, this.maskAlpha);
    }

    /**
     * CLEAR mode on drawPaint sets every pixel of the canvas to transparent.
     */
    private void clearCanvas(Canvas canvas) {
        if (canvas != null && this.paint != null) {
            this.paint.setStyle(Style.FILL);
            this.paint.setXfermode(this.clearXfermode);
            canvas.drawPaint(this.paint);
        }
    }

    /**
     * Rebuilds the overlay from the current mask and tint, for callers that changed maskBitmap or
     * the color directly.
     */
    public void refreshShowMask() {
        this.composeMask(this.showMaskCanvas, this.maskBitmap, this.dyedBitmap);
    }

    // Recreates all offscreen buffers when the image size changes.
    private void resizeBuffers(int width, int height) {
        // Zero or negative sizes, as before an image is set, leave the buffers unallocated, so
        // helpers that receive a null canvas do nothing.
        if (width > 0 && height > 0) {
            if (this.bitmapWidth != (float)width || this.bitmapHeight != (float)height) {
                this.bitmapWidth = (float)width;
                this.bitmapHeight = (float)height;

                try {
                    // Each old bitmap is recycled before it is replaced, so the mask contents are
                    // lost when the image size changes.
                    this.recycleBitmap(this.maskBitmap);
                    this.maskBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    this.maskCanvas = new Canvas(this.maskBitmap);
                    this.recycleBitmap(this.strokeBitmap);
                    this.strokeBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    this.strokeCanvas = new Canvas(this.strokeBitmap);
                    this.recycleBitmap(this.pathBitmap);
                    this.pathBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    this.pathCanvas = new Canvas(this.pathBitmap);
                    this.recycleBitmap(this.dyedBitmap);
                    this.dyedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    this.dyedCanvas = new Canvas(this.dyedBitmap);
                    // The new dyed buffer is transparent, so it must be refilled with the tint.
                    this.fillCanvas(this.dyedCanvas, this.maskColor, this.maskAlpha);
                    this.recycleBitmap(this.showMaskBitmap);
                    this.showMaskBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    this.showMaskCanvas = new Canvas(this.showMaskBitmap);
                } catch (NullPointerException e) {
                    Debug.printStackTrace(e);
                }
            }

        }
    }

    /**
     * Copies the given bitmap into the existing mask instead of replacing the reference, so the
     * canvases stay bound to maskBitmap; passing maskBitmap itself is skipped, because clearing
     * first would wipe the source.
     */
    public void restoreMask(Bitmap mask) {
        if (mask != null && this.maskBitmap != mask) {
            LogUtils.logVerbose(LOG_TAG, "Restore last mask.");
            this.clearCanvas(this.maskCanvas);
            this.maskCanvas.drawBitmap(mask, 0.0F, 0.0F, (Paint)null);
            this.composeMask(this.showMaskCanvas, this.maskBitmap, this.dyedBitmap);
            this.invalidate();
        }

    }

    /**
     * finalMaskBitmap stays null until updateFinalMask is called with finalMask true.
     */
    public Bitmap getMaskBitmap(boolean finalMask) {
        return finalMask ? this.finalMaskBitmap : this.maskBitmap;
    }

    /**
     * Merges the given mask over maskBitmap with normal blending at full alpha. In ERASE mode this
     * happens only when finalMask is true. A final merge snapshots the result, and a non-final
     * merge refreshes the overlay. postInvalidate allows a call from any thread.
     */
    public void updateFinalMask(Bitmap mask, boolean finalMask, boolean clearAfter) {
        if (this.maskCanvas != null && mask != null) {
            LogUtils.logVerbose(LOG_TAG, "Update final mask and dye show mask.");
            if (this.mode == Mode.DRAW || finalMask) {
                this.paint.setXfermode((Xfermode)null);
                this.paint.setAlpha(255);
                this.maskCanvas.drawBitmap(mask, 0.0F, 0.0F, this.paint);
                if (!finalMask) {
                    this.composeMask(this.showMaskCanvas, this.maskBitmap, this.dyedBitmap);
                }

                if (finalMask && BitmapUtil.isAvailable(this.maskBitmap)) {
                    this.finalMaskBitmap = this.maskBitmap.copy(Config.ARGB_8888, false);
                }

                // Clearing after the merge leaves the result only in the snapshot or the overlay.
                if (clearAfter) {
                    this.clearCanvas(this.maskCanvas);
                }
            }

            this.postInvalidate();
        }
    }

    public void setAnimationInterpolatorRes(Context context, int interpolatorRes) {
        this.setAnimationInterpolator(AnimationUtils.loadInterpolator(context, interpolatorRes));
    }

    public void setImageWithMask(Bitmap bitmap, boolean showMask) {
        this.setShowMask(showMask);
        this.setImageBitmap(bitmap);
    }

    /**
     * Draws a round-capped stroke whose width is twice the radius; with clearFirst the canvas is
     * wiped first, so it holds only this stroke.
     */
    private void drawStroke(Canvas canvas, Path strokePath, Xfermode xfermode, int color, int alpha, float radius, boolean clearFirst) {
        if (canvas != null && this.paint != null) {
            if (clearFirst) {
                this.clearCanvas(canvas);
            }

            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeWidth(radius * 2.0F);
            this.paint.setXfermode(xfermode);
            this.paint.setStrokeCap(Cap.ROUND);
            this.paint.setColor(color);
            // setAlpha comes after setColor, so it replaces the alpha part of the color.
            this.paint.setAlpha(alpha);
            canvas.drawPath(strokePath, this.paint);
        }
    }

    /**
     * Replaces the whole canvas with one color at the given alpha, ignoring the alpha inside
     * color.
     */
    private void fillCanvas(Canvas canvas, int color, int alpha) {
        if (canvas != null && this.paint != null) {
            this.clearCanvas(canvas);
            this.paint.setStyle(Style.FILL);
            this.paint.setXfermode((Xfermode)null);
            this.paint.setColor(color);
            this.paint.setAlpha(alpha);
            canvas.drawPaint(this.paint);
        }
    }

    // Draws the dyed layer only where the mask has coverage.
    private void composeMask(Canvas canvas, Bitmap mask, Bitmap dyed) {
        if (canvas != null && mask != null && dyed != null && this.paint != null) {
            // Wipes the target first; then the mask is drawn plainly and dyedBitmap is drawn with
            // SRC_IN, which keeps tint only in proportion to the mask alpha.
            this.paint.setXfermode(this.clearXfermode);
            canvas.drawPaint(this.paint);
            this.paint.setXfermode(this.srcInXfermode);
            this.paint.setAlpha(255);
            canvas.drawBitmap(mask, 0.0F, 0.0F, (Paint)null);
            canvas.drawBitmap(dyed, 0.0F, 0.0F, this.paint);
        }
    }

    /**
     * Feeds the overlay into the magnifier during ERASE, using the same source and target
     * rectangles, so the magnified view matches what is drawn on screen.
     */
    @Override
    public void onDrawMirror(@NonNull Canvas canvas, @NonNull Bitmap bitmap, @NonNull Paint mirrorPaint, @NonNull Rect src, @NonNull RectF dst) {
        if (this.mode == Mode.ERASE && this.showMaskBitmap != null) {
            canvas.drawBitmap(this.showMaskBitmap, src, dst,(Paint) null);
        }

    }

    @Override
    public boolean onDrawSourceCircle(@NonNull Canvas canvas, @NonNull Paint circlePaint, int color, float x, float y, float radius, float strokeWidth) {
        return false;
    }

    @Override
    public boolean onDrawTouchCircle(@NonNull Canvas canvas, @NonNull Paint circlePaint, int color, float x, float y, float radius, float strokeWidth) {
        return false;
    }

    @Override
    public void onTranslate(@NonNull ImageMatrixLayer layer, float dx, float dy, boolean animated) {
    }

    @Override
    public void onScale(@NonNull ImageMatrixLayer layer, float scale, boolean animated) {
    }

    @Override
    public void onMatrixChanged(@NonNull ImageMatrixLayer layer, @NonNull Matrix matrix) {
    }

    @Override
    public void onFit(@NonNull ImageMatrixLayer layer, @NonNull Matrix matrix, float scale) {
    }

    @Override
    public void onDisplayRectChanged(@NonNull ImageMatrixLayer layer, @NonNull RectF bounds) {
    }

    /**
     * Draws the mask overlay and the live stroke, and turns single-finger gestures into mask
     * edits.
     */
    public class DefocusLayer extends BaseLayer<DefocusImageView> {

        public DefocusLayer(DefocusImageView view) {
            super(view);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (canvas != null) {
                RectF bounds = DefocusImageView.this.getImageBounds();
                canvas.save();
                // Clipping keeps both the overlay and the live stroke inside the displayed image.
                canvas.clipRect(bounds);
                if (DefocusImageView.this.showMask && DefocusImageView.this.showMaskBitmap != null) {
                    // The image matrix scales the image-space overlay to the current zoom and pan.
                    canvas.drawBitmap(DefocusImageView.this.showMaskBitmap, DefocusImageView.this.getImageMatrix(), null);
                }

                // Only DRAW shows a live stroke here, drawn in view space with the unscaled
                // radius; ERASE previews by erasing showMaskBitmap during scroll.
                if (DefocusImageView.this.drawing && DefocusImageView.this.mode == Mode.DRAW && !DefocusImageView.this.strokeEnded && DefocusImageView.this.path != null) {
                    DefocusImageView.this.drawStroke(canvas, DefocusImageView.this.path, null, DefocusImageView.this.pathColor, DefocusImageView.this.pathAlpha, DefocusImageView.this.paintRadius, false);
                }

                canvas.restore();
            }

        }

        /**
         * A cancelled gesture drops the stroke in progress and restores the overlay.
         */
        @Override
        public void onCancel(PointF point, MotionEvent event) {
            super.onCancel(point, event);
            DefocusImageView.this.finishStroke();
            DefocusImageView.this.invalidate();
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent event) {
            // Strokes start only while this layer is enabled and the touch lies on the image; the
            // point is clamped to the image bounds before use.
            if (this.isEnabled() && DefocusImageView.this.isTouchInImage()) {
                DefocusImageView.this.points = new ArrayList();
                DefocusImageView.this.strokeEnded = false;
                DefocusImageView.this.drawing = true;
                DefocusImageView.this.moved = false;
                PointF point = DefocusImageView.this.clampToImageBounds(event.getX(), event.getY());
                DefocusImageView.this.addPoint(point.x, point.y);
                DefocusImageView.this.startPath(point.x, point.y);
                if (DefocusImageView.this.listener != null) {
                    DefocusImageView.this.listener.onStrokeStart();
                }

                DefocusImageView.this.invalidate();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent event) {
            // A tap with no scroll in between does not count as a stroke; it only sends
            // onStrokeEnd.
            if (this.isEnabled() && DefocusImageView.this.drawing && DefocusImageView.this.moved) {
                DefocusImageView.this.drawing = false;
                DefocusImageView.this.strokeEnded = true;
                PointF point = DefocusImageView.this.clampToImageBounds(event.getX(), event.getY());
                DefocusImageView.this.addPoint(point.x, point.y);
                DefocusImageView.this.continuePath(point.x, point.y);
                // strokeBitmap receives only this stroke, in opaque white, in both modes.
                DefocusImageView.this.drawStroke(DefocusImageView.this.strokeCanvas, DefocusImageView.this.imagePath, null, -1, 255, DefocusImageView.this.paintRadius / DefocusImageView.this.getCurrentScale(), true);
                if (DefocusImageView.this.mode == Mode.DRAW) {
                    // ADD blending lets overlapping strokes build up until they saturate at white,
                    // instead of replacing what is there.
                    DefocusImageView.this.drawStroke(DefocusImageView.this.maskCanvas, DefocusImageView.this.imagePath, DefocusImageView.this.addXfermode, -1, 255, DefocusImageView.this.paintRadius / DefocusImageView.this.getCurrentScale(), false);
                } else if (DefocusImageView.this.mode == Mode.ERASE) {
                    DefocusImageView.this.drawEraseStroke(DefocusImageView.this.maskCanvas);
                }

                // pathBitmap is cleared before it is handed to the listener.
                DefocusImageView.this.clearCanvas(DefocusImageView.this.pathCanvas);
                if (DefocusImageView.this.listener != null) {
                    // isFinal is always false here; the overlay is not rebuilt at this point, so
                    // the caller is expected to merge or refresh the mask afterwards.
                    DefocusImageView.this.listener.onMaskUpdated(DefocusImageView.this.points, DefocusImageView.this.mode == Mode.ERASE, false, DefocusImageView.this.pathBitmap, DefocusImageView.this.strokeBitmap);
                }

                DefocusImageView.this.invalidate();
                return true;
            } else {
                if (DefocusImageView.this.listener != null) {
                    DefocusImageView.this.listener.onStrokeEnd();
                }

                return false;
            }
        }

        @Override
        public boolean onMajorScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Each move extends the stroke only while a stroke started on the image is active.
            if (this.isEnabled() && DefocusImageView.this.drawing) {
                DefocusImageView.this.moved = true;
                PointF point = DefocusImageView.this.clampToImageBounds(moveEvent.getX(), moveEvent.getY());
                DefocusImageView.this.addPoint(point.x, point.y);
                DefocusImageView.this.continuePath(point.x, point.y);
                // In ERASE the overlay buffer itself is erased for live feedback, while maskBitmap
                // changes only on finger up.
                if (DefocusImageView.this.mode == Mode.ERASE) {
                    DefocusImageView.this.drawEraseStroke(DefocusImageView.this.showMaskCanvas);
                }

                DefocusImageView.this.invalidate();
                return true;
            } else {
                return false;
            }
        }

        /**
         * A second finger, for example one that starts a pinch, abandons the current stroke.
         */
        @Override
        public boolean onMinorFingerDown(MotionEvent event) {
            DefocusImageView.this.finishStroke();
            DefocusImageView.this.invalidate();
            return true;
        }
    }

    /**
     * onStrokeStart fires on a valid finger down; onMaskUpdated fires after a completed stroke is
     * burned in; onStrokeEnd fires on cancel, on a second finger, or on a finger up without a
     * valid stroke.
     */
    public interface DefocusListener {

        void onStrokeStart();

        void onMaskUpdated(ArrayList<PointF> points, boolean erase, boolean isFinal, Bitmap pathBitmap, Bitmap strokeBitmap);

        void onStrokeEnd();
    }
}
