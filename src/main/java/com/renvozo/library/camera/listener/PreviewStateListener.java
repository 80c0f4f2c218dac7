/*
 * Declares a preview listener that reports whether preview is running and is told when preview
 * starts and stops.
 */
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.listener.base.PreviewBaseListener;

public interface PreviewStateListener extends PreviewBaseListener {

    /**
     * 是否正在播放预览
     *
     * @return 是否正在预览
     */
    boolean isPreviewing();

    /**
     * 开启预览
     */
    void onPreviewStart();

    /**
     * 停止预览
     */
    void onPreviewStop();
}
