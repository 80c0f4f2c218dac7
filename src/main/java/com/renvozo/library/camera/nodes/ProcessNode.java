/*
 * A node that returns an object for each preview frame; NodesServer keeps every such node in its
 * handlers list.
 */
package com.renvozo.library.camera.nodes;

import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;

public interface ProcessNode extends BaseNode {

    @FrameOutputMarker
    Object process(PreviewFrame layer);

    boolean isRequired();
}
