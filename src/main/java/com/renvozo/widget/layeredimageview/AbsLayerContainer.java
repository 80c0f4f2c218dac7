/*
 * An ImageView with a single base image that sends its touch input through a GestureDetector and
 * hands drawing, measuring, size changes, image changes and gesture callbacks on to a
 * LayerCollection. onTouchEvent feeds each event to the detector, which calls this view back as
 * its listener, and those callbacks forward to the collection and return its answer. The image's
 * on-screen rectangle comes from mapping its intrinsic size through the image matrix, and the
 * point-testing and clamping helpers are built on it. getImageBounds and getImageInvertMatrix
 * reuse member objects, so each call overwrites the result of the previous one.
 */
package com.renvozo.widget.layeredimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AbsLayerContainer 用来实现一个layer容器，只带单张底图
 *
 */
public abstract class AbsLayerContainer extends ImageView implements GestureDetector.GestureListener {

  /**
   * Created in initialize, which every constructor calls, so it is set once construction
   * completes.
   */
  private GestureDetector gestureDetector;

  /**
   * Field initializers run only after the ImageView constructor returns, and that constructor can
   * already call overridden methods such as setImageDrawable when a source is given in the
   * attributes; the null checks in the overrides cover that window.
   */
  private LayerCollection layerManager = new LayerCollection();

  /**
   * Refilled by getImageBounds on every call, so a rectangle a caller keeps changes on the next
   * call.
   */
  @NonNull
  private RectF imageBoundsRect = new RectF();

  /**
   * Refilled by getImageInvertMatrix and shared across calls in the same way.
   */
  @NonNull private Matrix invertMatrix = new Matrix();

  /**
   * 当前触摸事件是否在图像内
   */
  private boolean touchInImage;

  public AbsLayerContainer(Context context) {
    super(context);
    initialize(context, null);
  }

