package com.renvozo.library.camera.listener.base;

import com.renvozo.library.camera.component.Component;

/**
 * 监听的统一接口，用于管理组件。
 */
public interface BaseListener extends Component {
}
