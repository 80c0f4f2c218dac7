/*
 * Renders one bitmap texture through a swappable GlShaderFilter on the GL thread. Calls from other
 * threads go through setBitmap, updateTexture and setFilter, which queue tasks that onDrawFrame
 * drains before handing the texture and both coordinate buffers to the filter. recalcTransform
 * rebuilds the vertex buffer and scaleX/scaleY when the view size or image size changes, and does
 * nothing until both are known. An optional RenderCallback reports bitmap loads, filter swaps and
 * the first textured frame after each surface creation.
 */
package com.renvozo.library.opengl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvozo.library.opengl.cache.ProgramCache;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.GlShaderFilter;
import com.renvozo.library.opengl.utils.GLTextureUtils;
import com.renvozo.library.opengl.utils.Rotation;
import com.renvozo.library.opengl.utils.TextureRotationUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MTGLRenderer implements GLSurfaceView.Renderer {

    public static final float       DEFAULT_ALPHA   = 0.95294f;

    /**
     * The four clip-space corners as (x, y) pairs: bottom-left, bottom-right, top-left, top-right.
     * recalcTransform divides these to build the scaled vertices.
     */
    public static final float       VERTEX_COORDS[] =
            {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Direct, native-order buffers (4 bytes per float) so GL can read them; recalcTransform
     * refills both in place and rewinds them to position 0.
     */
    private final FloatBuffer       vertexBuffer;
    private final FloatBuffer       textureBuffer;
    private float                   vertices[] = VERTEX_COORDS;

    /**
     * Tasks queued from any thread; runQueue drains them on the GL thread, the first before the
     * draw and the second after it.
     */
    private final Queue<Runnable>   beforeDrawQueue = new LinkedList<Runnable>();
    private final Queue<Runnable>   afterDrawQueue = new LinkedList<Runnable>();

    private int                     textureId = 0;
    private int                     viewWidth = 0;
    private int                     viewHeight = 0;
    private int                     imageWidth = 0;
    private int                     imageHeight = 0;

    private float                   scaleX = 1.0f;
    private float                   scaleY = 1.0f;

    /**
     * Set in onSurfaceCreated and cleared on the first frame that has a texture, so onDrawn fires
     * once per surface creation.
     */
    private boolean                 needsCallback = false;

    private ProgramCache renderState = new ProgramCache();

    private GlShaderFilter          filter;

    /**
     * All three run on the GL thread: onFilterChanged and onBitmapLoaded from queued tasks,
     * onDrawn from onDrawFrame.
     */
    public static interface RenderCallback {
        public void onFilterChanged();
        public void onBitmapLoaded();
        public void onDrawn();
    }

    private RenderCallback          callback = null;

    public MTGLRenderer(GlShaderFilter filter) {
        this.filter = filter;
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_COORDS);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TextureRotationUtils.TEXTURE_COORDS);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        runQueue(beforeDrawQueue);
        if (textureId != 0) {
            this.filter.setInputTexture(textureId, vertexBuffer, textureBuffer);
            // Notify once after the first frame with a texture following surface creation
            if (callback != null && needsCallback) {
                needsCallback = false;
                callback.onDrawn();
            }
        }
        runQueue(afterDrawQueue);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only a real size change triggers recalcTransform; the viewport, program and filter size
        // are set on every call, even when the size is unchanged.
        boolean sizeChanged = (viewWidth != width) || (viewHeight != height);
        if (sizeChanged) {
            viewWidth = width;
            viewHeight = height;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(this.filter.attachGesture());
        this.filter.setSize(width, height);
        if (sizeChanged) {
            recalcTransform();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear colour is read from BackgroundSettings only here, so a colour set later takes
        // effect on the next surface creation.
        GLES20.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen,
                BackgroundSettings.clearBlue, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        this.filter.setProgramFactory(renderState);
        this.filter.onInit();
        needsCallback = true;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap != null && !bitmap.isRecycled()) {
            queueBeforeDraw(new Runnable() {
                @Override
                public void run() {
                    GLTextureUtils.deleteTexture(textureId);
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    textureId = GLTextureUtils.loadTexture(bitmap, recycle);
                    // recalcTransform must run before setTransform so the filter gets the new
                    // image's scale ratios, not the old ones.
                    recalcTransform();
                    filter.setTransform(imageWidth, imageHeight, scaleY, scaleX);
                    if (callback != null) {
                        callback.onBitmapLoaded();
                    }
                }
            });
        }
    }

    /**
     * Fits the whole image inside the view, centred. Example: a 1000x500 view and a 400x400 image
     * give ratios 1 and 2, so the else branch sets height 500 and width 500, and the rect is (250,
     * 0, 750, 500). Zero sizes give non-finite float ratios rather than an exception.
     */
    public RectF getImageRect() {
        float imageAspectRatio = imageWidth * 1.0f / imageHeight;
        float surfaceAspectRatio = viewWidth * 1.0f / viewHeight;
        int newWidth, newHeight;
        if (imageAspectRatio > surfaceAspectRatio) {
            newWidth = viewWidth;
            newHeight = (int) (newWidth / imageAspectRatio);
        } else {
            newHeight = viewHeight;
            newWidth = (int) (newHeight * imageAspectRatio);
        }
        float left  = (viewWidth  - newWidth) / 2.0f;
        float top   = (viewHeight - newHeight) / 2.0f;
        float right = left + newWidth;
        float bottom= top + newHeight;
        return new RectF(left, top, right, bottom);
    }

    public void setFilter(final GlShaderFilter newFilter) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                // The old filter is reset, then the new one repeats the set-up from
                // onSurfaceCreated, onSurfaceChanged and setBitmap using the stored sizes and
                // scale.
                GlShaderFilter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.reset();
                }
                filter.setProgramFactory(renderState);
                filter.onInit();
                GLES20.glUseProgram(filter.attachGesture());
                filter.setSize(viewWidth, viewHeight);
                filter.setTransform(imageWidth, imageHeight, scaleY, scaleX);
                if (MTGLRenderer.this.callback != null) {
                    MTGLRenderer.this.callback.onFilterChanged();
                }
            }
        });
    }

    /**
     * Unlike setBitmap, this leaves the image size, scale and vertex buffer untouched, so the new
     * bitmap is drawn with the previous image's geometry.
     */
    public void updateTexture(final Bitmap bitmap, final boolean recycle) {
        if (bitmap != null && !bitmap.isRecycled()) {
            queueBeforeDraw(new Runnable() {
                @Override
                public void run() {
                    GLTextureUtils.deleteTexture(textureId);
                    textureId = GLTextureUtils.loadTexture(bitmap, recycle);
                }
            });
        }
    }

    /**
     * Goes to the filter's setMatrix, not to the vertex buffer; getVertices still returns the
     * array built by recalcTransform.
     */
    public void setVertices(float[] vertices) {
        this.filter.setMatrix(vertices);
    }

    public float[] getVertices() {
        return this.vertices;
    }

    public void setTextureCoords(float[] textureCoords) {
        this.filter.setProjectionMatrix(textureCoords);
    }

    public void queueAfterDraw(final Runnable runnable) {
        synchronized (afterDrawQueue) {
            afterDrawQueue.add(runnable);
        }
    }

    // Scales the image to cover the view and derives the vertex coordinates from the overflow ratios.
    protected void recalcTransform() {
        int width = viewWidth;
        int height = viewHeight;
        if (width == 0 || height == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Example: a 1000x500 view and a 500x500 image give sx 2, sy 1 and max 2. Then sx =
        // round(1000)/1000 = 1 and sy = round(1000)/500 = 2.
        float sx = width / (float)imageWidth;
        float sy = height / (float)imageHeight;
        float max = Math.max(sx, sy);
        sx = Math.round(imageWidth * max) / (float) width;
        sy = Math.round(imageHeight * max) / (float) height;
        float[] textureCoords = TextureRotationUtils.getRotation(
                Rotation.NORMAL,
                false, false);
        float[] vertices = new float[8];
        // Even (x) entries are divided by sy and odd (y) entries by sx. In the example above, x
        // spans -0.5 to 0.5 and y spans -1 to 1.
        vertices[0] =  VERTEX_COORDS[0]/sy;
        vertices[1] =  VERTEX_COORDS[1]/sx;
        vertices[2] =  VERTEX_COORDS[2]/sy;
        vertices[3] =  VERTEX_COORDS[3]/sx;
        vertices[4] =  VERTEX_COORDS[4]/sy;
        vertices[5] =  VERTEX_COORDS[5]/sx;
        vertices[6] =  VERTEX_COORDS[6]/sy;
        vertices[7] =  VERTEX_COORDS[7]/sx;
        this.vertices = vertices;
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCoords).position(0);
        this.scaleX = sx;
        this.scaleY = sy;
    }

    public void queueBeforeDraw(final Runnable runnable) {
        synchronized (beforeDrawQueue) {
            beforeDrawQueue.add(runnable);
        }
    }

    /**
     * The lock is held while each task runs, so threads that queue work block until the drain
     * ends. Java locks are reentrant, so a task that queues onto the same queue has its new task
     * run in this same pass.
     */
    private void runQueue(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                Runnable runnable = queue.poll();
                runnable.run();
            }
        }
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }
}
