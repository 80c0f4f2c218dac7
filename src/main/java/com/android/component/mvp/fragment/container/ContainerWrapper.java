/*
 * Gives access to a container fragment and the view id it occupies.
 */
package com.android.component.mvp.fragment.container;

/**
 * 说明:业务容器的包装类;
 */
public interface ContainerWrapper<T extends AbstractComponentContainer> {

    int getContainerId();

    T getContainer();

}
