/*
 * Shows a bitmap that is blended onto whatever lies beneath it with the screen Porter-Duff mode,
 * rather than painted over it. Both image setters run the same step after the superclass has
 * stored the drawable. If the stored drawable is a BitmapDrawable, its own paint gets bitmap
 * filtering turned off and the screen transfer mode set. Any other drawable is drawn unchanged.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BeautyHoloView extends ImageView {
    private static final String TAG = BeautyHoloView.class.getSimpleName();

    private Xfermode xfermode;

    public BeautyHoloView(Context context) {
        this(context, null);
    }

    public BeautyHoloView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyHoloView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One transfer mode instance is built per view and reused for every drawable later set on
        // it.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Drawable d = this.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Paint p = ((BitmapDrawable) d).getPaint();
            if (p != null) {
                p.setFilterBitmap(false);
                p.setXfermode(xfermode);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable d = this.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Paint p = ((BitmapDrawable) d).getPaint();
            if (p != null) {
                p.setFilterBitmap(false);
                p.setXfermode(xfermode);
            }
        }
    }
}
