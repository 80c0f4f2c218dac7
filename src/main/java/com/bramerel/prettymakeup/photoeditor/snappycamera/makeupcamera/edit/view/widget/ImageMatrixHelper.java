/*
 * Draws two crosshair handles and a connecting line over the zoomable image, placed from a stored
 * press point, the current touch and the inherited drag offsets. The caller records the press with
 * setDownPosition and then calls setCorrection while dragging. updateTranslation pulls a press
 * near the edge back inside imageRect inset by circleRadius. resetInverseMatrix zeroes both
 * corrections. drawOverlay measures every handle position from the view centre. On an axis where
 * the scaled image is narrower than one circle diameter, it switches to the inherited
 * horizontalOffset or verticalOffset helpers.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class ImageMatrixHelper extends ZoomImageView {

  private Paint primaryPaint;
  private Paint secondaryPaint;
  private Paint primaryLinePaint;
  private Paint secondaryLinePaint;
  private float correctionX = 0;
  private float correctionY = 0;
  private float handleRadius;
  private float downX;
  private float downY;

  public ImageMatrixHelper(Context context) {
    super(context);

    handleRadius = DisplayUtil.dpToPx(getContext(), 50.0f) / 2;
    initPaints();
  }

  private void initPaints() {
    Resources resources = getContext().getResources();
    float density = DisplayUtil.getDensity(getContext());
    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
    primaryPaint = new Paint();
    primaryPaint.setAntiAlias(true);
    primaryPaint.setPathEffect(dashPathEffect);
    primaryPaint.setColor(resources.getColor(R.color.color_ff813c));
    primaryPaint.setStyle(Paint.Style.STROKE);
    primaryPaint.setStrokeWidth(2.0f * density);
    primaryPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    secondaryPaint = new Paint();
    secondaryPaint.setAntiAlias(true);
    secondaryPaint.setColor(Color.WHITE);
    secondaryPaint.setStyle(Paint.Style.STROKE);
    secondaryPaint.setStrokeWidth(2.0f * density);
    secondaryPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

    primaryLinePaint = new Paint();
    primaryLinePaint.setAntiAlias(true);
    primaryLinePaint.setColor(resources.getColor(R.color.color_ff813c));
    primaryLinePaint.setStyle(Paint.Style.STROKE);
    primaryLinePaint.setStrokeWidth(2.0f * density);
    primaryLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    secondaryLinePaint = new Paint();
    secondaryLinePaint.setAntiAlias(true);
    secondaryLinePaint.setColor(Color.WHITE);
    secondaryLinePaint.setStyle(Paint.Style.STROKE);
    secondaryLinePaint.setStrokeWidth(2.0f * density);
    secondaryLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
  }

  /**
   * This works only from downX/downY. If the press is inside imageRect but within circleRadius of
   * an edge, the offending axis gets the distance back into the inset rectangle. For example,
   * imageRect.left 0, circleRadius 40 and downX 10 give rf.left 40 and correctionX 30. An axis
   * already inside the inset range keeps its earlier correction.
   */
  public void updateTranslation() {
    RectF rf = new RectF(imageRect);
    rf.inset(circleRadius, circleRadius);
    if (imageRect.contains(downX, downY)) {
      if (!rf.contains(downX, downY)) {
        if (downX < rf.left) {
          correctionX = rf.left - downX;
        } else if (downX > rf.right) {
          correctionX = rf.right - downX;
        }
        if (downY < rf.top) {
          correctionY = rf.top - downY;
        } else if (downY > rf.bottom) {
          correctionY = rf.bottom - downY;
        }
        // The flag is set only when both corrections are non-zero at once.
        if (Math.abs(correctionX) > 0 && Math.abs(correctionY) > 0) {
          setOutOfBounds(true);
        } else {
          setOutOfBounds(false);
        }
      } else {
        setOutOfBounds(false);
      }
    } else {
      setOutOfBounds(false);
    }
  }

  public void resetInverseMatrix() {
    correctionX = 0;
    correctionY = 0;
  }

  public void setCorrection(float touchX, float touchY) {
    RectF rf = new RectF(imageRect);
    rf.inset(circleRadius, circleRadius);
    // Each axis is tested against the inset rectangle alone by pairing the touch with the
    // rectangle's centre on the other axis. A touch past the inset edge leaves that axis at its
    // last in-range correction, so the handle stops at the edge.
    if (rf.contains(touchX, rf.centerY())) {
      this.correctionX = touchX - downX;
    }
    if (rf.contains(rf.centerX(), touchY)) {
      this.correctionY = touchY - downY;
    }
    // When the image is too small on an axis, the inset rectangle is empty there and contains()
    // fails, so that axis's correction is taken unconditionally. Width is checked first, so an
    // image too small on both axes frees only y.
    if (scaledWidth < 2 * circleRadius) {
      correctionY = touchY - downY;
    } else if (scaledHeight < 2 * circleRadius) {
      correctionX = touchX - downX;
    }
  }

  public void setDownPosition(float x, float y) {
    downX = x;
    downY = y;
  }

  @Override
  protected void drawOverlay(Canvas canvas) {
    super.drawOverlay(canvas);
    // getWidth() / 2 is integer division, so a 1081-pixel-wide view centres at 540.
    float appliedEffectX = getWidth() / 2 - correctionX;
    float appliedEffectY = getHeight() / 2 - correctionY;
    float beforeEffectX = getWidth() / 2 - dragOffsetX;
    float beforeEffectY = getHeight() / 2 - dragOffsetY;
    // On a too-small axis, positions come from the offset helpers applied to the press and current
    // touch instead of the stored corrections.
    if (scaledWidth < 2 * circleRadius) {
      appliedEffectX = getWidth() / 2 + horizontalOffset(downX, imageRect);
      appliedEffectY = getHeight() / 2 - correctionY;
      beforeEffectX = getWidth() / 2 + horizontalOffset(touchX, imageRect);
      beforeEffectY = getHeight() / 2 - dragOffsetY;
    } else if (scaledHeight < 2 * circleRadius) {
      appliedEffectX = getWidth() / 2 - correctionX;
      appliedEffectY = getHeight() / 2 + verticalOffset(downY, imageRect);
      beforeEffectX = getWidth() / 2 - dragOffsetX;
      beforeEffectY = getHeight() / 2 + verticalOffset(touchY, imageRect);
    }

    drawHandle(canvas, appliedEffectX, appliedEffectY, primaryPaint, primaryLinePaint);
    drawHandle(canvas, beforeEffectX, beforeEffectY, secondaryPaint, secondaryLinePaint);
    drawConnector(canvas, appliedEffectX, appliedEffectY, beforeEffectX, beforeEffectY);
  }

  private void drawHandle(Canvas canvas, float cx, float cy, Paint paint, Paint linePaint) {
    canvas.drawCircle(cx, cy, handleRadius, paint);
    // Four ticks run from a third to two thirds of the radius out from the centre, leaving the
    // middle open; a 75 px radius gives ticks from 25 to 50 px.
    float horizontalInset = handleRadius * 2 / 3;
    float verticalInset = handleRadius / 3;
    canvas.drawLine(cx - horizontalInset, cy, cx - verticalInset, cy, linePaint);
    canvas.drawLine(cx, cy - horizontalInset, cx, cy - verticalInset, linePaint);
    canvas.drawLine(cx + verticalInset, cy, cx + horizontalInset, cy, linePaint);
    canvas.drawLine(cx, cy + verticalInset, cx, cy + horizontalInset, linePaint);
  }

  private void drawConnector(Canvas canvas, float hx1, float hy1, float hx2, float hy2) {
    canvas.drawLine(hx1, hy1, hx2, hy2, secondaryLinePaint);
  }
}
