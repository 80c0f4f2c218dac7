/*
 * Implemented by generated per-host binders that MvpBinder calls to bind presenters.
 */
package com.android.component.mvp.presenter;

/**
 * mvp注入接口，
 */

public interface PresenterInjector<V> {
    void bindPresenter(V v);
}
