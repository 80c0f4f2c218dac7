/*
 * Sets up the MVP binding and the configured fragment container in onCreate. The container is
 * chosen by the concrete subclass's class, and subclasses reach it through getContainer.
 */
package com.android.component.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.component.mvp.binding.MvpBinder;
import com.android.component.mvp.fragment.config.ConfigClassFactoryImpl;
import com.android.component.mvp.fragment.config.ConfigMaker;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.android.component.mvp.view.MvpView;

/**
 * Base activity of the component framework: binds the activity's presenters, then builds the
 * container its config names for this activity class, sets it up with the ConfigMaker and adds it
 * into the wrapper's view; the container builds its components from their configs.
 */
public abstract class MTActivity<T extends AbstractComponentContainer> extends AppCompatActivity implements MvpView {
    private T mContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvpBinder.bind(this);
        // One ConfigMaker serves both the wrapper lookup and the container's setup, so both see
        // the same config classes.
        ConfigMaker configMaker = ConfigMaker.of(new ConfigClassFactoryImpl());
        ContainerWrapper<T> wrapper = configMaker.containerWrapper(getClass());
        // Without a config the activity stays a plain AppCompatActivity and no transaction is
        // made.
        if (wrapper != null) {
            mContainer = wrapper.getContainer();
            // Setup runs before the commit, so the container already holds its config when its own
            // lifecycle starts.
            mContainer.setup(configMaker);
            // This runs on every onCreate, recreation included; replace swaps out whatever sits in
            // that view id and tags the container with its simple class name.
            getSupportFragmentManager().beginTransaction()
                    .replace(wrapper.getContainerId(), mContainer, mContainer.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * The container built in onCreate; null for an activity without a container config.
     */
    public T getContainer() {
        return mContainer;
    }
}
