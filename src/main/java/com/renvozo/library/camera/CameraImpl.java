/*
 * Runs one camera session by opening, previewing and closing a StateCamera in step with the
 * container lifecycle, and by reacting to the camera's own callbacks. Opening flows through
 * onCameraOpenSuccess, which stores the opened info, resolves preview params, binds the surface
 * and pushes picture and preview size, flash, focus, fps, mirror and zoom in a single parameter
 * edit. Camera switching, aspect-ratio switching and preview-size changes are each multi-step
 * transitions driven by stop-preview, close, open and start-preview callbacks. Each transition is
 * tracked by an AtomicBoolean, and isCameraProcessing ORs these flags so new requests are refused
 * until the first frame is confirmed. UI work is funnelled onto the main looper through
 * MainHandler, which also runs a delayed check on whether any preview frame arrived after the
 * first start.
 */
package com.renvozo.library.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;
import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import com.renvozo.library.camera.basecamera.CameraApi;
import com.renvozo.library.camera.basecamera.CameraParamsInfo;
import com.renvozo.library.camera.basecamera.StateCamera;
import com.renvozo.library.camera.basecamera.info.CameraInfo;
import com.renvozo.library.camera.component.preview.MTSurfaceView;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.PreviewLayoutListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.security.SecurityProgramsFinder;
import com.renvozo.library.camera.util.CameraHelper;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifUtils;
import com.renvozo.library.camera.util.CameraUtil;
import com.renvozo.library.camera.util.OrientationListener;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机事件总控，实现对相机事件监听的回调处理,并负责与各方组件交互，包括按需开启与关闭相机。
 */
public class CameraImpl extends DefaultCameraCallbacks {
    private static final String TAG = "MTCameraImpl";
    /**
     * Fallback focus modes in priority order, used by getFocusMode and setFocusMode when the
     * requested mode is null or unsupported. The first supported entry wins, so continuous-picture
     * beats auto, and auto beats fixed.
     */
    private static final String[] FOCUS_MODES = new String[]{
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_FIXED
    };
    protected NodesServer componentManager;
    private CameraContainer2 cameraContext;
    private StateCamera baseCamera;
    private MTCameraLayout cameraLayout;
    private MTCamera.CameraParamsProvider paramsProvider;
    private OrientationListener orientationUpdater;
    private int orientation;
    /**
     * Result of the last successful open, assigned in onCameraOpenSuccess and not cleared on
     * close. Whether it describes a camera that is open right now is tracked separately by
     * cameraInfoReady.
     */
    private MTCamera.CameraOpenResult cameraInfo;
    /**
     * Set true in onCameraOpenSuccess before any parameter work and false in onCameraClosed.
     * isCameraOpened and the front/back opened checks require it, so they report false until the
     * open result has been stored.
     */
    private boolean cameraInfoReady;
    /**
     * Target id chosen by switchCamera. onCameraClosed reopens this id only while switchingCamera
     * is still set.
     */
    private String switchCameraId;
    private MainHandler mainHandler;
    /**
     * Current layout params. applyPreviewParams and resetPreviewParams replace the reference with
     * the object they are given, and getPreviewParams hands out copies only.
     */
    private MTCamera.CameraLayout previewParams = new MTCamera.CameraLayout();
    /**
     * Cache filled at most once with a non-empty result by loadSecurityPrograms, which returns
     * this same list object rather than a copy.
     */
    private List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();
    @XmlRes
    private int securityProgramResId;
    private boolean highlightScreen;
    /**
     * Set by every preview frame and cleared in beforeCameraStartPreview. The frame-timeout
     * message reads it to tell whether a started preview ever produced data.
     */
    private final AtomicBoolean frameReceived = new AtomicBoolean(false);
    /**
     * Marks that a runtime permission grant has already started an open, so onStart does not open
     * a second time. onStopCamera clears it.
     */
    private final AtomicBoolean openOnPermissionGranted = new AtomicBoolean(false);
    private final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    private final AtomicBoolean aspectRatioChanging = new AtomicBoolean(false);
    private final AtomicBoolean paramsChanging = new AtomicBoolean(false);
    /**
     * True until the first frame after a preview start is reported. afterCameraStopPreview re-arms
     * it, so each restart reports its own first frame.
     */
    private final AtomicBoolean firstFrameAwaiting = new AtomicBoolean(true);
    /**
     * Gates first-frame reporting in onPreviewFrame. onCameraOpenSuccess sets it false, and only
     * setPreviewEnabled turns it back on.
     */
    private final AtomicBoolean previewEnabled = new AtomicBoolean(true);
    /**
     * False blocks every request guarded by isCameraProcessing. It is set true on the main thread
     * in onAspectRatioSwitched, and only when the camera is previewing.
     */
    private final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    private final AtomicBoolean previewSizeChanging = new AtomicBoolean(false);
    /**
     * False only between onPauseDevice and the next resume, stop-preview or close.
     * callbackOnShowPreviewCover shows nothing while it is false.
     */
    private final AtomicBoolean previewVisible = new AtomicBoolean(true);
    /**
     * During a camera switch the cover is shown only when this is true. Outside a switch, only
     * previewVisible decides.
     */
    private boolean showCoverOnStart = true;
    /**
     * Set when onContainerCreate starts an open, so onStart skips its own open. Cleared on open
     * failure, camera close and stop.
     */
    private boolean openingOnCreate = false;
    /**
     * Copied from needZoomReset on each capture. When true, afterJpegPictureTaken restarts the
     * preview.
     */
    private boolean restartPreviewPending;
    private SurfaceTexture surfaceTexture;
    private SurfaceHolder surfaceHolder;
    /**
     * Set when a caller explicitly opens the frame callback. Together with
     * frameCallbackTimeoutPending, it lets the first disableOnPreviewFrameIfPossible call keep the
     * listener registered. Both flags are read and written under cameraLock.
     */
    private volatile boolean previewFrameCallbackEnabled;
    private volatile boolean frameCallbackTimeoutPending;
    /**
     * True from open success until the first afterCameraStartPreview. While it is set,
     * isPreviewFrameCallbackNeeded returns true, so startPreview registers the frame listener and
     * disableOnPreviewFrameIfPossible leaves it in place.
     */
    private boolean firstOpenPending;
    /**
     * Integer crop rect from onRectsUpdated. When the layout is null, its height/width ratio picks
     * the concrete ratio for FULL_SCREEN.
     */
    private Rect previewRect = new Rect();
    /**
     * Float rect from onRectsUpdated. It becomes each captured picture's crop rect, with axes
     * swapped when needed.
     */
    private RectF previewRectF = new RectF();
    /**
     * Starts at 1. onJpegPictureTaken treats 1 as no display offset and any other value as a 90
     * degree offset.
     */
    private int displayRotation = 1;
    /**
     * Size requested by setPreviewSize while previewing. afterCameraStopPreview applies it before
     * restarting the preview.
     */
    private MTCamera.PreviewSize pendingPreviewSize;
    private boolean surfaceFullScreen = false;
    /**
     * Serialises the explicit frame-callback opening against the automatic disabling, so the
     * listener and both flags change together.
     */
    private final Object cameraLock = new Object();
    private SurfaceRectHelper coverController;

