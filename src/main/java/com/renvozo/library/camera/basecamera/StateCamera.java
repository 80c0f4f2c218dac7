/*
 * Wraps a CameraApi in a string-valued state machine and gates each operation on the current
 * state. Commands such as open, start and stop preview, close, release and the preview-frame
 * callback toggles are queued as CameraAction objects on the camera handler. There ActionExecutor
 * repeatedly checks the head action, runs it once isEnabled holds, or drops it after it has waited
 * over a second. Taking a picture, setting surfaces and setting orientation instead check the
 * state synchronously and call the camera at once. The wrapped camera's callbacks move the state
 * forward: OPENING to OPENED on open success, PREPARED through STARTING_PREVIEW to PREVIEWING, and
 * any state to IDLE on close.
 */
package com.renvozo.library.camera.basecamera;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link StateCamera} keeps a camera state and execute action by the state
 */
public class StateCamera implements
        CameraApi,
        CameraApi.StateListener,
        CameraApi.ErrorListener,
        CameraApi.CameraCallbacks, CameraApi.FeatureListener {
    /**
     * Wrapped camera; every query and listener registration is forwarded to it. Most methods
     * dereference it without a null check; only onStart and onStop check.
     */
    private CameraApi camera;
    /**
     * Pending actions in FIFO order. ArrayDeque has no locking, and every access in this class
     * happens inside a runnable on the camera handler.
     */
    private ArrayDeque<CameraAction> actionQueue = new ArrayDeque<>();
    /**
     * Single executor reused for every drain. Its running flag tells postAction whether a drain
     * loop is already posted.
     */
    private ActionExecutor executor = new ActionExecutor();
    /**
     * Current state, one of the CameraState strings, starting at IDLE. It is read without the lock
     * by isInAnyState and written only through setState.
     */
    private volatile AtomicReference<String> state = new AtomicReference<>(CameraState.STATE_IDLE);

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener callback) {
        camera.addOnPreviewFrameListener(callback);
    }

    /**
     * True in OPENED, PREPARED, PREVIEWING or FOCUSING. It is false when idle and during opening,
     * starting or stopping preview, capturing and closing.
     */
    public synchronized boolean canConfigAspectRatio() {
        return isInAnyState(CameraState.STATE_OPENED, CameraState.STATE_PREPARED) || isPreviewing();
    }

    /**
     * Posted straight to the camera handler rather than queued, so it never waits for an enabling
     * state. If the camera is not previewing or focusing when the runnable runs, the request is
     * dropped. Nothing is posted when the handler is null.
     */
    @Override
    public void touchFocus(final int mode, final int type, final Rect rect, final int maxNum,
                               final int minNum, final boolean isCreateNew) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isPreviewOrFocusingLocked()) {
                    camera.touchFocus(mode, type, rect, maxNum, minNum, isCreateNew);
                }
            }
        });
    }

    /**
     * Handled like touchFocus: posted once, forwarded only while previewing or focusing, otherwise
     * discarded.
     */
    @Override
    public void touchFocusAndMetering(final int focusMode, final int focusType,
                                           final Rect focusRect, final int maxRegionNum,
                                           final int minFocusWidth, final boolean cancelPreFocus,
                                           final boolean canSetFocusAreaWithMetering) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isPreviewOrFocusingLocked()) {
                    camera.touchFocusAndMetering(focusMode, focusType, focusRect,
                            maxRegionNum, minFocusWidth, cancelPreFocus, canSetFocusAreaWithMetering);
                }
            }
        });
    }

    /**
     * Only PREPARED falls back to OPENED; in any other state the event is logged as a warning and
     * ignored.
     */
    @Override
    public synchronized void onCameraStopped(CameraApi camera) {
        if (isInAnyState(CameraState.STATE_PREPARED)) {
            setState(CameraState.STATE_OPENED);
        } else if (CameraLog.isEnabled()) {
            CameraLog.w("StateCamera",
                    "try to back to opened,but current state is " + state.get());
        }
    }

    /**
     * Queues an always-enabled action, so it runs as soon as it reaches the head whatever the
     * state. OPENING is set before the camera call, so open-success (OPENED) or open-failure
     * (IDLE) callbacks, even ones fired during the call, get the last word.
     */
    @Override
    public synchronized void openCamera(final String nativeName, final long nativeId) {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                setState(CameraState.STATE_OPENING);
                camera.openCamera(nativeName, nativeId);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    /**
     * A queued command. isEnabled is polled against the current state each time the executor looks
     * at the head, and execute runs it once. createdAt, stamped at construction, drives the
     * timeout.
     */
    private abstract static class CameraAction {
        private long createdAt = System.currentTimeMillis();

        /**
         * Check whether this action is enabled to execute.
         *
         * @return True if can execute namely camera state is available for
         * execution.
         */
        public abstract boolean isEnabled();

        /**
         * Execute current action
         */
        public abstract void execute();

        /**
         * Check whether this action is timed out.
         * Return true if timed out.
         * Override it with true if you wish it to be discarded without executing
         * in case of timeout.
         */
        public boolean isTimedOut() {
            // Strictly more than 1000 ms since construction. For example, an action created at t=0
            // and still disabled when checked at t=1001 is dropped, while at t=1000 it is kept and
            // rechecked.
            return System.currentTimeMillis() - createdAt > 1000;
        }
    }

    /**
     * Handles only the head of the queue per run, then reposts itself while the queue is
     * non-empty. A disabled head therefore blocks every action behind it and is rechecked on each
     * handler turn until it becomes enabled or times out.
     */
    private class ActionExecutor implements Runnable {
        /**
         * Set true when postAction starts a drain. It is cleared when a run finds the queue empty
         * or the handler gone, and clearPendingTasks also resets it.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                boolean enabled = false;
                long start = System.currentTimeMillis();
                // Peek rather than poll, so the action stays at the head until it either runs or
                // times out.
                CameraAction actionName = actionQueue.peek();
                if (actionName != null) {
                    enabled = actionName.isEnabled();
                    boolean debugEnable = CameraLog.isEnabled();
                    if (debugEnable && enabled) {
                        CameraLog.d("StateCamera",
                                "check camera action:" + actionName.toString() + " enabled is " + enabled);
                    }
                    if (enabled) {
                        actionName.execute();
                        // The contains check keeps removeFirst from taking a different head if the
                        // queue no longer holds this action.
                        if (actionQueue.contains(actionName)) {
                            actionQueue.removeFirst();
                        }
                    } else {
                        // A disabled action that has not timed out stays queued and is retried on
                        // the next repost.
                        if (actionName.isTimedOut()) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.e("StateCamera", "Action[" + actionName + "] timeout.");
                            }
                            if (actionQueue.contains(actionName)) {
                                actionQueue.removeFirst();
                            }
                        }
                    }
                }
                // With no handler the loop stops and running is cleared. Any remaining actions
                // stay queued until the next postAction restarts the executor.
                Handler handler = getCameraHandler();
                if (handler == null || actionQueue.isEmpty()) {
                    running.set(false);
                } else {
                    handler.post(this);
                }
                if (CameraLog.isEnabled() && enabled) {
                    CameraLog.d("StateCamera",
                            "run ActionExecutor action name:" + actionName + " cost time:"
                                    + (System.currentTimeMillis() - start));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A head action that throws is dropped so the actions behind it still run.
                actionQueue.poll();
                Handler handler = getCameraHandler();
                if (handler == null || actionQueue.isEmpty()) {
                    running.set(false);
                } else {
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Adds the action on the camera handler thread, not the caller's, and starts a drain inline if
     * none is running. When the handler is null the action is discarded without a log. The
     * parameter shadows the camera field inside this method.
     */
    private void postAction(final CameraAction camera) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d("StateCamera", "addCameraAction :" + camera.toString());
                    }
                    actionQueue.add(camera);
                    // start the executor only when it is not already running
                    if (!executor.running.get()) {
                        executor.running.set(true);
                        executor.run();
                    }
                }
            });
        }
    }

    /**
     * Source-retained holder of the ten state strings. Nothing forces state to hold one of them;
     * all checks compare with equals.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraState {
        String STATE_IDLE = "IDLE";
        String STATE_OPENING = "OPENING";
        String STATE_OPENED = "OPENED";
        String STATE_PREPARED = "PREPARED";
        String STATE_STARTING_PREVIEW = "STARTING_PREVIEW";
        String STATE_PREVIEWING = "PREVIEWING";
        String STATE_STOPPING_PREVIEW = "STOPPING_PREVIEW";
        String STATE_CAPTURING = "CAPTURING";
        String STATE_FOCUSING = "FOCUSING";
        String STATE_CLOSING = "CLOSING";
    }

    /**
     * Registers itself on the wrapped camera for errors, camera callbacks, features and state, but
     * not readiness, so the wrapped camera's own callbacks drive the state machine. A null camera
     * fails here.
     */
    public StateCamera(CameraApi camera) {
        this.camera = camera;
        this.camera.addErrorListener(this);
        this.camera.addCameraCallbacks(this);
        this.camera.addFeatureListener(this);
        this.camera.addStateListener(this);
    }

    /**
     * Unconditional write with no transition check; each caller decides which transition is legal.
     */
    private void setState(String state) {
        if (CameraLog.isEnabled()) {
            CameraLog.d("StateCamera",
                    "Camera state change from " + this.state.get() + " to " + state);
        }
        this.state.set(state);
    }

    /**
     * Same as isPreviewing: true in PREVIEWING or FOCUSING.
     */
    public boolean isTouchFocusSupported() {
        return isPreviewing();
    }

    public String getState() {
        return state.get();
    }

    @Override
    public void setActivityRotation(int degree) {
        camera.setActivityRotation(degree);
    }

    /**
     * Applied only in OPENED, STARTING_PREVIEW, PREVIEWING, CAPTURING, FOCUSING or
     * STOPPING_PREVIEW. In IDLE, OPENING, PREPARED or CLOSING the call is dropped.
     */
    @Override
    public synchronized void setDisplayOrientation(int previewFormat) {
        if (isRecordingHintSettable()) {
            camera.setDisplayOrientation(previewFormat);
        }
    }

    @Override
    public synchronized void beforeCameraStartPreview(CameraApi camera) {
    }

    /**
     * Completes a stop begun by the stop-preview action. A stop reported in any other state leaves
     * the state as it is.
     */
    @Override
    public synchronized void afterCameraStopPreview(CameraApi camera) {
        if (CameraState.STATE_STOPPING_PREVIEW.equals(state.get())) {
            setState(CameraState.STATE_PREPARED);
        }
    }

    /**
     * Returning to IDLE makes canSetSurface and canCloseCamera report false again.
     */
    @Override
    public synchronized void onCameraOpenFailed(CameraApi camera, @NonNull String msg) {
        setState(CameraState.STATE_IDLE);
    }

    @Override
    public synchronized void onJpegPictureTaken(MTCamera.PictureData callback) {
    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize callback) {
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize callback) {
    }

    /**
     * PREPARED enables a queued start-preview action on its next check.
     */
    @Override
    public synchronized void onCameraPrepared(CameraApi camera) {
        setState(CameraState.STATE_PREPARED);
    }

    @Override
    public void onCameraInfo(@NonNull String msg) {
    }

    @Override
    public void onCameraWarning(@NonNull String msg) {
    }

    /**
     * Goes to IDLE from any state, not only from CLOSING.
     */
    @Override
    public synchronized void onCameraClosed(CameraApi camera) {
        setState(CameraState.STATE_IDLE);
    }

    @Override
    public synchronized void onCameraOpenSuccess(CameraApi camera, @NonNull MTCamera.CameraOpenResult openResult) {
        setState(CameraState.STATE_OPENED);
    }

    @Override
    public synchronized void afterCameraStartPreview(CameraApi camera) {
        setState(CameraState.STATE_PREVIEWING);
    }

    /**
     * Ignored in IDLE, OPENING or CLOSING. Clearing the surface with null while PREPARED drops to
     * OPENED, so a queued start-preview stays disabled, and may time out, until onCameraPrepared
     * sets PREPARED again.
     */
    @Override
    @SuppressLint("WrongThread")
    public synchronized void setSurface(SurfaceTexture texture) {
        if (canSetSurface()) {
            camera.setSurface(texture);
            if (texture == null && isInAnyState(CameraState.STATE_PREPARED)) {
                setState(CameraState.STATE_OPENED);
            }
        }

    }

    public synchronized boolean canSetSurface() {
        return !isInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING, CameraState.STATE_CLOSING);
    }

    /**
     * Same rules as the SurfaceTexture overload.
     */
    @Override
    @SuppressLint("WrongThread")
    public synchronized void setSurface(SurfaceHolder holder) {
        if (canSetSurface()) {
            camera.setSurface(holder);
            if (holder == null && isInAnyState(CameraState.STATE_PREPARED)) {
                setState(CameraState.STATE_OPENED);
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, only while PREVIEWING or FOCUSING. CAPTURING is
     * set before the call, which makes canTakePicture false until afterJpegPictureTaken returns to
     * PREVIEWING.
     */
    @Override
    public synchronized void takeJpegPicture(int flashMode, boolean shutter, boolean isCreateNew) {
        if (canTakePicture()) {
            setState(StateCamera.CameraState.STATE_CAPTURING);
            camera.takeJpegPicture(flashMode, shutter, isCreateNew);
        }
    }

    @Override
    public void setDisplayRotation(int zoom) {
        camera.setDisplayRotation(zoom);
    }

    private synchronized boolean isPreviewingForFocus() {
        return isPreviewing();
    }

    private synchronized boolean isPreviewingForClose() {
        return isPreviewing();
    }

    /**
     * Only posts; the action waits at the head for PREPARED for up to about a second and blocks
     * later actions meanwhile.
     */
    @Override
    public void startPreview() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canStartPreview();
            }

            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("StateCamera", "Execute start preview action.");
                }
                setState(CameraState.STATE_STARTING_PREVIEW);
                camera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    public synchronized boolean canStartPreview() {
        return isInAnyState(CameraState.STATE_PREPARED);
    }

    public synchronized boolean canTakePicture() {
        return isPreviewing();
    }

    @androidx.annotation.Nullable
    @Override
    public synchronized String getFrontCameraId() {
        return camera.getFrontCameraId();
    }

    /**
     * Removes every pending message on the camera handler, then empties the queue and resets the
     * running flag so the next postAction starts a fresh executor. The queue is emptied on the
     * camera thread, like every other use of the deque (the caller is the main thread, and a clear
     * racing the executor could leave a null head that it reposts forever), ahead of actions
     * posted after this call. The handler must be non-null here.
     */
    public synchronized void clearPendingTasks() {
        Handler handler = getCameraHandler();
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                actionQueue.clear();
                executor.running.set(false);
            }
        });
    }

    public synchronized boolean isPreviewingForStop() {
        return isPreviewing();
    }

    @Override
    public void onStop() {
        if (camera != null) {
            camera.onStop();
        }
    }

    @Override
    public void onStart() {
        if (camera != null) {
            camera.onStart();
        }
    }

    @Override
    public synchronized void beforeCameraStopPreview(CameraApi camera) {
    }

    @Override
    public synchronized void beforeTakePicture() {
        //NO-OP
    }

    /**
     * Moves from CAPTURING back to PREVIEWING.
     */
    @Override
    public synchronized void afterJpegPictureTaken() {
        setState(CameraState.STATE_PREVIEWING);
        // Queues the action from stopPreview after the state is forced to PREVIEWING, so it
        // becomes enabled at once.
        this.stopPreview();
    }

    /**
     * Only PREVIEWING enters FOCUSING; a focus start during capture or stopping leaves that state
     * untouched.
     */
    @Override
    public synchronized void onAutoFocusStart() {
        if (CameraState.STATE_PREVIEWING.equals(state.get())) {
            setState(CameraState.STATE_FOCUSING);
        }
    }

    @Override
    public synchronized void onTakePictureFailed() {
        //NO-OP
    }

    /**
     * Success, cancel and failure each return FOCUSING to PREVIEWING and are ignored in other
     * states.
     */
    @Override
    public synchronized void onAutoFocusSuccess() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusCanceled() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    /**
     * Enabled while PREVIEWING or FOCUSING. execute calls the camera's stopPreview even if the
     * state changed after the check, but marks STOPPING_PREVIEW only when still previewing, so
     * afterCameraStopPreview moves to PREPARED only in that case.
     */
    @Override
    public synchronized void stopPreview() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingForStop();
            }

            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("StateCamera", "Execute stop preview action.");
                }
                if (isPreviewing()) {
                    setState(CameraState.STATE_STOPPING_PREVIEW);
                }
                camera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    /**
     * Always enabled and leaves the state untouched. It runs on reaching the head, after every
     * earlier action has run or timed out.
     */
    @Override
    public synchronized void release() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                camera.release();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public synchronized boolean isBackCameraOpened() {
        return camera.isBackCameraOpened();
    }

    /**
     * isTimedOut is overridden to true, so if the camera is not previewing or focusing at its
     * first check, the action is dropped at once instead of blocking the queue for a second.
     */
    @Override
    public void closePreviewFrameCallback() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingForClose();
            }

            @Override
            public void execute() {
                camera.closePreviewFrameCallback();
            }

            @Override
            public boolean isTimedOut() {
                return true;
            }

            @Override
            public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    /**
     * Waits up to the default second for PREVIEWING or FOCUSING. It has no toString override, so
     * log lines show the default object text.
     */
    @Override
    public void openPreviewFrameCallback() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingForFocus();
            }

            @Override
            public void execute() {
                camera.openPreviewFrameCallback();
            }
        });
    }

    /**
     * Enabled in any state except IDLE, OPENING and CLOSING. For example, queued right after
     * openCamera, it waits until an open-success callback sets OPENED, and is dropped if that
     * takes over a second.
     */
    @Override
    public synchronized void closeCamera() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canCloseCamera();
            }

            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("StateCamera", "Execute close camera action.");
                }
                setState(CameraState.STATE_CLOSING);
                camera.closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public boolean removeOnPreviewFrameListener(OnPreviewFrameListener callback) {
        return camera.removeOnPreviewFrameListener(callback);
    }

    @androidx.annotation.Nullable
    @Override
    public synchronized String getBackCameraId() {
        return camera.getBackCameraId();
    }

    @Override
    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }

    @Override
    public synchronized void addStateListener(StateListener stateListener) {
        camera.addStateListener(stateListener);
    }

    @Override
    public synchronized void addErrorListener(ErrorListener errorListener) {
        camera.addErrorListener(errorListener);
    }

    @Override
    public synchronized void addCameraCallbacks(CameraCallbacks cameraCallbacks) {
        camera.addCameraCallbacks(cameraCallbacks);
    }

    @Override
    public void addReadyListener(ReadyListener readyListener) {
        camera.addReadyListener(readyListener);
    }

    @Override
    public synchronized void addFeatureListener(FeatureListener featureListener) {
        camera.addFeatureListener(featureListener);
    }

    /**
     * Fire-and-forget post; the runnable is dropped when there is no handler.
     */
    protected void postRunnable(Runnable runnable) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Reads the state once per candidate without locking; with no arguments it returns false.
     */
    public boolean isInAnyState(String... states) {
        for (String state : states) {
            if (this.state.get().equals(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Complement of isInAnyState; with no arguments it returns true.
     */
    public boolean isNotInAnyState(String... states) {
        for (String state : states) {
            if (state.equals(this.state.get())) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isRecordingHintSettable() {
        return isInAnyState(CameraState.STATE_OPENED,
                CameraState.STATE_STARTING_PREVIEW,
                CameraState.STATE_PREVIEWING,
                CameraState.STATE_CAPTURING,
                CameraState.STATE_FOCUSING,
                CameraState.STATE_STOPPING_PREVIEW);
    }

    /**
     * Rolls back a failed preview transition. START_PREVIEW_ERROR returns to PREPARED, which
     * re-enables a later start-preview action, and STOP_PREVIEW_ERROR returns to PREVIEWING. Other
     * error strings leave the state unchanged.
     */
    @Override
    public synchronized void onCameraError(String state) {
        switch (state) {
            case "START_PREVIEW_ERROR": {
                setState(CameraState.STATE_PREPARED);
            }
            break;
            case "STOP_PREVIEW_ERROR": {
                setState(CameraState.STATE_PREVIEWING);
                //TODO 在onError中并没有添加stop重试
            }
            break;
            default:
        }

    }

    @Override
    public synchronized boolean hasBackCamera() {
        return camera.hasBackCamera();
    }

    @Override
    public synchronized boolean hasFrontCamera() {
        return camera.hasFrontCamera();
    }

    /**
     * FOCUSING is not counted as processing, although it is a transient state.
     */
    public synchronized boolean isProcessing() {
        return isInAnyState(StateCamera.CameraState.STATE_OPENING, StateCamera.CameraState.STATE_STARTING_PREVIEW,
                StateCamera.CameraState.STATE_STOPPING_PREVIEW, StateCamera.CameraState.STATE_CAPTURING,
                StateCamera.CameraState.STATE_CLOSING);
    }

    /**
     * Excludes IDLE and every transitional state: OPENING, STARTING_PREVIEW, STOPPING_PREVIEW,
     * CAPTURING and CLOSING.
     */
    public synchronized boolean isFlashModeSettable() {
        return isInAnyState(CameraState.STATE_OPENED, CameraState.STATE_PREPARED,
                CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    @Override
    public synchronized boolean isFrontCameraOpened() {
        return camera.isFrontCameraOpened();
    }

    @Override
    public synchronized boolean isCameraOpened() {
        return camera.isCameraOpened();
    }

    public synchronized boolean canCloseCamera() {
        return isNotInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING, CameraState.STATE_CLOSING);
    }

    public synchronized boolean isPreviewing() {
        return isInAnyState(CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    /**
     * Same check as isPreviewing; this is the check the posted focus runnables use.
     */
    public synchronized boolean isPreviewOrFocusingLocked() {
        return isInAnyState(CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    @Override
    public ParamsSetter editParameters() {
        return camera.editParameters();
    }

    /**
     * Allowed from OPENED onward, including CAPTURING and CLOSING.
     */
    public synchronized boolean isFocusModeSettable() {
        return isNotInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING);
    }
}
