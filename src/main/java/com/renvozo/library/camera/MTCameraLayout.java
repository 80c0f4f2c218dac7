/*
 * Positions a camera preview view inside a display rectangle and stretches every other child over
 * the whole layout. It turns raw touches into gestures and forwards each gesture to every
 * registered CameraLayoutCallback. The display rectangle arrives through onFaceRectsUpdated and is
 * recorded by commitDisplayArea, which asks for a new layout; onLayout then places the preview
 * view there. A PreviewCover child is created on the first window attach. It paints a mask colour
 * outside the current rectangle, can animate that rectangle toward a new target with a centred
 * icon, and can print FPS text. Orientation and surface size go to SurfaceRectHelper listeners,
 * and orientation also goes to the callbacks.
 */
package com.renvozo.library.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.AnyThread;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.InterpolatorRes;
import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览的父容器。
 * <p>
 * {@link MTCameraLayout} 根据显示区域对相机预览视图进行定位，其余子视图铺满整个布局；
 * 触摸手势通过 {@link #addCameraLayoutCallback(CameraLayoutCallback)} 注册的回调进行分发。
 * </p>
 */
public class MTCameraLayout extends ViewGroup implements FaceDetectionListener, MTGestureDetector.OnGestureListener {

    public static final int INVALID_VALUE = -1;
    public static final int STATE_IDLE      = 0;
    public static final int STATE_PREVIEW   = 0;
    public static final int STATE_RECORDING = 0;
    public static final int STATE_PAUSED    = 0;
    public static final int STATE_STOPPED   = 0;
    /**
     * Snapshot written only by commitDisplayArea; isDisplayAreaChanged compares it with
     * displayArea to tell whether an update has arrived that has not yet been committed.
     */
    private final Rect lastDisplayArea = new Rect();//最后一次提交的显示区域
    /**
     * Written only by onFaceRectsUpdated and read by onLayout, the tap hit tests, the cover and
     * the getters. getDisplayArea returns this same instance, so a caller that mutates it changes
     * the layout state directly.
     */
    private final Rect displayArea = new Rect();//实时更新的显示区域
    /**
     * Reused Rect that notifyLayoutChanged hands to callbacks, so every callback receives the same
     * object on each size change.
     */
    private final Rect viewRect = new Rect();//当前视图尺寸
    private final Rect layoutRect = new Rect();//变化前的视图尺寸
    /**
     * Static map shared by all instances, filled once in the static block with keys 0 to 3.
     */
    private static final SparseArray<MTCamera.CameraAspectRatio> cameraModes = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//画笔
    /**
     * Set through setCameraOpened; onSizeChanged re-lays out the preview view only while this is
     * true.
     */
    private boolean cameraOpened;//相机打开标志位
    private boolean fpsEnabled;//FPS显示开关标志位
    /**
     * Set when showPreviewCover runs before onAttachedToWindow has built the cover; the attach
     * applies it, and hidePreviewCover clears it so a show followed by a hide before attach leaves
     * the cover hidden.
     */
    private boolean coverShowPending;//预览封面创建前已请求显示
    /**
     * Kept here so a cover created later at attach receives the value set earlier through
     * setAnimEnabled.
     */
    private boolean animEnabled;//预览封面动画是否支持
    /**
     * Updated only while fpsEnabled is true and only for positive, changed values; drawn by the
     * cover's onDraw.
     */
    private long outputFps;//输出帧率，预览区域左上角
    private long inputFps;//输入帧率，预览区域左上角
    /**
     * Callbacks are invoked in registration order; addCameraLayoutCallback rejects an instance
     * that is already in the list.
     */
    private List<CameraLayoutCallback> callbacks = new ArrayList<>();//回调接口
    /**
     * Assigned by addPreviewView and also by onViewAdded whenever a SurfaceView or TextureView
     * child is added, so the most recently added such child wins.
     */
    private View previewView;//相机预览视图
    private PreviewCover previewCover;//预览封面
    /**
     * Color for preview cover.
     * 预览封面色定义
     */
    private int   surfaceCoverColor;
    /**
     * 预览封面显示时的背景色
     */
    private int   coverBackgroundColor;
    /**
     * 预览封面icon
     */
    private int   coverIconRes;
    private int   coverIconWidth;                 //icon宽度
    private int   coverIconHeight;                //icon高度
    /**
     * Milliseconds passed to the cover; it reaches the animator only while animation is enabled,
     * otherwise the animator duration stays 0.
     */
    private int   coverAnimDuration;              //动画时长
    private int   coverInterpolatorRes = android.R.anim.linear_interpolator;//动画插值器
    /**
     * Read by the cover constructor for its initial background and icon visibility and by
     * showCover; changing it later only affects later showCover calls.
     */
    private boolean previewCoverEnabled = true;   //预览封面是否可用，默认true
    /**
     * Replaced only when onFaceRectsUpdated reports a size change.
     */
    private Rect textureRect                  = new Rect();//预览尺寸区域
    /**
     * Starts as portrait; overwritten with the configuration's orientation by every non-null
     * addCameraLayoutCallback and by setActivityOrientation.
     */
    private int activityOrientation = Configuration.ORIENTATION_PORTRAIT;//屏幕方向
    /**
     * When false, onConfigurationChanged ignores orientation changes entirely, so listeners and
     * callbacks keep the last orientation they were given.
     */
    private boolean autoCorrectOrientation = false;//自动校正预览方向开关
    /**
     * Each listener gets the orientation when added and on setActivityOrientation, and gets the
     * surface size on every onSizeChanged.
     */
    private List<SurfaceRectHelper> orientationListeners = new ArrayList<>();
    private NodesServer       nodesServer;//nodes控制
    private MTGestureDetector gestureDetector;//手势识别

    static {
        // Keys 0 to 3 map to full screen, 4:3, 16:9 and 1:1 in that order.
        cameraModes.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        cameraModes.put(1, MTCamera.AspectRatio.RATIO_4_3);
        cameraModes.put(2, MTCamera.AspectRatio.RATIO_16_9);
        cameraModes.put(3, MTCamera.AspectRatio.RATIO_1_1);
    }

    /**
     * 构造方法
     *
     * @param context 上下文信息
     */
    public MTCameraLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文信息
     * @param attrs   配置属性
     */
    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     *
     * @param context      上下文信息
     * @param attrs        配置属性
     * @param defStyleAttr 默认样式属性
     */
    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加手势识别，第二个参数用于传递识别结果
        gestureDetector = new MTGestureDetector(context, this);
        //编辑模式下开启 onDraw 回调，用于绘制显示区域
        if (isInEditMode()) {
            setWillNotDraw(false);
        }
        // Without attrs, as when built in code, the cover fields keep Java defaults: icon id 0,
        // icon size 0, duration 0, and a cover colour of 0 (fully transparent) rather than the
        // white default used below.
        if (null != attrs) {
            //获取预览封面相关的配置属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTCameraLayout);
            // Each cover attribute is read twice. The first name supplies a fallback, and the
            // second name overrides it when set. For example, coverIconWidth of 40px with
            // previewCoverIconWidth unset gives 40; if both are set, the second wins.
            coverIconRes = a.getResourceId(R.styleable.MTCameraLayout_coverIcon, 0);
            coverIconRes = a.getResourceId(R.styleable.MTCameraLayout_previewCoverIcon, coverIconRes);

            coverIconWidth = a.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconWidth, 0);
            coverIconWidth = a.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconWidth, coverIconWidth);

            coverIconHeight = a.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconHeight, 0);
            coverIconHeight = a.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconHeight, coverIconHeight);


            coverAnimDuration = a.getInt(R.styleable.MTCameraLayout_coverAnimDuration, 0);
            coverAnimDuration = a.getInt(R.styleable.MTCameraLayout_previewCoverAnimDuration, coverAnimDuration);

            surfaceCoverColor = a.getColor(R.styleable.MTCameraLayout_coverColor, Color.WHITE);
            surfaceCoverColor = a.getColor(R.styleable.MTCameraLayout_surfaceCoverColor, surfaceCoverColor);

            // The default shown background is fully transparent, so a shown cover changes nothing
            // visible unless a colour is configured.
            coverBackgroundColor = a.getColor(R.styleable.MTCameraLayout_coverBackgroundColor, 0x00000000);
            coverBackgroundColor = a.getColor(R.styleable.MTCameraLayout_previewCoverColor, coverBackgroundColor);

            // Read under a single name, falling back to the linear interpolator that the field
            // initializer also uses.
            coverInterpolatorRes = a.getResourceId(R.styleable.MTCameraLayout_previewCoverAnimInterpolator, android.R.anim.linear_interpolator);

            a.recycle();
        }

    }


    /**
     * 通知回调，视图尺寸更新，布局发生改变
     * @param width 当前宽度
     * @param height 当前高度
     * @param oldWidth 变化前宽度
     * @param oldHeight 变化前高度
     */
    private void notifyLayoutChanged(int width, int height, int oldWidth, int oldHeight) {
        // Reuses the two field Rects instead of allocating, so a callback that keeps a reference
        // sees the values change on the next resize.
        layoutRect.set(0, 0, oldWidth, oldHeight);
        viewRect.set(0, 0, width, height);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onLayoutChanged(this, viewRect, layoutRect);
        }
    }


    /**
     * Hide preview cover
     * 隐藏预览封面
     */
    public void hidePreviewCover() {
        // Clearing the pending flag first matters when the cover does not exist yet; otherwise the
        // later attach would still show it.
        coverShowPending = false;
        if (previewCover != null) {
            previewCover.hideCover();
        }
    }

    /**
     * Only logs baseFaceRect. It stores the new texture and display rectangles without re-laying
     * out anything, so commitDisplayArea must follow for the preview view to move. The cover's
     * setCoverRect takes effect only on its first call; later moves need updatePreviewCover.
     */
    @Override
    public void onFaceRectsUpdated(RectF baseFaceRect, boolean displayAreaChange, Rect displayRect, boolean sizeChanged, Rect targetSize) {
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraLayout", "onValidRectChange,isDisplayRectChange:" + displayAreaChange + ",isPreviewSizeRectChange:" + sizeChanged);
            CameraLog.log("MTCameraLayout", "onValidRectChange,validRectF:" + baseFaceRect + ",displayRect:" + displayRect + ",previewSizeRect:" + targetSize);
        }
        //更新预览尺寸信息
        if (sizeChanged) {
            textureRect.set(targetSize);
        }
        //更新预览区域的大小信息
        if (displayAreaChange) {
            // Copies the values, so the caller's Rect can be reused afterwards.
            displayArea.set(displayRect);
            if (previewCover != null) {
                previewCover.setCoverRect(displayArea);
            }
        }
    }

    /**
     * Add preview view
     *
     * @param preview  preview view to render image
     * @param relative layout parameter
     * @hide library_group
     * 添加相机预览图
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addPreviewView(View preview, ViewGroup.LayoutParams relative) {
        // Index 0 keeps the preview under every other child, including the cover added at attach.
        // addView also triggers onViewAdded, which assigns previewView again for SurfaceView or
        // TextureView children.
        previewView = preview;
        addView(preview, 0, relative);
    }

    /**
     * Add Callbacks for the layout
     *
     * @param callback callback to add
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addCameraLayoutCallback(CameraLayoutCallback callback) {
        // A duplicate registration is not added again, but the block below still delivers the
        // current orientation to it.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // Overwrites activityOrientation from the current configuration even when
        // autoCorrectOrientation is off; the orientation listeners are not told about this value
        // here.
        if (null != callback) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            callback.onActivityOrientationChanged(configuration.orientation);
            activityOrientation = configuration.orientation;
        }
    }

    /**
     * 添加方向监听器
     *
     * @param listener 方向监听器
     */
    public void addOrientationListener(@NonNull SurfaceRectHelper listener) {
        // The current orientation is pushed at once, even when the listener was already
        // registered.
        if (!orientationListeners.contains(listener)) {
            orientationListeners.add(listener);
        }
        listener.setOrientation(activityOrientation);
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * Update preview cover size.
     *
     * @param withAnim anim enabled or not
     * @hide library_group
     * 更新预览封面大小
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void updatePreviewCover(boolean withAnim) {
        // Does nothing before the first attach, because the cover does not exist yet.
        if (previewCover != null) {
            long duration = 0;
            if (withAnim) {
                // The animator duration is animDuration only while animation is enabled, otherwise
                // 0. So withAnim true with animation disabled still takes the immediate,
                // unanimated branch of setCoverBounds.
                duration = previewCover.animator.getDuration();
            }
            previewCover.setCoverBounds(displayArea.left, displayArea.top, displayArea.right, displayArea.bottom, duration);
            previewCover.invalidate();
        }
    }

    /**
     * @param x x coordinate
     * @param y y coordinate
     * @return if the x,y is inside displayArea.
     */
    public boolean containsInDisplayArea(float x, float y) {
        // Coordinates are truncated toward zero. Rect.contains includes the left and top edges,
        // excludes the right and bottom edges, and returns false for an empty area.
        return displayArea.contains((int) x, (int) y);
    }

    /**
     * @return True if displayArea has been changed.
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isDisplayAreaChanged() {
        // Returns true before the first commit whenever displayArea is already non-empty.
        return !lastDisplayArea.equals(displayArea);
    }

    /**
     * Show preview cover
     * 显示预览封面
     */
    public void showPreviewCover() {
        // Before attach, the request is remembered and applied once onAttachedToWindow builds the
        // cover.
        if (previewCover != null) {
            previewCover.showCover();
        } else {
            coverShowPending = true;
        }
    }

    /**
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void commitDisplayArea() {
        // The preview's requestLayout travels up to this layout, whose onLayout then places the
        // preview at displayArea.
        lastDisplayArea.set(displayArea);
        if (previewView != null) {
            previewView.requestLayout();
        }
    }

    /**
     * 获取相机预览显示区域
     *
     * @return 预览区域
     */
    @NonNull
    public Rect getDisplayArea() {
        // Returns the live field, not a copy.
        return displayArea;
    }

    /**
     * 获取预览区域中心位置
     * @return 预览区域中心点
     */
    public Point getDisplayAreaCenter() {
        // Allocates a new Point on each call, using Rect's integer centre: for example, left 0 and
        // right 1079 give centerX 539.
        return new Point(displayArea.centerX(), displayArea.centerY());
    }

    /**
     * 获取预览区域高度
     * @return 预览区域高度
     */
    public int getDisplayAreaHeight() {
        return displayArea.height();
    }

    /**
     * 获取预览区域宽度
     * @return 预览区域宽度
     */
    public int getDisplayAreaWidth() {
        return displayArea.width();
    }

    /**
     * 预览区域底部像素值
     *
     * @return 布局底部到预览区域底部的距离
     */
    public int getMarginBottomOfDisplayArea() {
        // Uses the current view height, which is 0 before the first layout, so the result can then
        // be negative.
        return getHeight() - displayArea.bottom;
    }

    /**
     * 预览区域顶部像素值
     *
     * @return 预览区域顶部坐标
     */
    public int getMarginTopOfDisplayArea() {
        return displayArea.top;
    }

    /**
     * @return {@link NodesServer}
     */
    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    /**
     * 获取预览视图
     * @return 预览视图
     */
    @Nullable
    public View getPreviewView() {
        return previewView;
    }

    /**
     * Get color of cover
     *
     * @return Color of cover
     * 获取预览封面颜色
     */
    public int getSurfaceCoverColor() {
        return surfaceCoverColor;
    }

    /**
     * 获取预览尺寸区域
     * @return 预览尺寸区域
     *
     * @deprecated
     */
    @Deprecated
    public android.graphics.Rect getTextureRect() {
        return textureRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode skips the cover, so the design preview shows the grey display area drawn by
        // onDraw instead.
        if (!isInEditMode() && previewCover == null) {//正常流程，非编辑模式
            // The cover is created on the first attach and appended after the existing children, so
            // it draws above the preview view, which addPreviewView puts at index 0. A later attach
            // keeps it as a child. A pending show request from before the attach is applied here.
            previewCover = new PreviewCover(getContext(), surfaceCoverColor, coverBackgroundColor, coverIconRes, coverIconWidth, coverIconHeight, coverInterpolatorRes, coverAnimDuration);
            // The generated params are overridden to MATCH_PARENT, although onMeasure and onLayout
            // size every child to the full layout regardless of params.
            ViewGroup.LayoutParams layoutParams = this.generateDefaultLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            addView(previewCover, layoutParams);
            if (coverShowPending) {
                previewCover.showCover();
            }
            // Applying this also sets the animator duration to coverAnimDuration or 0, which
            // decides whether later updatePreviewCover calls animate.
            previewCover.setCoverAnimEnabled(animEnabled);
        }
    }

    @Override
    public void onCancel(PointF point, MotionEvent event) {
        // Every callback is told; there is no result to combine.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onCancel(point, event);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The change is passed on only when auto correction is on and the orientation actually
        // differs. Listeners are updated through setActivityOrientation before the callbacks are
        // told.
        if (autoCorrectOrientation) {
            if (activityOrientation != newConfig.orientation) {
                setActivityOrientation(newConfig.orientation);
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onActivityOrientationChanged(newConfig.orientation);
                }
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent first, MotionEvent current, MotionEvent event) {
        // Every callback is called even after one returns true, because OR-assignment does not
        // short-circuit; the event counts as consumed if any callback returned true. The other
        // boolean gesture methods below follow the same pattern.
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onDoubleTap(first, current, event);
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onDown(event);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing happens only in edit mode, because setWillNotDraw(false) was called only there.
        super.onDraw(canvas);
        if (isInEditMode()) {
            paint.setStyle(Paint.Style.FILL);
            // setColor with 0xaaaaaa leaves alpha at 0, so the following setAlpha(0xff) is what
            // makes the grey area opaque.
            paint.setColor(0xaaaaaa);
            paint.setAlpha(0xff);
            canvas.drawRect(displayArea, paint);
        }
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent current, float vX, float vY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onFling(first, current, vX, vY);
        }
        return result;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent first, MotionEvent current, float vX, float vY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onFlingFromBottomToTop(first, current, vX, vY);
        }
        return result;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent first, MotionEvent current, float vX, float vY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onFlingFromLeftToRight(first, current, vX, vY);
        }
        return result;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent first, MotionEvent current, float vX, float vY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onFlingFromRightToLeft(first, current, vX, vY);
        }
        return result;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent first, MotionEvent current, float vX, float vY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onFlingFromTopToBottom(first, current, vX, vY);
        }
        return result;
    }

    /**
     * The preview view is placed at displayArea only outside edit mode and only when the area is
     * non-empty; otherwise it keeps its previous bounds. Every other child, the cover included,
     * fills the whole layout, and layout params are ignored.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (previewView != null) {
            if (!isInEditMode() && !displayArea.isEmpty()) {
                previewView.layout(displayArea.left, displayArea.top, displayArea.right, displayArea.bottom);
            }
        }
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view != previewView) {
                view.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onLongPress(event);
        }
        return result;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onLongPressUp(event);
        }
        return result;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onMajorFingerDown(event);
        }
        return result;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onMajorFingerUp(event);
        }
        return result;
    }

    @Override
    public boolean onMajorScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onMajorScroll(first, current, distanceX, distanceY);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View view = getChildAt(i);
            view.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }
        // The spec sizes are taken as-is, so an UNSPECIFIED spec yields whatever size it carries,
        // possibly 0.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onMinorFingerDown(event);
        }
        return result;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onMinorFingerUp(event);
        }
        return result;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onPinch(detector);
        }
        return result;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onPinchBegin(detector);
        }
        return result;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onPinchEnd(detector);
        }
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onScroll(first, current, distanceX, distanceY);
        }
        return result;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onShowPress(event);
        }
    }

    @Override
    public void onSingleTap(MotionEvent event, MotionEvent event2) {
        // The hit test uses only the first event. Each callback receives onSingleTapInArea with
        // the in-area flag instead of returning a result; for example, a tap at (50, 300) with
        // displayArea (0, 200, 1080, 1640) reports true.
        boolean result;
        int x = (int) event.getX();
        int y = (int) event.getY();
        result = displayArea.contains(x, y);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSingleTapInArea(event, event2, result);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // viewRect is set here and again inside notifyLayoutChanged with the same values, before
        // callbacks are notified.
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新屏幕可视区域
        viewRect.set(0, 0, w, h);
        notifyLayoutChanged(w, h, oldw, oldh);
        // The full-screen ratio is a shared object reached through MTCamera and is mutated here
        // with the longer side as width: a 1080x2340 layout sets width 2340 and height 1080, in
        // either orientation.
        int targetHeight = Math.min(w, h);
        int targetWidth = Math.max(w, h);

        MTCamera.AspectRatio.FULL_SCREEN.setHeight(targetHeight);//全屏模式下预览宽高与布局一致
        MTCamera.AspectRatio.FULL_SCREEN.setWidth(targetWidth);
        // The list is assigned at declaration and never reassigned in this class, so this block
        // always runs.
        if (null != orientationListeners) {
            for (int i = 0; i < orientationListeners.size(); i++) {
                orientationListeners.get(i).setSurfaceSize(w, h);
            }
            if (previewCover != null) {
                // setCoverRect only applies on its first call, so this seeds the cover with the
                // current display area once; updatePreviewCover then snaps it to displayArea
                // without animation.
                previewCover.setCoverRect(displayArea);
            }
            updatePreviewCover(false);
        }

        // While the camera is closed, the preview keeps its old bounds until a later layout pass.
        if (cameraOpened && previewView != null) {
            previewView.requestLayout();
        }
    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent event2) {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onTap(event, event2);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector was built with this layout as its listener, so the gesture methods above
        // run from inside this call. Each callback then also gets the raw event, and the event is
        // consumed if the detector or any callback returned true.
        boolean result = gestureDetector.onTouchEvent(event);
        for (int i = 0; i < callbacks.size(); i++) {
            result |= callbacks.get(i).onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any SurfaceView or TextureView child becomes the preview, whether added by
        // addPreviewView, by inflation or by other code.
        if (child instanceof SurfaceView || child instanceof TextureView) {
            previewView = child;
        }
    }

    /**
     * @param orientation 屏幕方向
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setActivityOrientation(int orientation) {
        // Updates only the orientation listeners; callbacks are told only by
        // addCameraLayoutCallback and onConfigurationChanged.
        activityOrientation = orientation;
        for (int i = 0; i < orientationListeners.size(); i++) {
            orientationListeners.get(i).setOrientation(activityOrientation);
        }
    }

    public void setAnimEnabled(boolean animEnabled) {
        // Stored for a cover not yet created; an existing cover also switches its animator
        // duration to animDuration or 0.
        this.animEnabled = animEnabled;
        if (previewCover != null) {
            previewCover.setCoverAnimEnabled(animEnabled);
        }
    }

    /**
     * @param enabled 相机是否已打开
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setCameraOpened(boolean enabled) {
        cameraOpened = enabled;
    }

    /**
     * 设置是否简单的自动调整预览方向
     *
     * @param enabled 是否开启
     */
    public void setEnableAutoCorrectPreviewOrientation(boolean enabled) {
        autoCorrectOrientation = enabled;
    }

    /**
     * Turning this off freezes the stored FPS values, because the setters return early, and
     * removes the FPS text on the cover's next draw.
     */
    public void setFpsEnabled(boolean fpsEnabled) {
        this.fpsEnabled = fpsEnabled;
    }

    /**
     * @param fps 输入帧率
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @AnyThread
    public void setInputFps(long fps) {
        // Non-positive, disabled and unchanged values are ignored. postInvalidate is used because
        // this may run off the main thread.
        if (fps <= 0) {
            return;
        }
        if (!fpsEnabled) {
            return;
        } else if (this.inputFps == fps) {
            return;
        }

        this.inputFps = fps;
        if (previewCover != null) {
            previewCover.postInvalidate();
        }
    }

    /**
     * @param fps 输出帧率
     * @hide library_group
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @AnyThread
    public void setOutputFps(long fps) {
        // Same filtering as setInputFps; the order of the checks does not matter, since each one
        // just returns.
        if (fps <= 0)
            return;

        if (!fpsEnabled) {
            return;
        } else if (outputFps == fps) {
            return;
        }

        outputFps = fps;
        if (previewCover != null) {
            previewCover.postInvalidate();
        }
    }

    /**
     * Duration of preview cover animation
     *
     * @param ms Duration of cover anim
     *           设置预览封面动画时长
     */
    @MainThread
    public void setPreviewCoverAnimDuration(int ms) {
        // Stored even before the cover exists, so the cover built at attach receives it through
        // its constructor.
        coverAnimDuration = ms;
        if (previewCover != null) {
            previewCover.setCoverAnimDuration(coverAnimDuration);
        }
    }

    /**
     * Enable or disable preview cover
     *
     * @param enable Controller for preview cover
     */
    public void setPreviewCoverEnabled(boolean enable) {
        // Only stores the flag; see the field for when the cover reads it.
        previewCoverEnabled = enable;
    }

    /**
     * Preview Cover draw method
     * 预览封面绘制函数
     */
    private class PreviewCover extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        /**
         * Runs from 0 to 1, and each update interpolates currentRect between startRect and
         * targetRect. Its duration decides the path through setCoverBounds: updatePreviewCover
         * passes it in, and a value of 0 means an immediate snap instead of an animation.
         */
        private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        /**
         * Mask colour painted outside currentRect in onDraw.
         */
        private       int           coverColor;
        /**
         * Set when hideCover arrives during an animation; consumed in onAnimationEnd and cleared
         * by showCover.
         */
        private       boolean       hidePending;
        private       Drawable      icon;
        private       int           iconWidth;//icon宽度
        private       int           iconHeight;
        private       Rect          currentRect = new Rect();//记录当前预览封面的大小
        private       Rect          startRect   = new Rect();//记录开始执行动画时预览封面应该的大小
        private       Rect          targetRect  = new Rect();//记录结束执行动画时预览封面应该的大小
        private       Paint         paint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Background applied while the cover is shown; it is painted over the whole view beneath
         * onDraw's output.
         */
        private       int           shownColor;
        private       boolean       coverShown;//预览封面是否已显示
        private       int           animDuration;
        /**
         * Makes setCoverRect a one-time initializer; later rectangle changes go through
         * setCoverBounds.
         */
        private       boolean       initialized;//确保 setCoverRect 只生效一次
        private       boolean       animEnabled;//预览封面动画是否支持，执行动画开关

        public PreviewCover(Context context, @ColorInt int coverColor, @ColorInt int shownColor, @DrawableRes int icon,
                            @Px int width, @Px int height,
                            @InterpolatorRes int interpolatorRes,
                            int animDuration
        ) {
            super(context, null);
            // Nothing is drawn through onDraw until setCoverBounds clears this flag.
            setWillNotDraw(true);//初始时不绘制
            this.coverColor = coverColor;
            this.animDuration = animDuration;
            this.shownColor = shownColor;
            // With the cover enabled, the shown background is applied immediately even though
            // coverShown is still false, so the first applyShown still goes through.
            setBackgroundColor(previewCoverEnabled ? shownColor : Color.TRANSPARENT);
            final Interpolator interpolator = AnimationUtils.loadInterpolator(context, interpolatorRes);
            // The interpolator is set only when loading returned one; otherwise the animator keeps
            // its default.
            if (null != interpolator) {
                animator.setInterpolator(interpolator);
            }
            // Stays 0 until setCoverAnimEnabled(true), which the layout calls right after
            // attaching the cover.
            animator.setDuration(0);//初始时动画无时长
            animator.addListener(this);
            animator.addUpdateListener(this);
            iconWidth = width;
            iconHeight = height;
            try {
                // If the resource cannot be found, the exception is swallowed and icon stays null,
                // which every later icon use checks for.
                this.icon = getResources().getDrawable(icon);
                if (null != this.icon) {
                    this.icon.setVisible(previewCoverEnabled, false);//设置icon是否可见
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }

        /**
         * 显示封面
         */
        private void showCover() {
            // Clearing hidePending means a hide requested during a running animation is dropped if
            // a show follows before the animation ends.
            hidePending = false;
            // When the cover is disabled, a show request does nothing at all.
            if (previewCoverEnabled) {
                applyShown();
                if (null != this.icon) {
                    this.icon.setVisible(true, false);
                }
            }
        }

        /**
         * 设置动画时长
         * @param ms 动画时长
         */
        private void setCoverAnimDuration(int ms) {
            // Always remembered, but applied to the animator only while animation is enabled, so
            // setCoverAnimEnabled(true) later picks it up.
            this.animDuration = ms;
            if (animEnabled) {
                animator.setDuration(animDuration);
            }
        }

        /**
         * 用于更新icon大小，预览封面显示位置
         *
         * @param left     显示区域左边界
         * @param top      显示区域上边界
         * @param right    显示区域右边界
         * @param bottom   显示区域下边界
         * @param duration 动画时长
         */
        private void setCoverBounds(int left, int top, int right, int bottom, long duration) {
            // The first call enables onDraw for the cover.
            setWillNotDraw(false);//需要绘制
            targetRect.set(left, top, right, bottom);
            // A zero duration snaps all three rectangles to the target, so a later animation
            // starts from here.
            if (duration == 0) {//同步布局，无需动画
                currentRect.set(targetRect);
                startRect.set(targetRect);
                if (null != icon) {
                    int cx = currentRect.centerX();
                    int cy = currentRect.centerY();
                    int width = iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth;
                    // A configured icon size of 0 falls back to the intrinsic size. For example,
                    // centre x 540 and width 100 give left 490 and right 590; an odd width of 101
                    // also gives 490 to 590, because of integer halving.
                    int height = iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight;
                    //icon居中于当前区域
                    icon.setBounds(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
                }
            } else {//异步布局，执行动画
                // Animates from startRect, which is the rectangle left by the last snap or
                // animation end, to the new targetRect; onAnimationUpdate does the interpolation.
                animator.start();
            }
        }

        /**
         * 设置预览封面动画是否可用，不可用时动画时长为0
         *
         * @param animEnabled 是否可用
         */
        private void setCoverAnimEnabled(boolean animEnabled) {
            this.animEnabled = animEnabled;
            // Disabling sets the duration to 0 while animDuration is kept for a later re-enable.
            animator.setDuration(animEnabled ? animDuration : 0);
        }


        /**
         * 隐藏预览封面，动画执行中则在动画结束时隐藏，否则直接隐藏
         */
        private void hideCover() {
            // While an animation is running, hiding is deferred so the animation can finish and
            // onAnimationEnd applies it.
            if (!animator.isRunning()) {
                applyHidden();
                if (null != icon) {
                    icon.setVisible(false, false);
                }
            } else {
                //Hide the cover on animation end
                if (CameraLog.isEnabled()) {
                    CameraLog.log("MTCameraLayout", "Hide preview cover on anim end.");
                }
                hidePending = true;
            }
        }

        private void applyShown() {
            // Repeated show requests are ignored until applyHidden resets coverShown.
            if (coverShown) {//封面已显示
                if (CameraLog.isEnabled()) {
                    CameraLog.log("MTCameraLayout", "show cover action is ignored because of the last action not yet finish");
                }
                return;
            }
            coverShown = true;
            setBackgroundColor(shownColor);//预览封面背景颜色为shownColor
            invalidate();//View.onDraw()将会被执行，即预览封面绘制
            if (CameraLog.isEnabled()) {
                CameraLog.log("MTCameraLayout", "Show preview cover.");
            }
        }

        /**
         * Unlike applyShown, this always applies, even when the cover is already hidden.
         */
        private void applyHidden() {
            coverShown = false;
            setBackgroundColor(Color.TRANSPARENT);//背景色透明
            invalidate();
            if (CameraLog.isEnabled()) {
                CameraLog.log("MTCameraLayout", "Hide preview cover.");
            }
        }

        /**
         * 设置预览封面显示位置
         * @param rect 显示区域
         */
        public void setCoverRect(Rect rect) {
            // Only the first call seeds the rectangles; later calls are ignored, so callers
            // needing a move use setCoverBounds.
            if (!initialized) {
                startRect.set(rect);
                currentRect.set(rect);
                targetRect.set(rect);
                // postInvalidate lets this run from a non-main thread.
                postInvalidate();
                initialized = true;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Snapping both rectangles to the target makes the next animation start from where
            // this one ended.
            startRect.set(targetRect);
            currentRect.set(targetRect);
            //动画执行结束，隐藏icon
            if (null != icon) {
                // The icon is shown only while an animation runs, or after showCover, and is
                // hidden after each animation.
                icon.setVisible(false, false);
            }
            //动画期间请求过隐藏，此时执行
            if (hidePending) {
                // Applies the hide that hideCover deferred while the animation was running.
                applyHidden();
                hidePending = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            //开始执行动画，显示icon
            if (null != icon) {
                icon.setVisible(true, false);
            }
            // Any animated resize shows the cover, even if it was hidden before.
            applyShown();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Each edge is start plus the distance times progress, cast toward zero. For example,
            // start left 0, target left 100 and value 0.25 give left 25.
            final float value = (Float) animator.getAnimatedValue();
            final int targetLeft = targetRect.left;
            final int startLeft = startRect.left;
            final int targetRight = targetRect.right;
            final int startRight = startRect.right;
            final int targetTop = targetRect.top;
            final int startTop = startRect.top;
            final int targetBottom = targetRect.bottom;
            final int startBottom = startRect.bottom;
            currentRect.left = (int) (startLeft + (targetLeft - startLeft) * value);
            currentRect.right = (int) (startRight + (targetRight - startRight) * value);
            currentRect.top = (int) (startTop + (targetTop - startTop) * value);
            currentRect.bottom = (int) (startBottom + (targetBottom - startBottom) * value);
            if (null != icon) {
                // Maps progress 0 to 1 onto the Drawable level range of 0 to 10000, so level-aware
                // icons such as clip or level-list drawables follow the animation.
                icon.setLevel((int) (value * 10000));//根据动画进度设置icon的level
                int cx = currentRect.centerX();
                int cy = currentRect.centerY();
                int width = iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth;
                int height = iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight;
                //icon居中于当前区域
                icon.setBounds(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
            }
            // invalidate is safe here because animator updates run on the thread that started the
            // animator.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The mask colour is set on each draw, because the FPS text below switches the same
            // paint to red.
            paint.setColor(coverColor);

            final int width = getWidth();//View宽度
            final int height = getHeight();//View高度
            //绘制预览封面中心区域icon
            if (null != icon && icon.isVisible()) {
                // The icon is drawn first; it sits inside currentRect, so the four mask rectangles
                // drawn next do not cover it.
                icon.draw(canvas);
            }
            //以预览封面颜色填充当前区域之外的部分
            canvas.drawRect(0, 0, width, currentRect.top, paint);
            canvas.drawRect(0, currentRect.bottom, width, height, paint);
            // The four rectangles overlap at the corners. When currentRect equals the full view,
            // every rectangle has zero area and nothing is masked.
            canvas.drawRect(0, 0, currentRect.left, height, paint);
            canvas.drawRect(currentRect.right, 0, width, height, paint);
            if (fpsEnabled) {
                paint.setColor(Color.RED);
                paint.setTextSize(35);
                // The 35px text baselines sit 35 and 70 pixels below the top of the current
                // rectangle, stacking the two lines inside the preview area.
                canvas.drawText("Input FPS: " + inputFps, currentRect.left, currentRect.top + 35, paint);
                canvas.drawText("Output FPS: " + outputFps, currentRect.left, currentRect.top + 70, paint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Until setCoverRect or setCoverBounds supplies a rectangle, the whole view counts as
            // the open area, so no mask is painted.
            if (startRect.isEmpty()) {
                startRect.set(0, 0, w, h);
            }
            if (currentRect.isEmpty()) {
                currentRect.set(0, 0, w, h);
            }
        }
    }


    /**
     * 相机与图层间的回调接口
     */
    public interface CameraLayoutCallback {
        /**
         * @param event         单击事件
         * @param event2        单击事件
         * @param inDisplayArea 单击位置是否在显示区域之内
         */
        void onSingleTapInArea(MotionEvent event, MotionEvent event2, boolean inDisplayArea);

        /**
         * @param curRect current boundary rect
         * @param oldRect prev boundary rect
         *                布局尺寸变化时进行回调
         */
        void onLayoutChanged(MTCameraLayout layout, Rect curRect, Rect oldRect);

        /**
         * @param orientation 屏幕方向
         */
        void onActivityOrientationChanged(int orientation);

        /**
         * Every callback receives each gesture; the layout ORs the boolean results, so returning
         * true does not stop later callbacks from being called.
         */
        @Keep
        boolean onMajorFingerDown(MotionEvent event);

        /**
         * Forwarded from the gesture detector with a point; no result is collected.
         */
        void onCancel(PointF pointF, MotionEvent event2);

        boolean onDown(MotionEvent event);

        boolean onTap(MotionEvent event, MotionEvent event2);

        boolean onDoubleTap(MotionEvent first, MotionEvent current, MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        void onShowPress(MotionEvent event);

        boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        boolean onMajorScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY);

        boolean onFlingFromLeftToRight(MotionEvent first, MotionEvent current, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent first, MotionEvent current, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent first, MotionEvent current, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent first, MotionEvent current, float velocityX, float velocityY);

        /**
         * Receives every raw event after the gesture detector has processed it; returning true
         * marks the event as consumed by the layout.
         */
        boolean onTouchEvent(MotionEvent event);
    }
}
