/*
 * Registry of class-to-class mappings that a subclass fills in initClzMap: activity to container
 * wrapper, container to container config, container config to its component list, and component to
 * its wrapper. The lookup methods return the mapped class, or null when absent, and create
 * instantiates a component's wrapper by reflection through its no-argument constructor.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.ComponentWrapper;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 工厂类
 */

public abstract class ConfigClassFactory {
    /**
     * ConcurrentHashMap rejects null keys and values, so initClzMap must not register nulls and
     * lookups must not be passed null.
     */
    protected Map<Class<? extends Activity>, Class<? extends ContainerWrapper>> mActivityConfigs = new ConcurrentHashMap<>();
    protected Map<Class<? extends AbstractComponentContainer>, Class<? extends BaseContainerConfig>> mContainerConfigs = new ConcurrentHashMap<>();
    protected Map<Class<? extends ContainerConfig>, List<Class<? extends Component>>> mCompontents = new ConcurrentHashMap<>();
    protected Map<Class<? extends Component>, Class<? extends ComponentWrapper>> mComponentWrappers = new ConcurrentHashMap<>();

    public ConfigClassFactory(){
        // Runs inside the base constructor after the four maps exist but before subclass field
        // initializers, so a subclass must not rely on its own fields here.
        initClzMap();
    }

    /**
     * 根据容器配置，获取组件
     */
    public List<Class<? extends Component>> componentClasses(Class<? extends ContainerConfig> cls){
        // Null when the config class has no entry.
        return mCompontents.get(cls);
    }
    /**
     * 获取组件的包装
     */
    public Class<? extends ComponentWrapper> componentWrapperClass(Class<? extends Component> componentClz){
        return mComponentWrappers.get(componentClz);
    }
    /**
     * 获取基容器
     */
    public Class<? extends ContainerWrapper> containerClass(Class<? extends Activity> activityClz){
        return mActivityConfigs.get(activityClz);
    }

    /**
     * 获取容器配置
     */
    public Class<? extends BaseContainerConfig> containerConfigClass(Class<? extends AbstractComponentContainer> containerClz){
        return mContainerConfigs.get(containerClz);
    }
    //抽象方法，子类实现
    public abstract void initClzMap();

    /**
     * Returns null for an unregistered component or when instantiation fails; an exception thrown
     * by the wrapper's constructor propagates.
     */
    public final <T extends Component> ComponentWrapper<T> create(Class<? extends Component> componentClz) {
        Class<? extends ComponentWrapper> componentConfigClz = mComponentWrappers.get(componentClz);
        if (componentConfigClz != null) {
            try {
                return componentConfigClz.newInstance();    //通过反射创建实例
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
