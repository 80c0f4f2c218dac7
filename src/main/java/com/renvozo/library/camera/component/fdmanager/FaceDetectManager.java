/*
 * Turns per-frame face detection results into face rectangles in preview coordinates, rotated to
 * the current frame orientation, and passes them to a callback found in the camera container. The
 * frame orientation comes from onMetadataReceived, the preview and detect bounds from
 * onFaceRectsUpdated, and the callback from onRestoreStartedCamera; onFaceData reads all three
 * when it maps each frame. Output lists and rectangles come from object pools, and the receiver
 * hands them back through recycleRectList.
 */
package com.renvozo.library.camera.component.fdmanager;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.IdRes;
import androidx.annotation.WorkerThread;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.camera.CameraContainer2;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.FaceDetectionListener;
import com.renvozo.library.camera.listener.MetadataListener;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.util.RectRotator;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别组件
 */
@Deprecated
public class FaceDetectManager implements FaceDetectable, MetadataListener, CameraAttachListener,
        FaceDetectionListener {
    /**
     * Set only in onRestoreStartedCamera; while it is null, onFaceData still maps rects but
     * delivers nothing, and isFaceDetectAvailable returns false.
     */
    @Nullable
    private FaceRectsCallback faceListener;
    private NodesServer nodesServer;
    private boolean enabled = true;
    /**
     * Taken from frame metadata; onFaceData turns it into the rotation (orientation - 90 + 360) %
     * 360, so 0 gives 270 and 90 gives 0.
     */
    private int orientation;
    /**
     * Target area for mapped rects; it stays all zeros until onFaceRectsUpdated reports a preview
     * change, and until then the scale step shrinks every face rect to zero size.
     */
    private final Rect previewRect = new Rect();
    private final RectF detectRect = new RectF();

    private Matrix matrix;
    private final RectF tempRect = new RectF();

    /**
     * acquire can return null, in which case obtainFaceRectList and obtainRect allocate a new
     * object instead.
     */
    private ObjectPool<List<RectF>> listPool = new ObjectPool<>(4);
    private ObjectPool<RectF> rectPool = new ObjectPool<>(8);
    private int nodeKey;

    private FaceDetectManager(FaceDetectManagerBuilder builder) {
        nodeKey = builder.nodeKey;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private List<RectF> obtainFaceRectList() {
        List<RectF> rectList = listPool.acquire();
        if (rectList == null) {
            rectList = new ArrayList<>();
        }
        return rectList;
    }

    private void recycleRect(RectF rect) {
        if (rect != null) {
            // Cleared before pooling so a pooled rect keeps no coordinates from an earlier frame.
            rect.setEmpty();
            rectPool.release(rect);
        }
    }

    /**
     * 回收人脸框列表
     *
     * @param rects 人脸框列表
     */
    public void recycleRectList(List<RectF> rects) {
        // The receiver of onFaceRects passes the list back here when done; each rect and the list
        // itself return to the pools, so none of them may be used afterwards. Null is ignored.
        if (rects != null) {
            int size = rects.size();
            for (int i = 0; i < size; i++) {
                recycleRect(rects.get(i));
            }
            rects.clear();
            listPool.release(rects);
        }
    }

    private RectF obtainRect() {
        RectF rect = rectPool.acquire();
        if (rect == null) {
            rect = new RectF();
        }
        return rect;
    }

    /**
     * 获取人脸数据回调
     */
    @Override
    public void onFaceData(MTFaceData faceData) {
        if (faceData != null) {

            List<RectF> rawRectsList = faceData.getFaceRects();

            List<RectF> faceRectsList = obtainFaceRectList();

            int faceCounts = faceData.getFaceCounts();

            // Source width and height of 1 treat the raw rects as fractions of the frame, so the
            // matrix maps the unit square onto previewRect.
            mapRectsToPreview(rawRectsList, faceRectsList, 1, 1, (orientation - 90 + 360) % 360);
            if (faceListener != null) {
                // With zero faces the callback gets null, not the pooled list.
                if (faceCounts == 0) {
                    faceListener.onFaceRects(null);
                } else {
                    faceListener.onFaceRects(faceRectsList);
                }
            }
        }
    }

    @WorkerThread
    private void mapRectsToPreview(List<RectF> srcRects, List<RectF> desRects, int height, int width, int dstDegree) {
        // A null or empty source leaves desRects unchanged.
        if (srcRects != null && !srcRects.isEmpty()) {

            if (matrix == null) {
                matrix = new Matrix();
            }

            RectRotator.rotateRect(dstDegree, detectRect, tempRect);

            final Matrix matrix = this.matrix;
            matrix.reset();
            // Rotating by -dstDegree moves the unit square out of the positive quadrant, and the
            // translate brings it back: for 90, (x,y) becomes (y,-x) and then (y,1-x).
            matrix.setRotate(-dstDegree);
            switch (dstDegree) {
                case 90:
                    matrix.postTranslate(0, height);
                    break;
                case 180:
                    matrix.postTranslate(width, height);
                    break;
                case 270:
                    matrix.postTranslate(width, 0);
                    break;
                default:
                    break;
            }

            // Scale and offset into the preview. For 90 degrees and a preview of (0,0,1080,1440),
            // a raw rect of (0.2,0.1,0.4,0.3) becomes (108,864,324,1152).
            matrix.postScale((float) previewRect.width() / height,
                    (float) previewRect.height() / width);
            matrix.postTranslate(previewRect.left, previewRect.top);

            // Null entries are skipped, so the output can be shorter than the input. Each output
            // rect is a pooled copy, and the source rects are left as they were.
            for (int i = 0; i < srcRects.size(); i++) {
                RectF srcRound = srcRects.get(i);
                if (srcRound != null) {
                    RectF desRound = obtainRect();
                    desRound.set(srcRound);
                    matrix.mapRect(desRound);
                    desRects.add(desRound);
                }
            }
        }
    }

    @Override
    public boolean isFaceDetectAvailable() {
        // Detection counts as available only if a callback was found and the component is enabled.
        return faceListener != null && enabled;
    }

    /**
     * 人脸识别结果回调
     */
    public interface FaceRectsCallback {
        @WorkerThread
        void onFaceRects(@Nullable List<RectF> faceRectsList);
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public void onMetadataReceived(ProcessState info) {
        // The frame's offsetX is stored as the orientation for later onFaceData calls.
        orientation = info.frame.offsetX;
    }

    @Override
    public void onRestoreStartedCamera(CameraContainer2 container, Bundle savedInstanceState) {
        // The view found under nodeKey must implement FaceRectsCallback, or the cast throws
        // ClassCastException.
        faceListener = (FaceRectsCallback) container.findViewById2(nodeKey);
    }

    @Override
    public void onAttachCamera(CameraContainer2 container) {
    }

    @Override
    public void onRestoreAttachedCamera(CameraContainer2 container, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveAttachedCamera(CameraContainer2 container, Bundle outState) {
    }

    @Override
    public void onDetachCamera(CameraContainer2 container) {
    }

    @Override
    public void onStartAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onStopAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onDestroyAttachedCamera(CameraContainer2 container) {
    }

    @Override
    public void onFaceRectsUpdated(RectF faceRectProportional, boolean isPreviewRectChanged, Rect previewRect, boolean isPreviewSizeChanged, Rect previewSize) {
        // previewRect is copied only when flagged as changed, while detectRect is overwritten on
        // every call.
        if (isPreviewRectChanged) {
            this.previewRect.set(previewRect);
        }
        this.detectRect.set(faceRectProportional);
    }

    @Override
    public void onGlResourcesRelease() {

    }

    @Override
    public void onGlResourcesInit() {

    }

    public static class FaceDetectManagerBuilder {
        /**
         * This stays 0 unless setNodeKey is called.
         */
        @IdRes
        private int nodeKey;

        /**
         * @param nodeKey id of {@link CameraContainer2}
         * @return builder of {@link FaceDetectManager}
         */
        public FaceDetectManagerBuilder setNodeKey(@IdRes int nodeKey) {
            this.nodeKey = nodeKey;
            return this;
        }

        public FaceDetectManager build() {
            return new FaceDetectManager(this);
        }
    }
}
