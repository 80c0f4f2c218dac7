/*
 * Runs a set of node processors over one frame and gathers their output in a pooled FrameBuffer
 * whose data is a ResultHolder of attributes. runDetection first checks the pause flag. It then
 * calls runRequiredDetections, which syncs node counters and calls detect. detect picks the node
 * list and keeps only required nodes, then either runs them inline or fans them out to
 * CameraExecutor and waits on a CyclicBarrier. Buffers come from a static pool shared by every
 * instance and go back through recycle, while requiredNodes and the barrier are reused across
 * frames.
 */
package com.renvozo.library.c.a.detection;

import com.renvozo.library.camera.nodes.NodeBase;
import com.renvozo.library.camera.nodes.NodeProcessor;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MethodTimeUtils;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.util.TraceUtils;
import com.renvozo.library.camera.util.thread.CameraExecutor;
import com.renvozo.library.camera.util.thread.NamedRunnable;
import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.engine.frame.FrameTimer;
import com.renvozo.library.engine.frame.data.FrameData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

public class Detector implements DetectorApi {

    private static final String TAG_DETECTOR = "Detector";

    private NodesServer nodesServer;
    private List<NodeProcessor> nodes;

    /**
     * Refilled by prepareNodes on every detect call; the parallel branch reads it right after
     * that.
     */
    private ArrayList<NodeProcessor> requiredNodes = new ArrayList<>();
    /**
     * Parties are barrierCount plus one for the calling thread; the barrier is rebuilt only when
     * the required count changes.
     */
    private CyclicBarrier nodeBarrier;
    private int barrierCount;

    /**
     * Static, so pooled buffers are shared by all Detector instances; every buffer created here
     * carries a ResultHolder, which recycle depends on.
     */
    private static ObjectPool<FrameBuffer> resultPool = new ObjectPool<>(4);

    /**
     * Volatile so a pause or resume written on one thread is seen by runDetection on another.
     */
    private volatile boolean stopped = false;

    /**
     * Per-frame result store attached as FrameBuffer.data; it is a concurrent map, so node tasks
     * running in parallel can share it.
     */
    public static class ResultHolder {
        public final Map<String, Object> attributes = new ConcurrentHashMap<>(8);
    }

    /**
     * Wraps one node in a trace section and, when the frame has a timer, a timing entry keyed by
     * the node name; wall-clock cost is logged only while MethodTimeUtils is enabled.
     */
    private void runNode(FrameData frameData, FrameBuffer frameBuffer, NodeProcessor node) {
        String name = node.getName();
        FrameTimer timer = frameData.timer;
        TraceUtils.beginTrace(name);
        if (timer != null) {
            timer.startTiming(name);
        }

        long startTime = 0;
        if (MethodTimeUtils.isEnabled()) {
            startTime = System.currentTimeMillis();
        }
        node.process(frameData, frameBuffer);
        if (MethodTimeUtils.isEnabled()) {
            MethodTimeUtils.logCost(node, "process", startTime);
        }

        if (timer != null) {
            timer.endTiming(name);
        }
        TraceUtils.endTrace();
    }

    @RenderStageMarker
    private FrameBuffer runRequiredDetections(final FrameData frameData) {
        // The buffer is taken before anything else, so even the early return with no processors
        // still hands back a usable result.
        final FrameBuffer frameBuffer = obtainResult();
        TraceUtils.beginTrace("All_Required_Detections");
        FrameTimer frameTimer = frameData.timer;
        if (frameTimer != null) {
            frameTimer.startTiming("All_Required_Detections");
        }
        ArrayList<NodeProcessor> nodesProviders = nodesServer.getProcessors();
        if (nodesProviders == null) {
            CameraLog.w(TAG_DETECTOR, "run detect but nodesProviders is null");
            return frameBuffer;
        }

        // Every NodeBase gets syncCounter before any node runs in detect, including nodes that
        // resolveNodes later leaves out.
        for (int i = 0; i < nodesProviders.size(); i++) {
            if (nodesProviders.get(i) instanceof NodeBase) {
                ((NodeBase) nodesProviders.get(i)).syncCounter();
            }
        }
        detect(frameData, frameBuffer);

        if (frameTimer != null) {
            frameTimer.endTiming("All_Required_Detections");
        }
        TraceUtils.endTrace();
        return frameBuffer;
    }

    /**
     * 收集需要执行的节点；不足两个时返回 true（无需并行）。
     */
    private boolean prepareNodes(List<NodeProcessor> nodes) {
        final int nodeCount = nodes.size();
        requiredNodes.clear();
        int requiredNodeCount = 0;
        for (int i = 0; i < nodeCount; i++) {
            if (nodes.get(i).isRequired()) {
                requiredNodeCount++;
                requiredNodes.add(nodes.get(i));
            }
        }

        // No barrier is created or resized for the inline case; counts 0 and 1 return true, 2
        // returns false.
        if (requiredNodeCount <= 1) {
            return true;
        }

        // For example, 3 required nodes give a barrier of 4 parties, which trips only after all
        // three tasks and detect itself have awaited; a matching count reuses the existing
        // barrier.
        if (nodeBarrier == null || requiredNodeCount != barrierCount) {
            nodeBarrier = new CyclicBarrier(requiredNodeCount + 1);
            barrierCount = requiredNodeCount;
        }
        return false;
    }

