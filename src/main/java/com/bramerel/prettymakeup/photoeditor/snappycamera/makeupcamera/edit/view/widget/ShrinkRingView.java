/*
 * Draws a white ring over the inherited overlay at translateX/translateY and can shrink it to
 * nothing on a background thread. animateShrink steps scale2 down and invalidates after each step,
 * while updateTranslation raises the cancel flag and restores full size; the finished callback
 * runs on the worker thread once the loop ends.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.library.math.locale.DisplayUtil;

public class ShrinkRingView extends ZoomImageView {

  private Paint paint;

  private float scale2 = 1f;

  public ShrinkRingView(Context context) {
    super(context);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(Color.WHITE);
    // The stroke is 2 density units wide, and SRC_ATOP draws the ring only where the pixels
    // beneath are not transparent.
    paint.setStrokeWidth(DisplayUtil.getDensity(getContext()) * 2f);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
  }

  @Override
  protected void drawOverlay(Canvas canvas) {
    super.drawOverlay(canvas);

    // The radius is 10 density units times scale2, so 1 gives the full ring and 0 collapses it to
    // a point.
    canvas.drawCircle(translateX, translateY, DisplayUtil.getDensity(getContext()) * 10f * scale2, paint);
  }

  private boolean cancelled = false;

  public void updateTranslation() {
    cancelled = true;
    scale2 = 1f;
    postInvalidate();
  }

  public void animateShrink(final Runnable finished) {
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        cancelled = false;
        for (int i = 0; i < 50; i++) {
          // Fifty steps of 0.02 take scale2 from 1 down to about 0 over roughly 300 ms of 6 ms
          // sleeps.
          scale2 -= 0.02f;
          postInvalidate();
          // A cancel only ends the loop early; finished still runs afterwards.
          if (cancelled) {
            break;
          }
          try {
            Thread.sleep(6);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        finished.run();
      }
    });
  }
}
