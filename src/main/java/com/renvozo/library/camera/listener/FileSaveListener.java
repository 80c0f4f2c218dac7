package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 文件保存回调。
 */
public interface FileSaveListener extends BaseListener {

    /**
     * 保存文件回调。
     *
     * @param fileName 文件名。
     */
    void onFileSaved(@NonNull String fileName);

    /**
     * 文件保存失败回调。
     *
     * @param msg 错误信息。
     */
    void onFileSaveFailed(@NonNull String msg);
}