    public void recycle(FrameBuffer frameBuffer) {
        if (frameBuffer == null) {
            return;
        }

        // The cast relies on buffers coming from obtainResult, which always sets a ResultHolder;
        // clearing attributes keeps stale values out of the next frame.
        ResultHolder resultHolder = (ResultHolder) frameBuffer.data;
        resultHolder.attributes.clear();

        resultPool.release(frameBuffer);
    }

    private FrameBuffer obtainResult() {
        // When acquire yields null, a fresh buffer with its own ResultHolder is built instead.
        FrameBuffer result = resultPool.acquire();
        if (result == null) {
            result = new FrameBuffer();
            result.data = new ResultHolder();
        }
        return result;
    }

    private void awaitBarrier() {
        // Read once into a local so the null check and the await use the same barrier;
        // interruption or a broken barrier is printed and swallowed, so the thread carries on.
        CyclicBarrier nodeBarrier = this.nodeBarrier;
        if (nodeBarrier != null) {
            try {
                nodeBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the processors which should be used to process this frame.
     */
    private List<NodeProcessor> resolveNodes() {
        // An override list, when set, is returned as is; otherwise the server's processors are
        // copied, keeping every non-NodeBase and only those NodeBase nodes that report isIdle.
        List<NodeProcessor> nodes = this.nodes;
        if (nodes == null) {
            ArrayList<NodeProcessor> list = nodesServer.getProcessors();
            List<NodeProcessor> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof NodeBase) || ((NodeBase) list.get(i)).isIdle()) {
                    result.add(list.get(i));
                }
            }
            return result;
        } else {
            return nodes;
        }
    }

    /**
     * Always true, so the choice between inline and parallel runs rests on prepareNodes alone.
     */
    private boolean isParallel() {
        return true;
    }

    @Override
    public int getFlags() {
        // ORs every processor's flags together; a null list yields 0, and flags 0x1 and 0x4 give
        // 0x5.
        ArrayList<NodeProcessor> nodes = nodesServer.getProcessors();
        int flags = 0;
        if (nodes != null) {
            for (NodeProcessor node : nodes) {
                flags |= node.getFlags();
            }
        }
        return flags;
    }

    @RenderStageMarker
    @Override
    public FrameBuffer runDetection(FrameData frameData) {
        // While paused no node runs, but the caller still gets a buffer; one that came through
        // recycle has empty attributes.
        if (stopped) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG_DETECTOR, "Stop Detection after onPause() is called.");
            }
            return obtainResult();
        }
        final FrameBuffer runRequiredDetections = runRequiredDetections(frameData);
        return runRequiredDetections;
    }

    public void detect(final FrameData frameData, final FrameBuffer frameBuffer) {
        // prepareNodes runs first in the condition and refills requiredNodes; only two or more
        // required nodes select the parallel branch.
        List<NodeProcessor> nodes = resolveNodes();
        if (!prepareNodes(nodes) && isParallel()) {
            int requiredCount = requiredNodes.size();
            for (int i = 0; i < requiredCount; i++) {
                final NodeProcessor node = requiredNodes.get(i);
                // Tasks are named from node and count, so node A with 3 required gives A_Count_3.
                // isRequired is checked again inside the task, and the await sits in finally, so a
                // skipped or throwing node still releases its party.
                CameraExecutor.execute(new NamedRunnable(node.getName() + "_Count_" + requiredCount) {
                    @Override
                    public void runTask() {
                        try {
                            if (node.isRequired()) {
                                runNode(frameData, frameBuffer, node);
                            }
                        } finally {
                            awaitBarrier();
                        }
                    }
                });
            }
            // The caller is the extra party, so it blocks here until every task has finished;
            // reset then readies the same barrier for the next frame, clearing a broken state too.
            awaitBarrier();
            nodeBarrier.reset();
        } else {
            // The inline path walks the full resolved list and runs only required nodes, in list
            // order, on the calling thread.
            int count = nodes.size();
            for (int i = 0; i < count; ++i) {
                NodeProcessor node = nodes.get(i);
                if (node.isRequired()) {
                    runNode(frameData, frameBuffer, node);
                }
            }
        }
    }

    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * A non-null list replaces the server lookup in resolveNodes; null restores the filtered
     * server list.
     */
    public void setNodesOverride(List<NodeProcessor> nodes) {
        this.nodes = nodes;
    }

    public void resume() {
        stopped = false;
    }

    public void pause() {
        stopped = true;
    }

    public void clearNodes() {
        requiredNodes.clear();
    }

}
