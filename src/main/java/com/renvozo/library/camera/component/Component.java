package com.renvozo.library.camera.component;

import com.renvozo.library.camera.nodes.NodesServerAware;

/**
 * A part of the camera that the nodes server holds and dispatches events to.
 */
public interface Component extends NodesServerAware {
}
