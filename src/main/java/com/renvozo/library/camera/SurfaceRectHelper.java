/*
 * Works out, for a camera surface, where the visible display area sits and where the scaled camera
 * preview sits, and reports both through the callback. The display rect fits the layout's aspect
 * ratio into the surface minus margins. The preview rect scales the viewport to cover that display
 * rect. The valid rect gives the display's position within the preview as fractions 0..1. Setters
 * recompute in that order because each step reads the previous result, and the last* copies let
 * each step report whether its rect moved.
 */
package com.renvozo.library.camera;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.util.CameraLog;

public class SurfaceRectHelper
{
  static String TAG = "MTCameraSurfaceRectHelper";
  private MTCamera.CameraLayout cameraLayout;
  private MTCamera.PreviewSize viewport;
  private int surfaceHeight;
  private int surfaceWidth;
  /**
   * A value of 2 uses the viewport size as given, and any other value, including this default of
   * 1, swaps width and height before scaling.
   */
  private int orientation = 1;
  /**
   * When true, onRectsUpdated follows the valid rect computation. When false, it comes first and
   * carries defaultValidRect.
   */
  private boolean callbackAfterUpdate = true;
  private Rect lastPreviewRect = new Rect();
  private Rect lastDisplayRect = new Rect();
  private Rect displayRect = new Rect();
  private Rect previewRect = new Rect();
  private RectF validRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
  /**
   * Nothing here changes it, so it always carries the full 0..1 range.
   */
  private RectF defaultValidRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
  private SurfaceRectCallback callback;
  
  public SurfaceRectHelper(@NonNull SurfaceRectCallback callback)
  {
    this.callback = callback;
  }
  
  private void notifyRectsChanged(boolean displayRectChanged, boolean previewRectChanged)
  {
    updateValidRect(displayRectChanged, previewRectChanged, true);
  }
  
  // Computes the display rect's position inside the preview rect, normalized to 0..1.
  private void updateValidRect(boolean displayRectChanged, boolean previewRectChanged, boolean notify)
  {
    if ((!callbackAfterUpdate) && (notify)) {
      callback.onRectsUpdated(defaultValidRect, displayRectChanged, displayRect, previewRectChanged, previewRect);
    }
    Rect preview = previewRect;
    Rect display = displayRect;
    // With notify false, the rect is computed even when one rect is empty, and no callback fires.
    // With notify true, an empty rect skips to the log and the final onRectsUpdated, which fires
    // whatever callbackAfterUpdate is set to.
    if (((!preview.isEmpty()) && (!display.isEmpty())) || (!notify))
    {
      boolean contains = preview.contains(display);
      float bottom = 1.0F;
      float top = 0.0F;
      float left;
      float right;
      // Example: preview (0,-140,1080,1780) and display (0,0,1080,1440) share a width, so left is
      // 0 and right is 1. Top is 140 / 1920 ≈ 0.073 and bottom is 1580 / 1920 ≈ 0.823.
      if (contains)
      {
        float previewWidth = preview.width();
        float previewHeight = preview.height();
        float displayWidth = display.width();
        float displayHeight = display.height();
        float offsetLeft = display.left - preview.left;
        float offsetTop = display.top - preview.top;
        float offsetRight = offsetLeft + displayWidth;
        float offsetBottom = offsetTop + displayHeight;
        if (displayWidth != previewWidth)
        {
          left = offsetLeft / previewWidth;
          right = offsetRight / previewWidth;
        }
        else
        {
          right = 1.0F;
          left = 0.0F;
        }
        if (displayHeight != previewHeight)
        {
          top = offsetTop / previewHeight;
          bottom = offsetBottom / previewHeight;
        }
      }
      else
      {
        // A display rect that is not fully inside the preview yields the full range, since top and
        // bottom also keep their 0 and 1 defaults.
        right = 1.0F;
        left = 0.0F;
      }
      validRect.set(left, top, right, bottom);
      if (notify)
      {
        callback.onValidRectChanged(validRect);
        if (callbackAfterUpdate) {
          callback.onRectsUpdated(validRect, displayRectChanged, displayRect, previewRectChanged, previewRect);
        }
      }
      return;
    }
    if (CameraLog.isEnabled()) {
      CameraLog.log(TAG, "updateValidRectF but neither displayRect nor previewSizeRect is ready");
    }
    callback.onRectsUpdated(validRect, displayRectChanged, displayRect, previewRectChanged, previewRect);
  }
  
