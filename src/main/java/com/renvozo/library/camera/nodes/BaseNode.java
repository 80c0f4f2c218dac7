/*
 * Identifies a node by name and key; NodeBase files results under getKey.
 */
package com.renvozo.library.camera.nodes;

public interface BaseNode extends NodesServerAware{

    String getName();

    String getKey();
}
