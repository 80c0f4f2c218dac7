/*
 * Forwards camera, lifecycle, layout, preview and touch callbacks from CameraImpl to the listener
 * nodes held by a NodesServer. Most overrides call super first, then walk one node list in index
 * order and pass the event to each entry of the matching listener type. Lifecycle callbacks feed
 * the attach nodes before the lifecycle listeners, layout callbacks go to the layout nodes, and
 * raw preview frames go to the preview-list nodes. Many forwards are timed through MethodTimeUtils
 * when timing is enabled. The mReady flag is set in the constructor and changed by openCamera and
 * onStopCamera, and isDispatchable reads it to gate gesture delivery.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.basecamera.CameraApi;
import com.renvozo.library.camera.basecamera.StateCamera;
import com.renvozo.library.camera.component.Component;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.listener.ActivityOrientationListener;
import com.renvozo.library.camera.nodes.listener.AutoFocusListener;
import com.renvozo.library.camera.listener.CameraActionListener;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.CameraCallbackListener;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.CameraPreviewListener;
import com.renvozo.library.camera.listener.GestureListener;
import com.renvozo.library.camera.listener.LayoutChangeListener;
import com.renvozo.library.camera.nodes.listener.ModeChangeListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.listener.PermissionListener;
import com.renvozo.library.camera.listener.PermissionResultListener;
import com.renvozo.library.camera.listener.PreviewFrameListener;
import com.renvozo.library.camera.listener.PreviewStateListener;
import com.renvozo.library.camera.listener.ReadyListener;
import com.renvozo.library.camera.listener.ShutterListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.nodes.listener.ValidRectOnTextureListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.listener.base.GestureBaseListener;
import com.renvozo.library.camera.listener.base.PreviewBaseListener;
import com.renvozo.library.camera.util.MTGestureDetector;
import com.renvozo.library.camera.util.MethodTimeUtils;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Each dispatch method asks nodesServer for its node list when the event arrives instead of
 * holding its own copy. A node that implements several listener interfaces is therefore reached by
 * every matching method.
 */
public class CameraEventDispatcher extends CameraImpl {
    /**
     * Read from the config in the constructor and used by every dispatch method. It must be
     * non-null before the first callback arrives, or the first list lookup throws.
     */
    private NodesServer nodesServer;
    /** Whether gesture events may be dispatched to gesture listeners. */
    private boolean mReady = false;

    /**
     * Runs the CameraImpl constructor before reading config.nodesServer, so nodesServer is still
     * null during any callback that super's constructor might make on this object.
     */
    public CameraEventDispatcher(final StateCamera stateCamera, final MTCamera.CameraConfig config) {
        super(stateCamera, config);
        nodesServer = config.nodesServer;
        // With a surface that is not full screen, gestures are open from construction. A
        // full-screen surface keeps mReady false until openCamera raises it.
        if (!isSurfaceFullScreen()) {
            mReady = true;
        }
    }

    /**
     * Returns true when mReady is set or the node is not a GestureBaseListener. For example, with
     * mReady false, a GestureBaseListener node yields false and any other node yields true.
     */
    private boolean isDispatchable(Component observer) {
        return mReady || !(observer instanceof GestureBaseListener);
    }

