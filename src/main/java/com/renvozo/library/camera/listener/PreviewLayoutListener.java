package com.renvozo.library.camera.listener;

import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.preview.MTSurfaceView;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 创建CameraLayout的管理者。<b>这个接口只能由子模块实现。</b>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PreviewLayoutListener extends BaseListener {
    /**
     * 创建一个CameraLayout对象。
     *
     * @param surfaceView 放入的surface
     * @return MTCamera layout对象。
     */
    MTCameraLayout createCameraLayout(MTSurfaceView surfaceView);
}
