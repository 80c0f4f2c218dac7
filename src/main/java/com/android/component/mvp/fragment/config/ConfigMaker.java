/*
 * Process-wide registry that turns class mappings from a ConfigClassFactory into objects. It
 * resolves which wrapper class belongs to an activity, which config class belongs to a container,
 * and which component classes a config lists. It also creates container wrappers and component
 * wrappers lazily and caches them per class, so later lookups reuse them.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.ComponentWrapper;
import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:配置文件管理器,通过配置文件实例化 组件Component;
 */
public final class ConfigMaker {

    /**
     * Shared instance, set by the first successful call to of and never replaced.
     */
    private static ConfigMaker maker;

    private ConfigClassFactory mFactoty;

    /**
     * Container wrappers keyed by activity class; an entry is added only after instantiation
     * succeeds.
     */
    private Map<Class<? extends Activity>, ContainerWrapper> mContainers = new HashMap<>();

    private Map<Class<? extends Component>, ComponentWrapper> mComponents = new HashMap<>();


    private ConfigMaker(ConfigClassFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory is null >> ?.");
        }
        this.mFactoty = factory;
    }

    /**
     * Double-checked lazy creation. Only the first call's factory is used; later calls return the
     * same instance and ignore their argument.
     */
    public static ConfigMaker of(ConfigClassFactory factory) {
        if (maker == null) {
            synchronized (ConfigMaker.class) {
                if (maker == null) {
                    maker = new ConfigMaker(factory);
                }
            }
        }
        return maker;
    }

    private Class<? extends ContainerWrapper> ofContainer(Class<? extends Activity> containerClass) {
        return mFactoty.containerClass(containerClass);
    }

    public <T extends ContainerWrapper> T containerWrapper(Class<? extends Activity> containerClass) {
        if (containerClass == null) {
            return null;
        }
        ContainerWrapper container = mContainers.get(containerClass);

        // On a cache miss the factory picks the wrapper class, which is built with its no-argument
        // constructor. If the factory returns null or instantiation fails, null is returned and
        // nothing is cached, so the next call tries again.
        if (container == null) {
            Class<? extends ContainerWrapper> containerWrapper = ofContainer(containerClass);
            if (containerWrapper != null) {
                try {
                    container = containerWrapper.newInstance();
                    mContainers.put(containerClass, container);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unchecked cast: the caller's T must match the class the factory chose, or a
        // ClassCastException appears at the call site.
        return (T) container;
    }

    /**
     * Goes through wrapper, so a class with no wrapper throws instead of yielding null.
     */
    public <T extends Component> T ofComponent(Class<T> name) {
        ComponentWrapper<T> wrapper = wrapper(name);
        return wrapper.createComponent();
    }

    /**
     * 根据组件Class返回Component的包装类 ComponentWrapper的Class值
     *
     * @param grouname 组件Class值
     * @return 返回ComponentWrapper实现的Class对象
     */
    public Class<? extends ComponentWrapper> ofComponentWrapper(Class<? extends Component> grouname) {
        return mFactoty.componentWrapperClass(grouname);
    }

    /**
     * 配置文件中: 每一个容器Container有其对应的配置文件ContainerConfig,指向的值为该容器可加载的组件Component;
     * 根据配置文件ContainerConfig, 获取其对应的组件列表. 这些组件的生命周期由其对应的容器Container管理;
     *
     * @param configClazz 容器的配置文件Class值
     * @return 组件列表, 与配置文件对应;
     */
    public List<Class<? extends Component>> ofComponents(Class<? extends ContainerConfig> configClazz) {
        return mFactoty.componentClasses(configClazz);
    }

    /**
     * 根据容器Class值对应的配置文件class
     *
     * @param containerClazz Class<? extends AbstractComponentContainer> 容器Class值
     * @return 配置文件Class值
     */
    public Class<? extends BaseContainerConfig> ofConfig(Class<? extends AbstractComponentContainer> containerClazz) {
        return mFactoty.containerConfigClass(containerClazz);
    }

    /**
     * Returns the cached wrapper or asks the factory to create one, so the factory is consulted
     * only once per class. A null from the factory raises a RuntimeException naming the class.
     */
    public <T extends Component> ComponentWrapper<T> wrapper(Class<T> name) {
        ComponentWrapper<T> wrapper = mComponents.get(name);
        if (wrapper == null) {
            wrapper = mFactoty.create(name);
            if (wrapper == null) {
                throw new RuntimeException("Component: "+name.getSimpleName()+" Wrapper is null?");
            }
            mComponents.put(name,wrapper);
        }

        return wrapper;
    }
}