  public AbsLayerContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public AbsLayerContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AbsLayerContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context, attrs);
  }

  private void initialize(Context context, AttributeSet attrs) {
    gestureDetector = new GestureDetector(context, this);
  }

  /**
   * 判断触点是否在图像包装盒内
   *
   * @param x 触点x坐标
   * @param y 触点y坐标
   * @return 触点是否在图像包装盒内
   */
  public boolean isPointInImage(float x, float y) {
    // RectF.contains includes the left and top edges but excludes the right and bottom ones, and
    // with no drawable the rectangle is empty, so the test fails.
    return getImageBounds().contains(x, y);
  }

  /**
   * 将x,y坐标限制到图像范围内
   *
   * @param x x坐标
   * @param y y坐标
   * @return 在图像范围内的坐标
   */
  public PointF clampToImageBounds(float x, float y) {
    // Example: with horizontal bounds 100 to 300, x = 50 becomes 100, x = 350 becomes 300 and x =
    // 200 is kept; y is clamped against top and bottom in the same way.
    RectF bounds = getImageBounds();
    float left = Math.max(bounds.left, bounds.left);
    float right = Math.min(bounds.right, bounds.right);
    float top = Math.max(bounds.top, bounds.top);
    float bottom = Math.min(bounds.bottom, bounds.bottom);

    if (x < left) {
      x = left;
    } else if (x > right) {
      x = right;
    }
    if (y < top) {
      y = top;
    } else if (y > bottom) {
      y = bottom;
    }

    // A new PointF each call, unlike the shared rectangle from getImageBounds.
    return new PointF(x, y);
  }

  /**
   * 检测在水平方向是否可滚动。
   */
  @Override
  public boolean canScrollHorizontally(int directionHorizontally) {
    // Reports scrollable when either the ImageView itself or the layer collection can scroll in
    // that direction.
    return super.canScrollHorizontally(directionHorizontally)
        || layerManager.canScrollHorizontally(directionHorizontally);
  }

  /**
   * 检测在垂直方向是否可滚动。
   */
  @Override
  public boolean canScrollVertically(int directionVertically) {
    return super.canScrollVertically(directionVertically)
        || layerManager.canScrollVertically(directionVertically);
  }

  /**
   * 获取控件width的一半
   *
   * @return 控件width的一半
   */
  public int getCenterX() {
    // Integer division drops the odd pixel, so a width of 101 gives 50.
    return getWidth() / 2;
  }

  /**
   * 获取控件height的一半
   *
   * @return 控件height的一半
   */
  public int getCenterY() {
    return getHeight() / 2;
  }

  /**
   * 获取当前缩放比例。
   *
   * <p>注意该方法依赖于ImageMatrix是按默认方式改变或者由setImageMatrix改变，不能使用matrix.scale。
   */
  public float getCurrentScale() {
    Matrix imageMatrix = getImageMatrix();
    float[] matValues = new float[9];
    imageMatrix.getValues(matValues);

    // Averages the two diagonal scale entries, so scales of 2 and 1 give 1.5.
    return (matValues[Matrix.MSCALE_X] + matValues[Matrix.MSCALE_Y]) / 2f;
  }

  @NonNull
  public GestureDetector getGestureDetector() {
    return gestureDetector;
  }

  @Nullable
  public Bitmap getImageBitmap() {
    Drawable drawable = getDrawable();
    // Any drawable that is not a BitmapDrawable gives null, as does having no drawable.
    if (drawable != null && drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    return null;
  }

  /**
   * 获取图像矩形包装盒的屏幕范围。
   *
   * <p>获取图像矩形包装盒在屏幕中的范围，可用于检测图像矩形包装盒是否靠近边缘，是否覆盖屏幕等。
   *
   * @return 图像矩形包装盒的屏幕范围
   */
  public RectF getImageBounds() {
    Matrix imageMatrix = getImageMatrix();

    // Starts from the intrinsic size at the origin in image coordinates; mapRect then replaces it
    // with the bounds of the transformed corners, so a 200×100 image scaled by 2 and translated by
    // (10, 20) gives (10, 20, 410, 220).
    imageBoundsRect.set(0f, 0f, getImageWidth(), getImageHeight());

    imageMatrix.mapRect(imageBoundsRect);
    return imageBoundsRect;
  }

  /**
   * 返回图像的实际height.
   *
   * <p>该方法调用{@link Drawable#getIntrinsicHeight()}获取图像height，其值与当前缩放程度无关，
   * 如果想要获取最终屏幕height，应当调用 <code>{@link #getImageBounds()}.height()</code>
   *
   * @return 图像的实际height.
   */
  public int getImageHeight() {
    Drawable imageDrawable = getDrawable();
    // Zero when no drawable is set, which makes getImageBounds empty.
    return imageDrawable != null ? imageDrawable.getIntrinsicHeight() : 0;
  }

  @NonNull
  public Matrix getImageInvertMatrix() {
    // When the image matrix cannot be inverted, Matrix.invert returns false and leaves
    // invertMatrix untouched, so the previous inverse is returned.
    getImageMatrix().invert(invertMatrix);
    return invertMatrix;
  }

  /**
   * 返回图像的实际width.
   *
   * <p>该方法调用{@link Drawable#getIntrinsicWidth()}获取图像width，其值与当前缩放程度无关，
   * 如果想要获取最终屏幕width，应当调用 <code>{@link #getImageBounds()}.width()</code>
   *
   * @return 图像的实际width.
   */
  public int getImageWidth() {
    Drawable imageDrawable = getDrawable();
    return imageDrawable != null ? imageDrawable.getIntrinsicWidth() : 0;
  }

  @NonNull
  protected LayerCollection getLayerManager() {
    return layerManager;
  }

  /**
   * 手势取消的回调方法
   *
   * @param point 手势抬起的点
   * @param event 手势抬起的事件
   */
  @Override
  public void onCancel(PointF point, MotionEvent event) {
    layerManager.onCancel(point, event);
  }

  /** 双击回调方法 */
  @Override
  public boolean onDoubleTap(MotionEvent event1, MotionEvent event2, MotionEvent event3) {
    return layerManager.onDoubleTap(event1, event2, event3);
  }

  /** 按下回调方法 */
  @Override
  public boolean onDown(MotionEvent event) {
    return layerManager.onDown(event);
  }

  /**
   * The layers are drawn after ImageView has drawn the base image, so they appear on top of it.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (layerManager != null) {
      layerManager.onDraw(canvas);
    }
  }

  /** 快速滑动回调方法 */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return layerManager.onFling(e1, e2, velocityX, velocityY);
  }

  /**
   * The directional fling callbacks forward straight to the collection and return its result as
   * the handled flag.
   */
  @Override
  public boolean onFlingFromBottomToTop(
      MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    return layerManager.onFlingFromBottomToTop(event1, event2, velocityX, velocityY);
  }

  @Override
  public boolean onFlingFromLeftToRight(
      MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    return layerManager.onFlingFromLeftToRight(event1, event2, velocityX, velocityY);
  }

  @Override
  public boolean onFlingFromRightToLeft(
      MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    return layerManager.onFlingFromRightToLeft(event1, event2, velocityX, velocityY);
  }

  @Override
  public boolean onFlingFromTopToBottom(
      MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
    return layerManager.onFlingFromTopToBottom(event1, event2, velocityX, velocityY);
  }

  /** 长按回调方法 */
  @Override
  public void onLongPress(MotionEvent event) {
    layerManager.onLongPress(event);
  }

  /** 长按抬起回调方法 */
  @Override
  public boolean onLongPressUp(MotionEvent event) {
    return layerManager.onLongPressUp(event);
  }

  /**
   * 主手指压下回调
   *
   * <p>当第一个手指压下时回调该方法，同时记录触点是否在图像内
   *
   * @param event 触摸事件
   */
  @Override
  public boolean onMajorFingerDown(MotionEvent event) {
    // Recorded before delegating, from the first finger's position against the current image
    // bounds; isTouchInImage reports it until the next first-finger press.
    touchInImage = isPointInImage(event.getX(), event.getY());
    return layerManager.onMajorFingerDown(event);
  }

  /**
   * 主手指抬起回调
   *
   * <p>当第一个手指抬起时回调该方法
   *
   * @param event 触摸事件
   */
  @Override
  public boolean onMajorFingerUp(MotionEvent event) {
    return layerManager.onMajorFingerUp(event);
  }

  /** 移动回调方法 */
  @Override
  public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return layerManager.onMajorScroll(e1, e2, distanceX, distanceY);
  }

  /**
   * The collection receives the same specs after ImageView has set its own measured size.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (layerManager != null) {
      layerManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * 辅手指压下回调
   *
   * <p>当第n个（n>1）手指压下时回调该方法
   *
   * @param event 触摸事件
   */
  @Override
  public boolean onMinorFingerDown(MotionEvent event) {
    return layerManager.onMinorFingerDown(event);
  }

  /**
   * 辅手指抬起回调
   *
   * <p>当第n个（n>1）手指抬起时回调该方法
   *
   * @param event 触摸事件
   */
  @Override
  public boolean onMinorFingerUp(MotionEvent event) {
    return layerManager.onMinorFingerUp(event);
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return layerManager.onScroll(e1, e2, distanceX, distanceY);
  }

  @Override
  public void onShowPress(MotionEvent e) {
    layerManager.onShowPress(e);
  }

  @Override
  public void onSingleTap(MotionEvent firstEvent, MotionEvent secondEvent) {
    layerManager.onSingleTap(firstEvent, secondEvent);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (layerManager != null) {
      layerManager.onSizeChanged(w, h, oldw, oldh);
    }
  }

  @Override
  public boolean onTap(MotionEvent e1, MotionEvent e2) {
    return layerManager.onTap(e1, e2);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Every touch event goes only to the detector, and its return value becomes this view's
    // answer; ImageView's own touch handling is not called.
    return gestureDetector.handleTouchEvent(e);
  }

  /**
   * 重写该方法来改变背景图。
   *
   * @param bm The bitmap to set
   */
  @Override
  public void setImageBitmap(Bitmap bm) {
    // ImageView is updated first, so getDrawable and getImageBounds already reflect the new bitmap
    // when the collection is told of it.
    super.setImageBitmap(bm);
    if (layerManager != null) {
      layerManager.setImageBitmap(bm);
    }
  }

  /**
   * 重写该方法来改变背景图。
   *
   * @param drawable The drawable to set
   */
  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (layerManager != null) {
      layerManager.setImageDrawable(drawable);
    }
  }

  /**
   * 设置当前背景图的变化矩阵
   *
   * @param matrix 变化矩阵
   */
  @Override
  public void setImageMatrix(Matrix matrix) {
    // The super call comes first so that getImageMatrix returns the new matrix by the time the
    // collection receives it.
    super.setImageMatrix(matrix);
    if (layerManager != null) {
      layerManager.setImageMatrix(matrix);
    }
  }

  /**
   * 获取dp值对应的像素值
   *
   * @param dp dp值
   * @return px值
   */
  public int dpToPx(float dp) {
    final float scale = getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before the cast rounds positive values to the nearest pixel, so 10 dp at a
    // density of 2.75 gives 27.5 + 0.5, which truncates to 28.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * 缩放手势结束回调
   *
   * @param detector 手势检测器
   */
  @Override
  public void onScaleEnd(GestureDetector detector) {
    layerManager.onScaleEnd(detector);
  }

  /**
   * 缩放手势进行中回调
   *
   * @param detector 手势检测器
   */
  @Override
  public boolean onScale(GestureDetector detector) {
    return layerManager.onScale(detector);
  }

  /**
   * Holds the value from the last onMajorFingerDown and is false before any touch.
   */
  public boolean isTouchInImage() {
    return touchInImage;
  }

  /**
   * 缩放手势开始回调
   *
   * @param detector 手势检测器
   */
  @Override
  public boolean onScaleBegin(GestureDetector detector) {
    return layerManager.onScaleBegin(detector);
  }
}
