package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.PreviewBaseListener;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;

/**
 * YUV预览数据获取。
 */
public interface PreviewFrameListener extends PreviewBaseListener {
    /**
     * 预览开启。
     */
    @FrameOutputMarker
    public void onFirstFrameAvailable();

    /**
     * 监听预览数据回调
     *
     * @param data        yuv数据。
     * @param previewSize 预览尺寸大小。
     * @param format      数据格式。
     */
    public void onPreviewDataReceived(byte[] data, int previewSize, int format);

    /**
     * 是否开启预览回调获取数据。
     */
    public boolean isPreviewEnabled();
}
