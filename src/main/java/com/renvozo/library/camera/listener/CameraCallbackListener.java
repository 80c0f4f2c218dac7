/*
 * Declares a listener through which open, close and focus callbacks are registered with the
 * camera; through BaseListener it is handled like any other component.
 */
package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * RestrictTo limits this interface to the library group, so lint flags use from outside it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface CameraCallbackListener extends BaseListener {

    /**
     * 增加开启Camera的callback。
     *
     * @param callback 开启回调
     */
    void addOpenCallback(@NonNull MTCamera.PictureSize callback);

    /**
     * 增加关闭Camera的callback。
     *
     * @param callback 关闭回调
     */
    void addCloseCallback(@NonNull MTCamera.PreviewSize callback);

    /**
     * 增加聚焦相关的回调。
     *
     * @param cameraSize 相机尺寸
     */
    void addFocusCallback(MTCamera.CameraSize cameraSize);
}
