/*
 * Draws a round brush cursor over the zoomable image. After the inherited overlay, it paints a
 * translucent white disc and a white outline ring at the inherited translateX/translateY, using
 * the radius last passed to setPenRadius.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvozo.library.math.locale.DisplayUtil;

public class BrushCursorView extends ZoomImageView {

  private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint fillPaint;
  private float penRadius;

  public BrushCursorView(Context context) {
    super(context);

    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(0xCCFFFFFF);
    ringPaint.setAntiAlias(true);
    ringPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 2.0f));

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(0x80FFFFFF);
    fillPaint.setAntiAlias(true);
  }

  @Override
  protected void drawOverlay(Canvas canvas) {
    super.drawOverlay(canvas);

    // The fill goes first so the 2 dp ring stroke lands on top of it and stays visible at the
    // disc's edge.
    canvas.drawCircle(translateX, translateY, penRadius, fillPaint);
    canvas.drawCircle(translateX, translateY, penRadius, ringPaint);
  }

  /**
   * This only stores the value; the new radius appears the next time drawOverlay runs.
   */
  public void setPenRadius(float penRadius) {
    this.penRadius = penRadius;
  }
}
