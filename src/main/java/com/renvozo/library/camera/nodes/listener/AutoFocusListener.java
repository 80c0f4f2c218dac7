/*
 * Four callbacks, one for each stage of an auto focus run (start, success, failure, cancel), each
 * passed the camera as a non-null argument.
 */
package com.renvozo.library.camera.nodes.listener;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Told of the steps of an auto focus run on the camera.
 */
public interface AutoFocusListener extends BaseListener {
    void onAutoFocusStart(@NonNull MTCamera camera);

    void onAutoFocusSuccess(@NonNull MTCamera camera);

    void onAutoFocusFailed(@NonNull MTCamera camera);

    void onAutoFocusCanceled(@NonNull MTCamera camera);
}
