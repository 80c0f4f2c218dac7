/*
 * Holds, without setters, a component's layout resource id and whether it starts hidden, read by
 * BaseComponentWrapper per container config class.
 */
package com.android.component.mvp.fragment.config;

public class ComponentConfig {
    private boolean isInitHidden;
    private int resId;

    public ComponentConfig(int resId, boolean isInitHidden) {
        this.resId = resId;
        this.isInitHidden = isInitHidden;
    }

    public int getResId() {
        return resId;
    }
    public boolean initHidden() {
        return isInitHidden;
    }
}
