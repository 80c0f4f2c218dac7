/*
 * Base class for controllers that tie a GL surface view to a shader filter (the tune), a renderer
 * and a gesture listener. The four-argument constructor fixes the setup order: it stores the
 * context, dict, config and view, asks the subclass for the tune and listener, gives the listener
 * to the view, runs onInit, then installs or reuses the renderer and fires the callbacks chosen by
 * the config. Most public methods forward to the surface view or the renderer. The animation
 * helpers copy the view's projection into the tune before animating, and the post helpers run work
 * after the view settles or through its task queue.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.tune.GlShaderFilter;

/**
 * Subclasses supply the tune and listener through createTune and createListener, which the
 * constructor calls, so they may only use fields the base has already assigned.
 */
public abstract class BaseController<Tune extends GlShaderFilter, Listener extends MTGLBaseListener> {

    protected MTGLSurfaceView surfaceView;
    protected BackgroundSettings config;
    protected Tune tune;
    protected MTGLRenderer renderer;
    protected Listener listener;
    protected Context context;
    protected MteDict dict;

    public BaseController(Context context, MTGLSurfaceView sv, BackgroundSettings config) {
        this(context, sv, config, null);
    }

    public void pushBitmap(NativeBitmap bitmap) {
        // A null or recycled bitmap is ignored; otherwise its image goes to updateTexture, while
        // pushTexture below sends it to setBitmap instead.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        renderer.updateTexture(bitmap.getImage(), true);
    }

    public void pushTexture(NativeBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        renderer.setBitmap(bitmap.getImage(), true);
    }

    public void reset() {
        // The view's projection is reset first so that updateTuneProjection copies the fresh
        // matrix into the tune; swapping the two calls would push the old matrix.
        surfaceView.resetProjection();
        updateTuneProjection();
    }

    public void notifySurfaceCreated() {
        // The listener can be null (a subclass may create none), so every notification is guarded.
        if (listener != null) {
            listener.disableReset();
        }
    }

    /**
     * 取消surfaceView的手势处理
     * 调用这个方法后MTGLListener将不在接收手势
     */
    public void detachGesture() {
        surfaceView.setGestureListener(null);
    }


    public void notifySurfaceChanged() {
        if (listener != null) {
            listener.disablePan();
        }
    }

    public void notifySurfaceDestroyed() {
        if (listener != null) {
            listener.enableReset();
        }
    }

    /**
     * 添加手势
     * 添加手势后MTGLListener将接受所有的手势事件
     */
    public void attachGesture() {
        surfaceView.setGestureListener(listener);
    }

    public void notifyDrawFrame() {
        if (listener != null) {
            listener.enablePan();
        }
    }

    public int getViewHeight() {
        return surfaceView.getHeight();
    }

    public int getViewWidth() {
        return surfaceView.getWidth();
    }

    public Listener getListener() {
        return listener;
    }

    public float[] getProjectionMatrix() {
        return surfaceView.getProjectionMatrix();
    }

    public float getScaleX() {
        return renderer.getScaleX();
    }

    public float getScaleY() {
        return renderer.getScaleY();
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    protected void dispatchInitCallbacks() {
        // A null config skips both callbacks; blending turned off leads to notifySurfaceChanged,
        // which disables pan, and culling turned off leads to notifySurfaceCreated, which disables
        // reset.
        if(config == null) return;
        if (!config.blendEnabled) {
            notifySurfaceChanged();
        }
        if (!config.cullEnabled) {
            notifySurfaceCreated();
        }
    }

    /**
     * 初始化渲染器
     */
    protected void initRenderer() {
        // Reuses the surface's existing renderer and only swaps its filter, so several
        // controllers can share one surface.
        this.renderer = surfaceView.getGLRenderer();
        // With no renderer on the view yet, a new one is built around this tune and installed, so
        // tune must already exist when this runs.
        if (renderer == null) {
            renderer = new MTGLRenderer(tune);
            surfaceView.setGLRenderer(renderer);
        } else {
            renderer.setFilter(tune);
        }
    }

    public boolean isViewReady() {
        return surfaceView.isIdentity();
    }

    /**
     * 被创建出来时被回调
     */
    protected void onInit() {
    }

    public void updateTuneProjection() {
        tune.setMatrix(surfaceView.getProjectionMatrix());
    }

    protected abstract Tune createTune();

    protected abstract Listener createListener();

    public BaseController(Context context, MTGLSurfaceView sv, BackgroundSettings config, MteDict dict) {
        this.context = context;
        this.dict = dict;
        this.config = config;
        this.surfaceView = sv;
        // context and dict are assigned above because createTune may read them, and tune must
        // exist before initRenderer.
        this.tune = createTune();
        this.listener = createListener();
        // If createListener returned null, the view is left without a gesture listener.
        this.surfaceView.setGestureListener(listener);
        // The renderer field is still null inside onInit, because initRenderer only runs after it.
        onInit();
        initRenderer();
        dispatchInitCallbacks();
    }

    public void setProjectionMatrix(float[] matrix) {
        this.surfaceView.setProjectionMatrix(matrix);
    }

    public void postTask(Runnable runnable) {
        // Uses a fixed delay of 200 ms.
        postTask(runnable, 200);
    }

    public void postTask(Runnable runnable, int delayMillis) {
        surfaceView.queueTask(runnable, delayMillis);
    }

    public void postRunnable(final Runnable runnable) {
        postRunnableDelayed(runnable, 200);
    }

    public void postRunnableDelayed(final Runnable runnable, int delay) {
        // The runnable runs only once the view's animation back to identity ends; a null runnable
        // just animates.
        surfaceView.animateToIdentity(new MTGLSurfaceView.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, delay);
    }

    protected void animateTune(float scale, float centerX, float centerY, Runnable cb, boolean immediate) {
        animateTuneDelayed(scale, centerX, centerY, cb, 200, immediate);
    }

    protected void animateTuneDelayed(float scale, float centerX, float centerY, Runnable cb, int time, boolean immediate) {
        runAnimation(scale, centerX, centerY, new MTGLSurfaceView.AnimationListener() {

            @Override
            public void onAnimationEnd() {
                if (cb != null) {
                    cb.run();
                }
            }
        }, time, immediate);
    }

    protected void runAnimation(float scale, float centerX, float centerY, MTGLSurfaceView.AnimationListener cb, int time, boolean immediate) {
        // The tune gets the view's current projection before the animation starts; immediate picks
        // animateTo, otherwise animateAnimTo is used.
        tune.setProjectionMatrix(surfaceView.getProjectionMatrix());
        if (immediate) {
            surfaceView.animateTo(scale, centerX, centerY, cb, time);
        } else {
            surfaceView.animateAnimTo(scale, centerX, centerY, cb, time);
        }
    }

    public void applyRenderConfig(MTGLRenderer.RenderCallback callback) {
        if (renderer != null) {
            renderer.setCallback(callback);
        }
    }

    public void dispatchEvent(MTGLBaseListener.LongPressCallback touchCallback) {
        if (listener != null) {
            listener.setLongPressCallback(touchCallback);
        }
    }

    public void setRenderMode(int mode) {
        surfaceView.setRenderMode(mode);
    }

    public void applyParams(int red, int green, int blue) {
        // This static call sets the shared clear colour and does not change this controller's
        // config.
        BackgroundSettings.setClearColor(red, green, blue);
    }
}
