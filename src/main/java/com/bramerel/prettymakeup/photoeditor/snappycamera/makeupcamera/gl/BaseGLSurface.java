/*
 * Keeps two same-sized offscreen textures, each with its own framebuffer, and renders a source
 * picture through them on a dedicated EffectCallbacks thread. setBitmap uploads the picture and
 * rebuilds the pair when the size changes. On a render request the thread calls onDrawFrame, which
 * copies the latest result (or the bitmap, if there is none) into the front buffer and then runs
 * the subclass's onDraw. The effect helpers ping-pong between the front and back buffers, swapping
 * their roles when a result lands in the back one. captureAsync reads the front framebuffer back
 * into a Bitmap on the next draw.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.TextureUtils;
import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.library.render.pipeline.FrameSource;
import com.renvozo.library.render.pipeline.GlConstants;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * gl view缓存两个texture和framebuffer
 * 和GL相关操作在子线程{@link EffectCallbacks}中进行
 */
public abstract class BaseGLSurface<T> {

    protected T input;
    /**
     * The draw source is outputTexture only when this is true and outputTexture is nonzero;
     * clearOutputTexture resets both.
     */
    protected boolean hasOutput = false;

    private EffectCallbacks thread;

    private int frontFramebuffer;
    private int backFramebuffer;

    protected int outputTexture;
    protected int bitmapTexture;
    /**
     * swapBuffers exchanges these together with the framebuffer ids, so each texture stays paired
     * with the framebuffer it was allocated with.
     */
    protected int frontTexture;
    protected int backTexture;

    private int width;
    private int height;

    /**
     * onDrawFrame draws only when both are set: ready once the first setBitmap builds frameSource,
     * and sizeSet once the buffer pair exists.
     */
    private boolean ready;
    private boolean sizeSet;
    private FrameSource frameSource;
    private BitmapCallback readCallback;


    public BaseGLSurface(int defaultWidth, int defaultHeight, T input) {
        setInput(input);
        setupThread(callback, defaultWidth, defaultHeight);
    }

    private void drawToFrontBuffer() {
        GLES20.glViewport(0, 0, width, height);
        // Falls back to the uploaded bitmap, so a frame is drawn even before any effect has
        // produced output.
        frameSource.draw(
                GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS,
                new int[]{hasOutput && outputTexture != 0 ? outputTexture : bitmapTexture},
                GLES20.GL_TEXTURE_2D, frontFramebuffer, GlConstants.MVP_MATRIX,
                GlConstants.DEFAULT_TEXTURE_MATRIX);
    }

    private void drawToBackBuffer() {
        GLES20.glViewport(0, 0, width, height);
        frameSource.draw(
                GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS,
                new int[]{hasOutput && outputTexture != 0 ? outputTexture : bitmapTexture},
                GLES20.GL_TEXTURE_2D, backFramebuffer, GlConstants.MVP_MATRIX,
                GlConstants.DEFAULT_TEXTURE_MATRIX);
    }

    private void onGLCreated() {
        // Guarded so repeated setBitmap calls build the frame source only once.
        if (!ready) {
            frameSource = new FrameSource(1);
            onInit();
            ready = true;
        }
    }

    private void onGLDestroyed() {
        if (ready) {
            ready = false;
        }
        onDestroy();
    }

    /**
     * Swaps ids instead of copying pixels, which makes the newest result the front for the next
     * stage and for captureBitmap.
     */
    private void swapBuffers() {
        int temp = frontTexture;
        frontTexture = backTexture;
        backTexture = temp;

        int tempFramebuffer = frontFramebuffer;
        frontFramebuffer = backFramebuffer;
        backFramebuffer = tempFramebuffer;
    }

    /**
     * Initialized before the constructor body runs, so setupThread receives it non-null; the
     * thread reaches it only through selfRef.
     */
    public RendererCallback callback = new RendererCallback() {
        @Override
        public void onSurfaceCreated() {
            // GL setup waits for setBitmap: this runs as the thread starts, while a subclass may
            // still be in its constructor with its fields unset.
        }

        @Override
        public void onSurfaceDestroyed() {
            onGLDestroyed();
        }

        @Override
        public void onDrawFrame() {
            // Before setBitmap has run, a pending capture gets null instead of a bitmap.
            if (sizeSet && ready) {
                drawToFrontBuffer();

                onDraw();

                if (readCallback != null) {
                    // Read after onDraw so the capture includes the subclass's effects; clearing
                    // the callback makes it fire once.
                    readCallback.onBitmapReady(captureBitmap(frontFramebuffer));
                    readCallback = null;
                }
            } else {
                if (readCallback != null) {
                    readCallback.onBitmapReady(null);
                }
            }
        }
    };
    protected abstract void onInit();

    protected abstract void onDestroy();

