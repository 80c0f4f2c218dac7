/*
 * Shows a before/after beauty transition between two bitmaps fitted into one centered rectangle.
 * setBitmaps stores the pair and builds the rectangle, the sprite drawer and the shared mask.
 * showFrom and showTo draw one bitmap whole. setMaskScale switches to transition mode, where
 * onDraw paints the from bitmap, then the mask filled with the to bitmap and shifted by maskScale,
 * then the sprite effect. None of these setters invalidates the view, so callers must request
 * redraws themselves.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaria.library.common.util.BitmapUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Beauty animation view.展示美颜效果的动画
 **/
public class BeautyAnimationView extends View {

    /** 绘制区域 */
    private RectF drawRect = new RectF();
    /** Paint*/
    private Paint maskPaint = new Paint();
    /** Paint*/
    private Paint bitmapPaint = new Paint();
    /** Matrix*/
    private Matrix shaderMatrix = new Matrix();
    /** 缩放比例*/
    private float maskScale = 0.0f;
    /** Mask的bitmap*/
    private static Bitmap maskBitmap;

    /** 精灵图特效的绘制*/
    private FallingBitmapDrawer effectDrawer;

    /** 图片的展示*/
    private Bitmap spriteBitmap;
    /** View宽度*/
    private int viewWidth;
    /** View高度*/
    private int viewHeight;
    /** 是否测量过*/
    private boolean hasSized = false;

    /** 页面展示 from状态*/
    private boolean showingFrom = true;
    /** 页面展示 to状态*/
    private boolean showingTo = false;
    /** 展示From的Bitmap*/
    private Bitmap fromBitmap;
    /** 展示To的Bitmap*/
    private Bitmap toBitmap;

    public BeautyAnimationView(Context context) {
        super(context);
    }