  // Fits the aspect ratio into the surface minus margins, then applies alignment and vertical offset.
  private boolean updateDisplayRect()
  {
    MTCamera.CameraLayout layout = cameraLayout;
    // A missing layout, a zero surface dimension or a missing aspect ratio leaves displayRect
    // unchanged and reports no change.
    if (layout != null)
    {
      int width = surfaceWidth;
      if (width != 0)
      {
        int height = surfaceHeight;
        if (height != 0)
        {
          MTCamera.CameraAspectRatio aspectRatio = layout.aspectRatio;
          if (aspectRatio == null) {
            return false;
          }
          int left = layout.marginLeft;
          int top = layout.marginTop;
          int right = width - layout.marginRight;
          int bottom = height - layout.marginBottom;
          int availableWidth = right - left;
          int availableHeight = bottom - top;
          float ratio;
          // In a taller-than-wide area, the ratio value times the width gives the height.
          // Otherwise its inverse does, so the rect follows the area's orientation.
          if (availableHeight > availableWidth) {
            ratio = aspectRatio.getValue();
          } else {
            ratio = 1.0F / aspectRatio.getValue();
          }
          // Fits by width first and falls back to fitting by height. On 1080x1920 with no margins
          // and a ratio value of 1.3333, the height is 1080 * 1.3333 + 0.5 → 1440, which fits, so
          // the width stays 1080.
          int rectHeight = (int)(availableWidth * ratio + 0.5F);
          int rectWidth;
          if (rectHeight > availableHeight)
          {
            rectWidth = (int)(availableHeight / ratio + 0.5F);
            rectHeight = availableHeight;
          }
          else
          {
            rectWidth = availableWidth;
          }
          int align = layout.displayAlign;
          int offsetX = (availableWidth - rectWidth) / 2;
          int rectLeft;
          int rectTop;
          int rectRight;
          int rectBottom;
          // displayAlign 1 pins the rect to the top margin, 2 pins it to the bottom margin, and
          // any other value centres it, giving a top of 240 for 1440 inside 1920.
          if (align != 1)
          {
            if (align != 2)
            {
              rectLeft = offsetX + layout.marginLeft;
              rectTop = (availableHeight - rectHeight) / 2 + layout.marginTop;
              rectRight = rectWidth + rectLeft;
              rectBottom = rectHeight + rectTop;
            }
            else
            {
              rectLeft = offsetX + layout.marginLeft;
              rectRight = rectWidth + rectLeft;
              rectTop = bottom - rectHeight;
              rectBottom = bottom;
            }
          }
          else
          {
            rectLeft = offsetX + layout.marginLeft;
            rectRight = rectWidth + rectLeft;
            rectBottom = top + rectHeight;
            rectTop = top;
          }
          int offsetY = layout.displayOffsetY;
          int shiftedTop = rectTop + offsetY;
          int shiftedBottom = offsetY + rectBottom;
          // The offset cannot push the rect past the margins. Centred at 240 with displayOffsetY
          // -300, shiftedTop is -60, so the rect is pinned to 0..1440. The locals top and bottom
          // are reused as the result.
          if (shiftedTop < top) {
            bottom = shiftedBottom + (top - shiftedTop);
          } else if (shiftedBottom > bottom) {
            top = shiftedTop + (bottom - shiftedBottom);
          } else {
            bottom = shiftedBottom;
            top = shiftedTop;
          }
          displayRect.set(rectLeft, top, rectRight, bottom);
          boolean changed = !displayRect.equals(lastDisplayRect);
          if (changed) {
            lastDisplayRect.set(displayRect);
          }
          return changed;
        }
      }
    }
    return false;
  }
  
