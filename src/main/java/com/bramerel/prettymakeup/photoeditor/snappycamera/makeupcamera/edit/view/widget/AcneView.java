/*
 * Maps a tap into image pixels, using the same fit and GL projection as the image under it. It
 * then draws a disc mask at that point and reports it to the listener, which runs the removal.
 * startAnim shrinks the on-screen ring step by step and then calls onAnimEnd. onRemoveFinished
 * forwards onStatusChanged to the same draw listener. Taps count only once an image and an
 * OnAcneListener are set; release clears the image, so later taps are ignored.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.AcneOnTouchListener;

/**
 * Touch layer of the spot-removal screen, laid over the GL view. A tap marks a spot: the view
 * turns it into a mask of the image's size (white disc on black) and hands it to
 * {@link OnAcneListener#onQuDou}; the disc shrinks away while the removal runs.
 */
public class AcneView extends View {

    public interface OnAcneListener {
        /**
         * x and y are the disc centre in image pixels, not view pixels.
         */
        void onQuDou(Bitmap mask, float x, float y);
    }

    /** Spot radius as a share of the shorter image side. */
    private static final float SPOT_RADIUS_RATIO = 0.03f;
    /**
     * Ten steps 30 ms apart take about 270 ms in all, as the first step runs at once.
     */
    private static final int ANIM_STEPS = 10;
    private static final long ANIM_STEP_MS = 30;

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    /**
     * Index 0 is read as the zoom, and 12 and 13 as the pan in GL units.
     */
    private float[] projection;
    private OnAcneListener onAcneListener;
    private AcneOnTouchListener.AcneDrawListener drawListener;

    /**
     * True from a tap until the shrink ends or release runs; onDraw draws the ring only while it
     * is true.
     */
    private boolean marking;
    private float markX, markY, markRadius;

    public AcneView(Context context) {
        this(context, null);
    }

    public AcneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.WHITE);
        // Touches go to AcneOnTouchListener, which is given this view.
        setOnTouchListener(new AcneOnTouchListener(this));
    }

    public void setImgProjection(float[] projection) {
        this.projection = projection;
    }

    public void setOnAcneListener(OnAcneListener listener) {
        onAcneListener = listener;
    }

    public void setAnimEndListener(AcneOnTouchListener.AcneDrawListener listener) {
        drawListener = listener;
    }

    public AcneOnTouchListener.AcneDrawListener getDrawListener() {
        return drawListener;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /** Where the image shows on screen: fitted to the view, then moved by the GL projection. */
    public RectF getImageRect() {
        // Null before layout or without an image; onTap then ignores the tap.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // The largest scale that keeps the whole image inside the view: a 1000x500 image in a
        // 500x500 view gives 0.5.
        float fit = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float scale = 1f, tx = 0f, ty = 0f;
        // The projection is used only when it is a full 4x4 with a non-zero scale; otherwise the
        // plain fitted rect comes back.
        if (projection != null && projection.length >= 16 && projection[0] != 0) {
            scale = projection[0];
            tx = projection[12];
            ty = projection[13];
        }
        float w = image.getWidth() * fit * scale;
        float h = image.getHeight() * fit * scale;
        // GL x runs from -1 to 1, so a tx of 1 moves the centre by half the view width; GL y
        // points up, hence the minus for cy.
        float cx = getWidth() / 2f + tx * getWidth() / 2f;
        float cy = getHeight() / 2f - ty * getHeight() / 2f;
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** A finished tap at view point (x, y): builds the mask and reports it. */
    public void onTap(float x, float y) {
        RectF rect = getImageRect();
        if (rect == null || !rect.contains(x, y) || onAcneListener == null) {
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // Maps through the rect, so a tap at the rect's centre gives (w/2, h/2).
        float imgX = (x - rect.left) / rect.width() * w;
        float imgY = (y - rect.top) / rect.height() * h;
        // On a 1000x800 image the radius is 24 pixels.
        float radius = Math.min(w, h) * SPOT_RADIUS_RATIO;
        // A new full-size bitmap is made on every tap.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        canvas.drawCircle(imgX, imgY, radius, fill);

        marking = true;
        markX = x;
        markY = y;
        // Turns the image-pixel radius back into view pixels for the ring: with a rect 500 wide
        // and w of 1000, 24 becomes 12.
        markRadius = radius * rect.width() / w;
        invalidate();
        onAcneListener.onQuDou(mask, imgX, imgY);
    }

    /** Shrinks the mark; the draw listener hears onAnimEnd when it is gone. May run off the UI thread. */
    public void startAnim() {
        // Captured once, so every step shrinks linearly from the radius at the time of the call.
        final float startRadius = markRadius;
        // post runs the steps on the view's UI thread, so markRadius and marking change only
        // there.
        post(new Runnable() {
            int step = 0;

            @Override
            public void run() {
                step++;
                // Step 1 gives 0.9 of the start radius and step 10 gives 0, which onDraw skips.
                markRadius = startRadius * (ANIM_STEPS - step) / ANIM_STEPS;
                invalidate();
                if (step < ANIM_STEPS) {
                    postDelayed(this, ANIM_STEP_MS);
                } else {
                    // The ring is dropped and onAnimEnd sent only after the last step.
                    marking = false;
                    invalidate();
                    if (drawListener != null) {
                        drawListener.onAnimEnd();
                    }
                }
            }
        });
    }

    public void onRemoveFinished() {
        if (drawListener != null) {
            drawListener.onStatusChanged();
        }
    }

    public void release() {
        marking = false;
        // With no image, getImageRect returns null, so later taps do nothing.
        image = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marking && markRadius > 0) {
            canvas.drawCircle(markX, markY, markRadius, markPaint);
        }
    }
}
