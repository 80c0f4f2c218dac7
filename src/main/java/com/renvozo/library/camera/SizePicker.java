/*
 * Narrows a list of camera sizes through a chain of filters and then picks one survivor by
 * position. applyFilters feeds each filter the previous filter's output in the order they were
 * added, and it stops with null as soon as any step yields nothing. pickSize then takes the entry
 * at a percentage of the survivors, or falls back to the caller's default. The nested filters
 * select by aspect ratio (exact, tolerant or both), by pixel count, or by width and height bounds
 * taken from the screen or given directly, and each builds a new list without touching its input.
 */
package com.renvozo.library.camera;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.util.CameraLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SizePicker
{
  /**
   * These match the mode values the pixel and limit filters test: 0 keeps sizes at or above the
   * bound, and any other value keeps sizes at or below it.
   */
  public static final int MODE_MAXIMUM = 1;
  public static final int MODE_MINIMUM = 0;
  /**
   * Shared by every later pickSize and applyFilters call, and nothing here removes a filter once
   * added.
   */
  private List<SizeFilter> filters = new ArrayList();
  
  // Picks the entry at the given percentage (0..100) of the list.
  private <Size extends MTCamera.CameraSize> Size selectByPercent(List<Size> sizes, int percent)
  {
    if ((sizes != null) && (!sizes.isEmpty()))
    {
      if (sizes.size() == 1) {
        return sizes.get(0);
      }
      // Percent is clamped to 0..100 and mapped to ceil(count * percent / 100) - 1. With 5 sizes,
      // 50 gives ceil(2.5) - 1 = 2, 100 gives 4 and 1 gives 0. An index of 0 skips the formula,
      // which would otherwise give -1.
      int index = percent;
      if (percent > 100) {
        index = 100;
      } else if (percent < 0) {
        index = 0;
      }
      int count = sizes.size();
      if (index != 0) {
        index = (int)Math.ceil(count * index / 100.0F) - 1;
      }
      return sizes.get(index);
    }
    return null;
  }
  
  /**
   * Percent is applied to the filtered list, not the input, so the same percent can land on a
   * different size when the filters change.
   */
  @Nullable
  public <Size extends MTCamera.CameraSize> Size pickSize(List<Size> sizes, int percent, @Nullable Size defaultSize)
  {
    List<Size> filtered = applyFilters(sizes);
    if ((filtered != null) && (!filtered.isEmpty()))
    {
      Size selected = selectByPercent(filtered, percent);
      if (selected == null) {
        return defaultSize;
      }
      return selected;
    }
    return defaultSize;
  }
  
  @Nullable
  public <Size extends MTCamera.CameraSize> List<Size> applyFilters(List<Size> sizes)
  {
    if ((sizes != null) && (!sizes.isEmpty()))
    {
      // Order matters because each filter sees only what earlier ones kept, and an empty step
      // returns null without running the rest.
      int i = 0;
      while (i < filters.size())
      {
        sizes = ((SizeFilter)filters.get(i)).filter(sizes);
        if ((sizes == null) || (sizes.isEmpty())) {
          return null;
        }
        i += 1;
      }
      return sizes;
    }
    return null;
  }
  
  public void addFilter(SizeFilter filter)
  {
    filters.add(filter);
  }
  
  public static class AspectRatioFilter
    implements SizePicker.SizeFilter
  {
    /**
     * EXACT (0) runs only the exact pass and FUZZY (1) only the tolerant pass. BOTH (2) runs the
     * tolerant pass only when the exact pass found nothing, and any other value matches nothing.
     */
    protected int mode;
    protected float[] ratios;
    protected float tolerance;
    
    public AspectRatioFilter(int mode, float tolerance, float... ratios)
    {
      this.mode = mode;
      this.tolerance = tolerance;
      this.ratios = ratios;
    }
    
    public AspectRatioFilter(float... ratios)
    {
      // Defaults to BOTH with a tolerance of 0.05 on width divided by height.
      this(2, 0.05F, ratios);
    }
    
    private boolean isWithinTolerance(float value, float target, float maxDifference)
    {
      if (Math.abs(value - target) <= maxDifference) {
        return true;
      }
      return false;
    }
    
    @Override
    public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes)
    {
      List<Size> result = new ArrayList<>();
      float[] targetRatios = ratios;
      // With no ratios the list stays empty, which makes applyFilters return null.
      if (targetRatios == null) {
        return result;
      }
      // Ratios are tried in order and the first one that matches anything returns. result is still
      // empty when a later ratio starts, because any non-empty result has already been returned.
      for (float ratio : targetRatios)
      {
        int matchMode = mode;
        if ((matchMode == 0) || (matchMode == 2))
        {
          for (Size size : sizes) {
            // Tolerance 0 means float equality of width / height with the target. For example,
            // 1920x1080 gives 1.7777778 and matches 16f/9f, while 1440x1080 (1.3333334) matches a
            // target of 1.33 only in the tolerant pass.
            if (isWithinTolerance((float)size.width / size.height, ratio, 0.0F)) {
              result.add(size);
            }
          }
          if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraSizePicker", "AspectRatioFilter exact match results: " + result);
          }
        }
        matchMode = mode;
        if ((matchMode == 1) || (matchMode == 2))
        {
          if (result.isEmpty())
          {
            for (Size size : sizes) {
              if (isWithinTolerance((float)size.width / size.height, ratio, tolerance)) {
                result.add(size);
              }
            }
          }
          if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraSizePicker", "AspectRatioFilter fuzzy match results: " + result);
          }
        }
        if (!result.isEmpty()) {
          return result;
        }
      }
      return result;
    }
    
    @Retention(RetentionPolicy.SOURCE)
    public static @interface MatchMode
    {
      public static final int BOTH = 2;
      public static final int EXACT = 0;
      public static final int FUZZY = 1;
    }
  }
  
  public static class PixelsFilter
    implements SizePicker.SizeFilter
  {
    private int mode;
    private int pixelCount;
    
    public PixelsFilter(int pixelCount, int mode)
    {
      this.pixelCount = pixelCount;
      this.mode = mode;
    }
    
    @Override
    public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes)
    {
      List<Size> result = new ArrayList<>();
      Iterator<Size> iterator = sizes.iterator();
      while (iterator.hasNext())
      {
        Size size = iterator.next();
        // Mode 0 drops sizes below pixelCount and any other mode drops sizes above it. 1280x720 is
        // 921600 pixels, so with pixelCount 921600 it survives in either mode.
        int pixels = size.width * size.height;
        boolean rejected;
        if (mode == 0) {
          rejected = pixels < pixelCount;
        } else {
          rejected = pixels > pixelCount;
        }
        if (!rejected) {
          result.add(size);
        }
      }
      if (CameraLog.isEnabled()) {
        CameraLog.log("MTCameraSizePicker", "PixelsFilter match results: " + result);
      }
      return result;
    }
  }
  
  public static class ScreenAspectRatioFilter
    extends SizePicker.AspectRatioFilter
  {
    public ScreenAspectRatioFilter(Context context)
    {
      this(context, 0, 0.0F);
    }
    
    public ScreenAspectRatioFilter(Context context, int mode, float tolerance)
    {
      // The varargs super call sets BOTH, 0.05 and an empty ratio array, and all three fields are
      // overwritten below.
      super();
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      float screenWidth = metrics.widthPixels;
      // Screen height over width is compared with each size's width / height. A portrait 1080x2340
      // screen gives about 2.1667, and by default only an exact match passes.
      ratios = new float[] { metrics.heightPixels / screenWidth };
      this.mode = mode;
      this.tolerance = tolerance;
    }
  }
  
  public static class ScreenSizeLimitFilter
    implements SizePicker.SizeFilter
  {
    private int mode;
    private int screenHeight;
    private int screenWidth;
    
    public ScreenSizeLimitFilter(Context context, int mode)
    {
      // Screen dimensions are read once here, so a later rotation or display change does not
      // affect this filter.
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
      this.mode = mode;
    }
    
    @Override
    public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes)
    {
      List<Size> result = new ArrayList<>();
      Iterator<Size> iterator = sizes.iterator();
      while (iterator.hasNext())
      {
        Size size = iterator.next();
        boolean matches;
        // Camera sizes are landscape, so width is compared with the screen height.
        if (mode == 0) {
          // Mode 0 keeps sizes that cover the screen in both directions, and any other mode keeps
          // those that fit within it. On a 1080x1920 screen, 1920x1080 passes both.
          matches = (size.width >= screenHeight) && (size.height >= screenWidth);
        } else {
          matches = (size.width <= screenHeight) && (size.height <= screenWidth);
        }
        if (matches) {
          result.add(size);
        }
      }
      if (CameraLog.isEnabled()) {
        CameraLog.log("MTCameraSizePicker", "ScreenSizeLimitFilter match results: " + result);
      }
      return result;
    }
  }
  
  public static class SizeLimitFilter
    implements SizePicker.SizeFilter
  {
    private int limitHeight;
    private int limitWidth;
    private int mode;
    
    public SizeLimitFilter(int limitWidth, int limitHeight, int mode)
    {
      this.limitWidth = limitWidth;
      this.limitHeight = limitHeight;
      this.mode = mode;
    }
    
    @Override
    public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes)
    {
      List<Size> result = new ArrayList<>();
      Iterator<Size> iterator = sizes.iterator();
      while (iterator.hasNext())
      {
        Size size = iterator.next();
        boolean matches;
        if (mode == 0) {
          // Uses the same swap as the screen filter. With limits 720 wide and 1280 high, mode 0
          // keeps 1920x1080 because 1920 >= 1280 and 1080 >= 720.
          matches = (size.width >= limitHeight) && (size.height >= limitWidth);
        } else {
          matches = (size.width <= limitHeight) && (size.height <= limitWidth);
        }
        if (matches) {
          result.add(size);
        }
      }
      if (CameraLog.isEnabled()) {
        CameraLog.log("MTCameraSizePicker", "SizeLimitFilter match results: " + result);
      }
      return result;
    }
  }
  
  /**
   * Implementations return the surviving sizes, and a null or empty return ends the chain in
   * applyFilters.
   */
  public static abstract interface SizeFilter
  {
    public abstract <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes);
  }
}
