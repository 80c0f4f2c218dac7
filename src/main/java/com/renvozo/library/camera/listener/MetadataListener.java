package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;

/**
 * 相机元数据监听事件
 */
public interface MetadataListener extends BaseListener {

    /**
     * The GL resources are being released as the frame output stops; delivered on the
     * frame-output side like onMetadataReceived.
     */
    @Deprecated
    @FrameOutputMarker
    public void onGlResourcesRelease();

    /**
     * The GL context is ready as the frame output starts: build GL resources here; also on the
     * frame-output side.
     */
    @Deprecated
    @FrameOutputMarker
    public void onGlResourcesInit();


    /**
     * process完成回调
     *
     * @param state 处理后得到的数据
     */
    @FrameOutputMarker
    void onMetadataReceived(ProcessState state);
}
