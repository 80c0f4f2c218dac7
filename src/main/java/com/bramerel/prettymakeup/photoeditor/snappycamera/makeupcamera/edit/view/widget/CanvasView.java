/*
 * Shows a bitmap and, in cut mode, an editable crop rectangle over it: a dimmed surround, a
 * border, a 3x3 grid and eight handle ImageViews inflated as children. The clip rectangle given to
 * setClipImageRect is fitted into the view by fitMatrix, giving mappedImageRect, and the crop
 * rectangle displayRect lives in view pixels inside it; getCutViewRect reports it as fractions of
 * mappedImageRect. Touches on the view body move or pinch-resize the crop through onTouchEvent,
 * while touches on a handle reach onTouch and resize it through dragCorner under the current
 * aspect ratio. rotate and mirror update baseMatrix, operateMatrix and displayMatrix and animate
 * the crop to its new place, which onDraw interpolates frame by frame. setClipImageRect and
 * setBitmap need to come before the first non-zero onSizeChanged, which builds the matrices and
 * bitmap state that later calls read.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.MotionEventHelper;

/**
 * As a ViewGroup it hosts the inflated handle views, and it registers itself as the touch listener
 * of each one, so handle gestures arrive in onTouch while gestures elsewhere on the view arrive in
 * onTouchEvent.
 */
public class CanvasView extends ViewGroup implements View.OnTouchListener {

  // mode list
  public static final int MODE_NONE = 0;
  /**
   * MODE_DRAG and MODE_ZOOM are set only by onTouchEvent: one finger inside the crop rectangle
   * moves it, two fingers inside it scale it about its centre.
   */
  private static final int MODE_DRAG = 1;
  private static final int MODE_ZOOM = 2;
  /**
   * While mode equals MODE_LOCKED both touch handlers consume every event without changing
   * anything.
   */
  public static final int MODE_LOCKED = 3;

  // Touch pointer id
  private static final int INVALID_POINTER_ID = -1;

  // Invalid pointer index
  private static final int INVALID_INDEX = -1;

  // Offset of the corner views, in dp
  private static final float CORNER_OFFSET_DP = 8.5f;

  /**
   * Measured in the units of the clip rectangle, not view pixels: setAspectRatio compares it with
   * a rectangle fitted to mask, and updateMinHeight maps it through fitMatrix to get the on-screen
   * minimum.
   */
  public static final int MIN_CROP_SIZE = 80;

  /**
   * layoutCorners reads the intrinsic size of cornerDrawable to size every handle's layout box.
   */
  private Drawable cornerDrawable = null;
  private Drawable horizontalCornerDrawable = null;
  private Drawable verticalCornerDrawable = null;

  /**
   * Replaced in initBitmap by the result of BitmapUtil.scaleBitmap for the view size, and drawn
   * through displayMatrix.
   */
  private Bitmap sourceBitmap;
  private Paint bitmapPaint;
  /**
   * Last size passed to onSizeChanged; fitting targets the rectangle (padding, padding, viewWidth
   * - padding, viewHeight - padding).
   */
  private int viewWidth;
  private int viewHeight;

  /**
   * Index 0 ~ 7 => Point 1 ~ Point 8<br/>
   * 0        4        1<br/>
   * *--------*--------*<br/>
   * |                 |<br/>
   * |                 |<br/>
   * 7*                 * 5<br/>
   * |                 |<br/>
   * |                 |<br/>
   * *--------*--------*<br/>
   * 3        6        2<br/>
   */
  private ImageView[] cornerViews = new ImageView[8];

  // Used to process dragging events
  private PointF lastTouchPoint = new PointF();
  /**
   * Set once a handle drag passes the 10 px slop in onTouch; until then moves only watch the
   * distance from lastTouchPoint.
   */
  private boolean isMoved = false;

  // Matrix used to fit the clip image rectangle into the view
  private Matrix fitMatrix = new Matrix();

  private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Its alpha is switched to 75 while a gesture runs and to 0 when it ends, which shows or hides
   * the thirds grid.
   */
  private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Fills maskPath, the region between mappedImageRect and the crop, with translucent black.
   */
  private Paint maskPaint = new Paint();
  private Path maskPath = new Path();
  /**
   * Rectangle actually drawn each frame: displayRect when idle, the interpolated rectangle while
   * animating.
   */
  private RectF animRect = new RectF();
  /**
   * Clip rectangle in its own units, copied in setClipImageRect and turned in place by
   * rotateClipRect; null until set, which makes updateMatrices skip and setAspectRatio throw.
   */
  private RectF mask = null;
  /**
   * Crop rectangle in view pixels; during an animation it already holds the end position while
   * onDraw shows the in-between one.
   */
  private RectF displayRect = new RectF();
  /**
   * Clip rectangle mapped to view pixels by fitMatrix; body moves, zoom-outs and handle drags are
   * bounded by it, and rotateContent turns it along with the crop.
   */
  private RectF mappedImageRect = new RectF();

  // To indicate whether user is dragging the crop rectangle
  private boolean isDraggingCrop = false;

  /**
   * Body-drag anchor in view pixels; null when the gesture began outside the crop rectangle, which
   * leaves body dragging inactive for that gesture.
   */
  private PointF lastPoint = null;

  // Aspect ratio
  private float ratioX = 0;
  /**
   * ratioX and ratioY of 0 mean a free aspect ratio; dragCorner treats both being non-zero as a
   * fixed ratio.
   */
  private float ratioY = 0;

  // Initially, aspect ratio is unlimited
  private boolean isFreeRatio = true;
  // Zoom related
  private double startSpan = 0;
  /**
   * Finger distance on the latest two-finger move; applyZoom receives currentSpan / startSpan, so
   * scaling is always relative to the pinch start.
   */
  private double currentSpan = 0;
  /**
   * Crop rectangle snapshot at the pinch start; each zoom step recomputes from it rather than from
   * the current crop, so steps do not compound.
   */
  private RectF startMask = new RectF();

  /**
   * Inset applied on all four sides when fitting the clip rectangle into the view.
   */
  private int padding = 0;

  private int cornerPadding = 0;

  /**
   * One of the MODE_ constants; driven by onTouchEvent and checked by both touch handlers.
   */
  private int mode = MODE_NONE;

  /**
   * True from ACTION_DOWN to ACTION_UP on a handle, exposed by getIsTouch.
   */
  private boolean isTouching = false;
  /**
   * Id of the finger that drags the crop body; INVALID_POINTER_ID lets onTouchEvent pick a finger
   * by whether it lies inside the crop.
   */
  private int pointerId = INVALID_POINTER_ID;

  /**
   * Accumulates only the quarter turns and horizontal flips applied by rotate and mirror, without
   * translation; hasTransform tests it against identity.
   */
  private Matrix baseMatrix;
  /**
   * Tracks the same turns and flips as a 3x3 matrix whose values getOperateValue hands out, with
   * the flip axis chosen by the current rotation.
   */
  private Matrix operateMatrix;
  /**
   * Maps the bitmap to view pixels: centred by initBitmap, then turned, flipped and zoomed about
   * the view centre by rotate, mirror and rotateContent.
   */
  private Matrix displayMatrix;
  /**
   * Bitmap bounds in bitmap pixels; displayImageRect holds their image under the initial centring
   * translation.
   */
  private RectF imageRect;
  private RectF displayImageRect;

