/*
 * Contract for frame-processing nodes: process receives frame data and a buffer. NodesServer
 * collects every registered implementation into its processors list.
 */
package com.renvozo.library.camera.nodes;

import androidx.annotation.Nullable;

import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.FrameData;
import com.renvozo.library.engine.frame.data.PreviewFrame;

public interface NodeProcessor extends BaseNode {

    /**
     * NodeBase reads this buffer's data as a Detector.ResultHolder.
     */
    void process(FrameData layer, FrameBuffer originalBuffer);

    /**
     * @param data 节点需要接受的数据
     */
    void onResult(Object data);

    @FrameOutputMarker
    void onOutput(@Nullable Object data, PreviewFrame layout);

    boolean isRequired();

    int getFlags();
}
