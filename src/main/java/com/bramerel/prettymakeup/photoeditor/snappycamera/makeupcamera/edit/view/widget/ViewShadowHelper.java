/*
 * Drawable that paints a soft drop shadow under a filled rounded rectangle or circle; it is built
 * through its Builder or the static apply helpers, which also install it as a view background.
 * setBounds shrinks the shape by the shadow radius and shifts it against the shadow offset, so the
 * blur fits inside the bounds. draw then paints a shadow pass and a fill pass over the same shape,
 * with a solid fill or, for several colors, a left-to-right gradient. Every apply helper puts the
 * view on a software layer so the Paint shadow layer is rendered.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ViewShadowHelper extends Drawable {
  public static final int SHAPE_RECT = 1;
  public static final int SHAPE_CIRCLE = 2;

  /**
   * Any value other than SHAPE_RECT draws a circle.
   */
  private int shape;
  private int cornerRadius;
  private int[] colors;
  private RectF rect;
  private int shadowDx;
  private int shadowDy;
  private int shadowRadius;
  private Paint shadowPaint;
  private Paint fillPaint;

  public static void apply(View view,
                           Drawable background) {
    // The background passed in is installed as is; only the view's layer type is changed here.
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewCompat.setBackground(view, background);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    // The gradient is rebuilt on every draw from the current rect, so it follows bound changes;
    // null positions spread the colors evenly from the left edge to the right edge.
    if (colors != null) {
      if (colors.length == 1) {
        fillPaint.setColor(colors[0]);
      } else {
        fillPaint.setShader(new LinearGradient(rect.left, rect.height() / 2, rect.right, rect.height() / 2, colors, null, Shader.TileMode.CLAMP));
      }
    }
    // The shadow paint itself is transparent, so its pass leaves only the blurred shadow, and the
    // fill is drawn over the same shape.
    if (shape == SHAPE_RECT) {
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
    } else {
      // The circle uses the shorter side, so a 64 x 40 rect gets radius 20.
      canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2,
          shadowPaint);
      canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2,
          fillPaint);
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    // Only the shadow pass takes this alpha; the fill keeps its own.
    shadowPaint.setAlpha(alpha);
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    // For example, bounds 0,0,100,60 with radius 18, dx 0 and dy 4 give a shape from (18,14) to
    // (82,38). rect starts null, so this must run before draw.
    rect = new RectF(left + shadowRadius - shadowDx, top + shadowRadius - shadowDy,
        right - shadowRadius - shadowDx, bottom - shadowRadius - shadowDy);
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    shadowPaint.setColorFilter(colorFilter);
  }

  public static class Builder {

    private int shape;
    private int cornerRadius;
    private int[] colors;
    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    /**
     * Defaults are a rounded rectangle with corner radius 12, a translucent black shadow of radius
     * 18 with no offset, and a single transparent fill.
     */
    public Builder() {
      this.shape = SHAPE_RECT;
      this.cornerRadius = 12;
      this.shadowColor = Color.parseColor("#4d000000");
      this.shadowRadius = 18;
      this.shadowDx = 0;
      this.shadowDy = 0;
      this.colors = new int[]{Color.TRANSPARENT};
    }

    public Builder setColor(int color) {
      // This replaces only the first entry of the current array; after setColors, it edits the
      // caller's array.
      this.colors[0] = color;
      return this;
    }

    public Builder setShadowDx(int shadowDx) {
      this.shadowDx = shadowDx;
      return this;
    }

    public Builder setShadowDy(int shadowDy) {
      this.shadowDy = shadowDy;
      return this;
    }

    public Builder setShadowColor(int shadowColor) {
      this.shadowColor = shadowColor;
      return this;
    }

    public Builder setShadowRadius(int shadowRadius) {
      this.shadowRadius = shadowRadius;
      return this;
    }

    public Builder setShape(int shape) {
      this.shape = shape;
      return this;
    }

    public Builder setCornerRadius(int cornerRadius) {
      this.cornerRadius = cornerRadius;
      return this;
    }

    public Builder setColors(int[] colors) {
      this.colors = colors;
      return this;
    }

    public ViewShadowHelper build() {
      return new ViewShadowHelper(shape, colors, cornerRadius, shadowColor,
          shadowRadius, shadowDx, shadowDy);
    }
  }

  private ViewShadowHelper(int shape, int[] colors, int cornerRadius, int shadowColor,
                           int shadowRadius, int shadowDx, int shadowDy) {
    this.shape = shape;
    this.colors = colors;
    this.cornerRadius = cornerRadius;
    this.shadowRadius = shadowRadius;
    this.shadowDx = shadowDx;
    this.shadowDy = shadowDy;
    shadowPaint = new Paint();
    shadowPaint.setColor(Color.TRANSPARENT);
    shadowPaint.setAntiAlias(true);
    // The shadow color reaches only the paint; it is not kept as a field, so it cannot change
    // after construction.
    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
  }

  public static void apply(View view,
                           int cornerRadius, int shadowColor,
                           int shadowRadius, int dx, int dy) {
    // This overload always builds a circle with a transparent fill; its cornerRadius is stored but
    // never used on the circle path.
    ViewShadowHelper shadowHelper = new ViewShadowHelper.Builder()
        .setCornerRadius(cornerRadius)
        .setShadowColor(shadowColor)
        .setShadowRadius(shadowRadius)
        .setShadowDx(dx)
        .setShadowDy(dy)
        .setShape(SHAPE_CIRCLE)
        .build();
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewCompat.setBackground(view, shadowHelper);
  }

  public static void apply(View view,
                           int color, int cornerRadius, int shadowColor,
                           int shadowRadius, int dx, int dy) {
    ViewShadowHelper shadowHelper = new ViewShadowHelper.Builder()
        .setColor(color)
        .setCornerRadius(cornerRadius)
        .setShadowColor(shadowColor)
        .setShadowRadius(shadowRadius)
        .setShadowDx(dx)
        .setShadowDy(dy)
        .build();
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewCompat.setBackground(view, shadowHelper);
  }

  public static void apply(View view,
                           int shape, int color,
                           int cornerRadius, int shadowColor,
                           int shadowRadius, int dx, int dy) {
    ViewShadowHelper shadowHelper = new ViewShadowHelper.Builder()
        .setShape(shape)
        .setColor(color)
        .setCornerRadius(cornerRadius)
        .setShadowColor(shadowColor)
        .setShadowRadius(shadowRadius)
        .setShadowDx(dx)
        .setShadowDy(dy)
        .build();
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewCompat.setBackground(view, shadowHelper);
  }

  public static void apply(View view,
                           int[] colors,
                           int cornerRadius, int shadowColor,
                           int shadowRadius, int dx, int dy) {
    ViewShadowHelper shadowHelper = new ViewShadowHelper.Builder()
        .setColors(colors)
        .setCornerRadius(cornerRadius)
        .setShadowColor(shadowColor)
        .setShadowRadius(shadowRadius)
        .setShadowDx(dx)
        .setShadowDy(dy)
        .build();
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ViewCompat.setBackground(view, shadowHelper);
  }
}