  // Scales the preview size so it covers the display rect, then applies alignment and vertical offset.
  private boolean updatePreviewRect()
  {
    MTCamera.CameraSize size = viewport;
    MTCamera.CameraLayout layout = cameraLayout;
    int alignOffset = 0;
    if (layout == null) {
      return false;
    }
    Rect display = displayRect;
    int sizeWidth;
    int sizeHeight;
    if (size != null)
    {
      if (orientation == 2)
      {
        sizeWidth = size.width;
        sizeHeight = size.height;
      }
      else
      {
        sizeWidth = size.height;
        sizeHeight = size.width;
      }
    }
    else
    {
      sizeHeight = 0;
      sizeWidth = 0;
    }
    float width = sizeWidth;
    float widthScale = width / display.width();
    float height = sizeHeight;
    // Dividing by the smaller scale makes the preview cover the display in both directions. A
    // 1080x1920 viewport over a 1080x1440 display has scales 1 and 1.333, so it stays 1080x1920.
    float scale = Math.min(widthScale, height / displayRect.height());
    int scaledWidth = (int)(width / scale + 0.5F);
    int scaledHeight = (int)(height / scale + 0.5F);
    int left = display.left;
    int top = display.top;
    int bottom = top + scaledHeight;
    // The preview is always centred horizontally, so equal widths hang off the left and right of
    // the display.
    int offsetX = (scaledWidth - display.width()) / 2;
    int rectLeft = left - offsetX;
    int rectRight = left + scaledWidth - offsetX;
    int align = layout.previewAlign;
    // previewAlign 1 keeps the tops together, 2 keeps the bottoms together, and any other value
    // centres. In the example, centring gives an offset of 240 and rows -240..1680.
    if (align != 1)
    {
      int displayHeight = display.height();
      if (align != 2) {
        alignOffset = (scaledHeight - displayHeight) / 2;
      } else {
        alignOffset = scaledHeight - displayHeight;
      }
    }
    int alignedTop = top - alignOffset;
    int alignedBottom = bottom - alignOffset;
    int offsetY = layout.previewOffsetY;
    int rectTop = alignedTop + offsetY;
    int rectBottom = alignedBottom + offsetY;
    int displayTop = display.top;
    // After previewOffsetY, the preview is shifted back without resizing until it reaches
    // display.top or display.bottom again, so no uncovered strip is left inside the display rect.
    if (rectTop > displayTop)
    {
      rectBottom -= rectTop - displayTop;
      rectTop = displayTop;
    }
    else
    {
      int displayBottom = display.bottom;
      if (rectBottom < displayBottom)
      {
        rectTop -= rectBottom - displayBottom;
        rectBottom = displayBottom;
      }
    }
    previewRect.set(rectLeft, rectTop, rectRight, rectBottom);
    boolean changed = !previewRect.equals(lastPreviewRect);
    if (changed) {
      lastPreviewRect.set(previewRect);
    }
    return changed;
  }
  
  /**
   * Surface size, orientation, callback mode and callback are kept, and both rect updates return
   * false until a new layout is set.
   */
  public void reset()
  {
    cameraLayout = null;
    viewport = null;
    lastPreviewRect.set(0, 0, 0, 0);
    lastDisplayRect.set(0, 0, 0, 0);
    displayRect.set(0, 0, 0, 0);
    previewRect.set(0, 0, 0, 0);
    validRect.set(0.0F, 0.0F, 1.0F, 1.0F);
  }
  
  void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
  
  void setSurfaceSize(int width, int height)
  {
    surfaceWidth = width;
    surfaceHeight = height;
    // Java evaluates arguments left to right, so the display rect is updated before the preview
    // rect that reads it.
    notifyRectsChanged(updateDisplayRect(), updatePreviewRect());
  }
  
  @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
  public void setViewport(MTCamera.PreviewSize viewport)
  {
    this.viewport = viewport;
    // The display rect depends only on layout and surface size, so it is reported as unchanged.
    notifyRectsChanged(false, updatePreviewRect());
  }
  
  void setCallbackAfterUpdate(boolean callbackAfterUpdate)
  {
    this.callbackAfterUpdate = callbackAfterUpdate;
  }
  
  public boolean setCameraLayout(MTCamera.CameraLayout cameraLayout)
  {
    return updateCameraLayout(cameraLayout, true);
  }
  
  /**
   * Returns only whether the display rect changed. With notify false, the valid rect is still
   * updated but no callback runs.
   */
  public boolean updateCameraLayout(MTCamera.CameraLayout cameraLayout, boolean notify)
  {
    this.cameraLayout = cameraLayout;
    boolean displayChanged = updateDisplayRect();
    updateValidRect(displayChanged, updatePreviewRect(), notify);
    return displayChanged;
  }
  
  public static abstract interface SurfaceRectCallback
  {
    public abstract void onRectsUpdated(RectF validRect, boolean displayRectChanged, Rect displayRect, boolean previewRectChanged, Rect previewRect);
    
    public abstract void onValidRectChanged(RectF validRect);
  }
}
