/*
 * Factory for one component type that also reports, per container config class, its layout
 * resource id and whether it starts hidden.
 */
package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.ContainerConfig;

public interface ComponentWrapper<T extends Component>{
    boolean isInitHidden(Class<? extends ContainerConfig> containerConfClz);
    int getResId(Class<? extends ContainerConfig> containerConfClz);
    T createComponent();
}
