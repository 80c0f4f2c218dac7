/*
 * Collects nodes and files each one into lists by the interfaces it implements, so one node can
 * land in several lists. Nodes arrive through Builder.build or later addNode calls; each is first
 * given this server, then filed. Attach and layout listeners go into a replaceable NodeSet that
 * skips duplicates, while the other five lists accept every add.
 */
package com.renvozo.library.camera.nodes;

import com.renvozo.library.camera.listener.CameraAttachListener;
import com.renvozo.library.camera.listener.LayoutChangeListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.listener.base.PreviewBaseListener;
import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点服务类，将节点根据类型添加到不同的区域
 */
public class NodesServer {

    /**
     * The getters return these five lists live, so callers see later additions and can change the
     * lists.
     */
    private final ArrayList<NodeListener> nodeListeners = new ArrayList<>();
    private final ArrayList<NodeProcessor> processors = new ArrayList<>();
    private final ArrayList<ProcessNode> handlers = new ArrayList<>();
    private final ArrayList<BaseListener> stateNodes = new ArrayList<>();
    private final ArrayList<PreviewBaseListener> listNodes = new ArrayList<>();
    /**
     * Only this set filters duplicates; setNodeSet can swap it for another instance.
     */
    private NodeSet nodeSet = new NodeSet();

    private NodesServer(Builder builder) {
        int size = builder.nodes.size();
        for (int i = 0; i < size; i++) {
            addNode(builder.nodes.get(i));
        }
    }

    /**
     * 此处因为节点可能继承多个接口，因此添加的时候需要多条件判断。
     */
    private void addToNodeSet(NodesServerAware node) {
        // Checked separately rather than with else, since a node may implement both interfaces, as
        // SurfaceCallbackHandler does.
        if (node instanceof CameraAttachListener &&
                !nodeSet.attachNodes.contains(node)) {
            nodeSet.attachNodes.add((CameraAttachListener) node);
        }
        if (node instanceof LayoutChangeListener &&
                !nodeSet.layoutNodes.contains(node)) {
            nodeSet.layoutNodes.add((LayoutChangeListener) node);
        }
    }

    public NodeSet getNodeSet() {
        return nodeSet;
    }

    public static class NodeSet {

        public List<CameraAttachListener> attachNodes = new ArrayList<>();
        public List<LayoutChangeListener> layoutNodes = new ArrayList<>();

    }

    public void addNode(NodesServerAware node) {
        if (node == null) {
            CameraLog.error("NodesServer", "add node is NULL!!");
            return;
        }
        // Runs before filing, so the node holds its server even if it matches none of the lists.
        node.setNodesServer(this);
        addToNodeSet(node);
        // No duplicate check here: adding a node twice lists it twice in each matching list but
        // only once in the NodeSet.
        if (node instanceof NodeProcessor) {
            NodeProcessor processor = (NodeProcessor) node;
            processors.add(processor);
        }
        if (node instanceof ProcessNode) {
            ProcessNode handler = (ProcessNode) node;
            handlers.add(handler);
        }
        if (node instanceof NodeListener) {
            nodeListeners.add((NodeListener) node);
        }
        if (node instanceof PreviewBaseListener) {
            listNodes.add((PreviewBaseListener) node);
        }
        if (node instanceof BaseListener) {
            stateNodes.add((BaseListener) node);
        }
    }

    /**
     * 把当前集合中尚未包含的节点并入传入的集合，然后替换当前集合。
     */
    public void setNodeSet(NodeSet nodeSet) {
        int size = this.nodeSet.attachNodes.size();
        for (int i = 0; i < size; i++) {
            if (!nodeSet.attachNodes.contains(this.nodeSet.attachNodes.get(i))) {
                nodeSet.attachNodes.add(this.nodeSet.attachNodes.get(i));
            }
        }
        int size1 = this.nodeSet.layoutNodes.size();
        for (int i = 0; i < size1; i++) {
            if (!nodeSet.layoutNodes.contains(this.nodeSet.layoutNodes.get(i))) {
                nodeSet.layoutNodes.add(this.nodeSet.layoutNodes.get(i));
            }
        }
        // Example: the current attach list is [A, B] and the incoming one is [B, C]; the incoming
        // list becomes [B, C, A] and is kept. The passed object is changed in place.
        this.nodeSet = nodeSet;
    }

    public ArrayList<PreviewBaseListener> getListNodes() {
        return listNodes;
    }

    public ArrayList<NodeProcessor> getProcessors() {
        return processors;
    }

    public ArrayList<BaseListener> getStateNodes() {
        return stateNodes;
    }

    public ArrayList<NodeListener> getNodes() {
        return nodeListeners;
    }

    public ArrayList<ProcessNode> getHandlers() {
        return handlers;
    }

    /**
     * Keeps nodes in the order they were added. build files them through addNode in that order, so
     * null entries are logged and skipped.
     */
    public static class Builder {
        private final ArrayList<NodesServerAware> nodes = new ArrayList<>();

        public Builder addNode(NodesServerAware nodesAware) {
            nodes.add(nodesAware);
            return this;
        }

        public NodesServer build() {
            return new NodesServer(this);
        }
    }
}