  /**
   * Minimum crop side in view pixels, MIN_CROP_SIZE mapped through fitMatrix by updateMinHeight.
   */
  private float minHeight;

  /**
   * Kept at 0, 90, 180 or 270 degrees by rotate.
   */
  private int rotation = 0;

  /**
   * Toggled by mirror; rotate reads it to correct operateMatrix.
   */
  private boolean isMirrored = false;

  /**
   * animStartRect and animEndRect are the crop rectangles in view pixels at the start and end of
   * the running animation.
   */
  private RectF animStartRect = new RectF();
  private RectF animEndRect = new RectF();
  /**
   * Recomputed by prepareAnimation from how much the crop size changes.
   */
  private long animDuration = 300L;
  /**
   * While true, onDraw in cut mode interpolates animRect and invalidates again each frame.
   */
  private boolean isAnimating = false;
  /**
   * Wall-clock start in milliseconds; -1 when no animation runs.
   */
  private long animStartTime = -1;
  /**
   * Per-millisecond change of left, right, top and bottom, in that order.
   */
  private float[] animDelta = new float[4];

  /**
   * Zoom applied by the next rotateContent; it is inverted after each use, so alternating quarter
   * turns zoom in and back out.
   */
  private float scale = 1.0f;

  /**
   * When false only the bitmap is drawn and setIsCutMode hides the handles.
   */
  private boolean isCutMode = false;

  public CanvasView(Context context) {
    this(context, null);
  }

