/*
 * Holds the listener lists, the camera HandlerThread and the per-camera parameter records that
 * concrete camera implementations share, and passes each camera event to the matching listeners in
 * the order they were added. The constructor starts the camera thread at once, so work can be
 * posted through runOnCameraThread before any camera is opened. release closes an open camera and
 * then stops that thread from a task posted to it. Preview frames take a separate path: listeners
 * are added or removed under callbackLock, and onPreviewFrame2 refreshes a private snapshot only
 * when the dirty flag is set. cameraParams marks the opened camera, and it is compared by
 * reference with previewParams and pictureParams to answer which camera is open.
 */
package com.renvozo.library.camera.basecamera;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头Api获取和拓展能力抽象类
 */
public abstract class AbsBaseCamera implements CameraApi {
    private static final String TAG = "AbsBaseCamera";

    /**
     * These listener lists, apart from the two preview lists, are used without any lock: the add
     * methods write them and the notify loops read them. errorListeners, stateListeners,
     * cameraCallbacks and featureListeners accept the same listener twice, while readyListeners
     * skips duplicates.
     */
    private List<ErrorListener> errorListeners = new ArrayList<>();
    private List<CameraCallbacks> cameraCallbacks = new ArrayList<>();
    private List<FeatureListener> featureListeners = new ArrayList<>();
    /**
     * Registered preview listeners, written only under callbackLock; frame dispatch walks a copy
     * of this list, while hasPreviewCallbacks reads it directly.
     */
    private List<OnPreviewFrameListener> previewCallbacks = new ArrayList<>();
    /**
     * Snapshot that onPreviewFrame2 iterates; it is rebuilt from previewCallbacks only when
     * callbacksDirty is set, so adding or removing a listener never changes the list being walked.
     */
    private List<OnPreviewFrameListener> activePreviewCallbacks = new ArrayList<>();
    private List<StateListener> stateListeners = new ArrayList<>();
    private List<ReadyListener> readyListeners = new ArrayList<>();
    /**
     * Both this and cameraHandler are set by startCameraThread and nulled by stopCameraThread;
     * after that, runOnCameraThread and the delayed and remove helpers do nothing.
     */
    private HandlerThread handlerThread;
    private Handler cameraHandler;
    private Handler mainHandler;

    /**
     * Record of the currently opened camera; non-null means open (see isCameraOpened).
     */
    protected MTCamera.CameraOpenResult cameraParams;
    protected MTCamera.CameraOpenResult previewParams;
    protected MTCamera.CameraOpenResult pictureParams;
    /**
     * Every record passed to addParams, searched by camera id in findParamsByName.
     */
    protected List<MTCamera.CameraOpenResult> paramsList = new ArrayList<>();

    /**
     * Set by adding or removing a preview listener and cleared by onPreviewFrame2 once it has
     * copied the list. Being volatile, it lets the frame thread see the flag without taking the
     * lock on every frame.
     */
    private volatile boolean callbacksDirty = false;
    private final Object callbackLock = new Object();

    /**
     * Captures the main looper and starts the camera thread straight away, so each instance owns a
     * running HandlerThread until release stops it.
     */
    public AbsBaseCamera() {
        mainHandler = new Handler(Looper.getMainLooper());
        startCameraThread();
    }

    @Override
    public void onStop() {

    }

