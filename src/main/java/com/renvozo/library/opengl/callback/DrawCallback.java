package com.renvozo.library.opengl.callback;

/**
 * What a scrawl controller tells its owner while the user draws on the GL view.
 */
public interface DrawCallback {
    void onDrawStart();

    void onTouchUp();

    void onRedraw();

    void onQuickZoomStart();

    void onGestureEnd();
}
