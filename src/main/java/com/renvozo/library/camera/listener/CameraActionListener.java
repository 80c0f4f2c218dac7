package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.render.pipeline.annotation.GlThreadMarker;

/**
 * 相机动作监听器。比如拍摄单张，录制视频等。
 */
public interface CameraActionListener extends BaseListener {
    /**
     * 设置Mode到camera。
     *
     * @param modeName 设置模式。
     */
    public void setMode(String modeName);

    /**
     * 设置对焦模式
     *
     * @param modeName 对焦模式
     */
    public void setFocusMode(String modeName);

    /**
     * 预览尺寸比例变化。
     *
     * @param cameraRatio  相机比例
     * @param pictureRatio 相片比例
     */
    @androidx.annotation.MainThread
    public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio cameraRatio, @NonNull MTCamera.CameraAspectRatio pictureRatio);

    /**
     * 改变相片比例。
     *
     * @param pictureRatio 相片比例
     */
    @FrameOutputMarker
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio pictureRatio);

    /**
     * 开启预览。
     */
    @FrameOutputMarker
    public void startPreview();

    /**
     * 停止Camera的预览
     */
    @GlThreadMarker
    public void stopPreview();

    /**
     * Camera资源释放。
     */
    public void release();

    /**
     * 拍摄单张相片。
     */
    @GlThreadMarker
    public void takePicture();

    /**
     * 对焦。
     */
    @FrameOutputMarker
    public void autoFocus();

    /**
     * 取消聚焦。
     */
    @GlThreadMarker
    public void cancelAutoFocus();

    /**
     * 开始录制视频。
     */
    @GlThreadMarker
    public void startRecording();

    /**
     * 停止录制视频。
     */
    @GlThreadMarker
    public void stopRecording();

    /**
     * 重置zoom
     */
    public void resetZoom();

    /**
     * 错误信息回调。
     *
     * @param openResult 错误的返回值对象。
     */
    @GlThreadMarker
    public void onCameraError(MTCamera.CameraOpenResult openResult);

    /**
     * 错误信息回调。
     *
     * @param camera     出错的Camera对象
     * @param openResult 错误的返回值对象。
     */
    @GlThreadMarker
    public void onCameraError(MTCamera camera, MTCamera.CameraOpenResult openResult);
}
