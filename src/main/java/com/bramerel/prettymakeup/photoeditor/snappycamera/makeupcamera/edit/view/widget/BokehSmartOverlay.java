/*
 * Image view that holds a mask bitmap supplied through setMask, while its drawing is left to the
 * image view superclass. Private helpers can wipe a canvas with a CLEAR transfer mode, or wipe it
 * and then fill it with one color at a given alpha.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BokehSmartOverlay extends AppCompatImageView {

    private Bitmap maskBitmap;
    private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public BokehSmartOverlay(Context context) {
        super(context);
    }

    public BokehSmartOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BokehSmartOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In CLEAR mode every covered pixel becomes fully transparent, so drawPaint erases the whole
     * clip area.
     */
    private void drawClearOverlay(Canvas canvas) {
        if (canvas != null && overlayPaint != null) {
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setXfermode(clearXfermode);
            canvas.drawPaint(overlayPaint);
        }
    }

    private void drawColorOverlay(Canvas canvas, int color, int alpha) {
        if (canvas != null && overlayPaint != null) {
            // The canvas is cleared first so the translucent fill does not blend with earlier
            // content, and the transfer mode is reset to null so the fill draws normally. Alpha is
            // set after color because setColor also replaces the paint's alpha.
            drawClearOverlay(canvas);
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setXfermode(null);
            overlayPaint.setColor(color);
            overlayPaint.setAlpha(alpha);
            canvas.drawPaint(overlayPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMask(Bitmap maskBitmap, int drawColor) {
        // A null mask is ignored and the current one is kept. Otherwise the old bitmap is recycled
        // before it is replaced, so callers must not use a previously passed bitmap once a new one
        // is set. invalidate schedules a redraw.
        if (maskBitmap == null) {
            return;
        }
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
        }

        this.maskBitmap = maskBitmap;
        invalidate();
    }
}