    public BeautyAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * 转换bitmap ALPHA_8的格式
     */
    private static Bitmap toAlphaBitmap(Bitmap bitmap) {
        // ALPHA_8 keeps only the alpha channel; when drawn with a shader paint, the mask's alpha
        // decides where the shader's colors show.
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(alphaBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return alphaBitmap;
    }

    /**
     * CLAMP repeats edge pixels beyond the bitmap, so the to image is never tiled where the scaled
     * mask reaches past it.
     */
    private static Shader createClampShader(Bitmap bm) {
        return new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /***
     * 更新界面的信息
     */
    private void updateLayout() {
        // The sprite sheet is decoded lazily here, and again after release has recycled it.
        if(spriteBitmap == null) {
            spriteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sprites);
        }

        //计算图片需要展示的长宽
        float toScale = Math.min(viewWidth * 1.0f / toBitmap.getWidth(), viewHeight * 1.0f / toBitmap.getHeight());
        // Fit-center on the to bitmap. For a 1080x1920 view and a 1000x1000 bitmap, toScale is
        // min(1.08, 1.92) = 1.08, giving a 1080x1080 rect at left 0, top 420. If the view is not
        // sized yet, both sides are 0 and the rect stays empty until onSizeChanged reruns this.
        // The from bitmap is stretched into the same rect.
        float width = toScale * toBitmap.getWidth();
        float height = toScale * toBitmap.getHeight();
        // viewWidth / 2 and viewHeight / 2 are integer divisions, so an odd dimension drops its
        // half pixel.
        float left = viewWidth / 2 - width / 2;
        float top = viewHeight / 2 - height / 2;
        drawRect.left = left;
        drawRect.right = drawRect.left + width;
        drawRect.top = top;
        drawRect.bottom = drawRect.top + height;

        // A new drawer is built on every layout so that it uses the current rect.
        effectDrawer = new FallingBitmapDrawer(spriteBitmap, drawRect);

        // maskBitmap is static: it is decoded once, shared by every instance, and never recycled
        // by this view.
        if(maskBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mask256);
            maskBitmap = toAlphaBitmap(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until BitmapUtil.isAvailable accepts both bitmaps.
        if ((!BitmapUtil.isAvailable(fromBitmap)
                || !BitmapUtil.isAvailable(toBitmap))) {
            return;
        }

        // The paint is reset on every frame so that nothing from earlier use carries into the
        // bitmap draws.
        bitmapPaint.reset();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        // showingFrom is checked before showingTo; both false means transition mode, which
        // setMaskScale sets.
        if(showingFrom) {
            canvas.drawBitmap(fromBitmap, null, drawRect, bitmapPaint);
            return;
        } else if(showingTo) {
            canvas.drawBitmap(toBitmap, null, drawRect, bitmapPaint);
            return;
        } else {
            // Transition mode needs maskBitmap and effectDrawer from updateLayout, so setBitmaps
            // or the first onSizeChanged must have run since the last release.
            float toMaskWidth = maskBitmap.getWidth();
            float toMaskHeight = maskBitmap.getHeight();

            // This sizes the mask to three times the to bitmap's longer side. For example, a
            // 1000x800 bitmap and a 250x250 mask give scale 3000 / 250 = 12. Then startX = 250 *
            // 0.75 * 12 * (1 - maskScale), which is 2250 at maskScale 0 and 0 at 1.
            float scale = Math.max(toBitmap.getWidth(), toBitmap.getHeight()) * 3;
            scale /= Math.min(toMaskWidth, toMaskHeight);
            float startX = maskBitmap.getWidth() * 0.75f * scale * (1 - maskScale);
            // The shader matrix undoes the canvas transform below. A to-bitmap pixel p maps to
            // (toScale * p + startX) / scale in mask space, and the canvas maps that back to
            // toScale * p + (left, top). So the to bitmap lands exactly on drawRect whatever
            // startX is; changing either transform alone misaligns the two images.
            shaderMatrix.reset();
            shaderMatrix.setScale(1 / scale, 1 / scale);
            shaderMatrix.preTranslate(startX, 0);
            float toScaleX = drawRect.width() / toBitmap.getWidth();
            float toScaleY = drawRect.height() / toBitmap.getHeight();
            shaderMatrix.preScale(toScaleX, toScaleY);

            maskPaint.reset();
            maskPaint.setShader(createClampShader(toBitmap));
            maskPaint.getShader().setLocalMatrix(shaderMatrix);
            // The from bitmap goes down first, so the masked to bitmap covers it wherever the mask
            // is opaque.
            canvas.drawBitmap(fromBitmap, null, drawRect, bitmapPaint);
            canvas.save();
            // Clipping confines the enlarged mask and its clamped shader edges to drawRect.
            canvas.clipRect(drawRect);
            // Shifting the origin left by startX places the mask further right as maskScale grows
            // toward 1, because startX shrinks.
            canvas.translate(-startX + drawRect.left, drawRect.top);
            canvas.scale(scale, scale);
            canvas.drawBitmap(maskBitmap, 0,0, maskPaint);
            canvas.restore();
            // The sprite effect is drawn last, on top, and gets the same progress value.
            effectDrawer.draw(canvas, maskScale);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size is recorded; later size changes keep the old width, height and rect.
        if (!hasSized) {
            hasSized = true;
            viewWidth = w;
            viewHeight = h;
            // Without both bitmaps, the layout waits for setBitmaps, which then uses these
            // dimensions.
            if ((fromBitmap != null && toBitmap != null)) {
                updateLayout();
            }
        }
    }
    
    /**
     * 设置MaskScale 绘制的进度
     */
    public void setMaskScale(float scale) {
        // Clears both show flags so that the next draw uses transition mode. Nothing clamps the
        // value; 0 and 1 are the ends of the startX sweep computed in onDraw.
        maskScale = scale;
        showingFrom = false;
        showingTo = false;
    }
    
    /**
     * Starts an animation from the "from" picture.
     */
    public void prepare() {
        // Resets progress to the start of the sweep and shows the from bitmap whole until
        // setMaskScale is called.
        maskScale = 0.0f;
        showFrom();
    }

    /**
     * Frees the sprite sheet once an animation is over; the next layout decodes it again.
     */
    public void release() {
        if (spriteBitmap != null) {
            spriteBitmap.recycle();
            spriteBitmap = null;
        }
        // The drawer is dropped too, because it was built around the recycled sprite sheet.
        effectDrawer = null;
    }

    public void showFrom() {
        showingFrom = true;
        showingTo = false;
    }
    
    public void showTo() {
        showingFrom = false;
        showingTo = true;
    }
    
    /**
     * Unlike the show methods, this recomputes the layout at once. Passing the same bitmap
     * instances again recycles nothing and only rebuilds the layout.
     */
    public void setBitmaps(Bitmap from, Bitmap to) {
        if (BitmapUtil.isAvailable(from) && BitmapUtil.isAvailable(to)) {
            // Replaced bitmaps are recycled, so callers must not use an old bitmap after passing
            // new ones. If BitmapUtil.isAvailable rejects either new bitmap, nothing changes.
            if(fromBitmap != from && fromBitmap != null) {
                fromBitmap.recycle();
            }
            if(toBitmap != to && toBitmap != null) {
                toBitmap.recycle();
            }

            fromBitmap = from;
            toBitmap = to;

            updateLayout();
        }
    }
}
