package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;

/**
 * 相机元数据监听事件
 */
public interface MetadataListener extends BaseListener {

    /**
     * Deprecated focus start event, delivered on the frame-output side like onMetadataReceived.
     */
    @Deprecated
    @FrameOutputMarker
    public void onFocusStart();

    /**
     * Deprecated focus end event, also on the frame-output side.
     */
    @Deprecated
    @FrameOutputMarker
    public void onFocusEnd();


    /**
     * process完成回调
     *
     * @param state 处理后得到的数据
     */
    @FrameOutputMarker
    void onMetadataReceived(ProcessState state);
}
