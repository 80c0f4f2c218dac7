/*
 * Marker for nodes that NodesServer files into its node listener list.
 */
package com.renvozo.library.camera.nodes;

public interface NodeListener extends NodesServerAware {
}