    /**
     * Copies the config into fields and builds helpers that need this instance: the orientation
     * listener needs the container's context, and MainHandler keeps only a weak reference to it.
     */
    public CameraImpl(StateCamera camera, MTCamera.CameraConfig option) {
        super(camera);
        cameraContext = option.container;
        componentManager = option.nodesServer;
        baseCamera = camera;
        paramsProvider = option.paramsProvider;
        orientationUpdater = new OrientationListener(cameraContext.getContext2(), new OrientationChangeListener());
        mainHandler = new MainHandler(this);
        securityProgramResId = option.securityProgramResId;
        highlightScreen = option.highlightScreen;
        showCoverOnStart = option.showCoverOnStart;
        surfaceFullScreen = option.surfaceFullScreen;
        coverController = new SurfaceRectHelper(this);
    }

    @WorkerThread
    private void checkPictureRatio(MTCamera.CameraOpenResult cameraInfo) {
        MTCamera.CameraSize pictureSize = cameraInfo == null ? null : cameraInfo.getPictureSize();
        MTCamera.CameraSize previewSize = cameraInfo == null ? null : cameraInfo.getPreviewSize();

        if (pictureSize == null || previewSize == null) {
            return;
        }

        float pictureRatio = (float) pictureSize.width / pictureSize.height;
        float previewRatio = (float) previewSize.width / previewSize.height;
        if (Math.abs(pictureRatio - previewRatio) > 0.05F) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Picture size ratio [" + pictureSize + ", " + pictureRatio + "] must equal to preview size ratio [" +
                        previewSize + ", " + previewRatio + "].");
            }
        }
    }

    /**
     * Called by applyPreviewParams after previewParams already holds the new object. When the
     * effective ratio changes, control passes to onAspectRatioChanged and paramsChanging is
     * cleared later by onAspectRatioSwitched; otherwise the ratio is re-pushed to the camera info,
     * the cover is refreshed if the layout changed, and paramsChanging is cleared here.
     */
    private void onPreviewParamsChanged(@NonNull final MTCamera.CameraLayout newParams, @NonNull final MTCamera.CameraLayout oldParams) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On preview params changed:\nNewParams: " + newParams + "\nOldParams: " + oldParams);
        }
        MTCamera.CameraAspectRatio oldRatio = oldParams.aspectRatio;
        MTCamera.CameraAspectRatio newRatio = newParams.aspectRatio;
        // When either ratio is null, nothing is applied and paramsChanging is cleared.
        if (oldRatio != null && newRatio != null) {
            if (isAspectRatioChanged(oldRatio, newRatio)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Aspect ratio changed from " + oldParams.aspectRatio + " to " + newParams.aspectRatio);
                }
                onAspectRatioChanged(newParams.aspectRatio, oldParams.aspectRatio);
            } else {
                configAspectRatio();
                if (coverController.setCameraLayout(previewParams)) {
                    updateCoverView();
                }
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Aspect ratio no changed.");
                }
                paramsChanging.set(false);
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "old or new aspectRatio is null ");
            }
            paramsChanging.set(false);
        }
    }

    @Nullable
    private MTCamera.PreviewSize calcPreviewSize(MTCamera.PictureSize targetPictureSize) {
        MTCamera.PreviewSize previewSize = paramsProvider.getPreviewSize(cameraInfo, targetPictureSize);
        if (previewSize == null) {
            // 返回一个默认的分辨率。
            previewSize = new MTCamera.PreviewSize(640, 480);
        }

        return !previewSize.equals(cameraInfo.getPreviewSize()) ? previewSize : null;
    }

    /**
     * The first PreviewLayoutListener among the state nodes builds the layout. Returns null when
     * there is none.
     */
    private MTCameraLayout findCameraLayout(MTSurfaceView surfaceView) {
        ArrayList<BaseListener> listeners = componentManager.getStateNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof PreviewLayoutListener) {
                return ((PreviewLayoutListener) listeners.get(i)).createCameraLayout(surfaceView);
            }
        }
        return null;
    }

    /**
     * 宽高比切换完成
     */
    private void afterAspectRatioChanged(@NonNull MTCamera.CameraAspectRatio ratio) {
        //宽高比改变之后处理，如果宽高比为FULL_SCREEN（WYSIWYG可见即可得，为动态屏幕宽高比适配屏幕），根据真实的屏幕宽高，取最接近的宽高比
        if (ratio == MTCamera.AspectRatio.FULL_SCREEN && ratio.getActualRatio() == null) {
            // FULL_SCREEN is resolved only once, while its actual ratio is still null, and only
            // after onRectsUpdated has supplied a non-empty rect. The layout's height/width is
            // preferred over the rect's.
            if (previewRect != null && previewRect.width() > 0) {
                CameraLog.d(TAG, "afterAspectRatioChanged,AspectRatio is full screen,calc nearest real ratio");

                float screenRatio;
                MTCamera.CameraAspectRatio calcRatio = null;

                if (cameraLayout != null) {
                    screenRatio = cameraLayout.getHeight() / (float) cameraLayout.getWidth();
                } else {
                    screenRatio = previewRect.height() / (float) previewRect.width();
                }
                MTCamera.CameraAspectRatio ratio_4_3 = MTCamera.AspectRatio.RATIO_4_3;
                MTCamera.CameraAspectRatio ratio_16_9 = MTCamera.AspectRatio.RATIO_16_9;
                // An exact float match with 4:3 or 16:9 wins first. Otherwise the loop keeps the
                // smallest absolute difference, and the strict < keeps the earlier entry on ties.
                // For example, a 1080x2340 layout gives 2340/1080 ≈ 2.167 and takes whichever
                // listed value lies closest to that.
                if (screenRatio == ratio_4_3.getValue()) {
                    calcRatio = ratio_4_3;
                } else if (screenRatio == ratio_16_9.getValue()) {
                    calcRatio = ratio_16_9;
                }

                if (calcRatio == null) {
                    float diffTmp = Float.MAX_VALUE;
                    for (MTCamera.CameraAspectRatio tmp : MTCamera.ASPECT_RATIOS) {
                        if (Math.abs(tmp.getValue() - screenRatio) < diffTmp) {
                            diffTmp = Math.abs(tmp.getValue() - screenRatio);
                            calcRatio = tmp;
                        }
                    }
                }
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "calc nearest real ratio is " + calcRatio);
                }
                ratio.setActualRatio(calcRatio);
            }
        }
    }

    /**
     * Both sides are resolved to their concrete ratio before comparing, so moving from FULL_SCREEN
     * to the very ratio it resolved to counts as no change. A FULL_SCREEN that cannot be resolved
     * yet is compared as itself. Resolving stores the actual ratio on FULL_SCREEN as a side
     * effect.
     */
    private boolean isAspectRatioChanged(MTCamera.CameraAspectRatio oldRatio, MTCamera.CameraAspectRatio newRatio) {
        //前置处理
        if (oldRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            afterAspectRatioChanged(oldRatio);
            if (oldRatio.getActualRatio() != null) {
                oldRatio = oldRatio.getActualRatio();
            }
        }
        //前置处理
        if (newRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            afterAspectRatioChanged(newRatio);
            if (newRatio.getActualRatio() != null) {
                newRatio = newRatio.getActualRatio();
            }
        }

        return (newRatio != null && !newRatio.equals(oldRatio));
    }

    /**
     * Null or equal params are rejected, and paramsChanging, set by setPreviewParams, is cleared
     * so the camera does not stay busy. The old params are copied before the reference is swapped
     * so the change handler can compare them.
     */
    private boolean applyPreviewParams(MTCamera.CameraLayout params) {
        boolean valid = params != null && !previewParams.equals(params);
        if (valid) {
            MTCamera.CameraLayout oldParams = previewParams.copy();
            previewParams = params;
            onPreviewParamsChanged(previewParams, oldParams);
        } else {
            paramsChanging.set(false);
        }

        return valid;
    }

    private int getZoom() {
        return paramsProvider.getZoom();
    }

    private boolean isMirror() {
        return paramsProvider.isMirror();
    }

    private Boolean getCameraFlashSupport() {
        return null;
    }

    private Boolean getCameraAutoExposureLock() {
        return null;
    }

    private int[] getCameraFpsRange() {
        return paramsProvider.getFpsRange();
    }

    /**
     * 进行如下检测：
     * 1.result 为空时,不更新。
     * 2.更新前后参数不相等
     */
    @GlThreadMarker
    private void initPreviewParams() {
        // Runs only once the open result is stored. The provider receives a copy, so it cannot
        // modify the current params in place before the comparison.
        if (isCameraOpened()) {
            MTCamera.CameraLayout newParams = paramsProvider.getPreviewParams(previewParams.copy());
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Initialize preview params: " + newParams);
            }
            applyPreviewParams(newParams);
        }
    }

    /**
     * Deferred to the main thread. It does nothing if the layout has not been created yet.
     */
    private void updateCoverView() {
        if(CameraLog.isEnabled()) {
            CameraLog.d(TAG,"updateCoverView is called and waite to run");
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraLayout != null) {
                    cameraLayout.updatePreviewCover(true);
                    if(CameraLog.isEnabled()) {
                        CameraLog.d(TAG,"updateCoverView is already run");
                    }
                }

            }
        });
    }

    /**
     * The null checks run inside the runnable because the camera may close or the layout change
     * before a posted task executes. The viewport is set from the current preview size before the
     * display area is committed.
     */
    private void updateSurfaceViewLayout() {
        if(CameraLog.isEnabled()) {
            CameraLog.d(TAG,"updateSurfaceViewLayout is called and waite to run");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraInfo != null && cameraLayout != null) {
                    if(CameraLog.isEnabled()) {
                        CameraLog.d(TAG,"Update surface rect.");
                    }
                    coverController.setViewport(cameraInfo.getPreviewSize());
                    cameraLayout.commitDisplayArea();

                    if(CameraLog.isEnabled()) {
                        CameraLog.d(TAG,"updateSurfaceViewLayout is already run");
                    }
                }
            }
        });
    }

    /**
     * Java assert lines run only when assertions are enabled; otherwise a null cameraInfo surfaces
     * as a NullPointerException. A null target size counts as unchanged.
     */
    private boolean isPictureSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config picture size.";
        MTCamera.CameraSize targetPictureSize = paramsProvider.getPictureSize(cameraInfo);
        return targetPictureSize != null && !targetPictureSize.equals(cameraInfo.getPictureSize());
    }

    /**
     * Uses the same provider calls and the same 640x480 fallback as calcPreviewSize, so both agree
     * on whether a new preview size is due.
     */
    private boolean isPreviewSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config preview size.";
        MTCamera.PictureSize pictureSize = paramsProvider.getPictureSize(cameraInfo);
        MTCamera.CameraSize previewSize = paramsProvider.getPreviewSize(cameraInfo, pictureSize);
        if (previewSize == null) {
            // 返回一个默认的分辨率。
            previewSize = new MTCamera.PreviewSize(640, 480);
        }

        if (!previewSize.equals(cameraInfo.getPreviewSize())) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Preview size changed from " + cameraInfo.getPreviewSize() + " to " + previewSize);
            }
            return true;
        }

        return false;
    }

    @Nullable
    private MTCamera.PictureSize getPictureSize() {
        MTCamera.PictureSize targetPictureSize = paramsProvider.getPictureSize(cameraInfo);
        if (targetPictureSize != null && !targetPictureSize.equals(cameraInfo.getPictureSize())) {
            return targetPictureSize;
        }

        return null;
    }

    @Nullable
    private String getFlashMode() {
        String targetFlashMode = paramsProvider.getFlashMode(cameraInfo);
        if (isFlashModeSupported(targetFlashMode)) {
            return targetFlashMode;
        }

        return null;
    }

    @Nullable
    private String getFocusMode() {
        MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        String targetFocusMode = paramsProvider.getFocusMode(cameraInfo);
        if (targetFocusMode != null && isFocusModeSupported(targetFocusMode)) {
            return targetFocusMode;
        } else {
            for (String focusMode : FOCUS_MODES) {
                if (isFocusModeSupported(focusMode)) {
                    return focusMode;
                }
            }
        }
        return null;
    }

    @Nullable
    private String getCameraIdForFacing() {
        boolean backFacingAvailable = baseCamera.hasBackCamera();
        boolean frontFacingAvailable = baseCamera.hasFrontCamera();

        String facing = paramsProvider.getFacing(frontFacingAvailable, backFacingAvailable);
        if (facing == null) {
            if (frontFacingAvailable) {
                facing = "FRONT_FACING";
            } else if (backFacingAvailable) {
                facing = "BACK_FACING";
            }
        }

        String cameraId = null;
        if ("FRONT_FACING".equals(facing) && frontFacingAvailable) {
            cameraId = baseCamera.getFrontCameraId();
        } else if ("BACK_FACING".equals(facing) && backFacingAvailable) {
            cameraId = baseCamera.getBackCameraId();
        } else if (frontFacingAvailable) {
            cameraId = baseCamera.getFrontCameraId();
        } else if (backFacingAvailable) {
            cameraId = baseCamera.getBackCameraId();
        }

        return cameraId;
    }

    /**
     * Runs when opening failed or camera info could not be read. If the security-program lookup
     * finds any entries, they are reported through onDoubtfulSecurityPrograms; otherwise
     * onCameraPermissionDenied is called. Neither branch opens the camera.
     */
    private void openCameraOrRequestPermission() {
        List<MTCamera.SecurityProgram> securityPrograms = loadSecurityPrograms();
        boolean result = securityPrograms.isEmpty();
        if (!result) {
            onDoubtfulSecurityPrograms(this.securityPrograms);
        } else {
            onCameraPermissionDenied();
        }
    }

    /**
     * Looks the programs up only while the cache is empty and a context exists, using the
     * configured XML resource or the bundled default when the id is 0. An empty or null result
     * leaves the cache empty, so the lookup repeats on the next call.
     */
    private List<MTCamera.SecurityProgram> loadSecurityPrograms() {
        Context ctx = cameraContext.getContext2();
        List<MTCamera.SecurityProgram> result;
        if (securityPrograms.isEmpty() && ctx != null) {
            SecurityProgramsFinder finder = new SecurityProgramsFinder(ctx);
            if (securityProgramResId != 0) {
                result = finder.findSecurityPrograms(securityProgramResId);
                if (result != null) {
                    securityPrograms.addAll(result);
                }
            } else {
                result = finder.findSecurityPrograms(R.xml.mtcamera_security_programs);
                if (result != null) {
                    securityPrograms.addAll(result);
                }
            }
        }
        return securityPrograms;
    }

    /**
     * The condition is evaluated when the runnable runs, not when it is queued. During a switch
     * the cover needs both previewVisible and showCoverOnStart; otherwise previewVisible alone
     * decides.
     */
    private void callbackOnShowPreviewCover() {

        CameraLog.d(TAG,"callbackOnShowPreviewCover is called and waite to run");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (switchingCamera.get() && previewVisible.get() && showCoverOnStart
                        || !switchingCamera.get() && previewVisible.get()) {
                    onShowPreviewCover();
                    CameraLog.d(TAG, "callbackOnShowPreviewCover is already run");
                }
            }
        });
    }

    private void callbackOnHidePreviewCover() {
        CameraLog.d(TAG,"callbackOnHidePreviewCover is called and waite to run");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onHidePreviewCover();
                CameraLog.d(TAG,"callbackOnHidePreviewCover is already run");
            }
        });
    }

    /**
     * While the first open is pending the listener is added, so the first frame and the timeout
     * check can observe frames. Afterwards each start tries to drop the listener instead.
     */
    private void disableOnPreviewFrameOrOpen() {
        if (isPreviewFrameCallbackNeeded()) {
            baseCamera.addOnPreviewFrameListener(this);
        } else {
            disableOnPreviewFrameIfPossible();
        }
    }

    /**
     * Fires 3500 ms later on the main looper. beforeCameraStopPreview cancels it, so only a
     * preview that stays running that long gets checked.
     */
    private void scheduleFrameCallbackTimeout() {
        frameCallbackTimeoutPending = true;
        mainHandler.sendEmptyMessageDelayed(MainHandler.WHAT_FRAME_CALLBACK_TIMEOUT, 3500);
    }

    /**
     * Reports false when the container has no context.
     */
    private boolean hasCameraPermission() {
        Context ctx = cameraContext.getContext2();
        return ctx != null && ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs both an activity and open camera info. It pushes the computed display orientation and
     * the activity's current rotation to the camera layer.
     */
    private void updateDisplayOrientation() {
        Activity act = cameraContext.getActivity2();
        MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        if (act != null && cameraInfo != null) {
            int orientation = CameraUtil.getDisplayOrientation(cameraInfo);

            // 更新相机控制层的屏幕方向。
            baseCamera.setDisplayOrientation(orientation);
            baseCamera.setActivityRotation(CameraUtil.getDisplayRotation(cameraContext.getActivity2()));
        }
    }

    @Override
    public boolean isCameraOpened() {
        return baseCamera.isCameraOpened() && cameraInfoReady;
    }

    @Override
    public boolean isPreviewing() {
        return baseCamera.isPreviewing();
    }

    @Override
    public void onDestroy() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onDestroy() called");
        }
        releaseCamera();
    }

    @Override
    public void onPause() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onPause() called");
        }

        onPauseDevice();
    }

    @Override
    public void onResume() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onResume() called");
        }

        onResumeDevice();
    }

    /**
     * Order matters: the camera layer is started and the cover shown first, then an open is
     * attempted. The open is skipped if onContainerCreate already started one or a permission
     * grant did.
     */
    @Override
    public void onStart() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onStart() called");
        }

        baseCamera.onStart();

        callbackOnShowPreviewCover();


        if (!openingOnCreate) {
            if (hasCameraPermission()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Open camera onStart");
                }
                if (!openOnPermissionGranted.get()) {
                    openCamera();
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
                }
            }
        }
    }

    @Override
    public void onStop() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onStop() called");
        }
        onStopCamera();
    }

    @Override
    public void openPreviewFrameCallback() {
        synchronized (cameraLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "openPreviewFrameCallback");
            }
            previewFrameCallbackEnabled = true;
            CameraApi api = baseCamera;
            if (api != null) {
                api.addOnPreviewFrameListener(this);
                api.openPreviewFrameCallback();
            }
        }
    }

    /**
     * The listener is set up before the preview starts so the first frames are not missed.
     */
    @Override
    public void startPreview() {
        disableOnPreviewFrameOrOpen();
        baseCamera.startPreview();
    }

    @Override
    public void stopPreview() {
        baseCamera.stopPreview();
    }

    @Override
    public synchronized boolean switchCamera() {
        if (!isCameraProcessing()) {
            String targetId = null;
            switchingCamera.set(false);
            switchCameraId = null;
            // 前置已开启且有后置时切到后置，后置已开启且有前置时切到前置
            if (baseCamera.isFrontCameraOpened() && baseCamera.hasBackCamera()) {
                targetId = baseCamera.getBackCameraId();
                switchCameraId = targetId;
            } else if (baseCamera.isBackCameraOpened() && baseCamera.hasFrontCamera()) {
                targetId = baseCamera.getFrontCameraId();
                switchCameraId = targetId;
            }

            if (!TextUtils.isEmpty(switchCameraId)) {
                onCameraSwitchStart();

                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "----------------------- Switch Camera Start ------------------------");
                    CameraLog.d(TAG, "Switch camera from front facing to back facing.");
                }
                switchingCamera.set(true);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Close current opened camera.");
                }
                // When previewing, the close is left to afterCameraStopPreview; otherwise the
                // camera is closed directly and onCameraClosed continues the switch.
                if (baseCamera.isPreviewing()) {
                    stopPreview();
                } else {
                    baseCamera.closeCamera();
                }

                return true;
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to switch camera for camera is processing.");
            }
        }
        return false;
    }

    /**
     * Passes a 5000 ms limit to the camera layer. Nothing happens when no camera id could be
     * chosen.
     */
    protected void openCamera() {
        String cameraId = getCameraIdForFacing();
        if (!TextUtils.isEmpty(cameraId)) {
            baseCamera.openCamera(cameraId, 5000L);
        }
    }

    protected void onCameraSwitchStart() {

    }

    @GlThreadMarker
    protected void onCameraSwitchSuccess() {
        switchingCamera.set(false);
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "Switch camera success.");
            CameraLog.d(TAG, "----------------------- Switch Camera Finish ------------------------");
        }
    }

    /**
     * A true result keeps the preview-frame listener registered in startPreview and in
     * disableOnPreviewFrameIfPossible.
     */
    protected boolean isPreviewFrameCallbackNeeded() {
        return firstOpenPending;
    }

    protected void onCameraPermissionDenied() {
        if (CameraLog.isEnabled()) {
            CameraLog.w(TAG, "Camera permission denied by unknown security programs.");
        }
    }

    protected void onPreviewFrameCallbackDisabled() {

    }

    protected void onPreviewReady() {

    }

    /**
     * Finishes the post-start transition through onAspectRatioSwitched, which hides the cover and
     * marks the first frame available. If the camera is no longer previewing it returns early, and
     * firstFrameAvailable stays false. cameraInfo is assumed non-null here.
     */
    @FrameOutputMarker
    protected void onFirstFrameAvailable() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On first frame available.");
        }

        if (!baseCamera.isPreviewing()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Current camera state is not allow to set flash mode.");
            }
            return;
        }
        onAspectRatioSwitched(cameraInfo.getAspectRatio());
    }

    @AnyThread
    protected CameraContainer2 getCameraContainer() {
        return cameraContext;
    }

    @GlThreadMarker
    protected void bindSurface() {
        if (baseCamera.canSetSurface()) {
            if (surfaceHolder != null) {
                baseCamera.setSurface(surfaceHolder);
            } else if (surfaceTexture != null) {
                baseCamera.setSurface(surfaceTexture);
            }
        }
    }

    @GlThreadMarker
    protected void unbindSurface() {
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (baseCamera.canSetSurface()) {
                baseCamera.setSurface((SurfaceHolder) null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (baseCamera.canSetSurface()) {
                baseCamera.setSurface((SurfaceTexture) null);
            }
        }
    }

    @SuppressLint("NewApi")
    protected void configAspectRatio() {
        if (baseCamera.canConfigAspectRatio()) {
            assert cameraInfo != null : "Camera info must not be null on config aspect ratio.";
            MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
            // Any info that is not a CameraParamsInfo is cast to CameraInfo; another type
            // would throw ClassCastException.
            if (cameraInfo instanceof CameraParamsInfo) {
                ((CameraParamsInfo) cameraInfo).setAspectRatio(previewParams.aspectRatio);
            } else {
                ((CameraInfo) cameraInfo).setAspectRatio(previewParams.aspectRatio);
            }
        }
    }

    protected boolean isSurfaceFullScreen() {
        return surfaceFullScreen;
    }

    /**
     * 显示封面
     */
    protected void onShowPreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onShowPreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.showPreviewCover();
        }
    }

    /**
     * 隐藏封面
     */
    protected void onHidePreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onHidePreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.hidePreviewCover();
        }
    }

    @Override
    public void setDisplayRotation(int displayOrientation) {
        super.setDisplayRotation(displayOrientation);
        displayRotation = displayOrientation;
        baseCamera.setDisplayRotation(displayOrientation);
    }

    @Override
    public void setPreviewFpsRange(int min, int max) {
        baseCamera.editParameters().setPreviewFpsRange(min, max).apply();
    }

    @Override
    public void touchFocus(int focusMode, int exposureMode, Rect focusArea, int focusPriority, int exposurePriority, boolean meteringAreaOnly) {
        if (baseCamera.isTouchFocusSupported()) {
            baseCamera.touchFocus(focusMode, exposureMode, focusArea, focusPriority, exposurePriority, meteringAreaOnly);
        }
    }

    @Override
    public void touchFocusAndMetering(int focusMode, int exposureMode, Rect focusArea, int focusPriority, int exposurePriority, boolean meteringAreaOnly, boolean autoContinuous) {
        if (baseCamera.isTouchFocusSupported()) {
            baseCamera.touchFocusAndMetering(focusMode, exposureMode, focusArea, focusPriority, exposurePriority, meteringAreaOnly, autoContinuous);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int cameraIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraIndex = i;
            }
        }
        if (cameraIndex != -1 && grantResults.length > 0 && Build.VERSION.SDK_INT >= 23
                && grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        }
    }

    //预览可见的矩形框
    @Override
    public void onValidRectChanged(RectF rectF) {
    }



    @Override
    @MainThread
    public void onRectsUpdated(RectF rectF, boolean able, Rect cropRectF, boolean lockAspectRatio, Rect parentRect) {
        previewRectF.set(rectF);
        previewRect.set(cropRectF);
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surfaceTexture) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceChanged() called with: surface = [" + surfaceTexture + "]");
        }
        this.surfaceTexture = surfaceTexture;
        bindSurface();
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onCreate() called with: savedInstanceState = [" + savedState + "]");
        }
        if (cameraContext.getActivity2() != null && highlightScreen) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Highlight screen.");
            }
            Window window = cameraContext.getActivity2().getWindow();
            if (Settings.System.getInt(cameraContext.getActivity2().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams windowAttributes = window.getAttributes();
                windowAttributes.screenBrightness = 0.7f;
                window.setAttributes(windowAttributes);
            }
        }

        onContainerCreate(cameraContext, savedState);

        if (cameraContext.isActivityContainer()) {
            onContainerViewCreated(cameraContext, savedState);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceChanged() called with: surface = [" + surfaceHolder + "]");
        }
        this.surfaceHolder = surfaceHolder;
        bindSurface();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedState) {
        onContainerViewCreated(cameraContext, savedState);
    }

    @FrameOutputMarker
    protected void onAspectRatioSwitched(@NonNull MTCamera.CameraAspectRatio ratio) {
        if (isPreviewing()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackOnHidePreviewCover();
                    firstFrameAvailable.set(true);
                }
            });
        }
        aspectRatioChanging.set(false);
        paramsChanging.set(false);

        afterAspectRatioChanged(ratio);

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "----------------------- Switch Aspect Ratio Finish ------------------------");
        }
    }

    /**
     * When the camera is open: the cover layout change is recorded, the ratio is pushed to the
     * camera info, and size changes are detected before any preview work. Then, on the main
     * thread, a size change stops the preview so afterCameraStopPreview can apply new sizes and
     * restart. Without a size change, only firstFrameAvailable is cleared, and the layout update
     * precedes onPreviewReady through ordered posts.
     */
    protected void onAspectRatioChanged(@NonNull final MTCamera.CameraAspectRatio newRatio, @NonNull final MTCamera.CameraAspectRatio oldRatio) {
        if (isCameraOpened()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "----------------------- Switch Aspect Ratio Start ------------------------");
                CameraLog.d(TAG, "Switch aspect ratio from " + oldRatio + " to " + newRatio);
            }
            final boolean layoutChanged = coverController.setCameraLayout(previewParams);
            aspectRatioChanging.set(true);
            // 配置参数。
            configAspectRatio();
            // 检查尺寸是否变化。
            final boolean previewSizeChanged = isPreviewSizeChanged();
            final boolean pictureSizeChanged = isPictureSizeChanged();
            beforeAspectRatioChanged(newRatio, oldRatio, previewSizeChanged, pictureSizeChanged);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "onAspectRatioChanged post run");
                    }
                    if (layoutChanged) {
                        updateCoverView();
                    }
                    if (isPreviewing() && (previewSizeChanged || pictureSizeChanged)) {
                        baseCamera.stopPreview();
                    } else if (isPreviewing()) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.d(TAG, "onAspectRatioChanged post firstFrameAvailable : " + firstFrameAvailable.get());
                        }
                        // Keeps the camera busy until checkFirstFrameAvailable or a first frame
                        // runs onFirstFrameAvailable, which clears aspectRatioChanging.
                        firstFrameAvailable.set(false);
                        if(cameraLayout != null && cameraLayout.isDisplayAreaChanged()){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateSurfaceViewLayout();
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPreviewReady();
                                        }
                                    });
                                }
                            });
                        }else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onPreviewReady();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // With the camera closed, only the cover geometry follows the new params.
            if (coverController.setCameraLayout(previewParams)) {
                updateCoverView();
            }
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to switch aspect ratio for camera is not opened.");
            }
        }
    }

    protected void beforeAspectRatioChanged(@NonNull MTCamera.CameraAspectRatio newRatio, @NonNull MTCamera.CameraAspectRatio oldRatio, boolean previewSizeChange,
                                            boolean pictureSizeChanged) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "beforeAspectRatioChanged mCameraLayout:" + cameraLayout);
        }
        // && binds tighter than ||, so the cover shows when the layout's display area changed, or
        // when either size changed, even with a null layout.
        if (cameraLayout != null && cameraLayout.isDisplayAreaChanged() || previewSizeChange || pictureSizeChanged) {
            callbackOnShowPreviewCover();
        }
    }

    @Override
    public void onJpegPictureTaken(MTCamera.PictureData result) {
        // On one device model with the front camera, only the bounds are decoded. A picture whose
        // pixel count differs from the configured picture size returns early, leaving the mirror,
        // rotation and crop fields unset.
        if (Build.MODEL.equalsIgnoreCase("GN151") && isFrontCameraOpened()) {
            if (result.data != null) {
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(result.data);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(arrayInputStream, new Rect(), options);
                MTCamera.CameraSize pictureSize = this.cameraInfo.getPictureSize();
                assert pictureSize != null;
                if (pictureSize.width * pictureSize.height != options.outWidth * options.outHeight) {
                    // 照片尺寸与设定不符时丢弃
                    return;
                }
            }
        }

        Context context = cameraContext.getContext2();
        if (context != null) {
            // Mirror and rotation come from the facing and the sensor orientation. Without a
            // context they fall back to no mirror and rotation 0.
            result.needMirror = ExifUtils.shouldMirror(context, "FRONT_FACING".equals(cameraInfo.getFacing()));
            result.rotation = ExifUtils.getCaptureRotation(context, result.data, "FRONT_FACING".equals(cameraInfo.getFacing()), cameraInfo.getSensorOrientation());
        } else {
            result.needMirror = false;
            result.rotation = 0;
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "Failed to init mirror flag and rotation as context is null.");
            }
        }

        result.exifOrientation = ExifUtils.getExifOrientation(result.rotation, result.needMirror);

        // The EXIF orientation read from the JPEG bytes is stored next to the computed one,
        // unmirrored, so callers can compare them.
        result.originalExifOrientation = ExifUtils.getExifOrientation(ExifUtils.getJpegOrientation(result.data), false);
        result.aspectRatio = cameraInfo.getAspectRatio();
        result.deviceOrientation = orientation;

        //根据源码中的裁剪矩形计算出在异面横屏状态下的矩形
        RectF targetCropRect = previewRectF;
        int postGlRotation = CameraHelper.getImageOrientation(context, cameraInfo.getFacing());


        // Values 1 to 3 are treated as quarter-turn steps and become 90, 180 or 270 degrees. Any
        // other value is used as it is.
        if (postGlRotation == 1 || postGlRotation == 2 || postGlRotation == 3) {
            postGlRotation = 90 * postGlRotation;
        }

        // Example: device orientation 0, image orientation step 1 (90 degrees) and displayRotation
        // 0 (offset 90) give (90 + 90) % 360 = 180, so the crop is kept.
        int postDisplayRotation = (displayRotation == 1) ? 0 : 90;
        int swapUVJpegRotation = ((result.deviceOrientation + postGlRotation) % 360 + postDisplayRotation) % 360;

        // A sum such as 180 + 90 = 270 swaps. The modulo is applied again after the display offset
        // is added, so a sum of 360 becomes 0 and does not swap.
        if (swapUVJpegRotation == 0 || swapUVJpegRotation == 180) {
            result.cropRect = new RectF(targetCropRect.left, targetCropRect.top, targetCropRect.right, targetCropRect.bottom);
        } else {
            // Top and left trade places, as do bottom and right. For example, (0.1, 0.2, 0.9, 0.8)
            // becomes (0.2, 0.1, 0.8, 0.9).
            result.cropRect = new RectF(targetCropRect.top, targetCropRect.left, targetCropRect.bottom, targetCropRect.right);
        }

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On jpeg picture taken: " + result);
        }
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On preview size changed: " + previewSize);
        }
        coverController.setViewport(previewSize);
    }

    protected void onCameraLayoutReady(MTCameraLayout cameraLayout) {

    }

    @CallSuper
    protected void onContainerCreate(CameraContainer2 cameraContext, @Nullable Bundle savedInstanceState) {
        if (hasCameraPermission()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Open camera onCreate");
            }
            openingOnCreate = true;
            openCamera();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    @Override
    public void onCameraPrepared(CameraApi camera) {
        if (baseCamera.canStartPreview()) {
            startPreview();
        }
    }

    @GlThreadMarker
    @Override
    public void onCameraOpenSuccess(CameraApi camera, @NonNull MTCamera.CameraOpenResult result) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onCameraOpenSuccess");
        }
        cameraInfoReady = true;
        cameraInfo = result;
        firstOpenPending = true;
        initPreviewParams();
        configAspectRatio();
        updateDisplayOrientation();
        bindSurface();
        MTCamera.PictureSize targetPictureSize = getPictureSize();
        MTCamera.PreviewSize originPreviewSize = calcPreviewSize(targetPictureSize);
        String targetFlashMode = getFlashMode();
        String targetFocusMode = getFocusMode();
        int[] targetFpsRange = getCameraFpsRange();
        boolean mirror = isMirror();
        Boolean targetCameraFlashSupport = getCameraFlashSupport();
        Boolean targetAELock = getCameraAutoExposureLock();
        int zoomValue = getZoom();

        baseCamera.editParameters().setPictureSize(targetPictureSize)
                .setPreviewSize(originPreviewSize)
                .setFlashMode(targetFlashMode)
                .setFocusMode(targetFocusMode)
                .setFpsRange(targetFpsRange)
                .setMirror(mirror)
                .setZoom(zoomValue)
                .setFlashSupport(targetCameraFlashSupport)
                .setAutoExposureLock(targetAELock)
                .apply();

        // Marking the layout open and updating its surface are view work, so they run on the main
        // thread.
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraLayout != null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "runOnMain mCameraLayout not null");
                    }
                    cameraLayout.setCameraOpened(true);
                    updateSurfaceViewLayout();
                } else {
                    if (CameraLog.isEnabled()) {
                        CameraLog.e(TAG, "runOnMain mCameraLayout is null");
                    }
                }
            }
        });
        Context context = cameraContext.getContext2();
        if (context != null) {
            CameraHelper.saveDisplayOrientation(context, result.getFacing(), result.getDisplayOrientation());
            CameraHelper.savePictureOrientation(context, result.getFacing(), result.getPictureOrientation());
        }
        // A fresh open clears these, so the camera is busy until the first frame is confirmed.
        firstFrameAvailable.set(false);
        previewSizeChanging.set(false);

        // First-frame reporting stays off after every open until setPreviewEnabled(true) is
        // called.
        setPreviewEnabled(false);
    }

    @Override
    public void onCameraOpenFailed(CameraApi camera, @NonNull String error) {
        openingOnCreate = false;
        switch (error) {
            case "OPEN_CAMERA_ERROR":
            case "CAMERA_PERMISSION_DENIED":
                openCameraOrRequestPermission();
                break;
        }
    }

    @Override
    public void initCameraLayout(MTSurfaceView surfaceView) {
        if (cameraLayout == null) {
            cameraLayout = findCameraLayout(surfaceView);
            cameraLayout.addCameraLayoutCallback(this);
            if (cameraContext != null && cameraContext.getActivity2() != null && cameraContext.getActivity2().getResources() != null) {
                cameraLayout.setActivityOrientation(cameraContext.getActivity2().getResources().getConfiguration().orientation);
            }
            cameraLayout.addOrientationListener(coverController);
            onCameraLayoutReady(cameraLayout);
        }
    }

    /**
     * 强制运行于 MainThread，外部调用需仔细
     */
    @AnyThread
    protected void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    @Override
    public void onShareContextError() {
        onCameraError("SHARE_CONTEXT_ERROR");
    }

    @Override
    public void onCameraError(String error) {
        super.onCameraError(error);
        if ("FAILED_TO_GET_CAMERA_INFO".equals(error)) {
            openCameraOrRequestPermission();
        }
    }

    protected void onDoubtfulSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        if (CameraLog.isEnabled()) {
            CameraLog.w(TAG, "Doubtful security programs: " + programs);
        }
    }

    @Override
    public void resetPreviewParams(boolean configurationChanged) {
        previewParams = paramsProvider.getPreviewParams(previewParams.copy());
        coverController.reset();
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(configurationChanged);
        }
        if (coverController.setCameraLayout(previewParams)) {
            cameraLayout.updatePreviewCover(true);
        }
    }

    @Override
    public void takeJpegPicture(boolean firstTrigger, boolean needZoomReset) {
        if (isTakePictureAllowed()) {
            assert orientationUpdater != null : "Orientation updater must not be null on take picture.";
            assert cameraInfo != null : "Opened camera info must not be null on take picture.";
            restartPreviewPending = needZoomReset;
            orientation = orientationUpdater.getOrientation();
            int displayOrientation = CameraUtil.getJpegRotation(cameraInfo, orientation);
            baseCamera.takeJpegPicture(displayOrientation, false, firstTrigger);
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Current camera state is not allow to take jpeg picture.");
            }
            onTakePictureFailed();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int dataType, int info) {
        frameReceived.set(true);
        if (previewEnabled.get() && firstFrameAwaiting.get()) {
            firstFrameAwaiting.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void setFpsRange(int[] range) {
        baseCamera.editParameters().setFpsRange(range).apply();
    }

    @Override
    public boolean setExposureCompensation(float comp) {
        return baseCamera.editParameters().setExposureCompensation(comp).apply();
    }

    @Override
    public synchronized boolean setPreviewParams(MTCamera.CameraLayout params) {
        boolean processing = isCameraProcessing();
        if (!processing) {
            if (params != null && params.aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
                if (params.marginTop != 0) {
                    params.marginTop = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "Rest preview margin top 0.");
                    }
                }

                if (params.marginBottom != 0) {
                    params.marginBottom = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "Rest preview margin bottom 0.");
                    }
                }

                if (params.marginLeft != 0) {
                    params.marginLeft = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "Rest preview margin left 0.");
                    }
                }

                if (params.marginRight != 0) {
                    params.marginRight = 0;
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "Rest preview margin right 0.");
                    }
                }
            }
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Set preview params: " + params);
            }
            paramsChanging.set(true);
            return applyPreviewParams(params);
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to set preview params: isCameraProcessing = " + processing);
            }
        }
        return false;
    }

    @CallSuper
    protected void onCameraPermissionGranted() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "Camera permission has been granted at runtime.");
            CameraLog.d(TAG, "Open camera on permission granted.");
        }

        String currentState = baseCamera.getState();
        if ("IDLE".equals(currentState)) {
            openOnPermissionGranted.set(true);
            openCamera();
        }
    }

    @Override
    public void setExposure(int exposure) {
        baseCamera.editParameters().setExposure(exposure).apply();
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceCreated() called with: surface = [" + surfaceTexture + "]");
        }
        onSurfaceChanged(surfaceTexture);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceCreated() called with: surface = [" + surfaceHolder + "]");
        }
        onSurfaceChanged(surfaceHolder);
    }

    @Deprecated
    @Override
    public void setPreviewSize(MTCamera.PreviewSize previewSize) {
        if (isCameraProcessing()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Can't set preview size for camera is busy.");
            }
            return;
        }
        if (!isCameraOpened()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Can't set preview size for camera is not opened.");
            }
            return;
        }
        MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        if (cameraInfo == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Can't set preview size for opened camera info is null.");
            }
            return;
        }
        MTCamera.CameraSize currentPreviewSize = cameraInfo.getPreviewSize();
        if (currentPreviewSize != null && currentPreviewSize.equals(previewSize)) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Can't set preview size for preview size not changed.");
            }
            return;
        }

        previewSizeChanging.set(true);

        if (isPreviewing()) {
            callbackOnShowPreviewCover();
            this.pendingPreviewSize = previewSize;
            stopPreview();
        } else {
            baseCamera.editParameters().setPreviewSize(previewSize).apply();
            previewSizeChanging.set(false);
            checkPictureRatio(cameraInfo);
        }
    }

    /**
     * Creates the layout without a surface view, then loads preview params without animation.
     */
    protected void onContainerViewCreated(@NonNull CameraContainer2 cameraContext, Bundle savedInstanceState) {
        initCameraLayout((MTSurfaceView) null);
        resetPreviewParams(false);
    }

    @Override
    public void beforeCameraStopPreview(CameraApi camera) {
        super.beforeCameraStopPreview(camera);
        mainHandler.removeMessages(MainHandler.WHAT_FRAME_CALLBACK_TIMEOUT);
    }

    @Override
    public void setPreviewDataSkipped(boolean dataSkipped) {
        coverController.setCallbackAfterUpdate(!dataSkipped);
    }

    @Override
    public boolean isTakePictureAllowed() {
        return !isCameraProcessing() && baseCamera.canTakePicture();
    }

    @Override
    public void afterJpegPictureTaken() {
        if (restartPreviewPending) {
            startPreview();
        }
    }

    @Override
    public boolean setZoom(float zoom) {
        return baseCamera.editParameters().setZoom(zoom).apply();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceDestroyed() called with: surface = [" + surfaceTexture + "]");
        }
        this.surfaceTexture = surfaceTexture;
        unbindSurface();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceDestroyed() called with: surface = [" + surfaceHolder + "]");
        }
        this.surfaceHolder = surfaceHolder;
        unbindSurface();
    }

    @Override
    public void afterCameraStopPreview(CameraApi cameraApi) {
        super.afterCameraStopPreview(cameraApi);
        firstFrameAwaiting.set(true);
        firstFrameAvailable.set(false);
        previewVisible.set(true);

        if (switchingCamera.get()) {
            baseCamera.closeCamera();
        } else {
            if (aspectRatioChanging.get()) {
                MTCamera.PictureSize targetPictureSize = getPictureSize();//根据宽高比切换对picture进行再处理
                MTCamera.PreviewSize originPreviewSize = calcPreviewSize(targetPictureSize);
                baseCamera.editParameters().setPictureSize(targetPictureSize).setPreviewSize(originPreviewSize).apply();
                updateSurfaceViewLayout();
            } else {
                if (!previewSizeChanging.get() || pendingPreviewSize == null) {
                    return;
                }
                baseCamera.editParameters().setPreviewSize(pendingPreviewSize).apply();
            }
            startPreview();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void setPreviewEnabled(boolean enabled) {
        previewEnabled.set(enabled);
    }

    @Override
    public void onAutoFocusStart() {

    }

    @MainThread
    protected void onOriginOrientationChanged(int originOrientation) {

    }

    @Override
    public void beforeCameraStartPreview(CameraApi camera) {
        frameReceived.set(false);
        firstFrameAvailable.set(false);
        assert cameraInfo != null : "Opened camera info must not be null before start preview.";
        checkPictureRatio(cameraInfo);
    }

    @Override
    public void setMirror(boolean flipHorizontal) {
        baseCamera.editParameters().setMirror(flipHorizontal).apply();
    }

    @Override
    public boolean isFlashModeSupported(String mode) {
        MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        return cameraInfo != null && CameraUtil.containsElement(mode, cameraInfo.getSupportedFlashModes());
    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @MainThread
    protected void onOrientationChanged(int orientation) {

    }

    @GlThreadMarker
    @Override
    public void afterCameraStartPreview(CameraApi camera) {
        if (switchingCamera.get()) {
            onCameraSwitchSuccess();
        } else if (previewSizeChanging.get()) {
            previewSizeChanging.set(false);
            checkPictureRatio(cameraInfo);
        }
        if (firstOpenPending) {
            firstOpenPending = false;
            scheduleFrameCallbackTimeout();
        }
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(true);
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "afterCameraStartPreview mCameraLayout is null");
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPreviewReady();
            }
        });

    }

    @Override
    public void setRecordingHint(boolean recordingMode) {
        if (baseCamera.isRecordingHintSettable()) {
            baseCamera.editParameters().setRecordingHint(recordingMode).apply();
        }
    }

    @Override
    public boolean isFocusModeSupported(String mode) {
        MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        return cameraInfo != null && CameraUtil.containsElement(mode, cameraInfo.getSupportedFocusModes());
    }

    @Override
    public void onAutoFocusFailed() {

    }

    @Override
    public void onCameraClosed(CameraApi camera) {
        if (switchingCamera.get() && !TextUtils.isEmpty(switchCameraId)) {
            CameraLog.d(TAG, "Open the other one camera.");
            baseCamera.openCamera(switchCameraId, 5000L);
        } else {
            if (cameraLayout != null) {
                cameraLayout.setAnimEnabled(false);
            } else {
                CameraLog.e(TAG, "onCameraClosed mCameraLayout is null");
            }
        }

        surfaceTexture = null;
        cameraInfoReady = false;
        openingOnCreate = false;
        previewVisible.set(true);
        callbackOnShowPreviewCover();
    }

    @Override
    public void takeJpegPicture(boolean configurationChanged) {
        takeJpegPicture(configurationChanged, false);
    }

    @Override
    public boolean setFlashMode(String mode) {
        final MTCamera.CameraOpenResult cameraInfo = this.cameraInfo;
        if (baseCamera.isFlashModeSettable() && cameraInfo != null && cameraInfo.isFlashSupported()
                && !switchingCamera.get() && !aspectRatioChanging.get()) {
            return baseCamera.editParameters().setFlashMode(mode).apply();
        }

        if (CameraLog.isEnabled()) {
            CameraLog.w(TAG, "Current camera state is not allow to set flash mode.");
        }
        return false;

    }

    @Override
    public void onAutoFocusCanceled() {

    }

    @Override
    public boolean setFocusMode(String focusMode) {
        if (baseCamera.isFocusModeSettable()) {
            if (focusMode == null || !isFocusModeSupported(focusMode)) {
                for (String mode : FOCUS_MODES) {
                    if (isFocusModeSupported(mode)) {
                        return baseCamera.editParameters().setFocusMode(mode).apply();
                    }
                }
            } else {
                return baseCamera.editParameters().setFocusMode(focusMode).apply();
            }
        }
        return false;
    }

    @Override
    public void disableOnPreviewFrameIfPossible() {
        synchronized (cameraLock) {
            if (frameCallbackTimeoutPending && previewFrameCallbackEnabled) {
                // 防止超时等待机制与手动开启预览回调的行为产生冲突。
                frameCallbackTimeoutPending = false;
                previewFrameCallbackEnabled = false;
                return;
            }

            long time = System.currentTimeMillis();
            //预览第一帧前不自动disableOnPreviewFrame
            if (!isPreviewFrameCallbackNeeded()) {
                if (baseCamera.removeOnPreviewFrameListener((CameraApi.OnPreviewFrameListener) this)) {
                    // 禁止预览回调。
                    baseCamera.closePreviewFrameCallback();
                    onPreviewFrameCallbackDisabled();
                }
            }
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "disableOnPreviewFrameIfPossible cost time:" + (System.currentTimeMillis() - time));
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @FrameOutputMarker
    @Override
    public void checkFirstFrameAvailable() {
        // Runs the first-frame handling on demand when it has not completed yet.
        if (!firstFrameAvailable.get()) {
            onFirstFrameAvailable();
        }
    }

    @Override
    public void onStopCamera() {
        baseCamera.onStop();

        openOnPermissionGranted.set(false);
        switchingCamera.set(false);
        aspectRatioChanging.set(false);
        baseCamera.clearPendingTasks();
        openingOnCreate = false;
        baseCamera.closeCamera();

        callbackOnShowPreviewCover();
    }

    @Override
    public void requestOpenCamera() {
        openCamera();
    }

    @Override
    public void releaseCamera() {
        baseCamera.release();
    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onResumeDevice() {
        orientationUpdater.enable();
        if (baseCamera.canStartPreview()) {
            startPreview();
        }
        previewVisible.set(true);
    }

    @Override
    public void onPauseDevice() {
        orientationUpdater.disable();
        previewVisible.set(false);
        stopPreview();
    }

    @Override
    public Handler getCameraHandler() {
        return baseCamera.getCameraHandler();
    }

    @Override
    @Nullable
    public MTCamera.CameraOpenResult getOpenedCameraInfo() {
        return cameraInfo;
    }


    @Override
    public MTCamera.CameraLayout getPreviewParams() {
        return previewParams.copy();
    }

    @Override
    public boolean hasBackCamera() {
        return baseCamera.hasBackCamera();
    }

    @Override
    public boolean hasFrontCamera() {
        return baseCamera.hasFrontCamera();
    }

    @Override
    public boolean isBackCameraOpened() {
        return baseCamera.isBackCameraOpened() && cameraInfoReady;
    }

    @Override
    public boolean isCameraProcessing() {
        return previewSizeChanging.get() || paramsChanging.get() || switchingCamera.get() || aspectRatioChanging.get() || baseCamera.isProcessing() || !firstFrameAvailable.get();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return firstFrameAvailable.get();
    }

    @Override
    public boolean isFrontCameraOpened() {
        return baseCamera.isFrontCameraOpened() && cameraInfoReady;
    }

    /**
     * Forwards rotation and raw orientation changes to the overridable hooks on the outer
     * instance.
     */
    private class OrientationChangeListener implements OrientationListener.OrientationCallback {

        @Override
        public void onRotationChanged(int normalOrientation) {
            CameraImpl.this.onOrientationChanged(normalOrientation);
        }

        @Override
        public void onRawOrientationChanged(int reverseOrientation) {
            CameraImpl.this.onOriginOrientationChanged(reverseOrientation);
        }
    }

    /**
     * Runs on the main looper and holds the instance weakly, so queued messages do not keep it
     * reachable.
     */
    private static class MainHandler extends Handler {
        public static final int WHAT_FRAME_CALLBACK_TIMEOUT = 0;

        private WeakReference<CameraImpl> cameraRef;

        public MainHandler(CameraImpl camera) {
            super(Looper.getMainLooper());
            cameraRef = new WeakReference<>(camera);
        }


        @Override
        public void handleMessage(Message msg) {
            final CameraImpl camera = cameraRef.get();
            // After the timeout, if the camera is previewing, no frame has arrived and the package
            // named in the check is installed, the silence is handled as a permission denial.
            // Either way, an attempt to drop the frame listener follows.
            if (camera != null && msg.what == WHAT_FRAME_CALLBACK_TIMEOUT) {
                StateCamera baseCamera = camera.baseCamera;
                // 判断是否由于相机权限被拒绝导致预览接收不到任何数据。
                Context context = camera.cameraContext.getContext2();
                boolean receivedFrame = camera.frameReceived.get();
                if (context != null && baseCamera != null && baseCamera.isPreviewing() && !receivedFrame && CameraUtil.isAppInstalled(context, "com.iqoo.secure")) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "Failed to open camera, maybe the camera permission is denied.");
                    }
                    // 预览收不到数据时按相机权限被拒绝处理。
                    camera.onCameraOpenFailed(baseCamera, "CAMERA_PERMISSION_DENIED");
                }
                camera.disableOnPreviewFrameIfPossible();
            }
        }
    }
}