    protected void notifyCameraPrepared() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraPrepared(this);
        }
    }

    protected void notifyCameraStopped() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraStopped(this);
        }
    }

    protected void notifyShutter() {
        for (int i = 0; i < readyListeners.size(); i++) {
            readyListeners.get(i).onShutter();
        }
    }

    protected void notifyAutoFocusCanceled() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onAutoFocusCanceled();
        }
    }

    protected void notifyAutoFocusSuccess() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onAutoFocusSuccess();
        }
    }

    protected void notifyAutoFocusStart() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onAutoFocusStart();
        }
    }

    protected void notifyAutoFocusFailed() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onAutoFocusFailed();
        }
    }

    @GlThreadMarker
    protected void notifyCameraOpenSuccess(@NonNull MTCamera.CameraOpenResult curParams) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraOpenSuccess(this, curParams);
        }
    }

    @GlThreadMarker
    protected void notifyAfterCameraStopPreview() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).afterCameraStopPreview(this);
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Reads the field into a local first, so the loop keeps walking the same list object even if
     * the field were reassigned during dispatch.
     */
    protected void notifyAfterJpegPictureTaken() {
        List<FeatureListener> listeners = featureListeners;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).afterJpegPictureTaken();
        }
    }

    protected void notifyBeforeTakePicture() {
        List<FeatureListener> listeners = featureListeners;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).beforeTakePicture();
        }
    }

    protected void notifyTakePictureFailed() {
        List<FeatureListener> listeners = featureListeners;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTakePictureFailed();
        }
    }

    protected void notifyJpegPictureTaken(final MTCamera.PictureData callback) {
        List<FeatureListener> listeners = featureListeners;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onJpegPictureTaken(callback);
        }
    }

    @GlThreadMarker
    protected void notifyCameraOpenFailed(@NonNull String event) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraOpenFailed(this, event);
        }
    }

    @GlThreadMarker
    protected void notifyAfterCameraStartPreview() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).afterCameraStartPreview(this);
        }
    }

    @GlThreadMarker
    protected void notifyBeforeCameraStopPreview() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).beforeCameraStopPreview(this);
        }
    }

    protected void notifyCameraWarning(String msg) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraWarning(msg);
        }
    }

    protected void notifyPictureSizeChanged(MTCamera.PictureSize size) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onPictureSizeChanged(size);
        }
    }

    protected void notifyPreviewSizeChanged(MTCamera.PreviewSize size) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onPreviewSizeChanged(size);
        }
    }

    @GlThreadMarker
    protected void notifyCameraClosed() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraClosed(this);
        }
    }

    @GlThreadMarker
    protected void notifyBeforeCameraStartPreview() {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).beforeCameraStartPreview(this);
        }
    }

    protected void notifyCameraInfo(String cameraInfo) {
        for (int i = 0; i < cameraCallbacks.size(); i++) {
            cameraCallbacks.get(i).onCameraInfo(cameraInfo);
        }
    }

    /**
     * Returns null once stopCameraThread has run.
     */
    @Override
    public Handler getCameraHandler() {
        return cameraHandler;
    }

    @AnyThread
    protected void notifyErrorListeners(String error) {
        for (int i = 0; i < errorListeners.size(); i++) {
            errorListeners.get(i).onCameraError(error);
        }
    }

    /**
     * 把需要回调的callback更新到activePreviewCallbacks上，再分发预览帧
     */
    @WorkerThread
    protected void onPreviewFrame2(byte[] data, int width, int height) {
        // Double-checked: the volatile read skips the lock on the common path where nothing
        // changed, and the second check under the lock keeps two racing refreshes from both
        // copying. Example: adding a listener between frames sets the flag; the next frame copies
        // the list, clears the flag, and later frames take the fast path.
        if (callbacksDirty) {
            synchronized (callbackLock) {
                if (callbacksDirty) {
                    activePreviewCallbacks.clear();
                    if (previewCallbacks != null) {
                        activePreviewCallbacks.addAll(previewCallbacks);
                    }
                    // Cleared inside the lock after the copy, so a listener added just afterwards
                    // sets the flag again and is picked up on the following frame.
                    callbacksDirty = false;
                }
            }
        }
        // Iterates the snapshot outside the lock. Only this method changes the snapshot, so a
        // listener may add or remove listeners from inside onPreviewFrame without disturbing this
        // loop.
        for (int i = 0; i < activePreviewCallbacks.size(); i++) {
            activePreviewCallbacks.get(i).onPreviewFrame(data, width, height);
        }
    }

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener callback) {
        synchronized (callbackLock) {
            // Null or already-registered listeners are ignored and do not mark the snapshot dirty.
            if (callback != null && !previewCallbacks.contains(callback)) {
                previewCallbacks.add(callback);
                callbacksDirty = true;
            }
        }
    }

    @Override
    public boolean removeOnPreviewFrameListener(OnPreviewFrameListener callback) {
        synchronized (callbackLock) {
            // Marks the snapshot dirty before removing, so the next frame drops the listener.
            // Returns false for a null or unknown listener.
            if (callback != null && previewCallbacks.contains(callback)) {
                callbacksDirty = true;
                return previewCallbacks.remove(callback);
            }
            return false;
        }
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    @MainThread
    @Override
    public void addCameraCallbacks(CameraCallbacks callback) {
        if (callback != null) {
            cameraCallbacks.add(callback);
        }
    }

    @Override
    public void addReadyListener(ReadyListener listener) {
        // Unlike the other add methods, this one skips a listener that is already registered.
        if (listener != null && !readyListeners.contains(listener)) {
            readyListeners.add(listener);
        }
    }

    @MainThread
    @Override
    public void addFeatureListener(FeatureListener listener) {
        if (listener != null) {
            featureListeners.add(listener);
        }
    }

    /**
     * Runs the task inline when already on the camera thread and posts it otherwise. When the
     * thread has been stopped (handler null), the task is dropped without running. Reading the
     * field into a local keeps the checked handler and the used handler the same.
     */
    protected void runOnCameraThread(Runnable task) {
        Handler handler = cameraHandler;
        if (null != handler) {
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                task.run();
            } else {
                handler.post(task);
            }
        }
    }

    /**
     * Always posts, even when called on the camera thread; the task is dropped if the thread is
     * stopped.
     */
    protected void runOnCameraThreadDelayed(Runnable task, long delay) {
        Handler handler = cameraHandler;
        if (null != handler) {
            handler.postDelayed(task, delay);
        }
    }

    /**
     * Removes only pending posts of this same Runnable instance.
     */
    protected void removeCameraThreadTask(Runnable task) {
        Handler handler = cameraHandler;
        if (null != handler) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Reads the registered list rather than the snapshot, so it reflects an add or remove
     * immediately.
     */
    protected boolean hasPreviewCallbacks() {
        return !previewCallbacks.isEmpty();
    }

    @MainThread
    @Override
    public void release() {
        // closeCamera runs before the stop task is posted, so any work it posts to the camera
        // thread is queued ahead of that task.
        if (isCameraOpened()) {
            closeCamera();
        }
        // The stop runs as a task on the camera thread itself; if the thread is already stopped,
        // runOnCameraThread drops the task and nothing happens.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Release camera.");
                }
                stopCameraThread();
            }
        });
    }

    @MainThread
    public void startCameraThread() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Start camera thread.");
        }
        // Each call creates a new thread and handler and replaces both fields.
        handlerThread = new HandlerThread("MTCameraThread");
        handlerThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is usable
        // as soon as this returns.
        cameraHandler = new Handler(handlerThread.getLooper());
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "startCameraThread cameraHandler obj:" + cameraHandler);
        }
    }

    /**
     * 在{@link #release()}时调用
     */
    @MainThread
    public void stopCameraThread() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Stop camera thread.");
        }
        // api >= 18
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
        // With these nulled, runOnCameraThread, runOnCameraThreadDelayed and
        // removeCameraThreadTask become no-ops and getCameraHandler returns null.
        handlerThread = null;
        cameraHandler = null;
    }

    @Override
    public boolean isCameraOpened() {
        return cameraParams != null;
    }

    @Override
    @Nullable
    public String getFrontCameraId() {
        // Returns the camera id recorded in pictureParams, or null when setCurrentParams has not
        // set one.
        MTCamera.CameraOpenResult params = pictureParams;
        return params != null ? params.getCameraId() : null;
    }

    @Override
    @Nullable
    public String getBackCameraId() {
        // Returns the camera id recorded in previewParams (set by setPreviewParams), or null.
        MTCamera.CameraOpenResult params = previewParams;
        return params != null ? params.getCameraId() : null;
    }

    @Override
    public boolean hasBackCamera() {
        return previewParams != null;
    }

    @Override
    public boolean hasFrontCamera() {
        return pictureParams != null;
    }

    @Override
    public boolean isBackCameraOpened() {
        // Reference comparison: when no camera is open and previewParams is unset, both sides are
        // null and this returns true. isFrontCameraOpened behaves the same way with pictureParams.
        return cameraParams == previewParams;
    }

    @Override
    public boolean isFrontCameraOpened() {
        return cameraParams == pictureParams;
    }

    /**
     * Fills the slot read by getBackCameraId, hasBackCamera and isBackCameraOpened.
     */
    protected void setPreviewParams(MTCamera.CameraOpenResult cameraParams) {
        previewParams = cameraParams;
    }

    /**
     * Fills the slot read by getFrontCameraId, hasFrontCamera and isFrontCameraOpened.
     */
    protected void setCurrentParams(MTCamera.CameraOpenResult cameraParams) {
        pictureParams = cameraParams;
    }

    /**
     * Linear search for an exact id match that returns the first matching record or null, so a
     * later record with the same id is never returned.
     */
    protected MTCamera.CameraOpenResult findParamsByName(String name) {
        for (MTCamera.CameraOpenResult result : paramsList) {
            if (result.getCameraId().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Appends without any duplicate check.
     */
    protected void addParams(MTCamera.CameraOpenResult params) {
        paramsList.add(params);
    }
}
