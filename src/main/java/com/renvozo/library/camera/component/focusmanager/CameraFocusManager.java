/*
 * Decides when and where the camera refocuses and meters, taking requests from preview start,
 * drag-end touches and face rectangles and choosing among them by priority and a timed lock. Focus
 * requests go through requestAutoFocus, and face-driven requests go through autoMetering. Both
 * check the camera session, the enabled flag, autofocus support and the priority against the lock
 * before calling into MTCamera. An accepted touch focus sets focusLocked, and a delayed message to
 * the main-looper handler clears it later. Camera callbacks post to the main thread to drive an
 * optional FocusView with focusViewRect. Face callbacks update focusArea and meteringArea, which
 * later requests use as the focus center and the metering region.
 */
package com.renvozo.library.camera.component.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.IdRes;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.GestureListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.util.CameraLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 为{@link MTCamera}提供触屏对焦、预览对焦和人脸测光功能。
 */
public class CameraFocusManager implements CameraAttachListener, CameraStateListener, GestureListener, CameraActionListener, FaceDetectionListener, OrientationListener, Handler.Callback {

    /**
     * Log tag passed to every CameraLog call in this class.
     */
    private static final String TAG = "MTCameraFocusManager";

    /**
     * 人脸位置的偏移超过对焦区域宽高的该比例时，视为人脸区域已改变。
     */
    private static final float FOCUS_AREA_RATIO = 0.6f;

    /**
     * 对焦优先级（值越大优先级越高）。预览启动后对焦。
     */
    private static final int PRIORITY_PREVIEW_READY = 1;
    /**
     * 对焦优先级（值越大优先级越高）。人脸丢失时打开的对焦。
     */
    private static final int PRIORITY_FACE_LOST = 2;
    /**
     * 对焦优先级（值越大优先级越高）。人脸变化时打开的对焦。
     */
    private static final int PRIORITY_AREA_CHANGED = 3;
    /**
     * 对焦优先级（值越大优先级越高）。单击对焦。
     */
    private static final int PRIORITY_TOUCH = 4;

    /**
     * Message code the main-looper handler uses for the delayed unlock; lockFocus removes any
     * pending message with this code before queuing a new one, so only one unlock is ever waiting.
     */
    private static final int UNLOCK_MESSAGE_WHAT = 23424;
    /**
     * 触屏对焦时，强制锁定的时长（单位毫秒），锁定期间不允许更低优先级的对焦。
     */
    private static final long DEFAULT_TOUCH_FOCUS_DELAY = 3000;
    /**
     * 开启人脸测光后，特定事件触发的对焦\测光需间隔的时间，可使用{@link #getMeteringDelay()}查看。
     */
    private static final long DEFAULT_METERING_DELAY = 5000;
    /**
     * 人脸消失多久后重新聚焦。
     */
    private static final long FACE_LOST_DELAY = 1000;

    /**
     * 相机操作环境。
     *
     * @see #onCameraError(MTCamera, MTCamera.CameraOpenResult)
     */
    private MTCamera.CameraOpenResult cameraSession;
    /**
     * 相机。
     */
    private MTCamera camera;
    /**
     * 屏幕方向。
     */
    private int displayRotation;
    /**
     * 所属的节点服务。
     */
    private NodesServer nodesServer;

    /**
     * 是否启用对焦和测光。
     */
    private boolean enabled;
    /**
     * 是否已回调对焦开始（对焦进行中）。
     *
     * @see #onCameraOpening(MTCamera)
     * @see #onCameraClosing(MTCamera)
     */
    private boolean autoFocusing;
    /**
     * 最近一次对焦是否成功。
     *
     * @see #onCameraClosed(MTCamera)
     * @see #onCameraOpened(MTCamera)
     */
    private boolean autoFocusSuccess;
    /**
     * 对焦是否已锁定。true表示锁定，锁定期间不允许更低优先级的对焦。
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * 当前对焦的优先级。
     */
    private int focusPriority;
    /**
     * 是否已进行过空区域的测光。
     */
    private boolean meteringLocked = false;

