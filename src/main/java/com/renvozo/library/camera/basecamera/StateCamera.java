package com.renvozo.library.camera.basecamera;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.g0;
import androidx.annotation.h0;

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
     * Camera that receives every call, after the state checks here have passed.
     */
    private CameraApi camera;
    /**
     * Pending actions run strictly in FIFO order. Only the camera handler thread touches this
     * deque, through postAction and the executor.
     */
    private ArrayDeque<CameraAction> actionQueue = new ArrayDeque<>();
    private ActionExecutor executor = new ActionExecutor();
    /**
     * A plain string state. The comparisons below use equals, so any value outside CameraState
     * never matches a group check.
     */
    private volatile AtomicReference<String> state = new AtomicReference<>(CameraState.STATE_IDLE);

    @Override
    public boolean addPreviewCallback(PreviewCallback callback) {
        return camera.addPreviewCallback(callback);
    }

    public synchronized boolean isOpenedOrPrepared() {
        return isInAnyState(CameraState.STATE_OPENED, CameraState.STATE_PREPARED) || isPreviewOrFocusing();
    }

    @Override
    public void setFocusParams(final int mode, final int type, final Rect rect, final int maxNum,
                               final int minNum, final boolean isCreateNew) {
        // Runs later on the camera thread and checks the state there, so a focus request made
        // before preview starts is dropped rather than queued.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isPreviewOrFocusingLocked()) {
                    camera.setFocusParams(mode, type, rect, maxNum, minNum, isCreateNew);
                }
            }
        });
    }

    @Override
    public void setFocusParamsWithMetering(final int focusMode, final int focusType,
                                           final Rect focusRect, final int maxRegionNum,
                                           final int minFocusWidth, final boolean cancelPreFocus,
                                           final boolean canSetFocusAreaWithMetering) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isPreviewOrFocusingLocked()) {
                    camera.setFocusParamsWithMetering(focusMode, focusType, focusRect,
                            maxRegionNum, minFocusWidth, cancelPreFocus, canSetFocusAreaWithMetering);
                }
            }
        });
    }

    @Override
    public void backToOpened() {
        // Only PREPARED falls back to OPENED. Any other state is left unchanged and only logged.
        if (isInAnyState(CameraState.STATE_PREPARED)) {
            setState(CameraState.STATE_OPENED);
        } else if (CameraLog.isEnabled()) {
            CameraLog.w("StateCamera",
                    "try to back to opened,but current state is " + state.get());
        }
    }

    @Override
    public synchronized void recordEvent(final String nativeName, final long nativeId) {
        // This action is always enabled, so it runs as soon as it reaches the head of the queue
        // and moves the state to OPENING first.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                setState(CameraState.STATE_OPENING);
                camera.recordEvent(nativeName, nativeId);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    /**
     * Unit of queued work. The executor calls isEnabled on the head item and either runs it, waits
     * for it, or drops it after a timeout.
     */
    private abstract static class CameraAction {
        /**
         * Set when the action is constructed, not when it is queued, so any handler delay counts
         * toward the timeout.
         */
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
            // An action that is still disabled after more than 1000 ms is discarded without
            // running.
            return System.currentTimeMillis() - createdAt > 1000;
        }
    }

    /**
     * Pumps the queue one action per handler message, reposting itself while actions remain, so
     * other camera-thread work can run in between.
     */
    private class ActionExecutor implements Runnable {
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                boolean enabled = false;
                long start = System.currentTimeMillis();
                // Peeks instead of polling, so a disabled action stays at the head and blocks the
                // actions behind it until it is enabled or times out.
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
                        // An executed action may have cleared the queue, for example through
                        // clearActions. The contains check stops removeFirst from throwing on an
                        // empty deque.
                        if (actionQueue.contains(actionName)) {
                            actionQueue.removeFirst();
                        }
                    } else {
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
                Handler handler = getCameraHandler();
                // Without a handler, or once the queue is empty, the running flag is cleared so
                // the next postAction restarts the loop.
                if (handler == null || actionQueue.isEmpty()) {
                    running.set(false);
                } else {
                    // A disabled, unexpired head action keeps this loop reposting until its state
                    // check passes or 1000 ms go by.
                    handler.post(this);
                }
                if (CameraLog.isEnabled() && enabled) {
                    CameraLog.d("StateCamera",
                            "run ActionExecutor action name:" + actionName + " cost time:"
                                    + (System.currentTimeMillis() - start));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adding to the queue and starting the executor both happen on the camera handler thread. This
     * keeps the deque single-threaded. If there is no handler, the action is silently dropped.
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
                        // The flag is set before running, so an executor that reposts itself is
                        // not started a second time by a later postAction.
                        executor.running.set(true);
                        executor.run();
                    }
                }
            });
        }
    }

    /**
     * Kept only at source level. The states are plain string constants compared by value.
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

    public StateCamera(CameraApi camera) {
        this.camera = camera;
        // Listens to the wrapped camera so its callbacks drive this state machine.
        this.camera.addErrorListener(this);
        this.camera.addCameraCallbacks(this);
        this.camera.addFeatureListener(this);
        this.camera.addStateListener(this);
    }

    private void setState(String state) {
        if (CameraLog.isEnabled()) {
            CameraLog.d("StateCamera",
                    "Camera state change from " + this.state.get() + " to " + state);
        }
        this.state.set(state);
    }

    public boolean isPreviewActive() {
        return isPreviewOrFocusing();
    }

    public String getState() {
        return state.get();
    }

    @Override
    public void setDisplayOrientation(int degree) {
        camera.setDisplayOrientation(degree);
    }

    @Override
    public synchronized void setPreviewFormat(int previewFormat) {
        if (isOpenedOrActive()) {
            camera.setPreviewFormat(previewFormat);
        }
    }

    @Override
    public synchronized void onCameraOpened(CameraApi camera) {
    }

    @Override
    public synchronized void onCameraStopped(CameraApi camera) {
        // Only a stop that was requested here returns to PREPARED. A stop event in any other state
        // leaves the state unchanged.
        if (CameraState.STATE_STOPPING_PREVIEW.equals(state.get())) {
            setState(CameraState.STATE_PREPARED);
        }
    }

    @Override
    public synchronized void onCameraEvent(CameraApi camera, @g0 String msg) {
        // Any camera event resets the state to IDLE, whatever the message.
        setState(CameraState.STATE_IDLE);
    }

    @Override
    public synchronized void onCameraStateCallback(MTCamera.CameraStateCallback callback) {
    }

    @Override
    public void onCameraParamCallback(@g0 MTCamera.CameraParamCallback callback) {
    }

    @Override
    public void onCameraFrameCallback(@g0 MTCamera.CameraFrameCallback callback) {
    }

    @Override
    public synchronized void onCameraPrepared(CameraApi camera) {
        setState(CameraState.STATE_PREPARED);
    }

    @Override
    public void onCameraInfo(@g0 String msg) {
    }

    @Override
    public void onCameraWarning(@g0 String msg) {
    }

    @Override
    public synchronized void onCameraReleased(CameraApi camera) {
        setState(CameraState.STATE_IDLE);
    }

    @Override
    public synchronized void onCameraSwitched(CameraApi camera, @g0 MTCamera.CameraOpenResult openResult) {
        setState(CameraState.STATE_OPENED);
    }

    @Override
    public synchronized void onPreviewStopped(CameraApi camera) {
        setState(CameraState.STATE_PREVIEWING);
    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        // The surface is accepted only once the camera is past IDLE and OPENING and is not
        // CLOSING.
        if (isInAnyStateLocked()) {
            camera.setPreviewTexture(texture);
            // Clearing the texture while PREPARED drops the state back to OPENED, because preview
            // can no longer start.
            if (texture == null && isInAnyState(CameraState.STATE_PREPARED)) {
                setState(CameraState.STATE_OPENED);
            }
        }

    }

    public synchronized boolean isInAnyStateLocked() {
        return !isInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING, CameraState.STATE_CLOSING);
    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        if (isInAnyStateLocked()) {
            camera.setPreviewDisplay(holder);
            // Same rule as the texture: a null holder while PREPARED drops the state back to
            // OPENED.
            if (holder == null && isInAnyState(CameraState.STATE_PREPARED)) {
                setState(CameraState.STATE_OPENED);
            }
        }
    }

    @Override
    public synchronized void setFlashParams(int flashMode, boolean shutter, boolean isCreateNew) {
        // Applies only during preview or focusing and moves the state to CAPTURING before calling
        // the camera.
        if (isPreviewingForCapture()) {
            setState(StateCamera.CameraState.STATE_CAPTURING);
            camera.setFlashParams(flashMode, shutter, isCreateNew);
        }
    }

    @Override
    public void setZoom(int zoom) {
        camera.setZoom(zoom);
    }

    private synchronized boolean isPreviewingForFocus() {
        return isPreviewOrFocusing();
    }

    private synchronized boolean isPreviewingForClose() {
        return isPreviewOrFocusing();
    }

    @Override
    public void startPreviewInternal() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                // Waits in the queue until the camera reaches PREPARED.
                return isPrepared();
            }

            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("StateCamera", "Execute start preview action.");
                }
                setState(CameraState.STATE_STARTING_PREVIEW);
                camera.startPreviewInternal();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    public synchronized boolean isPrepared() {
        return isInAnyState(CameraState.STATE_PREPARED);
    }

    public synchronized boolean isPreviewingForCapture() {
        return isPreviewOrFocusing();
    }

    @androidx.annotation.h0
    @Override
    public synchronized String getCurrentParamsName() {
        return camera.getCurrentParamsName();
    }

    /**
     * Empties the queue, removes every pending message on the camera handler, and resets the
     * running flag so the next postAction starts a fresh executor. The handler must be non-null
     * here.
     */
    public synchronized void clearActions() {
        actionQueue.clear();
        getCameraHandler().removeCallbacksAndMessages(null);
        executor.running.set(false);
    }

    public synchronized boolean isPreviewingForStop() {
        return isPreviewOrFocusing();
    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.onDestroy();
        }
    }

    @Override
    public void onResume() {
        if (camera != null) {
            camera.onResume();
        }
    }

    @Override
    public synchronized void onPreviewStarted(CameraApi camera) {
    }

    @Override
    public synchronized void onFeatureStarted() {
        //NO-OP
    }

    @Override
    public synchronized void onFeatureStopped() {
        setState(CameraState.STATE_PREVIEWING);
        // Queues the action from onPreviewReady after the state is forced to PREVIEWING, so it
        // becomes enabled at once.
        this.onPreviewReady();
    }

    @Override
    public synchronized void onStopped() {
        if (CameraState.STATE_PREVIEWING.equals(state.get())) {
            setState(CameraState.STATE_FOCUSING);
        }
    }

    @Override
    public synchronized void onFeatureResumed() {
        //NO-OP
    }

    @Override
    public synchronized void onPaused() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onStarted() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onReady() {
        if (CameraState.STATE_FOCUSING.equals(state.get())) {
            setState(CameraState.STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onPreviewReady() {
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
                // Moves to STOPPING_PREVIEW only if still previewing or focusing. The camera call
                // below runs either way.
                if (isPreviewOrFocusing()) {
                    setState(CameraState.STATE_STOPPING_PREVIEW);
                }
                camera.onPreviewReady();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void releaseCamera() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                camera.releaseCamera();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public synchronized boolean isPreviewParams() {
        return camera.isPreviewParams();
    }

    @Override
    public void unlockInternal() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingForClose();
            }

            @Override
            public void execute() {
                camera.unlockInternal();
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

    @Override
    public void lockInternal() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingForFocus();
            }

            @Override
            public void execute() {
                camera.lockInternal();
            }
        });
    }

    @Override
    public synchronized void startCamera() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                // Enabled in any state except IDLE, OPENING and CLOSING. It sets CLOSING before
                // calling the camera.
                return canOpenCamera();
            }

            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d("StateCamera", "Execute close camera action.");
                }
                setState(CameraState.STATE_CLOSING);
                camera.startCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public void removePreviewCallback(PreviewCallback callback) {
        camera.removePreviewCallback(callback);
    }

    @androidx.annotation.h0
    @Override
    public synchronized String getPreviewParamsName() {
        return camera.getPreviewParamsName();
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
     * Unlike postAction, this bypasses the queue, so it runs ahead of queued actions in handler
     * order. It is dropped without a handler.
     */
    protected void postRunnable(Runnable runnable) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Returns false for an empty argument list.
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
     * Returns true for an empty argument list.
     */
    public boolean isNotInAnyState(String... states) {
        for (String state : states) {
            if (state.equals(this.state.get())) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isOpenedOrActive() {
        return isInAnyState(CameraState.STATE_OPENED,
                CameraState.STATE_STARTING_PREVIEW,
                CameraState.STATE_PREVIEWING,
                CameraState.STATE_CAPTURING,
                CameraState.STATE_FOCUSING,
                CameraState.STATE_STOPPING_PREVIEW);
    }

    @Override
    public synchronized void onError(String state) {
        // Only the two listed error names change state. Any other string is ignored. A null
        // argument would throw in the switch.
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
    public synchronized boolean hasPreviewParams() {
        return camera.hasPreviewParams();
    }

    @Override
    public synchronized boolean hasPictureParams() {
        return camera.hasPictureParams();
    }

    /**
     * These states are the ones in which an operation is in progress. OPENED, PREPARED, PREVIEWING
     * and FOCUSING are not included.
     */
    public synchronized boolean isInTransition() {
        return isInAnyState(StateCamera.CameraState.STATE_OPENING, StateCamera.CameraState.STATE_STARTING_PREVIEW,
                StateCamera.CameraState.STATE_STOPPING_PREVIEW, StateCamera.CameraState.STATE_CAPTURING,
                StateCamera.CameraState.STATE_CLOSING);
    }

    public synchronized boolean isOpenedOrPreviewing() {
        return isInAnyState(CameraState.STATE_OPENED, CameraState.STATE_PREPARED,
                CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    @Override
    public synchronized boolean isPictureParams() {
        return camera.isPictureParams();
    }

    @Override
    public synchronized boolean isCameraAvailable() {
        return camera.isCameraAvailable();
    }

    public synchronized boolean canOpenCamera() {
        return isNotInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING, CameraState.STATE_CLOSING);
    }

    public synchronized boolean isPreviewOrFocusing() {
        return isInAnyState(CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    public synchronized boolean isPreviewOrFocusingLocked() {
        return isInAnyState(CameraState.STATE_PREVIEWING, CameraState.STATE_FOCUSING);
    }

    @Override
    public ParamsSetter getParamsSetter() {
        return camera.getParamsSetter();
    }

    public synchronized boolean isNotIdleOrOpening() {
        return isNotInAnyState(CameraState.STATE_IDLE, CameraState.STATE_OPENING);
    }
}
