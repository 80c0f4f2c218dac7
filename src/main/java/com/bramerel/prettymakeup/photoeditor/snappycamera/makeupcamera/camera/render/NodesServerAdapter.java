package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import com.renvozo.library.camera.nodes.g;
import com.renvozo.library.camera.listener.base.c_2;

/**
 * Empty a(g) and a null getNodesServer() for listeners that need neither.
 */
public abstract class NodesServerAdapter implements c_2 {

    @Override
    public void a(g server) {
    }

    @Override
    public g getNodesServer() {
        return null;
    }
}
