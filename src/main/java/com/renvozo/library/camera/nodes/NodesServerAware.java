/*
 * Lets NodesServer.addNode hand itself to each node it registers.
 */
package com.renvozo.library.camera.nodes;

public interface NodesServerAware {
    void setNodesServer(NodesServer nodesServer);

    NodesServer getNodesServer();
}
