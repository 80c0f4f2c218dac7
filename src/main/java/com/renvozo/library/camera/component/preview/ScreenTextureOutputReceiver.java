/*
 * Draws each incoming preview texture onto a window surface and, on chosen frames, notifies
 * capture-done listeners. The window surface is built only once both the EGL core from handle and
 * the output object from onSurfaceCreated have arrived, in either order; onDestroySurface and
 * release tear it down. process runs per frame: it may clear, sets the viewport, draws with the
 * display matrix, swaps buffers, then asks the inner TextureState whether listeners should fire.
 * TextureState holds a one-shot valid flag, a pending surface-update request and the sizes used to
 * judge a resized window.
 */
package com.renvozo.library.camera.component.preview;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.opengl.GLES20;

import androidx.annotation.MainThread;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.bitmaps.DeviceCompat;
import com.renvozo.library.bitmaps.FrameMatrixHelper;
import com.renvozo.library.render.egl.BaseEglSurface;
import com.renvozo.library.render.egl.SurfaceEvent;
import com.renvozo.library.render.egl.WindowSurface;
import com.renvozo.library.render.pipeline.GlConstants;
import com.renvozo.library.render.pipeline.TexturePrograms;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.Viewport;
import com.renvozo.library.render.pipeline.annotation.FrameOutputMarker;
import com.renvozo.library.engine.frame.data.PreviewFrame;
import com.renvozo.library.c.a.preview.CaptureCallbacks;
import com.renvozo.library.c.a.processing.Processor2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 负责将纹理显示到屏幕
 */
public class ScreenTextureOutputReceiver extends Processor2 {

    private static final String TAG = "ScreenTextureOutputReceiver";

    private final TextureState textureState = new TextureState();

    /**
     * Set by handle and cleared by release; it and surface must both be non-null before
     * tryInitWindowSurface builds a window surface.
     */
    private SurfaceEvent eglCore;
    // 用于创建显示 surface 的对象
    private Object surface;
    // 显示用的 WindowSurface
    private WindowSurface windowSurface;

    private int[] textureIds = new int[1];
    //显示区域 (view-port)
    private final Viewport viewport = new Viewport();
    private volatile Size screenSize = new Size();
    private float[] transformMatrix = GlConstants.DEFAULT_TEXTURE_MATRIX;
    /**
     * Passed with the frame height to FrameMatrixHelper on every frame, so a change applies from
     * the next process call.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private List<CaptureCallbacks.CaptureDoneListener> frameCallbacks = new ArrayList<>();

    private int clearCount;
    /**
     * Read before taking the lock in process; volatile so setEnabled from another thread is seen
     * on the next frame.
     */
    private volatile boolean enabled;

    {
        enabled = true;
    }

