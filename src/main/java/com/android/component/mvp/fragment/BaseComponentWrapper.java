/*
 * Answers per-container placement questions for one component type from the configs map, which is
 * keyed by container config class, and leaves construction to the subclass's newComponent. A
 * container class with no entry gets the defaults: not hidden at start and resource id -1.
 */
package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.ComponentConfig;
import com.android.component.mvp.fragment.config.ContainerConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseComponentWrapper<T extends Component> implements ComponentWrapper<T>{


    protected abstract T newComponent();
    /**
     * Starts empty, and nothing in this class adds entries, so lookups see only what subclasses
     * put in.
     */
    protected Map<Class<? extends ContainerConfig>, ComponentConfig> configs = new HashMap<>();

    @Override
    public boolean isInitHidden(Class<? extends ContainerConfig> containerConfClz) {
        ComponentConfig containerConfig = configs.get(containerConfClz);
        if(containerConfig != null){
            return containerConfig.initHidden();
        }
        return false;
    }

    @Override
    public int getResId(Class<? extends ContainerConfig> containerConfClz) {
        ComponentConfig containerConfig = configs.get(containerConfClz);
        if(containerConfig != null){
            return containerConfig.getResId();
        }
        return -1;
    }

    @Override
    public T createComponent() {
        return newComponent();
    }
}
