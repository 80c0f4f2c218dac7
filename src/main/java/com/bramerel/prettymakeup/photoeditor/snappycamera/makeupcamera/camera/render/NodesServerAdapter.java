package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.NodesServerAware;

/**
 * Empty setNodesServer(NodesServer) and a null getNodesServer() for listeners that need neither.
 */
public abstract class NodesServerAdapter implements NodesServerAware {

    @Override
    public void setNodesServer(NodesServer server) {
    }

    @Override
    public NodesServer getNodesServer() {
        return null;
    }
}