    /**
     * 当前聚焦点（相对对焦区域归一化、并按屏幕方向旋转后的坐标）。
     */
    private final PointF focusPoint = new PointF(0, 0);
    /**
     * 人脸测光区域。
     */
    private final Rect meteringArea = new Rect();
    /**
     * 当前聚焦的区域。
     */
    private final Rect focusArea = new Rect();
    /**
     * 聚焦框的区域。
     */
    private final Rect focusViewRect = new Rect();

    /**
     * 预览对焦的模式。
     */
    @NonNull
    private String focusMode;
    /**
     * 预览对焦时，是否显示聚焦框。
     */
    private boolean showFocusOnPreview;
    /**
     * 是否启用预览对焦。
     */
    private boolean focusOnPreview = true;

    /**
     * 人脸测光的模式。
     */
    @NonNull
    private String meteringMode;

    /**
     * 是否显示人脸测光的测光框。
     */
    private boolean showMeteringView;

    /**
     * 上一次人脸测光时的人脸区域。
     */
    private final Rect meteringRect = new Rect();

    /**
     * 最近一次人脸测光的时间点。
     */
    private long faceLostTime = Long.MIN_VALUE;
    /**
     * 最近一次对焦的时间点。
     */
    private long lastFocusTime;
    /**
     * 触屏对焦的模式。
     */
    @NonNull
    private String touchMode;

    /**
     * 触屏对焦是否显示对焦框。
     */
    private boolean showTouchFocusView;

    /**
     * 触屏对焦是否可用。
     */
    private boolean touchEnabled = true;

    /**
     * 当前对焦是否显示对焦框。
     */
    private boolean showFocusView;

    /**
     * 是否支持测光，需要相机支持。
     */
    private boolean supportsMetering;

    /**
     * 锁定触屏对焦的时长。
     */
    private long touchFocusDelay;

    /**
     * 开启测光后，非人脸切换测光窗时的延迟时间。
     */
    private long meteringDelay;

    /**
     * Preview view size in pixels, fixed by the Builder; used as the region size of every focus
     * request, as the size of the drawn focus frame, and as the base of the face-movement
     * threshold in onFaceDetected.
     */
    private int viewWidth;
    private int viewHeight;

    // 引用CameraContainer2中FocusView的id
    @IdRes
    private int focusViewId;
    /**
     * Resolved from focusViewId in onRestoreStartedCamera and null until then; every callback that
     * uses it checks for null first.
     */
    private FocusView focusView;

    /**
     * Bound to the main looper with this class as its callback, so handleMessage and every posted
     * Runnable below run on the main thread, whatever thread posted them.
     */
    private final Handler handler;

    /**
     * 获取对焦点。
     *
     * @return 当前对焦的位置。
     */
    @NonNull
    public PointF getFocusPoint() {
        return this.focusPoint;
    }

    /**
     * 返回触屏对焦后锁定的时长。
     *
     * @see Builder#setTouchFocusDelay(long)
     */
    public long getTouchFocusDelay() {
        return touchFocusDelay;
    }

    /**
     * 返回人脸测光需间隔的时间。
     *
     * @see Builder#setMeteringDelay(long)
     */
    public long getMeteringDelay() {
        return meteringDelay;
    }

    /**
     * 返回对焦和测光是否已启用。
     *
     * @see #setEnabled(boolean)
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 返回最近一次对焦是否成功。
     *
     * @return true：对焦成功，false：对焦失败。
     */
    public boolean isAutoFocusSuccess() {
        return autoFocusSuccess;
    }

    /**
     * 返回是否支持预览画面对焦。
     *
     * @see #setFocusOnPreview(boolean)
     */
    public boolean isFocusOnPreview() {
        return focusOnPreview;
    }

    /**
     * 指定是否支持触屏对焦。
     *
     * @param touchEnabled true：支持触屏对焦，false：不支持触屏对焦。
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * 返回触屏对焦是否可用。
     *
     * @return true：支持触屏对焦，false：不支持触屏对焦。
     * @see #setTouchEnabled(boolean)
     */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Extra wait before the first preview focus; two board and manufacturer pairs, matched
     * case-insensitively, get 300 ms and every other device gets 0, which startPreview passes to
     * postDelayed.
     */
    private int getDeviceFocusDelay() {
        if ("msm8994".equalsIgnoreCase(Build.BOARD) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 300;
        } else if ("msm8916".equalsIgnoreCase(Build.BOARD) && "motorola".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 300;
        } else {
            return 0;
        }
    }

