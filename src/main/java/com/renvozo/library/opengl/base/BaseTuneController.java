/*
 * Adds tune-group operations to BaseController: switching what the group shows and reading a frame
 * back into a bitmap. showOriginal and showRedraw also request a render, while setShowMode leaves
 * rendering to the caller. addLatestTask lets a background thread run work after the next draw and
 * wait for it, and captureBitmap builds on it.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;
import android.os.Looper;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.tune.BaseTuneGroup;

import java.util.concurrent.Semaphore;

public abstract class BaseTuneController<Tune extends BaseTuneGroup, Listener extends MTGLBaseListener>
        extends BaseController<Tune, Listener> {

    public BaseTuneController(Context context, MTGLSurfaceView sv, BackgroundSettings config) {
        super(context, sv, config);
    }

    public void showOriginal() {
        this.tune.setShowMode(BaseTuneGroup.ShowMode.SHOW_ORI);
        surfaceView.requestRender();
    }

    public void showRedraw() {
        this.tune.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        surfaceView.requestRender();
    }

    public void setShowMode(BaseTuneGroup.ShowMode mode) {
        this.tune.setShowMode(mode);
    }

    protected void addLatestTask(final Runnable task) {
        // With no renderer or view this returns at once and the task never runs.
        if (renderer == null || surfaceView == null) {
            return;
        }
        // The caller blocks until the renderer's after-draw queue runs the task and releases the
        // semaphore, so calling it from the main looper is refused.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }
        blocking = true;
        final Semaphore semaphore = new Semaphore(0);
        renderer.queueAfterDraw(new Runnable() {
            @Override
            public void run() {
                task.run();
                semaphore.release();
            }
        });
        // A render is requested so that a draw happens and the queued task gets its turn.
        surfaceView.requestRender();
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        blocking = false;
    }

    /**
     * True only while a caller waits inside addLatestTask.
     */
    private boolean blocking;

    public boolean isBlocking() {
        return blocking;
    }

    public void resetTuneGroup() {
        tune.captureBitmap();
    }

    public NativeBitmap captureBitmap() {
        // The bitmap is returned after the tune has pushed into it, unless addLatestTask returned
        // early, in which case it comes back as created.
        final NativeBitmap bitmap = NativeBitmap.createBitmap();
        addLatestTask(new Runnable() {
            @Override
            public void run() {
                tune.pushBitmap(bitmap);
            }
        });
        return bitmap;
    }

    public BaseTuneController(Context context, MTGLSurfaceView sv, BackgroundSettings config, MteDict dict) {
        super(context, sv, config, dict);
    }
}
