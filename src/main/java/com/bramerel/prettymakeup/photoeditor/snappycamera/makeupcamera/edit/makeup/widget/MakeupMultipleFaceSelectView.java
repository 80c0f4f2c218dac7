/*
 * Draws a face-selection overlay: a dark layer with square holes around each detected face, an
 * outline per face and an ok icon near each square's bottom-right corner. Touches come through
 * GestureDetector. A major finger down marks the face under the finger, a scroll out of its square
 * cancels the mark, and lifting either toggles selection (multi mode) or fires the single-face
 * callback, optionally after a blink animation. The MakeupFaceData objects in faceDataSource are
 * shared with the listener, and their mIsTouched and mIsSelected flags are changed here. While
 * animating is true, touches are ignored and only the blink square is drawn.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.widget.layeredimageview.GestureDetector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>美妆脸部多选框View<br/>
 */
public class MakeupMultipleFaceSelectView extends View implements GestureDetector.GestureListener {
    /**
     * Outline and highlight colours in ARGB. The highlight is a mostly opaque white used by
     * blurPaint, and the red outline marks selected faces in multi mode.
     */
    private final int selectedColor = 0xFFFF0000;
    private final int highlightColor = 0xDDFFFFFF;
    private final int normalColor = 0xFFFF813C;
    private final float expandPadding = com.renvozo.library.math.locale.DisplayUtil.dpToPx(2.0F);
    private final float strokeWidth = com.renvozo.library.math.locale.DisplayUtil.dpToPx(1.5f);
    private final float offset = com.renvozo.library.math.locale.DisplayUtil.dpToPxFloat(0f);

    /**
     * 放大参考值
     */
    private final int scaleReference = com.renvozo.library.math.locale.DisplayUtil.dpToPx(100.0F);

    /**
     * 手势识别
     */
    private GestureDetector gestureDetector;
    private Bitmap okIcon;
    private RectF iconRect;
    private Paint normalPaint;
    private Paint blurPaint;
    private Path maskPath;
    private RectF tempRect;
    private RectF clipRect;

    /**
     * 表示被手指touch到的脸框对象
     */
    private MakeupFaceData touchedFace;
    /**
     * The touched face's expanded square, captured when the blink starts and the only shape drawn
     * while animating.
     */
    private RectF blingRect;
    private Matrix scaleMatrix;
    /**
     * 记录已处理过交集的脸框对
     */
    private StringBuilder pairKeys;

    private boolean singleSelectMode;
    private boolean showBlingAnimation;
    /**
     * True from the start of the blink AnimatorSet until its end callback. It blocks all three
     * touch handlers and switches onDraw to the blink square.
     */
    private boolean animating;
    private OnMultipleFaceSelectListener listener;
    private SparseArray<MakeupFaceData> faceDataSource;

    public interface OnMultipleFaceSelectListener {
        void onFacesSelected(int[] mutipleFaceIndex);

        void onFaceSelectChanged(int faceIndex, boolean isSelected);

        SparseArray<MakeupFaceData> getFaceDataSource();
    }