    /**
     * Copies each Builder setting; enabled and supportsMetering start true, and the camera and
     * session stay null until onCameraError supplies them.
     */
    private CameraFocusManager(Builder builder) {
        this.viewWidth = builder.viewWidth;
        this.viewHeight = builder.viewHeight;
        this.enabled = true;
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.supportsMetering = true;
        this.focusViewId = builder.focusViewId;
        this.focusMode = builder.focusMode;
        this.showFocusOnPreview = builder.showFocusOnPreview;
        this.meteringMode = builder.meteringMode;
        this.showMeteringView = builder.showMeteringView;
        this.touchMode = builder.touchMode;
        this.showTouchFocusView = builder.showTouchFocusView;
        this.touchFocusDelay = builder.touchFocusDelay;
        this.meteringDelay = builder.meteringDelay;
    }

    /**
     * 启动一个自动对焦周期。
     *
     * @param priority        触发对焦的优先级，值越大优先级越高。
     * @param viewX           view坐标系的中心点x坐标（非 Camera 坐标系）
     * @param viewY           view坐标系的中心点y坐标（非 Camera 坐标系）
     * @param width           view 坐标系的中心点周围对焦区域的宽度，单位像素（view坐标系）
     * @param height          view 坐标系的中心点周围对焦区域的高度，单位像素（view坐标系）
     * @param setFocusArea    是否同时设置对焦区域
     * @param setMeteringArea 是否同时设置测光区域
     * @param showFocusView   是否显示对焦框
     * @return true：已触发对焦，false：未触发对焦。
     */
    protected synchronized boolean requestAutoFocus(int priority, int viewX, int viewY, int width, int height, boolean setFocusArea, boolean setMeteringArea, boolean showFocusView) {
        // Reads the session and camera once, so the checks and the later call use the same pair
        // even if onCameraError replaces them meanwhile.
        MTCamera.CameraOpenResult session = cameraSession;
        MTCamera camera = this.camera;
        // A request passes when the lock is off or its priority is at least the current one.
        // Example: after a touch focus (priority 4) locks, a preview-ready request (priority 1) is
        // refused until the unlock message fires, while another touch (4 >= 4) is accepted.
        if (session != null && enabled && session.isAutoFocusSupported() && (priority >= focusPriority || !focusLocked.get())) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + viewX + "], viewY = [" + viewY
                        + "], width = [" + width + "], height = [" + height + "], setFocusArea = [" + setFocusArea
                        + "], setMeteringArea = [" + setMeteringArea + "], showFocusView = [" + showFocusView + "]");
            }
            // Clears any lock before the new focus; the touch path locks again through lockFocus
            // only after this method returns true.
            unlockFocus();
            focusPriority = priority;
            if (showFocusView) {
                // The frame rectangle moves only when a frame will be shown, so a hidden focus
                // leaves the last drawn frame position unchanged.
                updateFocusRect(viewX, viewY);
            }
            this.showFocusView = showFocusView;
            // focusPoint is taken relative to focusArea, so it depends on the last face rect
            // update and not on the view size.
            updateFocusPoint(viewX, viewY);
            // The current meteringArea is passed as well, so this call also carries the metering
            // region from the last face update.
            camera.touchFocusAndMetering(viewX, viewY, meteringArea, width, height, setFocusArea, setMeteringArea);
            // lastFocusTime and focusPending feed onFaceDetected: a pending focus lets the next
            // face trigger metering once meteringDelay has passed since this moment.
            lastFocusTime = System.currentTimeMillis();
            focusPending = true;
            return true;
        }
        return false;
    }

    protected synchronized boolean autoMetering(int priority, int viewX, int viewY, int width, int height) {
        // Same entry checks as requestAutoFocus, except that the priority test is a separate step
        // below.
        if (cameraSession == null || !enabled || !cameraSession.isAutoFocusSupported()) {
            return false;
        }
        // Refused only when the lock is on and the priority is lower; with the lock off, any
        // priority passes.
        if (priority < focusPriority && focusLocked.get()) {
            return false;
        }
        // A zero width and height means metering with an empty area, as handleFaceLost requests.
        // Only the first such call reaches the camera; later ones return true with no camera call
        // until a sized request clears meteringLocked.
        if(width == 0 && height == 0){
            if(meteringLocked){
                return true;
            }
            meteringLocked = true;
            camera.touchFocus(viewX, viewY, meteringArea, width, height,true);
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "autoMetering null");
            }
        }else{
            // A sized request re-arms the empty-area path, so the next face loss meters again.
            meteringLocked = false;
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "autoMetering ");
            }
            // Only sized requests take over focusPriority; the empty-area branch leaves the
            // priority of the previous request in place.
            focusPriority = priority;
            camera.touchFocus(viewX, viewY, meteringArea, width, height,false);
        }
        return true;
    }

    @Override
    public void onRestoreStartedCamera(@NonNull CameraContainer2 cameraContainer2, Bundle savedInstanceState) {
        // Looks up the view by the id given to Builder.setFocusViewId; if the id is 0 or the view
        // isn't found, the cast of a null result keeps focusView null and frame callbacks are
        // skipped.
        focusView = (FocusView) cameraContainer2.findViewById2(focusViewId);
    }

    /**
     * 设置所属的节点服务。
     *
     * @param nodesServer 节点服务
     */
    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * 设置人脸测光触发对焦、测光的间隔时间。
     *
     * @param meteringDelay 触发对焦、测光间隔的时间。
     */
    public void setMeteringDelay(long meteringDelay) {
        this.meteringDelay = meteringDelay;
    }

    /**
     * 设置预览对焦的模式。
     *
     * @param mode            {@link FocusMode#MODE_FOCUS_ONLY}、{@link FocusMode#MODE_METERING_ONLY} 或 {@link FocusMode#MODE_FOCUS_AND_METERING}
     * @param showFocusOnView 是否显示聚焦框和聚焦框中的成功或失败视图
     */
    public void setFocusMode(String mode, boolean showFocusOnView) {
        this.focusMode = mode;
        this.showFocusOnPreview = showFocusOnView;
    }

    /**
     * 设置人脸测光的模式。
     *
     * @param mode             {@link FocusMode#MODE_FOCUS_ONLY}、{@link FocusMode#MODE_METERING_ONLY} 或 {@link FocusMode#MODE_FOCUS_AND_METERING}
     * @param showMeteringView 是否显示测光框
     */
    public void setMeteringMode(@NonNull String mode, boolean showMeteringView) {
        this.meteringMode = mode;
        this.showMeteringView = showMeteringView;
    }

    @WorkerThread
    private void onFaceDetected(List<RectF> faces) {
        // The NONE metering mode turns off all face-driven metering.
        if ("NONE".equals(meteringMode)) {
            return;
        }
        // Only the first face is used, so the list must hold at least one rect; an empty list
        // makes get(0) throw.
        final RectF rect = faces.get(0);
        final int diffPtLeft = (int) Math.abs(rect.left - meteringRect.left);
        final int diffPtTop = (int) Math.abs(rect.top - meteringRect.top);
        final long now = System.currentTimeMillis();
        // Movement counts as a change only past a share of the view size. Example: with viewWidth
        // 1000, the left edge must move more than 600 px (1000 × 0.6).
        boolean isAreaChanged = (diffPtLeft > viewWidth * FOCUS_AREA_RATIO || diffPtTop > viewHeight * FOCUS_AREA_RATIO);
        final boolean meteringRectEmpty = meteringRect.isEmpty();
        // Compares against the last requestAutoFocus time, not the last face metering, so a recent
        // touch or preview focus also delays face metering.
        boolean timeout = now - lastFocusTime > meteringDelay;

        // Operator precedence groups this as: priority isn't area-changed, or (moved and timed
        // out), or no earlier face rect, or (a focus is pending and timed out). So the first face
        // always triggers, and later faces trigger only after a large move or a timed-out pending
        // focus.
        if (focusPriority != PRIORITY_AREA_CHANGED || isAreaChanged && timeout || meteringRectEmpty || focusPending && timeout) {
            // Cleared before the handler check, so a missing camera handler still uses up the
            // pending flag.
            focusPending = false;

            Handler handler = camera.getCameraHandler();
            if (handler == null) {
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "getCameraHandler is null!");
                }
                return;
            }

            // The metering runs on the camera's own handler thread; rect and now are captured
            // here, so the run uses this detection's values even if later faces arrive first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // FOCUS_ONLY is checked only inside the posted task, so in that mode the post
                    // happens but does nothing, and meteringRect and faceLostTime stay unchanged.
                    boolean focusAndMetering = "METERING_ONLY".equals(meteringMode) || "FOCUS_AND_METERING".equals(meteringMode);
                    if (!focusAndMetering) {
                        return;
                    }
                    int x = (int) rect.centerX();
                    int y = (int) rect.centerY();
                    autoMetering(PRIORITY_AREA_CHANGED, x, y, viewWidth, viewHeight);
                    // Stores the face rect, truncated to ints, as the base for the next movement
                    // check, and stamps faceLostTime so handleFaceLost can measure the time since
                    // this metering.
                    meteringRect.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                    faceLostTime = now;
                }
            });
        }
    }

    @WorkerThread
    private void handleFaceLost() {
        // No face-lost metering while a focus request is still waiting for its face metering.
        if (focusPending) {
            return;
        }
        long diff = System.currentTimeMillis() - faceLostTime;
        // faceLostTime stays at MIN_VALUE until a face metering has run, so a loss before any face
        // never triggers. Example: metering at t = 10000 ms and a loss check at t = 11200 ms give
        // diff 1200 >= 1000, so metering resets.
        if (faceLostTime != Long.MIN_VALUE && diff >= FACE_LOST_DELAY) {
            // Reset before posting, so each face loss starts at most one reset until a new face
            // metering stamps the time again.
            faceLostTime = Long.MIN_VALUE;
            faceLost = false;

            Handler handler = camera.getCameraHandler();
            if (handler == null) {
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "getCameraHandler is null!");
                }
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Emptying meteringRect makes the next detected face pass the
                    // meteringRectEmpty test in onFaceDetected at once.
                    meteringRect.setEmpty();
                    if (CameraLog.isEnabled()) {
                        CameraLog.log(TAG, "Try to focus on face lost.");
                    }
                    // All-zero arguments select the empty-area branch of autoMetering.
                    autoMetering(PRIORITY_FACE_LOST, 0, 0, 0, 0);
                }
            });
        }
    }

    /**
     * The frame always spans the full view size around the given center, whatever size the request
     * used. Example: a 1080×1920 view centered at (540, 960) gives (0, 0, 1080, 1920).
     */
    private void updateFocusRect(int centerX, int centerY) {
        int halfWidth = viewWidth / 2;
        int halfHeight = viewHeight / 2;
        focusViewRect.left = centerX - halfWidth;
        focusViewRect.top = centerY - halfHeight;
        focusViewRect.right = centerX + halfWidth;
        focusViewRect.bottom = centerY + halfHeight;
    }

    /**
     * Maps the center into 0..1 coordinates of focusArea, then rotates them by displayRotation
     * about (0.5, 0.5). Example: area (0, 0, 100, 200), center (25, 50), rotation 90 give (0.25,
     * 0.25) and then (0.75, 0.25). An empty focusArea makes the float division yield an infinite
     * or NaN value instead of throwing.
     */
    private void updateFocusPoint(int centerX, int centerY) {
        final Rect area = focusArea;
        float x = centerX - area.left;
        float y = centerY - area.top;
        float[] pts = new float[]{x / area.width(), y / area.height()};
        final int degree = displayRotation;
        Matrix matrix = new Matrix();
        // Rotating about the center of the unit square keeps the result inside 0..1 for quarter
        // turns.
        matrix.setRotate(degree, 0.5f, 0.5f);
        matrix.mapPoints(pts);
        focusPoint.set(pts[0], pts[1]);
    }

    /**
     * 设置触屏对焦的模式。
     */
    public void setTouchFocusMode(@NonNull String mode, boolean showFocusView) {
        this.touchMode = mode;
        this.showTouchFocusView = showFocusView;
    }

    /**
     * Each call replaces any pending unlock, so a new touch restarts the full duration instead of
     * keeping the earlier deadline.
     */
    private synchronized void lockFocus(long duration) {
        if (CameraLog.isEnabled()) {
            CameraLog.log(TAG, "Lock focus: " + duration);
        }
        focusLocked.set(true);
        handler.removeMessages(UNLOCK_MESSAGE_WHAT);
        handler.sendEmptyMessageDelayed(UNLOCK_MESSAGE_WHAT, duration);
    }

    /**
     * Called both from the delayed message and from each accepted requestAutoFocus; a call while
     * unlocked does nothing.
     */
    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "Unlock focus.");
            }
            focusLocked.set(false);
        }
    }

    /**
     * 以当前对焦区域的中心进行预览对焦。
     */
    @MainThread
    public void focusOnPreviewReady() {
        // Focuses on the center of the last face-reported focusArea; before any update the empty
        // Rect yields (0, 0).
        final int x = focusArea.centerX();
        final int y = focusArea.centerY();
        // The local flags shadow the focusArea field only after the center has been read.
        // FOCUS_AND_METERING sets both flags, FOCUS_ONLY and METERING_ONLY set one each, and NONE
        // sets neither.
        final boolean focusArea = "FOCUS_ONLY".equals(focusMode) || "FOCUS_AND_METERING".equals(focusMode);
        final boolean mteringArea = "METERING_ONLY".equals(focusMode) || "FOCUS_AND_METERING".equals(focusMode);
        // Lowest priority, so this is refused while a touch lock is on.
        if (requestAutoFocus(PRIORITY_PREVIEW_READY, x, y, viewWidth, viewHeight, focusArea, mteringArea, showFocusOnPreview)) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "Try to focus on preview ready.");
            }
        }
    }

    @Override
    public void onCameraOpening(@NonNull MTCamera camera) {
        // Posted to the main thread because FocusView is a UI callback. autoFocusing records that
        // a start was shown, so a later cancel is sent even if showFocusView has changed since.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (focusView != null && showFocusView) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.log(TAG, "Callback FocusView.onAutoFocusStart()");
                    }
                    autoFocusing = true;
                    focusView.onAutoFocusStart(focusViewRect);
                }
            }
        });
    }

    @Override
    public void onCameraClosed(@NonNull MTCamera camera) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sets autoFocusSuccess to true in this callback, and onCameraOpened sets it to
                // false; isAutoFocusSuccess reports whichever ran last.
                autoFocusSuccess = true;
                if (focusView != null && showFocusView) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.log(TAG, "Callback FocusView.onAutoFocusSuccess()");
                    }
                    focusView.onAutoFocusSuccess(focusViewRect);
                }
            }
        });
    }

    @Override
    public void onCameraOpened(@NonNull MTCamera camera) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the view check, so it changes even when no FocusView is
                // attached.
                autoFocusSuccess = false;
                if (focusView != null && showFocusView) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.log(TAG, "Callback FocusView.onAutoFocusFailed()");
                    }
                    focusView.onAutoFocusFailed(focusViewRect);
                }
            }
        });
    }

    @Override
    public void onCameraClosing(@NonNull MTCamera camera) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sent when a frame is shown or a start was shown, so a started frame is never
                // left without a cancel.
                if (focusView != null && (showFocusView || autoFocusing)) {
                    autoFocusing = false;
                    if (CameraLog.isEnabled()) {
                        CameraLog.log(TAG, "Callback FocusView.onAutoFocusCanceled()");
                    }
                    focusView.onAutoFocusCanceled();
                }
            }
        });
    }

    @Override
    public void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraOpenResult result) {
        // The only place camera and session are assigned; until this runs, requestAutoFocus and
        // autoMetering return false because the session is null.
        this.camera = camera;
        this.cameraSession = result;
        // Copies the session's metering support into supportsMetering, replacing the true set in
        // the constructor.
        supportsMetering = result.isMeteringSupported();
    }

    @Override
    public void onAttachCamera(CameraContainer2 cameraContainer2) {

    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 cameraContainer2, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 cameraContainer2, Bundle outState) {

    }

    @Override
    public void onCameraError(MTCamera.CameraOpenResult result) {

    }

    @Override
    public void onDetachCamera(CameraContainer2 cameraContainer2) {

    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 cameraContainer2) {

    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 cameraContainer2) {

    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 cameraContainer2) {

    }

    @Override
    public void release() {
    }

    @Override
    public void setMode(String mode) {
    }

    @Override
    public void setFocusMode(String mode) {
    }

    @Override
    public void startPreview() {
        /*
        部分机型在启动预览后，需要延时一段时间再进行对焦
         */
        if (!"NONE".equals(focusMode) && focusOnPreview) {
            // Goes through the main handler even with a 0 ms delay, so focusOnPreviewReady runs on
            // the main thread as its MainThread annotation expects.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusOnPreviewReady();
                }
            }, getDeviceFocusDelay());
        }

    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void onGestureEnd() {
    }

    @Override
    public void takePicture() {
    }

    @Override
    public void startRecording() {
    }

    @Override
    public void stopRecording() {
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void onPinchZoom(float scale) {

    }

    @Override
    public void autoFocus() {
    }

    @Override
    public void cancelAutoFocus() {
    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio format) {
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio previousPreviewSize, @NonNull MTCamera.CameraAspectRatio currentPreviewSize) {
    }

    @Override
    public void onPictureOrientationChanged(int orientation) {
    }

    @Override
    public void onDisplayOrientationChanged(int orientation) {
        // Only feeds the rotation used by updateFocusPoint; focusViewRect stays in unrotated view
        // coordinates.
        this.displayRotation = orientation;
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onDragEnd(MotionEvent start, MotionEvent end, boolean isDragged) {
        // The NONE touch mode or the touch switch blocks the gesture before any camera checks.
        if ("NONE".equals(touchMode) || !touchEnabled) {
            return;
        }
        // Only a drag ends in a focus, taken at the drag's start point rather than where it ended.
        if (isDragged) {
            final int x = (int) start.getX();
            final int y = (int) start.getY();
            final boolean focusArea = "FOCUS_ONLY".equals(touchMode) || "FOCUS_AND_METERING".equals(touchMode);
            final boolean mteringArea = "METERING_ONLY".equals(touchMode) || "FOCUS_AND_METERING".equals(touchMode);
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "Try to focus on touch.");
            }
            if (requestAutoFocus(PRIORITY_TOUCH, x, y, viewWidth, viewHeight, focusArea, mteringArea, showTouchFocusView)) {
                // The lock follows only an accepted request, so a refused touch leaves the current
                // lock and its timer unchanged.
                lockFocus(touchFocusDelay);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onCancel(PointF start, MotionEvent event) {

    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    /**
     * 设置是否启用对焦和测光。
     *
     * @param enable true：启用，false：不启用。
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * 设置锁定的时长。
     *
     * @param duration 对焦后锁定的时长。
     */
    public void setTouchFocusDelay(long duration) {
        this.touchFocusDelay = duration;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    @Override
    public void onFaceRectsUpdated(RectF displayRect, boolean isFocusChange, Rect focusArea, boolean isMeteringChanged, Rect meteringArea) {
        if (isFocusChange) {
            // Each area is copied only when its flag says it changed, so the other keeps its last
            // value.
            this.focusArea.set(focusArea);
        }
        if (isMeteringChanged) {
            this.meteringArea.set(meteringArea);
        }
    }

    /**
     * 设置是否启用预览对焦。
     */
    public void setFocusOnPreview(boolean focus) {
        this.focusOnPreview = focus;
    }

    /**
     * 对焦后是否尚未进行人脸测光。
     */
    private boolean focusPending;
    private boolean faceLost;

    @Override
    public synchronized boolean handleMessage(Message msg) {
        // Returns false for every message, including the unlock one.
        if (msg.what == UNLOCK_MESSAGE_WHAT) {
            unlockFocus();
        }
        return false;
    }

    /**
     * Collects the settings CameraFocusManager copies once at build time; later changes go through
     * the manager's own setters.
     */
    public static class Builder {

        // 对焦视图在相机容器中的 id
        @IdRes
        private int focusViewId;

        private int viewWidth;
        private int viewHeight;

        @NonNull
        private String focusMode;

        private boolean showFocusOnPreview;

        @NonNull
        private String meteringMode;

        private boolean showMeteringView;

        @NonNull
        private String touchMode;

        private boolean showTouchFocusView;

        private long touchFocusDelay;

        private long meteringDelay;

        /**
         * Defaults: preview focus and face metering start at NONE and are off, while touch uses
         * focus and metering with the frame shown, a 3000 ms lock and a 5000 ms metering interval.
         */
        public Builder(int viewWidth, int viewHeight) {
            this.focusMode = "NONE";
            this.showFocusOnPreview = true;
            this.meteringMode = "NONE";
            this.showMeteringView = false;
            this.touchMode = "FOCUS_AND_METERING";
            this.showTouchFocusView = true;
            this.touchFocusDelay = DEFAULT_TOUCH_FOCUS_DELAY;
            this.meteringDelay = DEFAULT_METERING_DELAY;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        /**
         * 设置人脸测光触发对焦、测光的间隔时间，单位：ms。
         */
        public Builder setMeteringDelay(long meteringDelay) {
            this.meteringDelay = meteringDelay;
            return this;
        }

        /**
         * 设置触屏对焦的模式。
         *
         * @param mode              {@link FocusMode#MODE_FOCUS_ONLY}、{@link FocusMode#MODE_METERING_ONLY}、{@link FocusMode#MODE_FOCUS_AND_METERING}
         * @param showFocusViewOnUI 是否显示聚焦框和聚焦框中的成功或失败视图
         * @see FocusMode
         */
        public Builder setTouchFocusMode(@NonNull String mode, boolean showFocusViewOnUI) {
            touchMode = mode;
            showTouchFocusView = showFocusViewOnUI;
            return this;
        }

        /**
         * 设置触屏对焦后锁定的时长，单位：ms
         *
         * @see Builder#setTouchFocusMode(String, boolean)
         */
        public Builder setTouchFocusDelay(long delay) {
            touchFocusDelay = delay;
            return this;
        }

        /**
         * 设置预览对焦的模式。
         *
         * @param mode              {@link FocusMode#MODE_FOCUS_ONLY}、{@link FocusMode#MODE_METERING_ONLY}、{@link FocusMode#MODE_FOCUS_AND_METERING}
         * @param showFocusViewOnUI 是否显示聚焦框和聚焦框中的成功或失败视图
         * @see FocusMode
         */
        public Builder setFocusMode(String mode, boolean showFocusViewOnUI) {
            focusMode = mode;
            showFocusOnPreview = showFocusViewOnUI;
            return this;
        }

        /**
         * 设置对焦视图的id
         */
        public Builder setFocusViewId(@IdRes int focusViewId) {
            this.focusViewId = focusViewId;
            return this;
        }

        /**
         * 设置人脸测光的模式。
         *
         * @param mode                 {@link FocusMode#MODE_FOCUS_ONLY}、{@link FocusMode#MODE_METERING_ONLY}、{@link FocusMode#MODE_FOCUS_AND_METERING}
         * @param showMeteringViewOnUI 是否显示测光框
         * @see FocusMode
         */
        public Builder setMeteringMode(@NonNull String mode, boolean showMeteringViewOnUI) {
            meteringMode = mode;
            showMeteringView = showMeteringViewOnUI;
            return this;
        }

        /**
         * Each call builds a new manager from the current settings, so one Builder can produce
         * several managers.
         */
        public CameraFocusManager build() {
            return new CameraFocusManager(this);
        }
    }

    /**
     * 相机对焦和测光的方式。
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusMode {
        /**
         * 禁用对焦和测光。
         */
        String MODE_NONE = "NONE";
        /**
         * 仅开启对焦。
         */
        String MODE_FOCUS_ONLY = "FOCUS_ONLY";
        /**
         * 仅开启测光。
         * <p>注意：使用此选项对焦不会支持对焦区域。</p>
         */
        String MODE_METERING_ONLY = "METERING_ONLY";
        /**
         * 同时开启对焦和测光。
         */
        String MODE_FOCUS_AND_METERING = "FOCUS_AND_METERING";
    }

    /**
     * 对焦视图，用于实现对焦时自定义视图。
     */
    public interface FocusView {

        /**
         * 开始自动对焦的回调。
         *
         * @param rect 需要聚焦的区域。
         */
        void onAutoFocusStart(@NonNull Rect rect);

        /**
         * 自动对焦成功时的回调。
         *
         * @param rect 需要聚焦的区域。
         */
        void onAutoFocusSuccess(@NonNull Rect rect);

        /**
         * 自动对焦失败时的回调。
         *
         * @param rect 需要聚焦的区域。
         */
        void onAutoFocusFailed(@NonNull Rect rect);

        /**
         * 自动对焦取消的回调。
         */
        void onAutoFocusCanceled();
    }
}
