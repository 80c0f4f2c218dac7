/*
 * Runs an ordered chain of renderers over one frame, alternating between the caller's input FBO
 * and a single FBO taken from the cache. render first rebuilds the list of enabled renderers if
 * something has marked it stale. Then, before each renderer runs, it tells every listener which
 * texture that renderer is about to read. Listeners are added and removed under a lock and copied
 * into a snapshot that render iterates, so the frame loop never holds the lock while calling out.
 */
package com.renvozo.library.c.a.dispatch;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MethodTimeUtils;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.cache.FboCache;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;

import java.util.ArrayList;
import java.util.List;

public class RendererManager {
    private TexturePrograms engine;

    private Renderer[] renderers;
    /**
     * Starts true so the first render builds the enabled list. isEnabled is read only during that
     * rebuild, so toggling a renderer has no effect until markDirty or a changed setRenderers
     * call.
     */
    private boolean needsRebuild = true;

    private final List<Renderer> activeRenderers = new ArrayList<>();

    public interface Renderer {
        /**
         * 渲染器执行渲染
         *
         * @param fboInput         输入 FBO
         * @param fboResult        结果 FBO
         * @param textureInput     输入纹理 id
         * @param textureResult    结果纹理 id
         * @param width            输出画面宽
         * @param height           输出画面高
         * @return                 输出画面纹理 id
         */
        @FrameOutputMarker
        int renderFrame(int fboInput, int fboResult,
                        int textureInput, int textureResult,
                        int width, int height);

        /**
         * 是否启用当前渲染器
         */
        @androidx.annotation.MainThread
        boolean isEnabled();

        String getTag();

        String getName();
    }

    public interface FrameRenderedListener {
        @FrameOutputMarker
        void onFrameRendered(TexturePrograms engine, int index,
                             Renderer renderer, int texture, int width, int height);
    }

    private boolean listenersDirty = true;
    private final List<FrameRenderedListener> listeners = new ArrayList<>();
    private final List<FrameRenderedListener> activeListeners = new ArrayList<>();
    private final Object lock = new Object();

    public void markDirty() {
        needsRebuild = true;
    }

    public void setEngine(TexturePrograms engine) {
        this.engine = engine;
    }

    /**
     * 设置渲染器数组
     *
     * @param renderers 依次执行的渲染器
     */
    public void setRenderers(@NonNull Renderer... renderers) {
        // An empty call is ignored and keeps the previous chain. The same renderers in the same
        // order, e.g. (a, b) after (a, b), skip the rebuild, while (b, a) forces it.
        if (renderers.length == 0) return;
        if (this.renderers != null && this.renderers.length == renderers.length) {
            boolean same = true;
            for (int i = 0; i < this.renderers.length; i++) {
                if (this.renderers[i] != renderers[i]) {
                    same = false;
                    break;
                }
            }
            if (same) {
                this.renderers = renderers;
                return;
            }
        }

        needsRebuild = true;
        this.renderers = renderers;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per step.
     */
    public void addListener(@NonNull FrameRenderedListener listener) {
        synchronized (lock) {
            listenersDirty = true;
            listeners.add(listener);
        }
    }

    void removeListener(@NonNull FrameRenderedListener listener) {
        synchronized (lock) {
            listenersDirty = true;
            listeners.remove(listener);
        }
    }

    /**
     * After this, render runs no renderers and returns its input unchanged until setRenderers
     * supplies a new chain.
     */
    public void release() {
        if (renderers != null) {
            renderers = null;
        }
        activeRenderers.clear();
    }

    @FrameOutputMarker
    private void notifyListeners(int index, Renderer renderer, int texture, int width, int height) {
        syncListeners();
        for (int i = 0, size = activeListeners.size(); i < size; i++) {
            activeListeners.get(i).onFrameRendered(engine, index, renderer, texture, width, height);
        }
    }

    private void refreshActiveRenderers() {
        if (needsRebuild) {
            activeRenderers.clear();
            if (renderers != null) {
                for (int i = 0; i < renderers.length; i++) {
                    if (renderers[i].isEnabled()) {
                        activeRenderers.add(renderers[i]);
                    }
                }
            }
            needsRebuild = false;
        }
    }

    private void syncListeners() {
        // The flag is checked before taking the lock, so frames with no listener change skip
        // locking.
        if (listenersDirty) {
            synchronized (lock) {
                activeListeners.clear();
                activeListeners.addAll(listeners);
                listenersDirty = false;
            }
        }
    }

    /**
     * 渲染帧数据
     */
    @FrameOutputMarker
    public Fbo render(PreviewFrame previewFrame, Fbo input, FboCache textureProvider) {
        refreshActiveRenderers();

        // One pooled FBO sized like the input serves every step, and each renderer is given the
        // current result's size.
        Fbo output = textureProvider.obtain(input.getTextureWidth(), input.getTextureHeight());
        Fbo result = input, temp;
        for (int i = 0, size = activeRenderers.size(); i < size; i++) {
            Renderer renderer = activeRenderers.get(i);
            // Listeners see index i in the enabled list and the texture renderer i will read, not
            // its output.
            notifyListeners(i, renderer, result.getTexture().getTextureId(), result.getTextureWidth(), result.getTextureHeight());

            previewFrame.timer.startTiming(renderer.getName());
            long start = 0;
            if (MethodTimeUtils.isEnabled()) {
                start = System.currentTimeMillis();
            }
            int texture = renderer.renderFrame(result.getFboId(), output.getFboId(), result.getTexture().getTextureId(),
                    output.getTexture().getTextureId(), result.getTextureWidth(), result.getTextureHeight());
            if (MethodTimeUtils.isEnabled()) {
                MethodTimeUtils.logCost(renderer, "render", start);
            }
            // 渲染器输出到结果纹理时交换输入与输出
            if (texture == output.getTexture().getTextureId()) {
                temp = result;
                result = output;
                output = temp;
            } else if (texture != result.getTexture().getTextureId()) {
                CameraLog.error("RendererManager", "invalid result texture");
            }
            previewFrame.timer.endTiming(renderer.getName());
        }
        // Whichever FBO does not hold the result goes back to the cache. After an odd number of
        // swaps that is the caller's input, and the returned FBO is the pooled one; with no
        // enabled renderers the untouched pooled FBO is recycled and the input is returned.
        textureProvider.recycle(output);
        return result;
    }
}