    public MakeupMultipleFaceSelectView(Context context) {
        this(context, null);
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Each animator step sets blurPaint's alpha (0 to 255) and redraws, which makes the blink
     * square fade in and out.
     */
    private ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int alpha = (int) animation.getAnimatedValue();
            blurPaint.setAlpha(alpha);
            invalidate();
        }
    };

    private void initPaints() {
        //初始化手势识别器
        gestureDetector = new GestureDetector(getContext(), this);

        okIcon = BitmapFactory.decodeResource(getResources(), R.drawable.selfie_makeup_select_face_ok_ic);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        normalPaint.setColor(normalColor);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(strokeWidth);

        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blurPaint.setColor(highlightColor);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeWidth(strokeWidth);
        // A SOLID blur of radius 1 keeps the stroke opaque and adds a soft edge outside it.
        blurPaint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID));

        maskPath = new Path();
        tempRect = new RectF();
        scaleMatrix = new Matrix();
        iconRect = new RectF();
        clipRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The data source is reloaded from the listener only on a resize after the first layout,
        // when the old size is non-zero. A null result keeps the current source.
        if (oldw != 0 || oldh != 0) {
            if (listener != null) {
                SparseArray<MakeupFaceData> sparseArray = listener.getFaceDataSource();
                if (sparseArray != null) {
                    faceDataSource = sparseArray;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.handleTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent upEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e, MotionEvent upEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onScaleEnd(GestureDetector detector) {
    }

    @Override
    public void onCancel(PointF pointF, MotionEvent upEvent) {
    }

    @Override
    public boolean onScale(GestureDetector detector) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScaleBegin(GestureDetector detector) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent event) {
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // Returns true even when nothing is hit, so the detector keeps sending this gesture's
        // later events. SparseArray.get(i) looks up by key, so faces are read as keyed 0 to
        // size-1.
        if (faceDataSource == null || faceDataSource.size() <= 0 || animating) {
            return true;
        }
        for (int i = 0; i < faceDataSource.size(); i++) {
            MakeupFaceData data = faceDataSource.get(i);
            // The first face, in key order, whose expanded square contains the point wins. Where
            // squares overlap, the lower key takes the touch.
            if (expandFaceRect(data.mFaceRect).contains(event.getX(), event.getY())) {
                data.mIsTouched = true;
                touchedFace = data;
                invalidate();
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (touchedFace != null && touchedFace.mIsTouched && !animating) {
            // The index is copied to a final local because touchedFace is cleared below, before
            // the animation end callback runs.
            final int index = touchedFace.mIndex;
            if (!singleSelectMode) {
                touchedFace.mIsSelected = !touchedFace.mIsSelected;
            } else {
                if (showBlingAnimation) {
                    animating = true;
                    blingRect = expandFaceRect(touchedFace.mFaceRect);
                    // Four 150 ms steps fade the square in, out, in and out, so the blink lasts
                    // 600 ms. Only afterwards does the end callback report (index, false).
                    ValueAnimator animator1 = ValueAnimator.ofInt(0, 0xFF);
                    animator1.addUpdateListener(animationListener);
                    animator1.setDuration(150);
                    ValueAnimator animator2 = ValueAnimator.ofInt(0xFF, 0);
                    animator2.addUpdateListener(animationListener);
                    animator2.setDuration(150);
                    ValueAnimator animator3 = ValueAnimator.ofInt(0, 0xFF);
                    animator3.addUpdateListener(animationListener);
                    animator3.setDuration(150);
                    ValueAnimator animator4 = ValueAnimator.ofInt(0xFF, 0);
                    animator4.addUpdateListener(animationListener);
                    animator4.setDuration(150);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(animator1, animator2, animator3, animator4);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animating = false;
                            invalidate();
                            if (listener != null) {
                                if (singleSelectMode) {
                                    listener.onFaceSelectChanged(index, false);
                                }
                            }
                        }
                    });
                    animatorSet.start();
                }
            }
            touchedFace.mIsTouched = false;
            touchedFace = null;
            invalidate();
            if (listener != null) {
                if (singleSelectMode) {
                    // In single mode with the blink, the listener receives (index, true) now and
                    // (index, false) when the blink ends. Without the blink it receives only
                    // (index, false).
                    listener.onFaceSelectChanged(index, showBlingAnimation);
                } else {
                    listener.onFacesSelected(getSelectFaceIndex());
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent firstEvent, MotionEvent event, float distanceX, float distanceY) {
        if (touchedFace != null && touchedFace.mIsTouched && !animating) {
            // Dragging out of the touched square clears the mark, so lifting the finger elsewhere
            // selects nothing.
            if (!expandFaceRect(touchedFace.mFaceRect).contains(event.getX(), event.getY())) {
                touchedFace.mIsTouched = false;
                touchedFace = null;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            drawFaces(canvas);
        } else {
            // Only the blink square is drawn while animating; the dark overlay and other faces are
            // hidden until animating turns false. The dash effect last set on blurPaint in
            // drawFaces still applies to this square.
            if (blingRect != null) {
                canvas.drawRect(blingRect, blurPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public int[] getSelectFaceIndex() {
        // Returns null for a missing or empty source, and otherwise an array of mIndex values
        // (possibly empty) in key order.
        if (faceDataSource == null || faceDataSource.size() == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < faceDataSource.size(); i++) {
            MakeupFaceData data = faceDataSource.get(i);
            if (data != null && data.mIsSelected) {
                list.add(data.mIndex);
            }
        }
        int[] index = new int[list.size()];
        for (int i = 0; i < index.length; i++) {
            index[i] = list.get(i);
        }
        return index;
    }

    public void setFaceDataSource(SparseArray<MakeupFaceData> faceDatas) {
        faceDataSource = faceDatas;
        if (faceDataSource != null) {
            for (int i = 0; i < faceDataSource.size(); i++) {
                MakeupFaceData data = faceDataSource.get(i);
                // Only the touch marks are cleared here; mIsSelected flags from earlier use are
                // kept.
                data.mIsTouched = false;
            }
        }
    }

    public void setIsSelectSingleFace(boolean isSelectSingleFace) {
        this.singleSelectMode = isSelectSingleFace;
    }

    /**
     * 设置是否需要Bling动画效果
     *
     * @param needShowBlingAnimation 是否需要显示动画
     */
    public void setNeedShowBlingAnimation(boolean needShowBlingAnimation) {
        this.showBlingAnimation = needShowBlingAnimation;
    }

    public void setOnMultipleFaceSelectListener(OnMultipleFaceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears data, single mode and animation state. The listener and the blink setting are kept.
     */
    public void reset() {
        this.faceDataSource = null;
        this.singleSelectMode = false;
        normalPaint.setAlpha(0xFF);
        blingRect = null;
        animating = false;
    }

    public RectF expandFaceRect(RectF faceRect) {
        RectF rectF = null;
        // The result is a square centred on the face, with a half-side of 0.7 times the face width
        // plus expandPadding; the face height is ignored. Example: a face 100 px wide centred at
        // (200, 300) with 3 px padding gives left 127, top 227, right 273, bottom 373.
        float x = (faceRect.right + faceRect.left) / 2;
        float y = (faceRect.top + faceRect.bottom) / 2;
        float expand = (faceRect.right - faceRect.left) * 0.7f;
        float left = x - expand - expandPadding;
        float top = y - expand - expandPadding;
        float right = x + expand + expandPadding;
        float buttom = y + expand + expandPadding;
        rectF = new RectF(left, top, right, buttom);
        return rectF;
    }

    /**
     * 判断两个矩形是否相交（包含也算相交）
     */
    private boolean isIntersecting(RectF r1, RectF r2) {
        if (r1 == null || r2 == null) {
            return false;
        }
        // The squares overlap on an axis when their centre distance is at most the sum of their
        // half-sizes. Edges that only touch, or one square inside the other, count as
        // intersecting.
        boolean xIntersecting = Math.abs(r2.centerX() - r1.centerX()) <= (r1.width() / 2f + r2.width() / 2f);
        boolean yIntersecting = Math.abs(r2.centerY() - r1.centerY()) <= (r1.height() / 2f + r2.height() / 2f);
        return xIntersecting && yIntersecting;
    }

    private RectF intersect(RectF rectF1, RectF rectF2) {
        if (isIntersecting(rectF1, rectF2)) {
            RectF rectF = new RectF();
            // The overlap is the larger of the two left and top edges and the smaller of the two
            // right and bottom edges.
            rectF.set(Math.max(rectF1.left, rectF2.left),
                    Math.max(rectF1.top, rectF2.top),
                    Math.min(rectF1.right, rectF2.right),
                    Math.min(rectF1.bottom, rectF2.bottom));
            return rectF;
        } else {
            return null;
        }
    }

    private void drawFaces(Canvas canvas) {
        //绘制遮罩
        pairKeys = new StringBuilder();
        maskPath.reset();
        if (faceDataSource != null && faceDataSource.size() > 0) {
            for (int i = 0; i < faceDataSource.size(); i++) {
                MakeupFaceData data = faceDataSource.get(i);
                RectF rect = expandFaceRect(data.mFaceRect);
                if (rect != null) {
                    maskPath.addRect(rect, Path.Direction.CW);
                }
            }
        }
        canvas.save();
        // DIFFERENCE clipping paints the dark fill only outside the union of all face squares,
        // which leaves them as clear windows.
        canvas.clipPath(maskPath, Region.Op.DIFFERENCE);
        canvas.drawColor(0xE6222222);
        canvas.restore();

        //绘制每个脸部矩形以及小图标
        if (faceDataSource != null && faceDataSource.size() > 0) {
            for (int i = 0; i < faceDataSource.size(); i++) {
                MakeupFaceData data = faceDataSource.get(i);
                if (data == null) {
                    continue;
                }
                if (data.mIsTouched) {
                    // Dash pattern for the touched face: a quarter of the square's width drawn,
                    // half skipped, a quarter drawn and zero skipped, starting with a phase of 1
                    // px.
                    DashPathEffect dashPathEffect = new DashPathEffect(
                            new float[]{expandFaceRect(data.mFaceRect).width() / 4,
                                    expandFaceRect(data.mFaceRect).width() / 2,
                                    expandFaceRect(data.mFaceRect).width() / 4, 0},
                            1);
                    blurPaint.setPathEffect(dashPathEffect);
                    canvas.drawRect(expandFaceRect(data.mFaceRect), blurPaint);
                }
                // In single mode every outline uses the normal colour; red appears only for
                // selected faces in multi mode.
                if (singleSelectMode) {
                    normalPaint.setColor(normalColor);
                } else {
                    normalPaint.setColor(data.mIsSelected ? selectedColor : normalColor);
                }
                // 公式：(放大范围/scaleReference) * 0.64f
                float base = Math.max(expandFaceRect(data.mFaceRect).width(),
                        expandFaceRect(data.mFaceRect).height()) / scaleReference;
                // The icon scale is clamped to between 0.42 and 1. Example: a 150 dp square gives
                // 1.5 × 0.64 = 0.96; a 50 dp square gives 0.32, which is raised to 0.42.
                float scale = base * 0.64f;
                if (scale > 1f) {
                    scale = 1f;
                } else if (scale < 0.42f) {
                    scale = 0.42f;
                }
                scaleMatrix.reset();
                scaleMatrix.postScale(scale, scale);
                int okIconWidth = okIcon.getWidth();
                int okIconHeight = okIcon.getHeight();
                // The scaled icon is moved so its top-left sits inside the square's bottom-right
                // corner by 0.6 of the scaled height across and 0.6 of the scaled width down. The
                // rest of the icon extends outside the square.
                scaleMatrix.postTranslate(
                        (expandFaceRect(data.mFaceRect).right) - okIconHeight * scale * 0.6f,
                        (expandFaceRect(data.mFaceRect).bottom) - okIconWidth * scale * 0.6f);
                iconRect.set(0, 0, okIconWidth, okIconHeight);
                scaleMatrix.mapRect(iconRect);

                canvas.save();
                clipRect.set(expandFaceRect(data.mFaceRect));
                // The clip is grown by one stroke width so the outline, which straddles the
                // square's edge, is not cut in half.
                clipRect.inset(-strokeWidth, -strokeWidth);
                Path intersectPath = new Path();
                Path iconClipPath = new Path();
                canvas.clipRect(clipRect);
                // Only faces from position mIndex onward are compared, so each overlap is cut from
                // the outline of the face with the lower mIndex. In the shared area only the later
                // face's border shows.
                for (int j = data.mIndex; j < faceDataSource.size(); j++) {
                    MakeupFaceData data2 = faceDataSource.get(j);
                    String pair1 = "(" + data.mIndex + "," + data2.mIndex + ")";
                    String pair2 = "(" + data2.mIndex + "," + data.mIndex + ")";
                    if (data.mIndex != data2.mIndex) {
                        // Every later face's square is collected so this face's icon is hidden
                        // wherever it falls inside one of them.
                        iconClipPath.addRect(expandFaceRect(data2.mFaceRect), Path.Direction.CW);
                        int index = pairKeys.indexOf(pair1);
                        if (index == -1) {
                            RectF intersectRect = intersect(expandFaceRect(data.mFaceRect), expandFaceRect(data2.mFaceRect));
                            if (intersectRect != null) {
                                //让交集范围的矩形再扩大一点
                                intersectRect.inset(-strokeWidth * 1.5f, -strokeWidth * 1.5f);
                                intersectPath.addRect(intersectRect, Path.Direction.CW);
                                pairKeys.append(pair1);
                                pairKeys.append(pair2);
                            }
                        }
                    }
                }
                canvas.clipPath(intersectPath, Region.Op.DIFFERENCE);
                // A touched face shows only its dashed highlight, with no solid outline and no
                // icon.
                if (!data.mIsTouched) {
                    canvas.drawRect(expandFaceRect(data.mFaceRect), normalPaint);
                }
                canvas.restore();

                if (!data.mIsTouched) {
                    canvas.save();
                    canvas.clipPath(iconClipPath, Region.Op.DIFFERENCE);
                    canvas.drawBitmap(okIcon, null, iconRect, null);
                    canvas.restore();
                }
            }
        }
    }
}
