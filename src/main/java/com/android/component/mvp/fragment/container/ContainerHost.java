package com.android.component.mvp.fragment.container;

import android.os.Bundle;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.Behavior;

/**
 * 说明:业务容器托管接口; 负责对业务组件Component 生命周期的管理; 比如add, remove, 查找其Component;
 */
public interface ContainerHost {

    /**
     * 添加组件
     *
     * @param clazz 需要 加载的组件
     * @param <T>   组件的class
     * @return 返回T, 如果组件无法创建则返回空
     */

    <T extends Component> T addComponent(Class<T> clazz);

    /**
     * 添加组件
     *
     * @param clazz 需要 加载的组件
     * @param args  加入组件时, 需要启动组件的相关参数
     * @param <T>   组件的class
     * @return 返回T, 如果组件无法创建则返回空
     */
    <T extends Component> T addComponent(Class<T> clazz, Bundle args);

    <T extends Component> T removeComponent(Class<T> clazz);

    <R extends Component> R getComponent(Class<R> clazz);

    /**
     * Called by a child once its view exists; the container uses it to know when every child view
     * is ready.
     */
    void onComponentViewCreated(Class<? extends Component> clazz);

    <T extends Behavior> T findBehavior(Class<T> behaviorClass);
}
