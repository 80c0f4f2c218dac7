/*
 * Base for nodes arranged in a parent-child graph that runs per frame. A node computes a value and
 * stores it under its key in the frame buffer's shared attribute map. It then hands the frame to a
 * Detector built from its children. Counters let a child with several parents run only once the
 * last of them has called process.
 */
package com.renvozo.library.camera.nodes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraOpenListener;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.c.a.detection.Detector;
import com.renvozo.library.engine.frame.data.FrameData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NodeBase implements NodeProcessor, CameraOpenListener {
    /**
     * This same list is given to the Detector and, on camera open, to NodesServer.
     */
    private List<NodeProcessor> children = new ArrayList<>();
    /**
     * Number of parents that added this node; syncCounter copies it into lockCount.
     */
    private int pendingCount;
    private int lockCount;
    private Detector graphProcessor;
    private NodesServer nodesServer;

    private void incrementCounters() {
        pendingCount++;
        lockCount++;
    }

    public abstract Object compute(FrameData frameData, Map<String, Object> previousResult);

    @Override
    public final synchronized void process(FrameData frameData, FrameBuffer originalBuffer) {
        // Trace: a child of two parents starts with lockCount 2. The first call drops it to 1 and
        // returns; the second drops it to 0 and computes. Until syncCounter restores it, it stays
        // at or below 0, so every further call computes.
        if (--lockCount > 0) {
            return;
        }
        // Children receive the same map, so they read this node's result under its key.
        Map<String, Object> previousResult = ((Detector.ResultHolder) originalBuffer.data).attributes;
        Object result = compute(frameData, previousResult);
        if (result != null) {
            previousResult.put(getKey(), result);
        }

        // The Detector is created on the first process call that finds children.
        if (graphProcessor == null && children.size() > 0) {
            graphProcessor = new Detector();
            graphProcessor.setNodesOverride(children);
        }
        if (graphProcessor != null) {
            graphProcessor.detect(frameData, originalBuffer);
        }
    }

    @Override
    public void onCameraOpened(MTCamera camera) {
        // Children are registered only if a server is already set; otherwise nothing happens.
        if (children.size() > 0 && nodesServer != null) {
            for (int i = 0, size = children.size(); i < size; i++) {
                nodesServer.addNode(children.get(i));
                children.get(i).setNodesServer(nodesServer);
            }
        }
    }

    public void addChild(NodeBase child) {
        if (!children.contains(child)) {
            children.add(child);
            child.incrementCounters();
        }
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * True for a node that no parent has added, such as a root.
     */
    public boolean isIdle() {
        return pendingCount <= 0;
    }

    public final void syncCounter() {
        lockCount = pendingCount;
    }

    public final void onDetach() {
        if (graphProcessor != null) {
            graphProcessor.pause();
        }
    }

    public final void onAttach() {
        if (graphProcessor != null) {
            graphProcessor.resume();
        }
    }
}