    @Override
    public String getName() {
        return "ScreenTextureOutputReceiver";
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The outer field gets a fresh Size for the viewport, and TextureState writes the same values
     * into its own Size under its own lock.
     */
    public void setScreenSize(int width, int height) {
        screenSize = new Size(width, height);
        textureState.setScreenSize(screenSize);
    }

    public void setValidRect(RectF rect) {
        textureState.setValidRect(rect);
    }

    public void addFrameCallback(CaptureCallbacks.CaptureDoneListener callback) {
        frameCallbacks.add(callback);
    }

    /**
     * Whichever of this and onSurfaceCreated completes the pair creates the window surface.
     */
    @Override
    public void handle(SurfaceEvent event) {
        synchronized (this) {
            eglCore = event;
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "[LifeCycle]onPrepareGLContext eglCore:" + (eglCore != null) + ",surface:" + (surface != null));
            }
            tryInitWindowSurface();
        }
    }

    @FrameOutputMarker
    public void onSurfaceCreated(Object surface) {
        synchronized (this) {
            this.surface = surface;
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "[LifeCycle]onPrepareGLContext eglCore:" + (eglCore != null) + ",surface:" + (surface != null));
            }
            tryInitWindowSurface();
        }
    }

    /**
     * Releases the window surface only when releaseSurface is true; otherwise it stays, and since
     * tryInitWindowSurface builds one only while the field is null, a new output object is not
     * bound until a release. The stored surface is cleared only for the same reference, so a late
     * destroy for an older surface keeps the newer one.
     */
    @MainThread
    public void onDestroySurface(Object surface, boolean releaseSurface) {
        synchronized (this) {
            if (releaseSurface && windowSurface != null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logDebug(TAG, "[LifeCycle]onDestroySurface release surface success ， stop preview step(3/4)");
                }
                windowSurface.release();
                windowSurface = null;
            }
            if (this.surface == surface) {
                this.surface = null;
            }
            // Zeroing the recorded size makes the next calculateSurfaceRatio see a changed size,
            // unless the window is also 0x0.
            textureState.reset();
        }
    }

    void setTextureValid(boolean valid) {
        textureState.setValid(valid);
    }

    /**
     * Returns false without drawing when disabled or when no window surface exists, otherwise
     * draws and returns true. Listeners are notified after the lock is released, so they never run
     * while holding this receiver's lock.
     */
    @Override
    public boolean process(TexturePrograms session, PreviewFrame frame, int textureId) {
        if (!enabled) {
            return false;
        }

        boolean textureAcceptable;
        synchronized (this) {
            if (windowSurface == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logDebug(TAG, "onOutPutTexture: mDisplaySurface is null!");
                }
                return false;
            }
            // 判断本帧是否需要通知回调
            textureAcceptable = textureState.isTextureAcceptable(frame);

            // With clearCount at 0 and then 1 the clear runs, at 2 it stops, so only the first two
            // frames after a new window surface are cleared. When the device check fails nothing
            // is cleared and the counter does not advance.
            boolean clearScreen = clearCount < 2 && DeviceCompat.isNotG8142();
            if (clearScreen) {
                // 新建 WindowSurface 后的前两帧先清屏
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // Binding framebuffer 0 first makes the clear hit the window rather than a
                // framebuffer left bound by earlier processing.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                clearCount++;
            }

            // 设置显示区域并绘制
            updateViewport(frame.mirrored, frame.region);
            viewport.apply();
            updateTransformMatrix(frame.height);

            float[] matrix = transformMatrix;
            textureIds[0] = textureId;
            session.getDefaultSource().draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, textureIds, GLES20.GL_TEXTURE_2D, 0, GlConstants.MVP_MATRIX, matrix);
            // Presents every drawn frame; acceptability only gates listener dispatch, not display.
            windowSurface.swapBuffers();
        }


        if (textureAcceptable) {
            dispatchFrameCallbacks();
        }

        return true;
    }

    /**
     * Builds a viewport the size of the whole screen. When mirror is false it is shifted by
     * negative offsets so that the point (region.left × width, (1 − region.bottom) × height) maps
     * to the window origin; example: screen 1080x1920, left 0.1, bottom 0.9 gives x −108, y −192.
     * When mirror is true it starts at 0,0.
     */
    private void updateViewport(boolean mirror, final RectF region) {
        // Local copy so width and height come from one Size even if setScreenSize swaps the field
        // mid-call.
        final Size finalSrcSize = screenSize;
        int vLeft;
        int vTop;
        if (mirror) {
            vLeft = 0;
            vTop = 0;
        } else {
            vLeft = -Math.round(region.left * finalSrcSize.width);
            vTop = -Math.round((1.0f - region.bottom) * finalSrcSize.height);
        }
        // 设置显示区域
        viewport.x = vLeft;
        viewport.y = vTop;
        viewport.width = finalSrcSize.width;
        viewport.height = finalSrcSize.height;
    }

    private void updateTransformMatrix(int height) {
        transformMatrix = FrameMatrixHelper.getDisplayMatrix(orientation, height);
    }

    public void setRequestUpdateSurface(boolean b) {
        textureState.setRequestUpdateSurface(b);
    }

    /**
     * 尝试初始化 WindowSurface
     */
    private void tryInitWindowSurface() {
        if (surface != null && eglCore != null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "[LifeCycle]tryIniWindowSurface");
            }
            // Builds a window surface only if none exists, registers it with TextureState for size
            // checks, makes it current on this thread, and restarts the two-frame clear.
            if (windowSurface == null) {
                windowSurface = new WindowSurface(eglCore, surface, false);
                textureState.setWindowSurface(windowSurface);
                windowSurface.makeCurrent();
                clearCount = 0;
            }
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "[LifeCycle] preview prepare end prepare preview step(3/4)");
            }
        } else {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "[LifeCycle]tryIniWindowSurface but not all params ready");
            }
        }
    }

    /**
     * 执行FrameCallback回调方法
     */
    private void dispatchFrameCallbacks() {
        // 回调前先把纹理标记为无效
        setTextureValid(false);
        // Because valid was just cleared, later frames are not acceptable until
        // setTextureValid(true) runs again, so each validation fires the listeners at most once.
        // Size is read once, so a listener added during dispatch waits for the next dispatch.
        int size = frameCallbacks.size();
        for (int i = 0; i < size; i++) {
            frameCallbacks.get(i).onComplete();
        }
    }

    /**
     * The local copy makes the null check and makeCurrent act on the same object.
     */
    @Override
    public boolean isReady() {
        BaseEglSurface surface = windowSurface;
        if (surface == null) {
            return false;
        }
        surface.makeCurrent();
        return true;
    }

    /**
     * Drops the window surface and EGL core but keeps the stored output object, so a later handle
     * with a new core rebuilds the window surface at once.
     */
    @Override
    public void release() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.logDebug(TAG, "[LifeCycle]onReleaseGLContext");
        }
        synchronized (this) {
            if (windowSurface != null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logDebug(TAG, "[LifeCycle]onReleaseGLContext release surface success stop preview step(3/4)");
                }
                windowSurface.release();
                windowSurface = null;
            }
            eglCore = null;
        }
    }

    /**
     * 是否可用
     * 如果为true，则进行后续的显示，否则此接收器不做显示
     *
     * @param enabled 是否可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetTextureState() {
        textureState.reset();
    }

    /**
     * Decides whether a drawn frame should fire listeners. Two inputs gate it: a valid flag set
     * from outside and cleared on dispatch, and an update request that, while set, demands the
     * frame match the resized window before the request is cleared.
     */
    private class TextureState {
        private ReadWriteLock validLock = new ReentrantReadWriteLock();
        private volatile boolean valid;
        private WindowSurface windowSurface;
        /**
         * Window size recorded when the last update request was met; calculateSurfaceRatio gives
         * no ratio while the window still has this size.
         */
        private final Size surfaceSize = new Size();
        // 是否请求了更新surface
        private AtomicBoolean updateRequested = new AtomicBoolean(false);
        private final RectF validRect = new RectF();
        private final Size screenSize = new Size();

        private ReadWriteLock screenSizeLock = new ReentrantReadWriteLock();
        private ReadWriteLock validRectLock = new ReentrantReadWriteLock();

        /**
         * Long side over short side, so the ratio is at least 1 and ignores orientation: 1920x1080
         * and 1080x1920 both give about 1.778. Two zero sides give NaN.
         */
        private float aspectRatio(int width, int height) {
            return width >= height ? (float) width / height : (float) height / width;
        }

        /**
         * With isCropTextureForOutput (the frame's mirrored flag), texture and window ratios must
         * both be within 0.1 of the screen's; otherwise the texture must be within 0.1 and the
         * stored valid rect must equal the frame's region. Example: screen 1920x1080 (1.778)
         * against a 1440x1080 texture (1.333) differs by 0.444 and is refused.
         */
        private boolean isTextureDesired(int textureWidth, int textureHeight, boolean isCropTextureForOutput,
                                         RectF currentValidRect, float surfaceRatio) {
            boolean isDesired;
            Size screen = getScreenSize();
            RectF valid = getValidRect();
            float screenRatio = aspectRatio(screen.width, screen.height);
            float textureRatio = aspectRatio(textureWidth, textureHeight);
            if (isCropTextureForOutput) {
                isDesired = Math.abs(screenRatio - textureRatio) <= 0.1
                        && Math.abs(screenRatio - surfaceRatio) <= 0.1;
            } else {
                isDesired = Math.abs(screenRatio - textureRatio) <= 0.1
                        && valid.equals(currentValidRect);
            }
            if (!isDesired && CameraLog.isDebugEnabled()) {
                CameraLog.logError(TAG, "The texture is not desired,"
                        + "textureSize:" + textureWidth + "x" + textureHeight
                        + ",isCropTextureForOutput:" + isCropTextureForOutput
                        + ",validRect:" + valid + ",currentValidRect:" + currentValidRect);
            }
            return isDesired;
        }

        private boolean isValid() {
            validLock.readLock().lock();
            try {
                return valid;
            } finally {
                validLock.readLock().unlock();
            }
        }

        /**
         * Returns −1 when no window surface is registered or when the window still has the
         * recorded size, meaning no resize has been seen; otherwise the window's aspect ratio.
         */
        private float calculateSurfaceRatio() {
            BaseEglSurface surface = windowSurface;
            if (surface == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError(TAG, "SurfaceView surface size changed or not yet,mWindowSurface is null");
                }
                return -1;
            }

            final int currentSurfaceWidth = surface.getWidth();
            final int currentSurfaceHeight = windowSurface.getHeight();
            if (surfaceSize.isSameSize(currentSurfaceWidth, currentSurfaceHeight)) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.logError(TAG, "SurfaceView surface size changed or not yet,surfaceSize:" + currentSurfaceWidth + "x" + currentSurfaceHeight
                            + ",currentSurfaceSize:" + surfaceSize.width + "x" + surfaceSize.height);
                }
                return -1;
            }
            float surfaceRatio = aspectRatio(currentSurfaceWidth, currentSurfaceHeight);
            return surfaceRatio;
        }

        private boolean isUpdateRequested() {
            return updateRequested.get();
        }

        private Size getScreenSize() {
            try {
                screenSizeLock.readLock().lock();
                return screenSize;
            } finally {
                screenSizeLock.readLock().unlock();
            }
        }

        private RectF getValidRect() {
            try {
                validRectLock.readLock().lock();
                return validRect;
            } finally {
                validRectLock.readLock().unlock();
            }
        }


        public void reset() {
            surfaceSize.set(0, 0);
        }

        public void setValidRect(RectF validRect) {
            validRectLock.writeLock().lock();
            this.validRect.set(validRect);
            validRectLock.writeLock().unlock();
        }

        public void setScreenSize(Size screenSize) {
            screenSizeLock.writeLock().lock();
            this.screenSize.copyFrom(screenSize);
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "setScreenSize,size:" + screenSize);
            }
            screenSizeLock.writeLock().unlock();
        }

        public void setWindowSurface(WindowSurface windowSurface) {
            this.windowSurface = windowSurface;
        }

        public void setValid(boolean isValid) {
            validLock.writeLock().lock();
            this.valid = isValid;
            validLock.writeLock().unlock();
        }

        /**
         * With no pending update request the result is just the valid flag. With one pending, the
         * frame must also pass the ratio checks; on success the request is cleared and the window
         * size recorded, so later frames skip the checks until setRequestUpdateSurface(true). A
         * failed check leaves the request pending for the next frame.
         */
        public boolean isTextureAcceptable(PreviewFrame frame) {
            boolean textureAcceptable = true;

            // SurfaceView 大小变化后的第一帧回调
            final boolean isFirstFrameOfNewSurface = isUpdateRequested();
            if (isFirstFrameOfNewSurface) {
                final float surfaceRatio = calculateSurfaceRatio();
                // Written as a negated greater-than so a NaN ratio is refused along with −1.
                if (!(surfaceRatio > 0)) {
                    textureAcceptable = false;
                } else {
                    // 根据传入的帧判断纹理是否符合要求
                    if (textureAcceptable = isTextureDesired(frame.surface.getTextureWidth(),
                            frame.surface.getTextureHeight(), frame.mirrored, frame.region,
                            surfaceRatio)) {
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug(TAG, "Ready to notify first frame callback, int the case of surfaceView size changed");
                        }
                        // 更新请求已处理
                        setRequestUpdateSurface(false);
                        surfaceSize.set(ScreenTextureOutputReceiver.this.windowSurface.getWidth(), ScreenTextureOutputReceiver.this.windowSurface.getHeight());
                        if (CameraLog.isDebugEnabled()) {
                            CameraLog.logDebug(TAG, "set mCurrentSurfaceSize,width:" + ScreenTextureOutputReceiver.this.windowSurface.getWidth() + ",height:" + ScreenTextureOutputReceiver.this.windowSurface.getHeight());
                        }
                    }
                }
            }
            // Valid is checked last, so a frame that meets the update request consumes it even
            // while invalid, yet fires no listener.
            return textureAcceptable && isValid();
        }

        public void setRequestUpdateSurface(boolean isRequestUpdateSurface) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logDebug(TAG, "modifyUpdateSurfaceStatus,isRequestUpdateSurface:" + isRequestUpdateSurface);
            }
            updateRequested.set(isRequestUpdateSurface);
        }
    }
}
