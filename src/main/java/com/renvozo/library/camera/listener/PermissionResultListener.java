/*
 * Declares a listener, handled as a component through BaseListener, that receives the outcome of a
 * runtime permission request.
 */
package com.renvozo.library.camera.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 动态权限结果监听。
 */
public interface PermissionResultListener extends BaseListener {

    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults);
}
