package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.graphics.Bitmap;

/**
 * Source of the per-face makeup passes for MakeupKernelGroup and receiver of the frame it renders.
 */
public interface EffectProvider {
    /**
     * Number of makeup passes to render, one per detected face.
     */
    int getFaceCount();

    /**
     * Called with each rendered frame read back from the GL target.
     */
    void onRefreshUi(Bitmap bitmap);
}
