package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

import java.util.List;

/**
 * 监听相机权限被拒绝事件。
 */
public interface PermissionListener extends BaseListener {

    /**
     * 相机权限被安全程序拦截。
     *
     * @param doubt 可疑的安全程序保护信息。
     */
    void onCameraPermissionDeniedBySecurityPrograms(@NonNull List<MTCamera.SecurityProgram> doubt);

    /**
     * 没有相机权限并且无法找到安全程序拦截。相机权限被拦截，<b>没有安全程序信息。</b>
     */
    public void onCameraPermissionDeniedByUnknownSecurityPrograms();
}
