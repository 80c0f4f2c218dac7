/*
 * Contract for a detector that reports combined flags and turns a frame's data into a result
 * buffer.
 */
package com.renvozo.library.c.a.detection;

import com.renvozo.library.render.pipeline.FrameBuffer;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.engine.frame.data.FrameData;

public interface DetectorApi {

    int getFlags();

    @RenderStageMarker
    FrameBuffer runDetection(FrameData frameData);

}
