package com.renvozo.library.camera.listener.base;

/**
 * 预览相关监听的统一接口。
 */
public interface PreviewBaseListener extends BaseListener {
}