  public CanvasView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor the constructor stops here, leaving handles and paints unset; onDraw
    // and onSizeChanged also return early in that case.
    if (isInEditMode()) return;
    // Without attributes one fixed set of handle drawables is used; with attributes, styleable
    // indices 0 to 2 pick them, each with its own default.
    if (attrs == null) {
      setCornerDrawableRes(R.drawable.crop_button_shape, R.drawable.crop_button_hshape,
          R.drawable.crop_button_vshape);
    } else {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IMGEditClipView);
      setCornerDrawableRes(ta.getResourceId(0, R.drawable.crop_button),
          ta.getResourceId(1, R.drawable.crop_button_h),
          ta.getResourceId(2, R.drawable.crop_button_v));
      ta.recycle();
    }
    cornerPadding = DisplayUtil.dip2px(getContext(), 15.0f);
    // The context has to be an Activity; any other Context fails this cast with
    // ClassCastException.
    Activity activity = (Activity) context;
    // Inflates the handle layout with this view as parent, so the eight handles become its
    // children and findViewById can reach them.
    activity.getLayoutInflater().inflate(R.layout.view_canvas_clip, this, true);
    cornerViews[0] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_1);
    cornerViews[1] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_2);
    cornerViews[2] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_3);
    cornerViews[3] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_4);
    cornerViews[4] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_5);
    cornerViews[5] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_6);
    cornerViews[6] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_7);
    cornerViews[7] = (ImageView) findViewById(R.id.img_edit_clip_view_corner_8);
    // Only handles 0 to 3 get their image here; the edge handles 4 to 7 keep whatever the layout
    // gives them. Every handle forwards its touches to onTouch.
    for (int i = 0; i < cornerViews.length; ++i) {
      switch (i) {
        case 0:
          cornerViews[i].setImageResource(R.drawable.crop_button_0);
          break;
        case 1:
          cornerViews[i].setImageResource(R.drawable.crop_button_1);
          break;
        case 2:
          cornerViews[i].setImageResource(R.drawable.crop_button_2);
          break;
        case 3:
          cornerViews[i].setImageResource(R.drawable.crop_button_3);
          break;
      }
      cornerViews[i].setOnTouchListener(this);
    }

    float lineStroke = getResources().getDimension(R.dimen.lineStroke);
    float lineStrokeInside = getResources().getDimension(R.dimen.lineStrokeInside);
    borderPaint.setColor(context.getResources().getColor(R.color.color_ffffff));
    borderPaint.setAlpha(0xFF);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(lineStroke);

    gridPaint.setColor(context.getResources().getColor(R.color.color_ffffff));
    gridPaint.setStrokeWidth(lineStrokeInside);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setAlpha(0xFF);

    maskPaint = new Paint();
    maskPaint.setStyle(Paint.Style.FILL);
    maskPaint.setColor(Color.argb(0x7D, 0, 0, 0));

    // ViewGroup skips onDraw by default; clearing the flag lets the bitmap and crop overlay be
    // painted.
    setWillNotDraw(false);
  }

  public CanvasView(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs);
  }

  private void setCornerDrawableRes(int cornerImgId, int horizontalImgId, int verticalImgId) {
    setCornerDrawables(getResources().getDrawable(cornerImgId),
        getResources().getDrawable(horizontalImgId),
        getResources().getDrawable(verticalImgId));
  }

  /**
   * Stores the drawables and gives each one bounds of its intrinsic size at the origin.
   */
  private void setCornerDrawables(Drawable cornerDrawable, Drawable horizontalCornerDrawable,
      Drawable verticalCornerDrawable) {
    this.cornerDrawable = cornerDrawable;
    this.horizontalCornerDrawable = horizontalCornerDrawable;
    this.verticalCornerDrawable = verticalCornerDrawable;
    this.cornerDrawable.setBounds(new Rect(0, 0, this.cornerDrawable.getIntrinsicWidth(),
        this.cornerDrawable.getIntrinsicHeight()));
    this.horizontalCornerDrawable.setBounds(new Rect(0, 0,
        this.horizontalCornerDrawable.getIntrinsicWidth(),
        this.horizontalCornerDrawable.getIntrinsicHeight()));
    this.verticalCornerDrawable.setBounds(0, 0, this.verticalCornerDrawable.getIntrinsicWidth(),
        this.verticalCornerDrawable.getIntrinsicHeight());
  }

  public boolean isCutMode() {
    return isCutMode;
  }

  /**
   * Picks a duration from how much the crop changes size, then derives the linear per-millisecond
   * step for each edge. If either rectangle is empty it returns early, leaving the previous
   * duration and steps in place. For example, on a 1080 px wide screen a width change of 400 px
   * exceeds 1080 / 3 = 360 but not 540, giving 400 ms; a left edge moving 200 px then steps 0.5 px
   * per ms.
   */
  private void prepareAnimation() {
    // check start and end anim rectangle
    if (null == animStartRect || animStartRect.isEmpty()) return;
    if (null == animEndRect || animEndRect.isEmpty()) return;

    // compute anim duration
    float widthDelta = Math.abs(animEndRect.width() - animStartRect.width());
    float heightDelta = Math.abs(animEndRect.height() - animStartRect.height());
    int screenWidth = DisplayUtil.getScreenWidth(getContext());
    // screenWidth / 2 is integer division, so an odd width loses half a pixel before the
    // conversion to float.
    float screenHalfWidth = screenWidth / 2;
    // Height is only checked against the half-width threshold; the shorter durations look at width
    // alone.
    if (widthDelta > screenHalfWidth || heightDelta > screenHalfWidth) {
      animDuration = 600L;
    } else if (widthDelta > screenWidth / 3) {
      animDuration = 400L;
    } else if (widthDelta > screenWidth / 4) {
      animDuration = 300L;
    } else {
      animDuration = 200L;
    }

    // compute anim delta value
    animDelta[0] = (animEndRect.left - animStartRect.left) / animDuration;
    animDelta[1] = (animEndRect.right - animStartRect.right) / animDuration;
    animDelta[2] = (animEndRect.top - animStartRect.top) / animDuration;
    animDelta[3] = (animEndRect.bottom - animStartRect.bottom) / animDuration;
  }

  /**
   * Order matters: computeFitMatrix fills fitMatrix and mappedImageRect, which updateMinHeight and
   * updateScale then read. Nothing happens until setClipImageRect has set mask.
   */
  private void updateMatrices() {
    if (mask == null) return;
    computeFitMatrix();
    updateMinHeight();
    updateScale();
  }

  /**
   * Must run after updateMatrices, since resetCropRect maps mask through fitMatrix. It then
   * replaces the bitmap with the scaled one and centres it: on a 1080 px wide view a 1000 px wide
   * bitmap is translated by 540 - 500 = 40. baseMatrix and operateMatrix start as identity, so
   * every call also discards earlier rotations and flips.
   */
  private void initBitmap() {
    if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
    // set crop rectangle
    resetCropRect();

    sourceBitmap = BitmapUtil.scaleBitmap(sourceBitmap, viewWidth, viewHeight, true);
    int width = sourceBitmap.getWidth();
    int height = sourceBitmap.getHeight();

    imageRect = new RectF(0, 0, width, height);
    displayImageRect = new RectF();
    baseMatrix = new Matrix();

    operateMatrix = new Matrix();
    displayMatrix = new Matrix();
    displayMatrix.postTranslate(getMidX() - width / 2, getMidY() - height / 2);
    displayMatrix.mapRect(displayImageRect, imageRect);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  }

  /**
   * Uses float division, unlike getMidX, so for an odd width the two differ by half a pixel;
   * rotations, flips and zooms pivot here.
   */
  private float getCenterX() {
    return getWidth() / 2.0f;
  }

  private float getCenterY() {
    return getHeight() / 2.0f;
  }

  /**
   * Resets the rectangle for crop area.
   */
  private void resetCropRect() {
    // A reset returns to a free ratio and a crop covering the whole clip rectangle: displayRect
    // becomes mask mapped through fitMatrix, the same rectangle as mappedImageRect.
    isFreeRatio = true;
    RectF rect = fitRect(mask, 0, 0);
    float cropSize = Math.min(rect.width(), rect.height()) - cornerPadding * 2;
    int status = cropSize < MIN_CROP_SIZE ? -1 : cropSize == MIN_CROP_SIZE ? 0 : +1;

    RectF clone = new RectF();
    clone.left = mask.left;
    clone.top = mask.top;
    clone.right = mask.right;
    clone.bottom = mask.bottom;

    displayRect.set(clone);

    fitMatrix.mapRect(displayRect);
    // Handles are laid out for the new crop; with isFreeRatio set all eight are placed and shown.
    updateCornerPositions(displayRect);
    invalidate();
  }

  /**
   * Computes the "fit-to-screen" matrix to make sure full image can be seen at the beginning.
   */
  private void computeFitMatrix() {
    // Map clip area to screen
    RectF imageRect = new RectF(mask);
    // Matrix.ScaleToFit.CENTER keeps the aspect ratio and centres the result. For example, a 2000
    // x 1000 clip rectangle in a 1080 x 1920 view with no padding scales by 0.54 to 1080 x 540,
    // placed from y = 690 to y = 1230.
    fitMatrix.reset();
    RectF rectDst = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);
    fitMatrix.setRectToRect(imageRect, rectDst, Matrix.ScaleToFit.CENTER);
    // Store the mapped rect
    fitMatrix.mapRect(mappedImageRect, imageRect);
  }

  /**
   * Computes the minimum height constrained by {@link #MIN_CROP_SIZE}.
   */
  private void updateMinHeight() {
    // fitMatrix only scales and translates, so the mapped square's height is the side in view
    // pixels: with the 0.54 scale above, 80 becomes 43.2 px.
    RectF base = new RectF(0, 0, MIN_CROP_SIZE, MIN_CROP_SIZE);
    fitMatrix.mapRect(base);
    minHeight = base.height();
  }

  /**
   * Updates the scale value base on the mapped image rect.
   */
  private void updateScale() {
    // Compares the mapped rectangle's aspect ratio with the view's to choose the zoom
    // rotateContent applies on the next quarter turn. With the 1080 x 540 example in a 1080 x 1920
    // view, base is 2 and standard 0.5625; base is larger, the width is larger and 1 / base = 0.5
    // is below 0.5625, so scale is 1920 / 1080, about 1.778. Width and height are truncated to int
    // first.
    int currentWidth = (int) (mappedImageRect.right - mappedImageRect.left);
    int currentHeight = (int) (mappedImageRect.bottom - mappedImageRect.top);

    float base = (float) currentWidth / currentHeight;
    float standard_width = viewWidth;
    float standard_height = viewHeight;
    float standard = standard_width / standard_height;
    if (base > standard) {
      if (currentWidth > currentHeight && (1.0f / base) < standard) {
        scale = standard_height / standard_width;
      } else {
        scale = base;
      }
    } else {
      // When the mapped rectangle is no wider, relative to its height, than the view, scale is the
      // view's own width-to-height ratio.
      scale = standard_width / standard_height;
    }
  }

  /**
   * The bitmap is drawn whenever present, the overlay only in cut mode. The mask path holds
   * mappedImageRect counter-clockwise and the crop clockwise, so under the default non-zero
   * winding fill the crop's inside cancels out and only the area between them is dimmed.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (isInEditMode()) return;
    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
      canvas.drawBitmap(sourceBitmap, displayMatrix, bitmapPaint);
    }
    if (!isCutMode) return;
    // Draw mask
    maskPath.reset();
    maskPath.addRect(mappedImageRect, Path.Direction.CCW);

    animRect.setEmpty();
    // The animation is linear in elapsed wall-clock time; handles follow the interpolated
    // rectangle on every frame.
    if (isAnimating) {
      long curTime = System.currentTimeMillis();
      long delta = curTime - animStartTime;
      // Once the duration has passed the end rectangle is drawn exactly and the animation state is
      // cleared, which ends the invalidate loop below.
      if (delta > animDuration) {
        animRect.set(animEndRect);
        updateCornerPositions(animEndRect);
        // set default value
        resetAnimation();
      } else {
        animRect.left = animStartRect.left + animDelta[0] * delta;
        animRect.right = animStartRect.right + animDelta[1] * delta;
        animRect.top = animStartRect.top + animDelta[2] * delta;
        animRect.bottom = animStartRect.bottom + animDelta[3] * delta;
        updateCornerPositions(animRect);
      }
    } else {
      animRect.set(displayRect);
    }
    maskPath.addRect(animRect, Path.Direction.CW);
    float l = animRect.left;
    float r = animRect.right;
    float t = animRect.top;
    float b = animRect.bottom;
    canvas.drawPath(maskPath, maskPaint);
    canvas.drawRect(animRect, borderPaint);
    // Draw grid
    float w = (r - l) / 3;
    // Grid lines split the crop into thirds: a crop from x = 100 to 400 gets vertical lines at 200
    // and 300.
    float x = l + w;
    canvas.drawLine(x, t, x, b, gridPaint);
    x = l + w * 2;
    canvas.drawLine(x, t, x, b, gridPaint);
    float h = (b - t) / 3;
    float y = t + h;
    canvas.drawLine(l, y, r, y, gridPaint);
    y = t + h * 2;
    canvas.drawLine(l, y, r, y, gridPaint);

    // Requesting another frame while animating is what keeps the interpolation running.
    if (isAnimating) {
      invalidate();
    }
  }

  /**
   * Left empty so the layout pass does not position the handles; they are placed only by explicit
   * layout calls in this class.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  }

  /**
   * A zero size is stored but nothing else happens until a real size arrives. Each non-zero size
   * change refits the clip rectangle, resets the crop and rebuilds the bitmap state from the
   * current sourceBitmap.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (isInEditMode()) return;
    // Store the view size(width/height)
    viewWidth = w;
    viewHeight = h;
    // Waiting for view's sizes
    if (w == 0 || h == 0) return;

    updateMatrices();

    initBitmap();
  }

  /**
   * Handles a drag on one handle view, with coordinates from the event delivered to that handle.
   * After the 10 px slop lastTouchPoint stays fixed, so each move passes dragCorner the offset
   * from that point, truncated to int. The whole gesture is consumed.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (mode == MODE_LOCKED) return true;
    MotionEventHelper helper = new MotionEventHelper(event);
    switch (helper.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The handle grows on press and shrinks back on release through these animations; the grid
        // is shown at alpha 75 in between.
        v.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.canvas_btn_scale_to_big));
        lastTouchPoint.set(helper.getFirstPointerPosition());
        gridPaint.setAlpha(75);
        // Start processing dragging event
        isTouching = true;
        break;
      case MotionEvent.ACTION_MOVE:
        // Normal dragging
        PointF current = helper.getFirstPointerPosition();
        if (isMoved) {
          dragCorner(v, (int) (current.x - lastTouchPoint.x),
              (int) (current.y - lastTouchPoint.y));
          invalidate();
        } else { // Drag is not triggered
          // Until the finger moves more than 10 px the handle does not change; crossing it resets
          // the anchor to the current point.
          if (distance(lastTouchPoint, current) > 10) {
            lastTouchPoint.set(current);
            isMoved = true;
          }
        }
        // Let go of the first pointer
        if (helper.getPointerCount() > 1 && helper.getPointerId(helper.getPointerIndex()) == 0) {
          // Turn off dragging
          isMoved = false;
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // With several fingers down, a pointer change at pointer id 0 stops the drag; it resumes
        // only after the slop is crossed again.
        if (helper.getPointerCount() > 1 && helper.getPointerId(helper.getPointerIndex()) == 0) {
          // Turn off dragging
          isMoved = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        v.startAnimation(
            AnimationUtils.loadAnimation(getContext(), R.anim.canvas_btn_scale_to_normal));
        // Ending the gesture clears the drag flag and hides the grid.
        isMoved = false;
        gridPaint.setAlpha(0);
        // Drag operation is ended here
        isTouching = false;
        break;
    }
    return true;
  }

  /**
   * Moves or pinch-resizes the crop rectangle for touches that land on the view itself. A second
   * finger can switch to MODE_ZOOM or pick the finger to follow. The event is always consumed,
   * except when no finger to follow lies inside the crop during a drag move.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    MotionEventHelper helper = new MotionEventHelper(event);

    if (mode == MODE_LOCKED) {
      return true;
    }

    switch (helper.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A gesture starts in MODE_DRAG only if its first finger lands inside displayRect;
        // otherwise lastPoint stays null and body dragging does nothing for that gesture.
        lastPoint = helper.getFirstPointerPosition();
        // Check whether tap point is inside clip rectangle or not
        if (displayRect.contains(lastPoint.x, lastPoint.y)) {
          mode = MODE_DRAG;
          gridPaint.setAlpha(75);
          invalidate();
        } else {
          lastPoint = null;
          mode = MODE_NONE;
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        PointF pos1 = helper.getPointerPosition(0);
        PointF pos2 = helper.getPointerPosition(1);
        // Both fingers inside start a pinch, recording the span and the crop at that moment; one
        // inside switches to dragging with that finger's id; neither inside stops any gesture.
        if (displayRect.contains(pos1.x, pos1.y) && displayRect.contains(pos2.x, pos2.y)) {
          mode = MODE_ZOOM;
          startSpan = distance(pos1, pos2);
          startMask.set(displayRect);
        } else if (displayRect.contains(pos1.x, pos1.y)) {
          mode = MODE_DRAG;
          pointerId = event.getPointerId(0);
        } else if (displayRect.contains(pos2.x, pos2.y)) {
          mode = MODE_DRAG;
          pointerId = event.getPointerId(1);
        } else {
          mode = MODE_NONE;
          pointerId = INVALID_POINTER_ID;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (mode == MODE_DRAG) {
          if (lastPoint != null) {
            PointF cur;
            int index;
            // A known pointer id is resolved to its current index; otherwise the first finger
            // found inside the crop is used, so a drag can start only from inside the rectangle.
            if (pointerId != INVALID_POINTER_ID) {
              index = event.findPointerIndex(pointerId);
            } else if (helper.getPointerCount() > 1) {
              PointF pos01 = helper.getPointerPosition(0);
              PointF pos02 = helper.getPointerPosition(1);
              boolean pos1Contains = displayRect.contains(pos01.x, pos01.y);
              boolean pos2Contains = displayRect.contains(pos02.x, pos02.y);
              if (pos1Contains) {
                index = 0;
              } else if (pos2Contains) {
                index = 1;
              } else {
                index = INVALID_INDEX;
              }
            } else {
              PointF pos01 = helper.getPointerPosition(0);
              boolean pos1Contains = displayRect.contains(pos01.x, pos01.y);
              if (pos1Contains) {
                index = 0;
              } else {
                index = INVALID_INDEX;
              }
            }
            if (index < 0) return false;
            cur = helper.getPointerPosition(index);
            // Once dragging, the crop shifts by the integer finger delta since the previous move,
            // and lastPoint advances each time.
            if (isDraggingCrop) {
              int deltaX = (int) (cur.x - lastPoint.x);
              int deltaY = (int) (cur.y - lastPoint.y);
              // 移动之后
              displayRect.offset(deltaX, deltaY);
              // If the shifted crop still lies inside the image area, the eight handles are
              // shifted by the same delta instead of being laid out again.
              if (mappedImageRect.contains(displayRect)) {
                for (int i = 0; i < cornerViews.length; ++i) {
                  cornerViews[i].layout(cornerViews[i].getLeft() + deltaX,
                      cornerViews[i].getTop() + deltaY, cornerViews[i].getRight() + deltaX,
                      cornerViews[i].getBottom() + deltaY);
                }
              } else {
                // Otherwise the crop is pushed back against the edge it crossed while keeping its
                // size. For example, with the image area starting at x = 0, a 300 px wide crop at
                // x = 20 dragged by -50 lands at -30 and is clamped to 0..300.
                float left, top, right, bottom;
                left = displayRect.left;
                top = displayRect.top;
                right = displayRect.right;
                bottom = displayRect.bottom;
                if (displayRect.left < mappedImageRect.left) {
                  left = mappedImageRect.left;
                  right = mappedImageRect.left + displayRect.width();
                } else if (displayRect.right > mappedImageRect.right) {
                  left = mappedImageRect.right - displayRect.width();
                  right = mappedImageRect.right;
                }
                if (displayRect.top < mappedImageRect.top) {
                  top = mappedImageRect.top;
                  bottom = mappedImageRect.top + displayRect.height();
                } else if (displayRect.bottom > mappedImageRect.bottom) {
                  top = mappedImageRect.bottom - displayRect.height();
                  bottom = mappedImageRect.bottom;
                }
                displayRect.left = left;
                displayRect.top = top;
                displayRect.right = right;
                displayRect.bottom = bottom;
                updateCornerPositions(displayRect);
              }
              invalidate();
              lastPoint = cur;
            } else {
              // If the corresponding dragging distance, then a drag operation is trigged
              if (distance(lastPoint, cur) > 10) {
                // Reached once the finger passes the 10 px slop; the finger that crossed it
                // becomes the tracked pointer if none was set.
                lastPoint = cur;
                isDraggingCrop = true;
                if (pointerId == INVALID_POINTER_ID) {
                  pointerId = helper.getPointerId(index);
                }
              }
            }
          }
        } else if (mode == MODE_ZOOM) {
          // Zoom is relative to startMask and startSpan: fingers spreading from 200 px to 300 px
          // apart give a factor of 1.5 applied to the snapshot, not to the current crop.
          isDraggingCrop = false;
          int count = helper.getPointerCount();
          PointF first = helper.getPointerPosition(0);
          PointF second = helper.getPointerPosition(1);
          currentSpan = distance(first, second);
          // Apply scale operation
          applyZoom(currentSpan / startSpan);
          invalidate();
        }
        break;

      // When a finger lifts, dragging continues with whichever of the first two fingers is inside
      // the crop, preferring index 0; if neither is, the gesture stops.
      case MotionEvent.ACTION_POINTER_UP:
        PointF posi1 = helper.getPointerPosition(0);
        PointF posi2 = helper.getPointerPosition(1);
        boolean con1 = displayRect.contains(posi1.x, posi1.y);
        boolean con2 = displayRect.contains(posi2.x, posi2.y);
        if (!con1 && !con2) {
          mode = MODE_NONE;
          pointerId = INVALID_POINTER_ID;
        } else {
          mode = MODE_DRAG;
          pointerId = event.getPointerId(con1 ? 0 : 1);
        }
        break;
      // End of gesture: all tracking is cleared and the grid is hidden.
      case MotionEvent.ACTION_UP:
        mode = MODE_NONE;
        pointerId = INVALID_POINTER_ID;
        isDraggingCrop = false;
        gridPaint.setAlpha(0);
        invalidate();
        break;
    }
    return true;
  }

  /**
   * Sets bitmap which will be processed.
   *
   * @param bitmap bitmap instance
   */
  public void setBitmap(Bitmap bitmap) {
    // Null or recycled bitmaps are ignored and the previous one is kept. The new bitmap is not
    // drawn or scaled here; initBitmap picks it up on the next non-zero size change.
    if (bitmap != null && !bitmap.isRecycled()) {
      sourceBitmap = bitmap;
    }
  }

  /**
   * Init the new crop rectangle.
   *
   * @param rect rectange instance
   */
  public void setClipImageRect(RectF rect) {
    // The rectangle is copied, so the in-place rotation by rotateClipRect does not touch the
    // caller's object. It takes effect on the next size change, through updateMatrices and
    // initBitmap.
    mask = new RectF(rect);
  }

  /**
   * Shows or hides all eight handles; with a fixed ratio the next handle layout hides the four
   * edge handles again. postInvalidate queues a redraw and can be called off the UI thread.
   */
  public void setIsCutMode(boolean cutMode) {
    isCutMode = cutMode;
    setCornersVisible(cutMode);
    postInvalidate();
  }

  /**
   * Sets the new aspect ratio.
   *
   * @param x horizontal aspect ratio of new crop rectangle
   * @param y vertical aspect ratio of new crop rectangle
   */
  public boolean setAspectRatio(float x, float y) {
    // Returns false without changing anything when the largest rectangle of the ratio inside mask
    // has a side below MIN_CROP_SIZE. Otherwise it centres that rectangle on mask, maps it to view
    // pixels and animates the crop there. For example, a 2000 x 1000 mask with ratio 1:1 gives a
    // 1000 x 1000 rectangle centred at (1000, 500). Passing 0 for either value returns to a free
    // ratio without moving the crop.
    if (mask == null) {
      throw new NullPointerException("init method should be called first");
    }
    if (x != 0 && y != 0) {
      RectF rect = fitRect(mask, x, y);
      float size = Math.min(rect.width(), rect.height());
      if (size < MIN_CROP_SIZE) {
        return false;
      }
      RectF cloned = new RectF();
      cloned.left = mask.centerX();
      cloned.top = mask.centerY();
      cloned.right = cloned.left;
      cloned.bottom = cloned.top;
      cloned.inset(-rect.width() / 2, -rect.height() / 2);
      RectF origin = new RectF();
      origin.set(displayRect);
      displayRect.set(cloned);
      fitMatrix.mapRect(displayRect);
      startAnim(origin, displayRect);
      gridPaint.setAlpha(75);
      isFreeRatio = false;
      invalidate();
    } else {
      isFreeRatio = true;
      updateCornerPositions(displayRect);
    }
    // The ratio is stored only on success; dragCorner reads it to constrain handle drags.
    ratioX = x;
    ratioY = y;
    return true;
  }

  /**
   * Before initBitmap there is no matrix and so no transform; afterwards any rotation or flip that
   * leaves baseMatrix non-identity counts.
   */
  public boolean hasTransform() {
    if (baseMatrix == null) {
      return false;
    }
    return !baseMatrix.isIdentity();
  }

  /**
   * The end rectangle is copied now, so displayRect already holds the final crop while onDraw
   * draws the in-between one.
   */
  private void startAnim(RectF startAnim, RectF endAnim) {
    animStartRect.set(startAnim);
    animEndRect.set(endAnim);
    isAnimating = true;
    animStartTime = System.currentTimeMillis();
    prepareAnimation();
  }

  /**
   * Flips the crop horizontally about the view centre and animates from the old position: with
   * centre x = 540 a crop from 100 to 400 moves to 680..980. mappedImageRect is not changed here.
   */
  private void mirrorCutRect() {
    RectF origin = new RectF();
    origin.set(displayRect);
    Matrix anim = new Matrix();
    anim.postScale(-1.0f, 1.0f, getCenterX(), getCenterY());
    anim.mapRect(displayRect);
    startAnim(origin, displayRect);
  }

  /**
   * Stops the animation; onDraw then draws displayRect directly.
   */
  private void resetAnimation() {
    isAnimating = false;
    animStartTime = -1;
    animEndRect.setEmpty();
    animEndRect.setEmpty();
  }

  /**
   * A positive angle turns clockwise on screen, since view y grows downward; the pivot is the view
   * centre.
   */
  private void rotateBitmapMatrix() {
    displayMatrix.postRotate(90.0f, getCenterX(), getCenterY());
  }

  /**
   * Turns mask about the origin, not its centre, so its position changes: 0,0,2000,1000 becomes
   * -1000,0,0,2000. fitMatrix is refitted right after, mapping that position onto the centred
   * destination. mappedImageRect is not refreshed here; rotateContent maps it separately.
   */
  private void rotateClipRect() {
    // apply clip rect change
    Matrix clipMatrix = new Matrix();
    clipMatrix.postRotate(90);
    clipMatrix.mapRect(mask);
    // reset matrix
    RectF imageRect = new RectF(mask);
    fitMatrix.reset();
    RectF rectDst = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);
    fitMatrix.setRectToRect(imageRect, rectDst, Matrix.ScaleToFit.CENTER);
  }

  /**
   * Does nothing before initBitmap. baseMatrix always flips x; operateMatrix flips x at 0 or 180
   * degrees and y at 90 or 270; the bitmap flips about the view centre and the crop is animated to
   * its mirror position.
   */
  public void mirror() {
    if (baseMatrix == null) return;

    isMirrored = !isMirrored;
    baseMatrix.postScale(-1, 1);
    // mirror operate matrix
    if (rotation == 0 || rotation == 180) {
      operateMatrix.postScale(-1, 1);
    } else {
      operateMatrix.postScale(1, -1);
    }

    // mirror display matrix
    displayMatrix.postScale(-1, 1, getCenterX(), getCenterY());

    mirrorCutRect();

    invalidate();
  }

  /**
   * Does nothing before initBitmap. Adds a quarter turn to each matrix, turns the bitmap and then
   * the crop and image area, and animates the crop; rotation goes 0, 90, 180, 270 and back to 0.
   */
  public void rotate() {
    if (baseMatrix == null) return;

    rotation += 90;
    rotation %= 360;
    baseMatrix.postRotate(90);
    // modify operate matrix
    operateMatrix.postRotate(90);
    // When mirrored, negating the four linear entries equals adding a half turn to operateMatrix's
    // linear part while keeping its translation, so this step's quarter turn is recorded in the
    // opposite direction.
    if (isMirrored) {
      float[] values = new float[9];
      operateMatrix.getValues(values);
      values[0] *= -1;// scaleX
      values[1] *= -1; // skewX
      values[3] *= -1;// skewY
      values[4] *= -1;// scaleY
      operateMatrix.setValues(values);
    }

    rotateBitmapMatrix();

    rotateContent();

    invalidate();
  }

  /**
   * Turns both the crop and the image area 90 degrees about the view centre and, when scale is not
   * 1, zooms them and the bitmap by scale. With the 1080 x 540 example in a 1080 x 1920 view the
   * turned 540 x 1080 area becomes 960 x 1920. scale is then inverted to 0.5625, so the next
   * quarter turn shrinks it back.
   */
  private void rotateContent() {
    RectF origin = new RectF();
    origin.set(displayRect);

    Matrix anim = new Matrix();
    anim.postRotate(90, getCenterX(), getCenterY());
    if (scale != 1.0f) {
      anim.postScale(scale, scale, getCenterX(), getCenterY());
      displayMatrix.postScale(scale, scale, getCenterX(), getCenterY());
      scale = 1 / scale;
    }
    anim.mapRect(mappedImageRect);

    // mask and fitMatrix are turned here too, so later aspect-ratio changes fit to the rotated
    // clip rectangle.
    rotateClipRect();
    anim.mapRect(displayRect);

    startAnim(origin, displayRect);
  }

  /**
   * Expresses the crop as fractions of the image area, independent of view pixels: with the image
   * area from x = 0 to 1080 and a crop from 270 to 810, left is 0.25 and right 0.75.
   */
  public RectF getCutViewRect() {
    RectF rectF = new RectF();
    rectF.left = (this.displayRect.left - this.mappedImageRect.left) / this.mappedImageRect.width();
    rectF.right =
        (this.displayRect.right - this.mappedImageRect.left) / this.mappedImageRect.width();
    rectF.top = (this.displayRect.top - this.mappedImageRect.top) / this.mappedImageRect.height();
    rectF.bottom =
        (this.displayRect.bottom - this.mappedImageRect.top) / this.mappedImageRect.height();
    return rectF;
  }

  public boolean getIsTouch() {
    return isTouching;
  }

  /**
   * Integer division before the float conversion; initBitmap centres the bitmap with it.
   */
  public float getMidX() {
    return getWidth() / 2;
  }

  public float getMidY() {
    return getHeight() / 2;
  }

  public int getMode() {
    return mode;
  }

  /**
   * Values come in Matrix.getValues order: scale X, skew X, translate X, skew Y, scale Y,
   * translate Y, then the three perspective entries. operateMatrix exists only after initBitmap.
   */
  public float[] getOperateValue() {
    float[] value = new float[9];
    operateMatrix.getValues(value);
    return value;
  }

  /**
   * Sets the visibilty for all corner views.
   *
   * @param visible whether visible or not
   */
  private void setCornersVisible(boolean visible) {
    if (visible) {
      for (ImageView corner : cornerViews) {
        corner.setVisibility(View.VISIBLE);
      }
    } else {
      for (ImageView corner : cornerViews) {
        corner.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Update the four corners' position.
   *
   * @param rect current crop rectangle
   */
  private void updateCornerPositions(RectF rect) {
    // Fills the four corner points in handle order 0 to 3 (top-left, top-right, bottom-right,
    // bottom-left); layoutCorners adds the edge midpoints, which it takes from displayRect rather
    // than from rect.
    Rect cornerRect = new Rect();
    float[] points = new float[16];
    points[0] = rect.left;
    points[1] = rect.top;
    points[2] = rect.right;
    points[3] = rect.top;
    points[4] = rect.right;
    points[5] = rect.bottom;
    points[6] = rect.left;
    points[7] = rect.bottom;
    layoutCorners(cornerRect, points);
  }

  /**
   * Layout the corner views; the edge midpoints are only shown for a free aspect ratio.
   *
   * @param cornerRect corner rectangle(a square rectangle)
   * @param arr array used to store corner positions
   */
  private void layoutCorners(Rect cornerRect, float[] arr) {
    // Half the corner drawable's intrinsic size: each handle box is centred on its point and as
    // large as that drawable.
    int width = cornerDrawable.getIntrinsicWidth() >> 1;
    int height = cornerDrawable.getIntrinsicHeight() >> 1;
    if (isFreeRatio) {
      arr[8] = (displayRect.right - displayRect.left) / 2 + displayRect.left;
      arr[9] = displayRect.top;
      arr[10] = displayRect.right;
      arr[11] = (displayRect.bottom - displayRect.top) / 2 + displayRect.top;
      arr[12] = (displayRect.right - displayRect.left) / 2 + displayRect.left;
      arr[13] = displayRect.bottom;
      arr[14] = displayRect.left;
      arr[15] = (displayRect.bottom - displayRect.top) / 2 + displayRect.top;
    }
    if (isFreeRatio) {
      int idx = 0;
      // With a free ratio all eight handles are centred on their points, then layoutCorner shifts
      // corners 0 to 3 inward; the edge handles stay centred and are shown.
      for (int i = 0; i < arr.length; i += 2) {
        if (idx == cornerViews.length) break;
        cornerRect.left = (int) arr[i];
        cornerRect.top = (int) arr[i + 1];
        cornerRect.right = cornerRect.left;
        cornerRect.bottom = cornerRect.top;
        cornerRect.inset(-width, -height);
        cornerViews[idx].layout(cornerRect.left, cornerRect.top, cornerRect.right,
            cornerRect.bottom);
        layoutCorner(cornerRect, idx);
        cornerRect.setEmpty();
        ++idx;
      }
      for (int i = 4; i < cornerViews.length; ++i) {
        cornerViews[i].setVisibility(View.VISIBLE);
      }
    } else {
      int idx = 0;
      // With a fixed ratio only the first eight floats are read, placing the four corner handles;
      // the edge handles are hidden.
      for (int i = 0; i < arr.length / 2; i += 2) {
        if (idx == cornerViews.length) break;
        cornerRect.left = (int) arr[i];
        cornerRect.top = (int) arr[i + 1];
        cornerRect.right = cornerRect.left;
        cornerRect.bottom = cornerRect.top;
        cornerRect.inset(-width, -height);
        layoutCorner(cornerRect, idx);
        cornerRect.setEmpty();
        ++idx;
      }

      for (int i = 4; i < cornerViews.length; ++i) {
        cornerViews[i].setVisibility(View.GONE);
      }
    }
  }

  /**
   * Layout a specific corner view.
   *
   * @param area corner rectangle(a square rectangle)
   * @param idx index of current corner view
   */
  private void layoutCorner(Rect area, int idx) {
    // Moves each corner handle inward by DisplayUtil.dip2px of CORNER_OFFSET_DP on both axes:
    // handle 0 right and down, 1 left and down, 2 left and up, 3 right and up. Other indices keep
    // their layout.
    switch (idx) {
      case 0:
        cornerViews[idx].layout(
            area.left + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.top + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.right + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.bottom + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP));
        break;
      case 1:
        cornerViews[idx].layout(
            area.left - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.top + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.right - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.bottom + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP));
        break;
      case 2:
        cornerViews[idx].layout(
            area.left - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.top - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.right - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.bottom - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP));
        break;
      case 3:
        cornerViews[idx].layout(
            area.left + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.top - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.right + DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP),
            area.bottom - DisplayUtil.dip2px(getContext(), CORNER_OFFSET_DP));
        break;
      default:
        break;
    }
  }

  /**
   * Zoom crop rectangle.
   *
   * @param scale zoom scale value
   */
  private void applyZoom(double scale) {
    // Scales startMask about its centre by the given factor, limited in both directions, and
    // writes the result to displayRect. Growing is capped where the nearer image edge is reached
    // on either axis: a 400 px wide snapshot centred at x = 540 in an image area from 0 to 1080
    // can grow at most 1080 / 400 = 2.7 times.
    RectF rect = new RectF();
    if (scale > 1.0) {
      // compute max area can be zoomed out
      float halfLen1 = Math.min(startMask.centerX() - mappedImageRect.left,
          mappedImageRect.right - startMask.centerX());
      float halfLen2 = Math.min(startMask.centerY() - mappedImageRect.top,
          mappedImageRect.bottom - startMask.centerY());
      double ratio1 = (double) (halfLen1 * 2 / startMask.width());
      double ratio2 = (double) (halfLen2 * 2 / startMask.height());
      double maxScale = Math.min(ratio1, ratio2);
      // use min scale value
      if (scale > maxScale) {
        scale = maxScale;
      }
    } else {
      // compute min scale value
      float min = minHeight;
      double relativeScale;
      // Shrinking below minHeight on either side replaces the factor. min / min is 1, so the test
      // compares startMask's aspect ratio with 1: a taller-than-wide snapshot takes its factor
      // from its height, otherwise from its width.
      if (startMask.width() * scale < min || startMask.height() * scale < min) {
        // width is less than height
        if ((double) (startMask.width() / startMask.height()) < min / min) {
          // use height
          relativeScale = min / startMask.height();
        } else {
          // use width
          relativeScale = min / startMask.width();
        }
        scale = relativeScale;
      }
    }
    // compute new area rect
    double w = startMask.width() * scale;
    double h = startMask.height() * scale;
    rect.left = startMask.centerX();
    rect.top = startMask.centerY();
    rect.right = rect.left;
    rect.bottom = rect.top;
    rect.inset(-(float) w / 2, -(float) h / 2);
    // Handles are laid out again only when the rectangle actually changed.
    if (!displayRect.equals(rect)) {
      displayRect.set(rect);
      updateCornerPositions(displayRect);
    }
  }

  /**
   * Drags a corner view.
   *
   * @param view view instance for current corner view
   * @param deltaX x offset for drag operation
   * @param deltaY y offset for drag operation
   */
  private void dragCorner(View view, float deltaX, float deltaY) {
    // Works on a copy of the crop and commits it at the end. First each delta is cut so the
    // dragged edge stops at the image area: with the image area from x = 0, a left edge at 5
    // dragged by -10 would reach -5, so deltaX becomes -5 and the edge lands on 0. Then a fixed
    // ratio reshapes or drops the delta, and finally the minimum size is enforced.
    RectF bkup = new RectF(displayRect);
    float divX = minHeight, divY = minHeight;

    // divX and divY are the minimum crop width and height. They start equal, so with a fixed ratio
    // the width is derived from the height: ratio 16:9 and minHeight 43.2 give 76.8 by 43.2.
    if (this.ratioX != 0 && this.ratioY != 0) {
      if (divX > divY) {
        divY = this.ratioY / this.ratioX * divX;
      } else {
        divX = this.ratioX / this.ratioY * divY;
      }
    }

    // Keep the dragged edges inside the image area
    if (view == cornerViews[0]) {
      if (bkup.left + deltaX < mappedImageRect.left + 1) {
        deltaX = mappedImageRect.left - displayRect.left;
      }
      if (displayRect.top + deltaY < mappedImageRect.top + 1) {
        deltaY = mappedImageRect.top - displayRect.top;
      }
    } else if (view == cornerViews[1]) {
      if (bkup.right + deltaX > mappedImageRect.right - 1) {
        deltaX = mappedImageRect.right - displayRect.right;
      }
      if (displayRect.top + deltaY < mappedImageRect.top + 1) {
        deltaY = mappedImageRect.top - displayRect.top;
      }
    } else if (view == cornerViews[2]) {
      if (bkup.right + deltaX > mappedImageRect.right - 1) {
        deltaX = mappedImageRect.right - displayRect.right;
      }
      if (bkup.bottom + deltaY > mappedImageRect.bottom - 1) {
        deltaY = mappedImageRect.bottom - displayRect.bottom;
      }
    } else if (view == cornerViews[3]) {
      if (bkup.left + deltaX < mappedImageRect.left + 1) {
        deltaX = mappedImageRect.left - displayRect.left;
      }
      if (bkup.bottom + deltaY > mappedImageRect.bottom - 1) {
        deltaY = mappedImageRect.bottom - displayRect.bottom;
      }
    } else if (view == cornerViews[4]) {
      if (bkup.top + deltaY < mappedImageRect.top + 1) {
        deltaY = mappedImageRect.top - displayRect.top;
      }
    } else if (view == cornerViews[5]) {
      if (bkup.right + deltaX > mappedImageRect.right - 1) {
        deltaX = mappedImageRect.right - displayRect.right;
      }
    } else if (view == cornerViews[6]) {
      if (bkup.bottom + deltaY > mappedImageRect.bottom - 1) {
        deltaY = mappedImageRect.bottom - displayRect.bottom;
      }
    } else if (view == cornerViews[7]) {
      if (bkup.left + deltaX < mappedImageRect.left + 1) {
        deltaX = mappedImageRect.left - displayRect.left;
      }
    }

    // Fixed aspect ratio
    if (this.ratioX != 0 && this.ratioY != 0) {
      // With a fixed ratio, deltas of the same sign can only move corners 0 and 2, and opposite
      // signs only corners 1 and 3; every other case, including edge handles and any zero
      // component, is dropped. The component too large for the ratio is reduced: at 1:1, dragging
      // corner 2 by (30, 10) becomes (10, 10).
      if ((deltaX > 0 && deltaY > 0) || (deltaX < 0 && deltaY < 0)) {
        if (view == cornerViews[0] || view == cornerViews[2]) {
          float baseX = deltaX, baseY = deltaY;
          if (Math.abs(baseX / baseY) > Math.abs(this.ratioX / this.ratioY)) {
            deltaX = this.ratioX / this.ratioY * baseY;
            deltaY = baseY;
          } else {
            deltaY = this.ratioY / this.ratioX * baseX;
            deltaX = baseX;
          }
        } else {
          deltaX = deltaY = 0;
        }
      } else if ((deltaX < 0 && deltaY > 0) || (deltaX > 0 && deltaY < 0)) {
        if (view == cornerViews[1] || view == cornerViews[3]) {
          float baseX = deltaX, baseY = deltaY;
          if (Math.abs(baseX / baseY) > Math.abs(this.ratioX / this.ratioY)) {
            // Here the signs differ, so each component's sign is restored explicitly after scaling
            // by absolute values.
            deltaX = (baseX > 0 ? +1 : -1) * (this.ratioX / this.ratioY * Math.abs(baseY));
            deltaY = baseY;
          } else {
            deltaY = (baseY > 0 ? +1 : -1) * (this.ratioY / this.ratioX * Math.abs(baseX));
            deltaX = baseX;
          }
        } else {
          deltaX = deltaY = 0;
        }
      } else {
        deltaX = deltaY = 0;
      }
    } else {
      // With a free ratio, a vertical move zeroes deltaX for the top and bottom edge handles, and
      // a purely horizontal move zeroes deltaY for the left and right ones.
      if (deltaY != 0) {
        if (view == cornerViews[4] || view == cornerViews[6]) {
          deltaX = 0;
        }
      } else if (deltaX != 0) {
        if (view == cornerViews[5] || view == cornerViews[7]) {
          deltaY = 0;
        }
      }
    }

    if (deltaX != 0 || deltaY != 0) {
      // Each branch moves only the edges its handle owns, then enforces the minimum. Free ratio:
      // each axis below its minimum is pinned to it with the opposite edge fixed. Fixed ratio: if
      // either side is too small both are reset to divX by divY, anchored at the opposite corner,
      // which keeps the ratio.
      if (view == cornerViews[0]) {
        // Corner 0
        bkup.left += deltaX;
        bkup.top += deltaY;
        // Check if rectangle's size is less than min size
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) bkup.left = bkup.right - divX;
          if (bkup.height() < divY) bkup.top = bkup.bottom - divY;
        } else {
          if (bkup.width() < divX || bkup.height() < divY) {
            bkup.left = bkup.right - divX;
            bkup.top = bkup.bottom - divY;
          }
        }
      } else if (view == cornerViews[1]) {
        // Corner 1
        bkup.right += deltaX;
        bkup.top += deltaY;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) bkup.right = bkup.left + divX;
          if (bkup.height() < divY) bkup.top = bkup.bottom - divY;
        } else {
          if (bkup.width() < divX || bkup.height() < divY) {
            bkup.right = bkup.left + divX;
            bkup.top = bkup.bottom - divY;
          }
        }
      } else if (view == cornerViews[2]) {
        // Corner 2
        bkup.right += deltaX;
        bkup.bottom += deltaY;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) bkup.right = bkup.left + divX;
          if (bkup.height() < divY) bkup.bottom = bkup.top + divY;
        } else {
          if (bkup.width() < divX || bkup.height() < divY) {
            bkup.right = bkup.left + divX;
            bkup.bottom = bkup.top + divY;
          }
        }
      } else if (view == cornerViews[3]) {
        // Corner 3
        bkup.left += deltaX;
        bkup.bottom += deltaY;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) bkup.left = bkup.right - divX;
          if (bkup.height() < divY) bkup.bottom = bkup.top + divY;
        } else {
          if (bkup.width() < divX || bkup.height() < divY) {
            bkup.left = bkup.right - divX;
            bkup.bottom = bkup.top + divY;
          }
        }
      } else if (view == cornerViews[4]) {
        // Corner 4
        bkup.top += deltaY;
        // Edge handles move one side only, and only a free ratio enforces the minimum for them,
        // since a fixed ratio already zeroed their deltas.
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.height() < divY) {
            bkup.top = bkup.bottom - divY;
          }
        }
      } else if (view == cornerViews[5]) {
        // Corner 5
        bkup.right += deltaX;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) {
            bkup.right = bkup.left + divX;
          }
        }
      } else if (view == cornerViews[6]) {
        // Corner 6
        bkup.bottom += deltaY;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.height() < divY) {
            bkup.bottom = bkup.top + divY;
          }
        }
      } else if (view == cornerViews[7]) {
        // Corner 7
        bkup.left += deltaX;
        if (this.ratioX == 0 && this.ratioY == 0) {
          if (bkup.width() < divX) {
            bkup.left = bkup.right - divX;
          }
        }
      }
    }

    // The crop and handles are updated only on an actual change.
    if (!displayRect.equals(bkup)) {
      displayRect.set(bkup);
      updateCornerPositions(displayRect);
    }
  }

  /**
   * Computes a rectangle of the given aspect ratio that fits inside the base rectangle.
   *
   * @param base original rectangle
   * @param x horizontal aspect ratio
   * @param y vertical aspect ratio
   * @return the fitted rectangle, placed at the origin
   */
  private RectF fitRect(RectF base, float x, float y) {
    // Keeps the base rectangle's full width or height, whichever binds, and truncates the other to
    // int. A 2000 x 1000 base with ratio 1:1 has viewRatio 2 above the desired 1, so width becomes
    // 1000 and the result is 1000 x 1000 at the origin.
    float desired = x / y;
    float viewRatio = base.width() / base.height();
    float width = base.width();
    float height = base.height();
    if (viewRatio < desired) {
      height = (int) (width / desired);
    } else {
      width = (int) (desired * height);
    }
    return new RectF(0, 0, width, height);
  }

  /**
   * Computes the distance by two coordinate points.
   *
   * @param p1 coordinate1
   * @param p2 coordinate2
   * @return the distance of two points
   */
  private double distance(PointF p1, PointF p2) {
    // Euclidean distance, used for the 10 px drag slop and the pinch span.
    float x = p1.x - p2.x;
    float y = p1.y - p2.y;
    return Math.sqrt(x * x + y * y);
  }
}
