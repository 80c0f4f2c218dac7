/*
 * Lists the host lifecycle callbacks that a nodes-server-aware component receives;
 * LifecycleDispatcher implements them by forwarding each one to camera-attach listeners.
 */
package com.renvozo.library.c.a.q.imageinput;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.nodes.NodesServerAware;

public interface PreviewLifecycle extends NodesServerAware {
    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onCreate(@Nullable Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onSaveInstanceState(@NonNull Bundle outState);

    void onStart();

    void onStop();
}