    /**
     * Runs super first, then gives every attach node the current container, then calls each
     * CameraLifecycleListener among the state nodes. Only the attach pass is timed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                // The start time is read only when timing is on, otherwise it stays 0L. The second
                // isEnabled check then decides whether logCost runs for this node.
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // getCameraContainer() is called again for each node instead of once before the
                // loop, so each node gets whatever container is current at the moment of its call.
                attachListeners.get(i).onDestroyAttachedCamera(getCameraContainer());
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onDestroy", timeForCurrentTask);
                }
            }
        }

        //lifecycle listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // Entries that are not CameraLifecycleListener are skipped without a call. size() is
        // evaluated on every pass of the loop.
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) stateListeners.get(i)).onCameraResume(getCameraContainer());
            }
        }
    }

    /**
     * Same structure as onDestroy: super first, then the timed attach pass logged under "onPause",
     * then the untimed lifecycle pass over the state nodes.
     */
    @Override
    public void onPause() {
        super.onPause();
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // Attach nodes are called in list order, and a node's cost is logged right after
                // its own call returns.
                attachListeners.get(i).onAttachCamera(getCameraContainer());
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onPause", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // The lifecycle pass starts only after every attach node has returned, so lifecycle
        // listeners can rely on the attach nodes having run for this event.
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) stateListeners.get(i)).onCameraStart(getCameraContainer());
            }
        }
    }

    /**
     * Super, then the attach pass timed under "onResume", then the lifecycle pass. The lifecycle
     * pass sits in its own block only to scope the local list.
     */
    @Override
    public void onResume() {
        super.onResume();
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // All attach nodes get the container returned by getCameraContainer(), the same as
                // in the other lifecycle overrides.
                attachListeners.get(i).onStopAttachedCamera(getCameraContainer());
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onResume", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        {
            // Fetches a fresh state-node list from nodesServer; nothing from the attach pass above
            // is reused.
            ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                    ((CameraLifecycleListener) stateListeners.get(i)).onCameraDestroy(getCameraContainer());
                }
            }

        }
    }

    /**
     * Super, then the attach pass timed under "onStart", then the lifecycle pass over
     * CameraLifecycleListener state nodes.
     */
    @Override
    public void onStart() {
        super.onStart();
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                attachListeners.get(i).onStartAttachedCamera(getCameraContainer());
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onStart", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // Untimed, unlike the attach pass above, so the lifecycle listeners' cost never reaches
        // MethodTimeUtils.
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) stateListeners.get(i)).onCameraPause(getCameraContainer());
            }
        }
    }

    /**
     * Super, then the attach pass timed under "onStop", then each CameraLifecycleListener is
     * called with the current container.
     */
    @Override
    public void onStop() {
        super.onStop();
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // A throwing attach node stops the method here, so later attach nodes and all
                // lifecycle listeners miss this event.
                attachListeners.get(i).onDetachCamera(getCameraContainer());
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onStop", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) stateListeners.get(i)).onCameraStop(getCameraContainer());
            }
        }
    }

    /**
     * Only a full-screen surface has its gesture gate raised here. Setting the flag before
     * super.openCamera means it is already true for any callback made from inside that call.
     */
    @Override
    protected void openCamera() {
        if (isSurfaceFullScreen()) {
            mReady = true;
        }
        super.openCamera();
    }

    /**
     * After super, each CameraActionListener among the state nodes is called and timed. The cost
     * is logged under the label "afterCameraStopPreview", not under this method's name.
     */
    @Override
    protected void onCameraSwitchStart() {
        super.onCameraSwitchStart();

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // The size check only skips the loop for an empty list. The loop condition alone would
        // give the same result.
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).startRecording();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "afterCameraStopPreview", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraActionListener is called in list order. Timing is logged under
     * "afterSwitchCamera".
     */
    @GlThreadMarker
    @Override
    protected void onCameraSwitchSuccess() {
        super.onCameraSwitchSuccess();

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).stopRecording();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "afterSwitchCamera", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * ORs super's answer with isPreviewEnabled() of every PreviewFrameListener in the preview-list
     * nodes. Each listener is asked even after one says yes. Example: super false, listeners false
     * then true, gives true.
     */
    @Override
    protected boolean isPreviewFrameCallbackNeeded() {
        boolean isNeeded = super.isPreviewFrameCallbackNeeded();

        //查询是否需要接收数据
        final ArrayList<PreviewBaseListener> listeners = nodesServer.getListNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof PreviewFrameListener) {
                // Uses |= rather than ||, so isPreviewEnabled() is still called on listeners that
                // come after a true result.
                isNeeded |= ((PreviewFrameListener) listeners.get(i)).isPreviewEnabled();
            }
        }
        // Stays false only when super and every PreviewFrameListener return false. An empty node
        // list leaves super's value unchanged.
        return isNeeded;
    }

    /**
     * After super, each PermissionListener among the state nodes gets a no-argument callback. No
     * timing is recorded.
     */
    @Override
    protected void onCameraPermissionDenied() {
        super.onCameraPermissionDenied();
        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof PermissionListener) {
                ((PermissionListener) stateListeners.get(i)).onCameraPermissionDeniedByUnknownSecurityPrograms();
            }
        }
    }

    /**
     * Walks the preview-list nodes rather than the state nodes. Only PreviewStateListener entries
     * receive onPreviewStop.
     */
    @Override
    protected void onPreviewFrameCallbackDisabled() {
        super.onPreviewFrameCallbackDisabled();
        //相机移除监听，发送给画面状态监听
        ArrayList<PreviewBaseListener> listeners = nodesServer.getListNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof PreviewStateListener) {
                ((PreviewStateListener) listeners.get(i)).onPreviewStop();
            }
        }
    }

    /**
     * Notifies each ReadyListener among the state nodes after super has run. No timing is
     * recorded.
     */
    @Override
    public void onPreviewReady() {
        super.onPreviewReady();
        ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof ReadyListener) {
                ((ReadyListener) listeners.get(i)).onPreviewReady();
            }
        }
    }

    /**
     * One pass over the state nodes with two independent type checks, so a node of both types is
     * handled once per check, action call first.
     */
    @FrameOutputMarker
    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                // A node that is both an action listener and a frame listener gets both calls, so
                // the render input hears of the first frame too.
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    // Both branches log under the same label, so a node matching both types
                    // produces two cost entries named "onFirstFrameAvailable".
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).takePicture();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onFirstFrameAvailable", timeForCurrentTask);
                    }
                }
                // This is a separate if, not else-if, so it runs even when the action branch above
                // already handled this node.
                if (stateListeners.get(i) instanceof PreviewFrameListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((PreviewFrameListener) stateListeners.get(i)).onFirstFrameAvailable();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onFirstFrameAvailable", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraPreviewListener is called with this dispatcher as the camera
     * argument and timed under "beforeTakePicture".
     */
    @Override
    public void beforeTakePicture() {
        super.beforeTakePicture();
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraPreviewListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraPreviewListener) stateListeners.get(i)).onCameraPreviewStart(CameraEventDispatcher.this);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "beforeTakePicture", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, the orientation value is passed unchanged to each ActivityOrientationListener,
     * one timed call per listener.
     */
    @Override
    public void onActivityOrientationChanged(int orientation) {
        super.onActivityOrientationChanged(orientation);

        //Activity orientation listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof ActivityOrientationListener) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                ((ActivityOrientationListener) stateListeners.get(i)).onActivityOrientationChanged(orientation);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(stateListeners.get(i), "onActivityOrientationChanged", timeForCurrentTask);
                }
            }
        }
    }

    /**
     * The same permissions and grantResults arrays go to every PermissionResultListener in turn. A
     * listener that writes into them changes what later listeners see.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Result listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof PermissionResultListener) {
                ((PermissionResultListener) stateListeners.get(i)).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Every ValidRectOnTextureListener receives the same RectF instance that super received. The
     * cost of each call is logged under "onValidRectOnTextureChange".
     */
    @Override
    public void onValidRectChanged(RectF updatedValidRect) {
        super.onValidRectChanged(updatedValidRect);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof ValidRectOnTextureListener) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                ((ValidRectOnTextureListener) stateListeners.get(i)).onValidRectOnTextureChange(updatedValidRect);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(stateListeners.get(i), "onValidRectOnTextureChange", timeForCurrentTask);
                }
            }
        }
    }

    /**
     * Declared for the main thread. After super, all five rect arguments reach each
     * FaceDetectionListener in the same order, and each call is timed.
     */
    @MainThread
    @Override
    public void onRectsUpdated(RectF validRectOnTextureInPreviewGL, boolean showValidRect, Rect validRectOnCamera, boolean showValidRectOnCamera, Rect validRectOnView) {
        super.onRectsUpdated(validRectOnTextureInPreviewGL, showValidRect, validRectOnCamera, showValidRectOnCamera, validRectOnView);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof FaceDetectionListener) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                ((FaceDetectionListener) stateListeners.get(i)).onFaceRectsUpdated(validRectOnTextureInPreviewGL, showValidRect, validRectOnCamera, showValidRectOnCamera, validRectOnView);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(stateListeners.get(i), "onFaceRectsUpdated", timeForCurrentTask);
                }
            }
        }
    }

    /**
     * After super, each GestureListener gets onDragEnd with the same two events and flag. When
     * isDispatchable rejects an entry, the method returns, so no later node gets this tap.
     */
    @Override
    public void onSingleTapInArea(MotionEvent e1, MotionEvent e2, boolean in) {
        super.onSingleTapInArea(e1, e2, in);
        //Gesture listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                // A rejection ends the whole dispatch rather than skipping one node. Listeners
                // after the first rejected one are never reached for this event.
                if (!isDispatchable(stateListeners.get(i))) {
                    return;
                }
                ((GestureListener) stateListeners.get(i)).onDragEnd(e1, e2, in);
            }
        }
    }

    /**
     * After super, each CameraActionListener receives the new ratio through onPictureSizeChanged.
     * No timing is recorded.
     */
    @Override
    @FrameOutputMarker
    protected void onAspectRatioSwitched(@NonNull MTCamera.CameraAspectRatio ratio) {
        super.onAspectRatioSwitched(ratio);
        //Camera listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof CameraActionListener) {
                    ((CameraActionListener) listeners.get(i)).onPictureSizeChanged(ratio);
                }
            }
        }
    }

    /**
     * Only old and current reach the listeners. isDataFormatChanged and isPictureRatioChanged are
     * used by super alone.
     */
    @Override
    protected void beforeAspectRatioChanged(@NonNull MTCamera.CameraAspectRatio old, @NonNull MTCamera.CameraAspectRatio current, boolean isDataFormatChanged, boolean isPictureRatioChanged) {
        super.beforeAspectRatioChanged(old, current, isDataFormatChanged, isPictureRatioChanged);
        //Camera listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof CameraActionListener) {
                    ((CameraActionListener) listeners.get(i)).onPreviewSizeChanged(old, current);
                }
            }
        }
    }

    /**
     * Super runs before the checks below, so it still sees pictureData when a field is null. The
     * asserts only fire when Java assertions are enabled.
     */
    @Override
    public void onJpegPictureTaken(MTCamera.PictureData pictureData) {
        super.onJpegPictureTaken(pictureData);
        // None of the three field checks reaches the listeners when assertions are off, so
        // listeners must tolerate null fields themselves.
        assert pictureData.data != null : "Jpeg picture data must not be null on jpeg picture taken.";
        assert pictureData.aspectRatio != null : "Jpeg picture ratio must not be null on jpeg picture taken.";
        assert pictureData.cropRect != null : "Jpeg picture crop rect must not be null on jpeg picture taken.";
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                // Each CameraPreviewListener gets this dispatcher together with the same
                // pictureData object, and the cost of each call is logged under
                // "onJpegPictureTaken".
                if (stateListeners.get(i) instanceof CameraPreviewListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraPreviewListener) stateListeners.get(i)).onCameraStateChanged(this, pictureData);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onJpegPictureTaken", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraCallbackListener among the state nodes is handed the picture size
     * and timed under "onPictureSizeChanged".
     */
    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize) {
        super.onPictureSizeChanged(pictureSize);

        //Camera callback listener
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraCallbackListener) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                ((CameraCallbackListener) stateListeners.get(i)).addOpenCallback(pictureSize);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(stateListeners.get(i), "onPictureSizeChanged", timeForCurrentTask);
                }
            }
        }
    }

    /**
     * Mirrors onPictureSizeChanged: after super, the preview size goes to each
     * CameraCallbackListener and is timed under "onPreviewSizeChanged".
     */
    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {
        super.onPreviewSizeChanged(previewSize);

        //Camera callback listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof CameraCallbackListener) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                ((CameraCallbackListener) listeners.get(i)).addCloseCallback(previewSize);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(listeners.get(i), "onPreviewSizeChanged", timeForCurrentTask);
                }
            }
        }
    }

    /**
     * Does not call super. It only walks the layout nodes, so any base-class handling of this
     * event is replaced, not extended.
     */
    @Override
    protected void onCameraLayoutReady(MTCameraLayout cameraLayout) {
        //Layout listener
        final List<LayoutChangeListener> layoutListeners = nodesServer.getNodeSet().layoutNodes;
        for (int i = 0; i < layoutListeners.size(); i++) {
            long timeForCurrentTask = 0L;
            if (MethodTimeUtils.isEnabled()) {
                timeForCurrentTask = System.currentTimeMillis();
            }
            // Each layout node receives the ready layout through onLayoutChanged. The cost is
            // logged under "onCameraLayoutCreated".
            layoutListeners.get(i).onLayoutChanged(cameraLayout);
            if (MethodTimeUtils.isEnabled()) {
                MethodTimeUtils.logCost(layoutListeners.get(i), "onCameraLayoutCreated", timeForCurrentTask);
            }
        }
    }

    /**
     * After super, each layout node gets the layout plus the old and new preview rects, all passed
     * by reference. No timing is recorded.
     */
    @Override
    public void onLayoutChanged(MTCameraLayout cameraLayout, Rect oldPreviewRect, Rect newPreviewRect) {
        super.onLayoutChanged(cameraLayout, oldPreviewRect, newPreviewRect);

        //Layout listener
        final List<LayoutChangeListener> layoutListeners = nodesServer.getNodeSet().layoutNodes;
        for (int i = 0; i < layoutListeners.size(); i++) {
            layoutListeners.get(i).onLayoutRectChanged(cameraLayout, oldPreviewRect, newPreviewRect);
        }
    }

    /**
     * Uses the cameraContainer parameter rather than getCameraContainer(). savedInstanceState may
     * be null and is passed on as is to both passes.
     */
    @Override
    protected void onContainerCreate(CameraContainer2 cameraContainer, @Nullable Bundle savedInstanceState) {
        super.onContainerCreate(cameraContainer, savedInstanceState);

        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // Timed under "onCreate". A null bundle reaches every attach node unchanged.
                attachListeners.get(i).onSaveAttachedCamera(cameraContainer, savedInstanceState);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onCreate", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        {
            // Runs after all attach nodes, so lifecycle listeners are created second for the same
            // container and bundle.
            ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                    ((CameraLifecycleListener) stateListeners.get(i)).onCameraCreate(cameraContainer, savedInstanceState);
                }
            }

        }
    }


    /**
     * Super runs first, then the four result fields are checked, then each CameraActionListener
     * gets this dispatcher and the result.
     */
    @GlThreadMarker
    @Override
    public void onCameraOpenSuccess(CameraApi camera, @NonNull MTCamera.CameraOpenResult result) {
        super.onCameraOpenSuccess(camera, result);

        {
            // These checks run only with Java assertions enabled. Otherwise a null field reaches
            // the listeners unchecked.
            assert result.getCurrentFlashMode() != null : "Current flash mode must not be null on camera opened.";
            assert result.getFocusMode() != null : "Current focus mode must not be null on camera opened.";
            assert result.getPreviewRatio() != null : "Current preview ratio must not be null on camera opened.";
            assert result.getPreviewSize() != null : "Current preview size must not be null on camera opened.";
        }

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                // Each listener receives this dispatcher and the same result object. The cost is
                // logged under "onCameraOpenSuccess".
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).onCameraError(this, result);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onCameraOpenSuccess", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, the failure event string goes to each CameraActionListener through setMode. No
     * timing is recorded.
     */
    @Override
    public void onCameraOpenFailed(CameraApi camera, @NonNull String event) {
        super.onCameraOpenFailed(camera, event);

        //Camera listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof CameraActionListener) {
                    ((CameraActionListener) listeners.get(i)).setMode(event);
                }
            }
        }
    }

    /**
     * After super, the error string goes to each CameraActionListener through setFocusMode. Unlike
     * most methods here, it has no empty-list guard.
     */
    @Override
    public void onCameraError(String error) {
        super.onCameraError(error);
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof CameraActionListener) {
                ((CameraActionListener) listeners.get(i)).setFocusMode(error);
            }
        }
    }

    /**
     * After super, each PermissionListener receives the same securityPrograms list object. No
     * timing is recorded.
     */
    @Override
    protected void onDoubtfulSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> securityPrograms) {
        super.onDoubtfulSecurityPrograms(securityPrograms);
        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof PermissionListener) {
                ((PermissionListener) stateListeners.get(i)).onCameraPermissionDeniedBySecurityPrograms(securityPrograms);
            }
        }
    }

    /**
     * Declared for the main thread. After super, the orientation goes to each OrientationListener
     * through onPictureOrientationChanged, timed under "onDeviceOrientationChanged".
     */
    @MainThread
    @Override
    protected void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        //Orientation listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof OrientationListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((OrientationListener) listeners.get(i)).onPictureOrientationChanged(orientation);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(listeners.get(i), "onDeviceOrientationChanged", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * Declared for a worker thread. It makes two passes over the preview-list nodes: every enabled
     * frame listener gets the data before any state listener is asked about previewing.
     */
    @WorkerThread
    @Override
    public void onPreviewFrame(byte[] data, final int width, final int height) {
        super.onPreviewFrame(data, width, height);
        //获取数据，发送预览状态更新Frame监听
        final ArrayList<PreviewBaseListener> listeners = nodesServer.getListNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof PreviewFrameListener) {
                    PreviewFrameListener previewFrameListener = (PreviewFrameListener) listeners.get(i);
                    // isPreviewEnabled() is checked again for every frame. A listener that turns
                    // itself off is skipped from then on without any change here.
                    if (previewFrameListener.isPreviewEnabled()) {
                        long timeForCurrentTask = 0L;
                        if (MethodTimeUtils.isEnabled()) {
                            timeForCurrentTask = System.currentTimeMillis();
                        }
                        // The same data array goes to every enabled listener. A listener that
                        // changes its contents alters what later listeners receive in this frame.
                        previewFrameListener.onPreviewDataReceived(data, width, height);
                        if (MethodTimeUtils.isEnabled()) {
                            MethodTimeUtils.logCost(listeners.get(i), "onPreviewFrame", timeForCurrentTask);
                        }
                    }
                }
            }

            // Second pass, run only after the first has finished. A node that is both a frame
            // listener and a state listener is visited once in each pass.
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof PreviewStateListener) {
                    PreviewStateListener previewStateListener = (PreviewStateListener) listeners.get(i);
                    // onPreviewStart fires on every frame while isPreviewing() is true, not only
                    // on the first, so listeners see it once per delivered frame.
                    if (previewStateListener.isPreviewing()) {
                        long timeForCurrentTask = 0L;
                        if (MethodTimeUtils.isEnabled()) {
                            timeForCurrentTask = System.currentTimeMillis();
                        }
                        previewStateListener.onPreviewStart();
                        if (MethodTimeUtils.isEnabled()) {
                            MethodTimeUtils.logCost(listeners.get(i), "onPreviewFrameUpdate", timeForCurrentTask);
                        }
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraPreviewListener is told with this dispatcher as argument. No timing
     * is recorded.
     */
    @Override
    public void onTakePictureFailed() {
        super.onTakePictureFailed();
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraPreviewListener) {
                    ((CameraPreviewListener) stateListeners.get(i)).onCameraPreviewStop(CameraEventDispatcher.this);
                }
            }
        }
    }

    /**
     * Super writes first. Attach nodes and then lifecycle listeners get the same outState bundle,
     * and a later put with an existing key replaces the earlier value.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // Timed under "onSaveInstanceState". Each attach node receives the current
                // container and the shared outState.
                attachListeners.get(i).onRestoreAttachedCamera(getCameraContainer(), outState);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onSaveInstanceState", timeForCurrentTask);
                }
            }
        }

        //lifecycle listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // Lifecycle listeners run after every attach node, so their writes to outState come last.
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                ((CameraLifecycleListener) stateListeners.get(i)).onCameraSaveState(getCameraContainer(), outState);
            }
        }
    }

    /**
     * Reverses the usual order: both listener passes run before super, so they act before the base
     * class handles the created view.
     */
    @Override
    protected void onContainerViewCreated(@NonNull CameraContainer2 cameraContainer, Bundle savedInstanceState) {
        {
            //Attach listener
            final List<CameraAttachListener> attachListeners = nodesServer.getNodeSet().attachNodes;
            for (int i = 0; i < attachListeners.size(); i++) {
                long timeForCurrentTask = 0L;
                if (MethodTimeUtils.isEnabled()) {
                    timeForCurrentTask = System.currentTimeMillis();
                }
                // The cost of each attach node is logged under "onViewCreated". savedInstanceState
                // is passed unchanged and may be null.
                attachListeners.get(i).onRestoreStartedCamera(cameraContainer, savedInstanceState);
                if (MethodTimeUtils.isEnabled()) {
                    MethodTimeUtils.logCost(attachListeners.get(i), "onViewCreated", timeForCurrentTask);
                }
            }
        }

        //Lifecycle listener
        {
            // The lifecycle pass also runs before super, right after the attach pass.
            ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraLifecycleListener) {
                    ((CameraLifecycleListener) stateListeners.get(i)).onCameraRestoreState(cameraContainer, savedInstanceState);
                }
            }
        }
        // Called last, so anything super sets up for the view is not yet in place while the
        // listeners above run.
        super.onContainerViewCreated(cameraContainer, savedInstanceState);
    }

    /**
     * After super, each CameraActionListener is called with no argument and timed under
     * "beforeCameraStopPreview". The camera parameter only reaches super.
     */
    @GlThreadMarker
    @Override
    public void beforeCameraStopPreview(CameraApi camera) {
        super.beforeCameraStopPreview(camera);

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).cancelAutoFocus();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "beforeCameraStopPreview", timeForCurrentTask);
                    }
                }
            }
        }

    }

    /**
     * After super, the flashMode string goes to each ModeChangeListener through
     * onFlashModeChanged, with each call timed.
     */
    @Override
    public void onCameraWarning(@NonNull String flashMode) {
        super.onCameraWarning(flashMode);
        //Mode listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof ModeChangeListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((ModeChangeListener) listeners.get(i)).onFlashModeChanged(flashMode);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(listeners.get(i), "onFlashModeChanged", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraPreviewListener is called with this dispatcher. The cost is logged
     * under "afterTakePicture".
     */
    @Override
    public void afterJpegPictureTaken() {
        super.afterJpegPictureTaken();
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraPreviewListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraPreviewListener) stateListeners.get(i)).onCameraReleased(CameraEventDispatcher.this);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "afterTakePicture", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraActionListener is called once with no argument. The cost is logged
     * under "afterCameraStopPreview".
     */
    @GlThreadMarker
    @Override
    public void afterCameraStopPreview(CameraApi camera) {
        super.afterCameraStopPreview(camera);

        //Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).release();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "afterCameraStopPreview", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, the focusMode string goes to each ModeChangeListener through
     * onFocusModeChanged, with each call timed.
     */
    @Override
    public void onCameraInfo(@NonNull String focusMode) {
        super.onCameraInfo(focusMode);
        //Mode listener
        final ArrayList<BaseListener> listeners = nodesServer.getStateNodes();
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) instanceof ModeChangeListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((ModeChangeListener) listeners.get(i)).onFocusModeChanged(focusMode);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(listeners.get(i), "onFocusModeChanged", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each AutoFocusListener receives this dispatcher, one timed call per listener.
     */
    @Override
    public void onAutoFocusStart() {
        super.onAutoFocusStart();

        //Auto focus listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof AutoFocusListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((AutoFocusListener) stateListeners.get(i)).onAutoFocusStart(CameraEventDispatcher.this);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onAutoFocusStart", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * Declared for the main thread. After super, the value goes to each OrientationListener
     * through onDisplayOrientationChanged, untimed.
     */
    @MainThread
    @Override
    protected void onOriginOrientationChanged(int orientation) {
        super.onOriginOrientationChanged(orientation);
        //Orientation listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof OrientationListener) {
                    ((OrientationListener) stateListeners.get(i)).onDisplayOrientationChanged(orientation);
                }
            }
        }
    }

    /**
     * After super, each CameraActionListener is called once and timed under
     * "afterCameraStartPreview". The camera argument stays with super.
     */
    @GlThreadMarker
    @Override
    public void afterCameraStartPreview(CameraApi camera) {
        super.afterCameraStartPreview(camera);

        // Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).startPreview();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "afterCameraStartPreview", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each AutoFocusListener receives this dispatcher. No timing, unlike
     * onAutoFocusStart and onAutoFocusSuccess.
     */
    @Override
    public void onAutoFocusFailed() {
        super.onAutoFocusFailed();
        //Auto focus listener
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof AutoFocusListener) {
                    ((AutoFocusListener) stateListeners.get(i)).onAutoFocusFailed(CameraEventDispatcher.this);
                }
            }
        }
    }


    /**
     * After super, each AutoFocusListener receives this dispatcher, one timed call per listener.
     */
    @Override
    public void onAutoFocusSuccess() {
        super.onAutoFocusSuccess();

        //Auto focus listener
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof AutoFocusListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((AutoFocusListener) stateListeners.get(i)).onAutoFocusSuccess(CameraEventDispatcher.this);
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onAutoFocusSuccess", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each CameraActionListener is called with no argument and timed under
     * "onCameraClosed".
     */
    @Override
    public void onCameraClosed(CameraApi camera) {
        super.onCameraClosed(camera);
        // Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).stopPreview();
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "onCameraClosed", timeForCurrentTask);
                    }
                }
            }
        }
    }

    /**
     * After super, each AutoFocusListener receives this dispatcher. No timing is recorded.
     */
    @Override
    public void onAutoFocusCanceled() {
        super.onAutoFocusCanceled();

        //Auto focus listener
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        if (stateListeners.size() > 0) {
            for (int i = 0; i < stateListeners.size(); i++) {
                if (stateListeners.get(i) instanceof AutoFocusListener) {
                    ((AutoFocusListener) stateListeners.get(i)).onAutoFocusCanceled(CameraEventDispatcher.this);
                }
            }
        }
    }

    /**
     * After super, every ShutterListener among the state nodes is called. There is no empty-list
     * guard and no timing.
     */
    @Override
    public void onShutter() {
        super.onShutter();
        //Shutter listener
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof ShutterListener) {
                ((ShutterListener) stateListeners.get(i)).onShutter();
            }
        }
    }

    /**
     * Clears the gesture gate only for a full-screen surface, and does so before super runs. A
     * non-full-screen surface keeps mReady as it was.
     */
    @Override
    public void onStopCamera() {
        if (isSurfaceFullScreen()) {
            mReady = false;
        }
        super.onStopCamera();
    }

    /**
     * Action listeners get the opened camera's info before the preview starts.
     */
    @Override
    public void beforeCameraStartPreview(CameraApi camera) {
        // Super runs first, so getOpenedCameraInfo() below reflects whatever state super leaves.
        super.beforeCameraStartPreview(camera);

        // Camera listener
        ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        // Read once before the loop, unlike the other methods, so entries added to the list during
        // this dispatch are not visited.
        int size = stateListeners.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (stateListeners.get(i) instanceof CameraActionListener) {
                    long timeForCurrentTask = 0L;
                    if (MethodTimeUtils.isEnabled()) {
                        timeForCurrentTask = System.currentTimeMillis();
                    }
                    ((CameraActionListener) stateListeners.get(i)).onCameraError(getOpenedCameraInfo());
                    if (MethodTimeUtils.isEnabled()) {
                        MethodTimeUtils.logCost(stateListeners.get(i), "beforeCameraStartPreview", timeForCurrentTask);
                    }
                }
            }
        }

    }

    /**
     * After super, each GestureListener gets the same downPoint and event. The first node that
     * isDispatchable rejects ends the loop.
     */
    @Override
    public void onCancel(PointF downPoint, MotionEvent event) {
        super.onCancel(downPoint, event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return;
                }
                ((GestureListener) stateListeners.get(i)).onCancel(downPoint, event);
            }
        }
    }

    /**
     * Starts from super's answer and ORs in each GestureListener's result. Example: super false, A
     * true, B false gives true, and both A and B are called.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean gestureHandled = super.onDoubleTap(e1, e2, e3);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                // When a node is rejected, the value gathered so far is returned. With mReady
                // false and the first gesture node rejected, super's value comes back and no
                // listener runs.
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                // |= still evaluates the call on its right, so a true from an earlier listener
                // does not stop later listeners from receiving the tap.
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onDoubleTap(e1, e2, e3);
            }
        }
        return gestureHandled;
    }

    /**
     * Same pattern as onDoubleTap: super's result ORed with each GestureListener's onDown,
     * stopping at the first node isDispatchable rejects.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        boolean gestureHandled = super.onDown(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onDown(event);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each GestureListener's onFling. Velocities are passed through
     * unchanged.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean gestureHandled = super.onFling(e1, e2, velocityX, velocityY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onFling(e1, e2, velocityX, velocityY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onFlingFromBottomToTop, using the same gate and
     * early return as the other gestures.
     */
    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean gestureHandled = super.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onFlingFromLeftToRight. A rejected node returns the
     * partial result.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean gestureHandled = super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onFlingFromRightToLeft, with the same gating as the
     * other gestures.
     */
    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean gestureHandled = super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onFlingFromTopToBottom, with the same gating as the
     * other gestures.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean gestureHandled = super.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each GestureListener's onLongPress. Every dispatchable listener is
     * called even after one returns true.
     */
    @Override
    public boolean onLongPress(MotionEvent event) {
        boolean gestureHandled = super.onLongPress(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onLongPress(event);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onLongPressUp. The gate is checked separately for
     * each node as the loop reaches it.
     */
    @Override
    public boolean onLongPressUp(MotionEvent event) {
        boolean gestureHandled = super.onLongPressUp(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onLongPressUp(event);
            }
        }

        return gestureHandled;
    }

    /**
     * super's result ORed with each GestureListener's onMajorFingerDown, with the early return on
     * the first rejected node.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        boolean gestureHandled = super.onMajorFingerDown(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onMajorFingerDown(event);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onMajorFingerUp, using the same gating as the other
     * gestures.
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        boolean gestureHandled = super.onMajorFingerUp(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onMajorFingerUp(event);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onMajorScroll. The distances are passed through
     * unchanged.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean gestureHandled = super.onMajorScroll(e1, e2, distanceX, distanceY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onMajorScroll(e1, e2, distanceX, distanceY);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each GestureListener's onMinorFingerDown, using the same gating as
     * the other gestures.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        boolean gestureHandled = super.onMinorFingerDown(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onMinorFingerDown(event);
            }
        }
        return gestureHandled;
    }

    /**
     * super's result ORed with each listener's onMinorFingerUp, using the same gating as the other
     * gestures.
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        boolean gestureHandled = super.onMinorFingerUp(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onMinorFingerUp(event);
            }
        }
        return gestureHandled;
    }

    /**
     * Does not call super and always returns true, whether or not any listener ran. The scale
     * factor is read once and shared by all listeners.
     */
    @Override
    public boolean onPinch(MTGestureDetector detector) {
        float scale = detector.getScaleFactor();
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    // Returns true even when the gate rejects a node, so the caller cannot tell
                    // that this pinch went undelivered.
                    return true;
                }
                ((GestureListener) stateListeners.get(i)).onPinchZoom(scale);
            }
        }
        return true;
    }

    /**
     * Unlike the other gestures, the listeners are not sent an event. Their isGestureEnabled()
     * results are ORed with super's, so a single enabled listener is enough for true.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean pinchHandled = super.onPinchBegin(detector);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return pinchHandled;
                }
                pinchHandled |= ((GestureListener) stateListeners.get(i)).isGestureEnabled();
            }
        }
        return pinchHandled;
    }

    /**
     * After super, each GestureListener gets onGestureEnd with no arguments. The detector itself
     * only reaches super.
     */
    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        super.onPinchEnd(detector);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return;
                }
                ((GestureListener) stateListeners.get(i)).onGestureEnd();
            }
        }
    }

    /**
     * super's result ORed with each GestureListener's onScroll, stopping at the first node
     * isDispatchable rejects.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean gestureHandled = super.onScroll(e1, e2, distanceX, distanceY);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return gestureHandled;
    }

    /**
     * After super, each GestureListener gets onShowPress. There is no return value, so a rejected
     * node simply ends delivery.
     */
    @Override
    public void onShowPress(MotionEvent event) {
        super.onShowPress(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return;
                }
                ((GestureListener) stateListeners.get(i)).onShowPress(event);
            }
        }
    }

    /**
     * super's result ORed with each listener's onTap, both events passed unchanged, with the same
     * gating as the other gestures.
     */
    @Override
    public boolean onTap(MotionEvent e1, MotionEvent event) {
        boolean gestureHandled = super.onTap(e1, event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onTap(e1, event);
            }
        }
        return gestureHandled;
    }

    /**
     * Raw touch events follow the same rule: super's result ORed with each dispatchable
     * GestureListener's onTouchEvent, returning the partial result when a node is rejected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean gestureHandled = super.onTouchEvent(event);
        final ArrayList<BaseListener> stateListeners = nodesServer.getStateNodes();
        for (int i = 0; i < stateListeners.size(); i++) {
            if (stateListeners.get(i) instanceof GestureListener) {
                if (!isDispatchable(stateListeners.get(i))) {
                    return gestureHandled;
                }
                gestureHandled |= ((GestureListener) stateListeners.get(i)).onTouchEvent(event);
            }
        }
        return gestureHandled;
    }
}
