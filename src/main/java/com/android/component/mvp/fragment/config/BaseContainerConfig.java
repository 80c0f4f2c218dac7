/*
 * Container configuration with an init callback taking the activity and a bundle, and an uninit
 * callback taking the activity.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;
import android.os.Bundle;

/**
 * 容器的初始化配置，有两个回调方法，为容器的初始化和反初始化
 */

public abstract class BaseContainerConfig  implements ContainerConfig{
    public abstract void onContainerInit(Activity activity, Bundle bundle);
    public abstract void onContainerUnInit(Activity activity);
}
