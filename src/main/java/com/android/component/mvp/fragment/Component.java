/*
 * Contract for every component: it gets a container host, is told when its container is inflated,
 * shows or hides itself, and returns its backing fragment from getContent.
 */
package com.android.component.mvp.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.component.mvp.fragment.container.ContainerHost;

/**
 * 组件的统一接口
 */

public interface Component {

    void onContainerInflated();

    void showSelf();

    void showSelf(Bundle args);

    void hideSelf();

    @NonNull
    MTComponent getContent();

    void attachContainer(@NonNull ContainerHost container);

    ContainerHost getContainer();
}
