/*
 * Runs a face detector as one node of a frame-processing pipeline and passes each result on to
 * listening nodes. compute takes a FrameData, and detectFace turns it into an MTImage and then an
 * MTFaceData, or null. onOutput hands that value to every node in the shared NodesServer that
 * implements FaceDetectable and reports isFaceDetectAvailable. isRequired uses the same test to
 * tell whether any node wants face data at all. setNodesServer must be called before isRequired or
 * onOutput, since both read the server it stores.
 */
package com.renvozo.library.camera.component.fdmanager;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.nodes.NodeBase;
import com.renvozo.library.camera.nodes.NodeListener;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.BufferFrame;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.engine.frame.data.PreviewFrame;

import java.util.ArrayList;
import java.util.Map;

public class FaceDetectionManager extends NodeBase implements ZoomListener {
    private static final String TAG = "MTFaceDetectionManager";
    private MTFaceDetector faceDetector;
    /**
     * Own copy of the server passed to setNodesServer, returned by getNodesServer; null until that
     * call.
     */
    private NodesServer nodesServer2;
    private int detectInterval = 1;

    public FaceDetectionManager(Builder builder) {
        setFaceDetector(builder.faceDetector);
    }

    /**
     * May be null; detectFace then returns null for every frame.
     */
    public void setFaceDetector(MTFaceDetector faceDetector) {
        this.faceDetector = faceDetector;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer2;
    }

    @Override
    public String getKey() {
        // The key is the TAG string, which differs from the name returned by getName.
        return tagName();
    }

    /**
     * 是否获取到人脸数据的动作
     *
     * @return true，需要设置人脸数据
     */
    @Override
    public boolean isRequired() {
        // Returns true at the first node that is FaceDetectable and currently available; an empty
        // node list gives false.
        ArrayList<NodeListener> nodeListeners = getNodesServer().getNodes();
        for (int i = 0; i < nodeListeners.size(); i++) {
            if (nodeListeners.get(i) instanceof FaceDetectable && ((FaceDetectable) nodeListeners.get(i)).isFaceDetectAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while no detector is set, so the detectors are lost if this is called before
     * setFaceDetector or on a manager built without one.
     */
    public void setAttributeDetectors(ArrayList<MTAttributeDetector> detectors) {
        if (faceDetector == null) {
            return;
        }
        faceDetector.setAttrDetectorsWorkWhenFaceIdChanged(detectors);
    }

    @FrameOutputMarker
    private void onFaceDataUpdate(@Nullable MTFaceData faceData) {
        // A null faceData, from missing frame bytes or a missing detector, is still passed on to
        // each available listener.
        ArrayList<NodeListener> faceListeners = getNodesServer().getNodes();
        for (int i = 0; i < faceListeners.size(); i++) {
            if (faceListeners.get(i) instanceof FaceDetectable) {
                FaceDetectable nodeListener = ((FaceDetectable) faceListeners.get(i));
                if (nodeListener.isFaceDetectAvailable()) {
                    nodeListener.onFaceData(faceData);
                }
            }
        }
    }

    /**
     * Marked for a worker thread; returns null when the byte frame has no bytes or no detector is
     * set, and logs only when CameraLog is enabled.
     */
    @WorkerThread
    private MTFaceData detectFace(FrameData frameData) {
        // The byte frame's bytes must be non-null even on the RGBA path, because they also feed
        // the gray image there.
        ByteFrame byteFrame = frameData.byteFrame;
        byte[] yuvData = byteFrame.bytes;
        if (yuvData == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "yuvData is null, please check data");
            }
            return null;
        }
        if (faceDetector == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "it has not set FaceDetector obj");
            }
            return null;
        }
        MTFaceData faceData = null;
        // A ready frame carries an RGBA buffer and is detected with the gray byte image as a
        // second input; otherwise the byte frame is read as NV21.
        if (frameData.ready) {
            final MTImage mtImage;
            // A direct ByteBuffer has no accessible backing array, so array() would throw; direct
            // buffers go to the ByteBuffer factory instead.
            if (frameData.bufferFrame.buffer.isDirect()) {
                BufferFrame bufferFrame = frameData.bufferFrame;
                mtImage = MTImage.createImageFromFormatByteBuffer(bufferFrame.offset, bufferFrame.rowBytes, bufferFrame.buffer, MTImage.PixelFormat.RGBA, bufferFrame.planeCount, bufferFrame.planeIndex);
            } else {
                BufferFrame bufferFrame = frameData.bufferFrame;
                mtImage = MTImage.createImageFromFormatByteArray(bufferFrame.offset, bufferFrame.rowBytes, bufferFrame.buffer.array(), MTImage.PixelFormat.RGBA, bufferFrame.planeCount, bufferFrame.planeIndex);
            }
            // 使用 RGBA 图像检测，同时传入字节帧的灰度图
            ArrayList<MTFaceFeature> faceFeatures
                    = faceDetector.detect(
                    mtImage,
                    MTImage.createImageFromFormatByteArray(byteFrame.width, byteFrame.height, byteFrame.bytes
                            , MTImage.PixelFormat.GRAY, byteFrame.channels, byteFrame.width)
                    , null);
            faceData = new MTFaceData(mtImage, faceFeatures);

            faceData.setDetectWidth(frameData.bufferFrame.offset);
            faceData.setDetectHeight(frameData.bufferFrame.rowBytes);

        } else {
            final MTImage mtImage = MTImage.createImageFromFormatByteArray(byteFrame.width, byteFrame.height, yuvData, MTImage.PixelFormat.NV21, byteFrame.channels, byteFrame.width);
            ArrayList<MTFaceFeature> faceFeatures = faceDetector.detect(mtImage, null);
            faceData = new MTFaceData(mtImage, faceFeatures);

            // On this path the detect size is the NV21 frame's own width and height.
            faceData.setDetectWidth(frameData.byteFrame.width);
            faceData.setDetectHeight(frameData.byteFrame.height);
        }
        return faceData;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        // Calls the superclass as well, so the base class and this node see the same server.
        super.setNodesServer(nodesServer);
        nodesServer2 = nodesServer;
    }

    @Override
    public Object compute(FrameData frameData, Map<String, Object> nodesMap) {
        return detectFace(frameData);
    }

    @Override
    @FrameOutputMarker
    public void onOutput(Object result, PreviewFrame previewFrame) {
        // Casts the compute result back; a null result passes through to the listeners.
        onFaceDataUpdate((MTFaceData) result);
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onZoomChanged(int value) {
        detectInterval = value;
    }

    @Override
    public int getFlags() {
        // Flag bit 0 is reported for this node.
        return 1;
    }

    public static class Builder {
        private MTFaceDetector faceDetector;

        /**
         * Returns the builder for chaining; without this call, build creates a manager with no
         * detector.
         */
        public Builder setFaceDetector(MTFaceDetector faceDetector) {
            this.faceDetector = faceDetector;
            return this;
        }

        public FaceDetectionManager build() {
            return new FaceDetectionManager(this);
        }
    }

    public static String tagName() {
        return TAG;
    }

    @Override
    public String getName() {
        return "Face_Detect";
    }
}
