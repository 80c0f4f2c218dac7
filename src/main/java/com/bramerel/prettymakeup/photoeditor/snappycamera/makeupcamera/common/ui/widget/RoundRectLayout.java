/*
 * Renders the layout's normal drawing into an offscreen ARGB bitmap on every draw pass. That
 * bitmap is then painted onto the real canvas through a BitmapShader, filling a rounded rectangle
 * the size of the view. The corner radius is read once, at construction, from the layout's styled
 * attributes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

// Layout that clips its whole content to a rounded rectangle
public class RoundRectLayout extends RelativeLayout {

    private RectF rect;
    private float radius;
    private Paint paint;


    public RoundRectLayout(Context context) {
        super(context);
        rect = new RectF();
        init(context, null, 0);
    }



    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout, defStyle, 0);
        // Reads index 0 of the RoundRectLayout styleable as a pixel size; when the attribute is
        // absent the radius is 0 and the corners are square.
        radius = arr.getDimensionPixelSize(0, 0);
        arr.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Render the layout into an offscreen bitmap, then paint it through a rounded-rect shader.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap created above is new on each draw and sized to the view. Bitmap.createBitmap
        // throws when either size is zero, so drawing relies on a non-empty layout.
        Canvas layoutPaint = new Canvas(bitmap);
        super.draw(layoutPaint);

        // CLAMP, with a rect matching the bitmap size, maps pixels one to one, so the rounded rect
        // just cuts the corners off the rendered content.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        init(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new RectF();
        init(context, attrs, defStyle);
    }
}