    protected abstract void onDraw();

    private void checkRendererNotSet() {
        if (thread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }


    public void release() {
        if (thread != null) {
            // When the context was created, this blocks until the thread has called
            // onSurfaceDestroyed and released the context.
            thread.requestExitAndWait();
        }
    }

    public void clearOutputTexture() {
        if (outputTexture != 0) {
            int[] textures = new int[1];
            textures[0] = outputTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            outputTexture = 0;
        }
        hasOutput = false;
    }

    public void requestRender() {
        thread.requestRender();
    }

    private void setInput(T input) {
        this.input = input;
    }

    /**
     * Issues GL calls directly, so the render thread's context must be current, as inside a
     * queueEvent callback. Loading 1080x1920 twice replaces only bitmapTexture, while a later
     * 720x1280 image also rebuilds both buffer pairs.
     */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        onGLCreated();
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        if (bitmapTexture != 0) {
            int[] textures = new int[1];
            textures[0] = bitmapTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            bitmapTexture = 0;
        }
        // Uploaded before recycling, because the bitmap's pixels are gone afterwards.
        bitmapTexture = TextureUtils.createTexture(bitmap, false);
        if (recycle) {
            com.lanvaria.library.common.util.BitmapUtil.recycle(bitmap);
        }

        if (this.width != newWidth || this.height != newHeight) {
            this.width = newWidth;
            this.height = newHeight;
            //clear

            int[] textures = new int[2];
            int[] frameBuffers = new int[2];
            // The new pair is allocated first, and the old ids stay in the fields until they are
            // deleted and replaced below.
            com.renvozo.library.bitmaps.GlUtils.initFramebuffers(frameBuffers, textures, width, height);


            if (frontTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{frontTexture}, 0);
                frontTexture = 0;
            }
            if (backTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{backTexture}, 0);
                backTexture = 0;
            }

            if (frontFramebuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{frontFramebuffer}, 0);
                frontFramebuffer = 0;
            }
            if (backFramebuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{backFramebuffer}, 0);
                backFramebuffer = 0;
            }

            frontTexture = textures[0];
            backTexture = textures[1];
            frontFramebuffer = frameBuffers[0];
            backFramebuffer = frameBuffers[1];
        }
        sizeSet = true;
    }

    protected Integer renderWithFilter(MTFilterGLRender filterRender) {
        // The renderer gets both pairs and returns the texture holding its result; if that is the
        // back texture, the swap makes it the front.
        int resultTexture = filterRender.renderToTexture(frontFramebuffer, frontTexture, backFramebuffer, backTexture, width, height);
        if (resultTexture == backTexture) {
            swapBuffers();
        }
        return resultTexture;
    }

    protected Integer renderWithFace(BeautyEffectProxy effectProxy, FaceData data) {

        // Same ping-pong contract as renderWithFilter, with the face data passed to the effect.
        int resultTexture = effectProxy.renderPicture(data, frontFramebuffer, frontTexture, backFramebuffer, backTexture, width, height);
        if (resultTexture == backTexture) {
            swapBuffers();
        }
        return resultTexture;
    }

    @SuppressWarnings("unused")
    private void checkGlError(String s) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            NDebug.e("gldebug", "gl error = " + error + "; s " + s);
        }
    }

    private Bitmap captureBitmap(int framebufferId) {
        // Returns null before any size is known, instead of allocating an empty buffer.
        if (width == 0 || height == 0) {
            return null;
        }
        GLES20.glFinish();
        // Four bytes per RGBA pixel, so 1080x1920 needs 8,294,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        buffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // GL returns rows bottom row first and copyPixelsFromBuffer copies them unchanged, so the
        // Bitmap is not flipped here.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);
        buffer.position(0);
        return bmp;
    }

    public void queueEvent(EffectCallbacks.BitmapSupplier callback) {
        thread.queueEvent(callback);
    }

    public void captureAsync(BitmapCallback callback) {
        // Takes effect on the next draw; a second call before then replaces the first callback.
        readCallback = callback;
        thread.requestRender();
    }

    public interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }

    public interface RendererCallback {
        public void onSurfaceCreated();

        public void onSurfaceDestroyed();

        public void onDrawFrame();
    }


    private final WeakReference<BaseGLSurface> selfRef = new WeakReference<>(this);

    /**
     * Runs at the end of the constructor; the thread's first pass creates the context and then
     * calls onSurfaceCreated.
     */
    private void setupThread(RendererCallback renderCallback, int width, int height) {
        checkRendererNotSet();
        if (renderCallback == null) {
            throw new IllegalArgumentException(
                    "setRenderer: renderer can not be null!!!");
        }
        this.callback = renderCallback;

        thread = new EffectCallbacks(selfRef, width, height);
        thread.start();
    }

}
