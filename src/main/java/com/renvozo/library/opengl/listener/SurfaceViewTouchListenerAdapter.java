package com.renvozo.library.opengl.listener;

import com.renvozo.library.opengl.callback.DrawCallback;

/**
 * A scrawl controller's draw callback as touch hooks that all default to nothing: a stroke starting
 * is a touch down and the scrawl's beginning, the redraw after it the scrawl's end, the finger lifted
 * a touch up, and a quick zoom changes the up-show preview.
 */
public abstract class SurfaceViewTouchListenerAdapter implements DrawCallback {

    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }

    public void onUpShowChanged() {
    }

    public void onScrawlBegin() {
    }

    public void onScrawlEnd() {
    }

    @Override
    public void onDrawStart() {
        onTouchDown();
        onScrawlBegin();
    }

    @Override
    public void onRedraw() {
        onScrawlEnd();
    }

    @Override
    public void onQuickZoomStart() {
        onUpShowChanged();
    }

    @Override
    public void onGestureEnd() {
        onTouchUp();
    }
}
