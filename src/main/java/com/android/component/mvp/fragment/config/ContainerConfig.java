package com.android.component.mvp.fragment.config;

/**
 * 说明:业务容器的配置文件
 * ConfigMaker可根据配置文件,获取对应的容器所需要加载的模块(Component)
 * 业务容器启动时,加载指定的组件;如:创建时, 添加Component的view到指定ViewId的位置;
 */
public interface ContainerConfig {
}
