/*
 * Draws its image as a circle or a rounded rectangle by filling shapes with a bitmap shader, plus
 * a circular border stroke when the border width is non-zero. The drawable is turned into a bitmap
 * when set. setupShader then builds the shader, paints and geometry from that bitmap and the view
 * size, and does nothing until both exist, so the working setup comes from whichever of
 * setImageDrawable and onSizeChanged runs last. updateShaderMatrix scales and centres the bitmap
 * to cover the drawing area, and onDraw only fills shapes with the prepared paints. A border width
 * change rebuilds everything, while colour and filter changes only repaint.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class CircleImageView extends AppCompatImageView {
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    /**
     * Used only as the 2-pixel side of the bitmap a ColorDrawable is rendered into.
     */
    private static final int DEFAULT_BORDER_PADDING = 2;

    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    private Bitmap image;
    private BitmapShader shader;

    private int imageWidth;
    private int imageHeight;

    private float circleRadius;
    private boolean isCircle = false;

    private ColorFilter colorFilter;

    private int cornerRadius = 0;
    private RectF roundRect;
    private float borderRadius;

    private RectF cornerTopLeft;
    private RectF cornerBottomLeft;
    private RectF cornerTopRight;
    private RectF cornerBottomRight;

    private boolean isTopLeftSquare;
    private boolean isBottomLeftSquare;
    private boolean isTopRightSquare;
    private boolean isBottomRightSquare;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices must match the order of the CircleImageView styleable. Each corner flag defaults
        // to true, which leaves that corner rounded in onDraw.
        TypedArray ss = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = ss.getDimensionPixelSize(1, DEFAULT_BORDER_WIDTH);
        borderColor = ss.getColor(0, DEFAULT_BORDER_COLOR);
        cornerRadius = ss.getDimensionPixelSize(10, 0);
        isCircle = ss.getBoolean(4, false);

        isTopLeftSquare = ss.getBoolean(6, true);
        isBottomLeftSquare = ss.getBoolean(5, true);
        isTopRightSquare = ss.getBoolean(9, true);
        isBottomRightSquare = ss.getBoolean(8, true);
        ss.recycle();
    }

    /**
     * Returns the bitmap a BitmapDrawable already holds. Other drawables are rendered into a new
     * ARGB_8888 bitmap, a ColorDrawable at 2 by 2 pixels and anything else at its intrinsic size.
     * A drawable with no intrinsic size reports -1, which makes createBitmap throw
     * IllegalArgumentException. That exception, or running out of memory, returns null, and onDraw
     * then draws nothing.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();

            } else if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(DEFAULT_BORDER_PADDING, DEFAULT_BORDER_PADDING, DEFAULT_BITMAP_CONFIG);

            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Covers the drawable area with the bitmap: it scales by whichever side needs the larger
     * factor and centres the overflow. For a 200 by 100 image in a 100 by 100 area, 200·100 >
     * 100·100, so scale = 100/100 = 1 and dx = (100 − 200)/2 = −50, cropping 50 pixels from each
     * side. It needs shader to exist, so it is only called from setupShader.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        float drawableHeight = drawableRect.height();
        float drawableWidth = drawableRect.width();
        // In circle mode the area shrinks to a square of the shorter side, and the later offset
        // moves that square back to the middle of the full area.
        if (isCircle) {
            drawableHeight = Math.min(drawableWidth, drawableHeight);
            drawableWidth = drawableHeight;
        }

        ScaleType scaleType = getScaleType();
        shaderMatrix.set(null);
        if (imageWidth * drawableHeight > drawableWidth * imageHeight) {
            scale = drawableHeight / imageHeight;
            dx = (drawableWidth - imageWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = drawableWidth / imageWidth;
            dx = 0;
            dy = (drawableHeight - imageHeight * scale) * 0.5f;
        }

        // FIT_START drops the centring offset and FIT_END doubles it, pinning the cropped image to
        // the start or end edge. Other scale types keep the centred offset.
        if (scaleType == ScaleType.FIT_START) {
            dx = 0;
            dy = 0;
        } else if (scaleType == ScaleType.FIT_END) {
            dx = 2 * dx;
            dy = 2 * dy;
        }

        dx += (drawableRect.width() - drawableWidth) / 2f;
        dy += (drawableRect.height() - drawableHeight) / 2f;
        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth because the drawable area
        // starts inside the border.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }

        if (isCircle) {
            // The circle is centred on the view with circleRadius, the radius of the inner area,
            // so it stays inside the border.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, imagePaint);

        } else {
            // roundRect covers the whole view and only exists after onSizeChanged, hence the null
            // check.
            if (roundRect != null) {
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, imagePaint);
            }

            // Square corners are painted over the rounded ones
            if (!isTopLeftSquare && cornerTopLeft != null) {
                // A corner rectangle is filled only when its flag is false; with the default true,
                // the rounded corner stays as drawn.
                canvas.drawRect(cornerTopLeft, imagePaint);
            }

            if (!isTopRightSquare && cornerTopRight != null) {
                canvas.drawRect(cornerTopRight, imagePaint);
            }

            if (!isBottomLeftSquare && cornerBottomLeft != null) {
                canvas.drawRect(cornerBottomLeft, imagePaint);
            }

            if (!isBottomRightSquare && cornerBottomRight != null) {
                canvas.drawRect(cornerBottomRight, imagePaint);
            }
        }

        if (borderWidth != 0) {
            // The border is stroked as a circle in both modes, centred on the view at
            // borderRadius.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The four corner rectangles are cornerRadius-sized squares at the view's corners. They
        // are rebuilt here because they depend on the size, and setupShader runs here because it
        // waits for a non-zero size.
        roundRect = new RectF(0, 0, w, h);
        cornerTopLeft = new RectF(0, 0, cornerRadius, cornerRadius);
        cornerBottomLeft  = new RectF(0, roundRect.bottom - cornerRadius, cornerRadius, roundRect.bottom);
        cornerTopRight = new RectF(roundRect.right - cornerRadius, 0, roundRect.right, cornerRadius);
        cornerBottomRight = new RectF(roundRect.right - cornerRadius, roundRect.bottom - cornerRadius, roundRect.right, roundRect.bottom);
        setupShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false returns without calling super, so the superclass setting is
        // left unchanged.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // A new width changes the border radius, the inset drawable area and the shader offset, so
        // the whole setup is rebuilt rather than only repainted.
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        setupShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference. The filter goes on imagePaint because the image is
        // drawn through that paint, not by the superclass.
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        imagePaint.setColorFilter(this.colorFilter);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // If the view has no size yet, setupShader returns early and onSizeChanged completes the
        // setup later.
        super.setImageDrawable(drawable);
        image = toBitmap(drawable);
        setupShader();
    }

    private void setupShader() {
        // Runs again from onSizeChanged, setImageDrawable and setBorderWidth, so whichever part is
        // missing now is filled in by a later call.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        imageHeight = image.getHeight();
        imageWidth = image.getWidth();
        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on its path, so subtracting half the border width on each side
        // keeps it inside the view. For a 100 by 80 view with a 4-pixel border, borderRadius =
        // min(38, 48) = 38. The drawable area then runs from 4,4 to 96,76, and circleRadius =
        // min(36, 46) = 36.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
        drawableRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        circleRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        updateShaderMatrix();
        invalidate();
    }
}
