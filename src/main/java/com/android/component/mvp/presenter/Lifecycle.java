/*
 * Callbacks named after host lifecycle stages, which BasePresenter implements as no-ops.
 */
package com.android.component.mvp.presenter;

import android.os.Bundle;

public  interface Lifecycle {
    // 生命周期onCreate
    void onCreate(Bundle bundle);
    // 生命周期onResume
    void onResume();
    // 生命周期onPause
    void onPause();
    // 生命周期onStart
    void onStart();
    // 生命周期onStop
    void onStop();
    // 生命周期onDestroy
    void onDestroy();
}
