/*
 * Draws an optional dashed circle and places a child arrow icon on its lower-right diagonal;
 * dragging that icon grows or shrinks the circle. Each touch move changes radius by the change in
 * the finger's distance from the centre, clamped to minRadius..maxRadius, then repositions the
 * arrow and redraws. onLayout does nothing, so the arrow's position comes only from layoutArrow,
 * which setCenter and each move call. The listener is told when a drag starts and gets the final
 * radius on release.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import com.renvozo.library.math.locale.DisplayUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Shows a dashed circle whose radius is changed by dragging a handle.
 */
public class ScaleUpShowView extends ViewGroup implements View.OnTouchListener {

    /**
     * Change listener on Touch radius.
     */
    public interface RadiusChangeListener {

        void onRadiusChangeStart();

        void onRadiusChanged(float radius);
    }

    public static final int DEFAULT_RADIUS_DP = 40;
    public static final int MIN_RADIUS_DP = 30;
    private static final int ICON_SIZE_DP = 40;
    private static final int HANDLE_PADDING_DP = 10;
    private static final int HANDLE_OFFSET_DP = 10;
    private Paint circlePaint;
    private ImageView arrowView;
    private float centerX, centerY;
    private float iconSize, padding;
    private float radius;
    private float diagonalOffset;
    private float minRadius, maxRadius;

    private boolean showCircle = false;

    private float lastDistance;
    private RadiusChangeListener radiusListener;

    public ScaleUpShowView(Context context) {
        super(context);
        initView();
    }

    public ScaleUpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScaleUpShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float xx = x2 - x1;
        float yy = y2 - y1;
        return (float) Math.sqrt(xx * xx + yy * yy);
    }

    private void updateDiagonal() {
        // Offset along x and y of the 45-degree point on the circle, r/√2; the 120 px default at
        // density 3 gives ≈ 84.85 px.
        diagonalOffset = (float) Math.sqrt(radius * radius / 2);
    }

    private void layoutArrow() {
        // Backing off by padding puts the icon's drawable, not its padded box, at that point. For
        // example, centre (500, 800) at density 3 gives a box from (554, 854) to (674, 974).
        int l = (int) (centerX + diagonalOffset - padding);
        int t = (int) (centerY + diagonalOffset - padding);
        int r = (int) (l + iconSize);
        int b = (int) (t + iconSize);
        arrowView.layout(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected void initView() {
        // In the layout editor nothing is set up, so arrowView and circlePaint stay null.
        if (isInEditMode()) {
            return;
        }

        float density = DisplayUtil.getDensity();
        radius = DEFAULT_RADIUS_DP * density;
        minRadius = MIN_RADIUS_DP * density;
        maxRadius = DisplayUtil.getScreenWidth() / 3f;

        // The icon size is fixed at the default radius and does not follow later radius changes.
        iconSize = radius;
        padding = HANDLE_PADDING_DP * density;
        updateDiagonal();

        Resources res = getContext().getResources();

        DashPathEffect line = new DashPathEffect(new float[]{10, 10}, 1);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setPathEffect(line);
        circlePaint.setColor(res.getColor(R.color.color_ffffff));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * density);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.icon_scale_arrow);
        int padding = (int) this.padding;
        arrowView.setPadding(padding, padding, padding, padding);
        arrowView.setOnTouchListener(this);
        addView(arrowView);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            if (showCircle) {
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                if (radiusListener != null) {
                    radiusListener.onRadiusChangeStart();
                }
                // Only changes in distance are used afterwards, so the spot where the drag starts
                // on the icon does not make the radius jump.
                lastDistance = distance(event.getRawX(), event.getRawY() - getTop(), centerX, centerY);
                break;

            case MotionEvent.ACTION_MOVE:
                float dis = distance(event.getRawX(), event.getRawY() - getTop(), centerX, centerY);
                // Moving 20 px farther from the centre adds 20 px to the radius; from 100 px with
                // minRadius 90, a -15 px step lands on 90.
                float delta = dis - lastDistance;
                lastDistance = dis;
                // Keeps the radius between minRadius and maxRadius, which is one third of the
                // value from getScreenWidth().
                if (radius + delta <= minRadius) {
                    radius = minRadius;
                } else if (radius + delta >= maxRadius) {
                    radius = maxRadius;
                } else {
                    radius += delta;
                }
                updateDiagonal();
                layoutArrow();
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (radiusListener != null) {
                    radiusListener.onRadiusChanged(radius);
                }
                break;

            default:
                break;
        }

        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
        return true;
    }

    public void setOnRadiusChangeListener(RadiusChangeListener listener) {
        radiusListener = listener;
    }

    /**
     * Set whether to show circle.
     *
     * @param showCircle show circle param.
     */
    public void setShowCircle(boolean showCircle) {
        // Does not redraw; the change appears on the next invalidate, such as from setCenter or a
        // drag.
        this.showCircle = showCircle;
    }

    /**
     * Set the new position.
     *
     * @param centerX x coordinate of the circle center.
     * @param centerY y coordinate of the circle center.
     */
    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        layoutArrow();
        postInvalidate();
    }
}
