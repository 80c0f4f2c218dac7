/*
 * Owns a list of child filters, led by a TextureTune, and a set of offscreen render targets, each
 * a texture paired with a framebuffer. setProgramFactory, setTransform and setSize pass their
 * arguments to every child. setTransform then rebuilds the targets from offsetX and offsetY, and
 * targets past baseTextureCount may be half size. bindTarget picks a target and its viewport,
 * textureTune copies textures between targets or to the screen, and pushBitmap reads target 0 back
 * into a NativeBitmap. Each setInputTexture records the frame's input, runs queued post-draw
 * tasks, then calls the per-frame hook getScaleX, which subclasses fill.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLRenderer;
import com.renvozo.library.opengl.cache.ProgramCache;
import com.renvozo.library.opengl.utils.Rotation;
import com.renvozo.library.opengl.utils.TextureRotationUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class BaseTuneGroup extends GlShaderFilter {

    /**
     * Target 0 is the one createTune fills, pushBitmap reads and resetTuneGroup shows.
     */
    protected static final int DEFAULT_INDEX = 0;
    private static final float DOWNSCALE_FACTOR = 2.0F;
    /**
     * Full-quad coordinates built once in the constructor and used by createTune and subclasses
     * for offscreen passes, instead of the caller's buffers.
     */
    protected final FloatBuffer vertexBuffer;
    protected final FloatBuffer texCoordBuffer;
    protected TextureTune textureTune;
    protected List<GlShaderFilter> children;
    protected int extraTextureCount;
    protected BaseTuneGroup.ShowMode showMode;
    /**
     * Size of the targets at index baseTextureCount and above; it is recomputed only when
     * extraTextureCount is above zero.
     */
    protected int fboWidth;
    protected int fboHeight;
    /**
     * Parallel to textures: framebuffer i has texture i attached. Both arrays are null until the
     * first allocation and again after initRenderer.
     */
    protected int[] framebuffers;
    protected int[] textures;
    /**
     * The vertex and texture-coordinate buffers from the last setInputTexture, used when drawing
     * to the screen.
     */
    protected FloatBuffer vertices;
    protected FloatBuffer texCoords;
    protected int inputTexture;
    private int baseTextureCount;

    /**
     * The chained constructor runs first and creates the TextureTune child; the counts are set
     * afterwards and only matter once setTransform allocates targets.
     */
    public BaseTuneGroup(Context context, String vertexShaderSource, String fragmentShaderSource, int textureCount) {
        this(context, vertexShaderSource, fragmentShaderSource, (List) null);
        this.baseTextureCount = textureCount;
        this.extraTextureCount = 0;
    }

    public BaseTuneGroup(Context context, String vertexShaderSource, String fragmentShaderSource, int defaultTextureCount, int singleTextureCount) {
        this(context, vertexShaderSource, fragmentShaderSource, (List) null);
        this.baseTextureCount = defaultTextureCount;
        this.extraTextureCount = singleTextureCount;
    }

    /**
     * A non-null list is kept as given, so addChild appends to the caller's list; null gets a
     * fresh list.
     */
    protected BaseTuneGroup(Context context, String vertexShaderSource, String fragmentShaderSource, List<GlShaderFilter> children) {
        super(context, vertexShaderSource, fragmentShaderSource);
        this.showMode = ShowMode.SHOW_REDRAW;
        this.framebuffers = null;
        this.textures = null;
        this.inputTexture = 0;
        this.children = children;
        if (this.children == null) {
            this.children = new ArrayList<>();
        }

        // Four bytes per float in native order, as direct buffers handed to GL need; position(0)
        // makes reads start at the first value.
        this.vertexBuffer = ByteBuffer.allocateDirect(MTGLRenderer.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(MTGLRenderer.VERTEX_COORDS).position(0);
        float[] texCoords = TextureRotationUtils.getRotation(Rotation.NORMAL, false, true);
        this.texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(texCoords).position(0);
        this.textureTune = new TextureTune(context);
        this.addChild(this.textureTune);
    }

    private void showRedraw() {
        // Both offsets must be nonzero; otherwise the existing targets stay as they are.
        if (this.offsetX != 0 && this.offsetY != 0) {
            // Old targets are deleted first, so a repeated setTransform replaces them.
            if (this.framebuffers != null) {
                this.initRenderer();
            }

            this.textures = new int[this.baseTextureCount + this.extraTextureCount];
            this.framebuffers = new int[this.baseTextureCount + this.extraTextureCount];
            // Extra targets are allocated at half size once either side exceeds 400.
            if (this.extraTextureCount > 0) {
                if (this.offsetX > 400 || this.offsetY > 400) {
                    // Example: 1080 by 720 gives 540 by 360 extra targets, while 300 by 200 keeps
                    // them at 300 by 200.
                    this.fboWidth = (int)((float)this.offsetX / DOWNSCALE_FACTOR);
                    this.fboHeight = (int)((float)this.offsetY / DOWNSCALE_FACTOR);
                } else {
                    this.fboWidth = this.offsetX;
                    this.fboHeight = this.offsetY;
                }
            }

            // Each slot gets a texture with storage at its target's size and no initial pixels,
            // which is set up and unbound. A framebuffer with that texture attached is then
            // generated and unbound, so the default framebuffer is bound on return.
            for(int i = 0; i < this.baseTextureCount + this.extraTextureCount; ++i) {
                GLES20.glGenTextures(1, this.textures, i);
                GLES20.glBindTexture(3553, this.textures[i]);
                if (i < this.baseTextureCount) {
                    GLES20.glTexImage2D(3553, 0, 6408, this.offsetX, this.offsetY, 0, 6408, 5121, (Buffer)null);
                } else {
                    GLES20.glTexImage2D(3553, 0, 6408, this.fboWidth, this.fboHeight, 0, 6408, 5121, (Buffer)null);
                }

                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLES20.glBindTexture(3553, 0);
                GLES20.glGenFramebuffers(1, this.framebuffers, i);
                GLES20.glBindFramebuffer(36160, this.framebuffers[i]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textures[i], 0);
                GLES20.glBindFramebuffer(36160, 0);
            }

            // Hook for subclasses, called only after every target exists.
            this.isBlocking();
        }
    }

    protected void isBlocking() {
    }

    /**
     * Per-frame hook, called once the input of the frame is set; groups render their targets and
     * the shown image here.
     */
    protected void getScaleX() {
    }

    protected void showOriginal() {
        // Framebuffer 0 is the default one, and the viewport is width by height rather than the
        // target size.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, this.width, this.height);
    }

    public void addChild(GlShaderFilter child) {
        if (child != null) {
            this.children.add(child);
        }

    }

    @Override
    public void setMatrix(float[] matrix) {
        // Only the TextureTune child receives the matrix, where it becomes the screen matrix.
        this.textureTune.setMatrix(matrix);
    }

    protected void bindTarget(int index) {
        // With no targets, or an index out of range, the current framebuffer and viewport are left
        // as they are. Example: with three base targets and one extra, index 3 uses fboWidth by
        // fboHeight and index 4 is ignored.
        if (this.hasTarget(index)) {
            GLES20.glBindFramebuffer(36160, this.framebuffers[index]);
            if (index < this.baseTextureCount) {
                GLES20.glViewport(0, 0, this.offsetX, this.offsetY);
            } else {
                GLES20.glViewport(0, 0, this.fboWidth, this.fboHeight);
            }
        }

    }

    public boolean hasTarget(int index) {
        return this.framebuffers != null && index >= 0 && index < this.framebuffers.length;
    }

    /**
     * The new count takes effect only at the next target allocation in setTransform.
     */
    public void setExtraCount(int count) {
        this.extraTextureCount = count;
    }

    @Override
    protected void getViewHeight() {
        // Targets are freed before the children reset, and the superclass call comes last.
        this.initRenderer();
        for (GlShaderFilter child : this.children) {
            child.reset();
        }

        super.getViewHeight();
    }

    @Override
    protected void getListener() {
        // The superclass runs first, then each child's onInit in the order the children were
        // added.
        super.getListener();
        for (GlShaderFilter child : this.children) {
            child.onInit();
        }

    }

    protected void initRenderer() {
        if (this.textures != null) {
            // Fields are nulled after deletion, so a second call deletes nothing.
            GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
            this.textures = null;
        }

        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
            this.framebuffers = null;
        }

    }

    /**
     * Returns the live target texture array, which is null when no targets exist.
     */
    public int[] isViewReady() {
        return this.textures;
    }

    public int[] updateTuneProjection() {
        return this.framebuffers;
    }

    public BaseTuneGroup.ShowMode createListener() {
        return this.showMode;
    }

    protected void createTune() {
        // Copies the current input into target 0 with the group's own quad; the true flag selects
        // the TextureTune's FBO matrix.
        this.bindTarget(0);
        this.textureTune.drawWithFlag(this.inputTexture, this.vertexBuffer, this.texCoordBuffer, true);
    }

    protected void requestRender() {
        // Draws the raw input to the screen with the caller's coordinates.
        this.showOriginal();
        this.textureTune.setInputTexture(this.inputTexture, this.vertices, this.texCoords);
    }

    protected void resetTuneGroup() {
            // Shows target 0 instead of the input, so the targets must already be allocated.
            this.showOriginal();
            this.textureTune.setInputTexture(this.textures[0], this.vertices, this.texCoords);
    }

    public void captureBitmap() {
        // Deferred so the copy runs when setInputTexture runs post-draw tasks, after inputTexture
        // already holds the new frame.
        this.addPostDrawTask(new Runnable() {
            @Override
            public void run() {
                BaseTuneGroup.this.createTune();
            }
        });
    }

    public void setShowMode(BaseTuneGroup.ShowMode mode) {
        this.showMode = mode;
    }

    public void pushBitmap(NativeBitmap bitmap) {
        if (bitmap != null) {
            this.bindTarget(DEFAULT_INDEX);
            // One int per pixel, four bytes each: 1080 by 720 needs 777,600 ints, about 3.1 MB, on
            // every call.
            IntBuffer mCaptureBuffer = IntBuffer.allocate(this.offsetX * this.offsetY);
            GLES20.glReadPixels(0, 0, this.offsetX, this.offsetY, 6408, 5121, mCaptureBuffer);
            // The default framebuffer is bound again before the pixels go to the bitmap, with
            // offsetX as the row stride.
            this.showOriginal();
            bitmap.setPixels(mCaptureBuffer.array(), this.offsetX, this.offsetY, 0);
        }

    }

    @Override
    public void setProgramFactory(ProgramCache programFactory) {
        super.setProgramFactory(programFactory);
        for (GlShaderFilter child : this.children) {
            child.setProgramFactory(programFactory);
        }

    }

    @Override
    public void setTransform(int width, int height, float scaleHint, float offsetHint) {
        // Children take the new transform before showRedraw rebuilds the targets.
        super.setTransform(width, height, scaleHint, offsetHint);
        for (GlShaderFilter child : this.children) {
            child.setTransform(width, height, scaleHint, offsetHint);
        }

        this.showRedraw();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (GlShaderFilter child : this.children) {
            child.setSize(width, height);
        }

    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertex, FloatBuffer texCoord) {
        super.setInputTexture(textureId, vertex, texCoord);
        // Stored after the superclass call so hooks and queued tasks see this frame's input and
        // coordinates.
        this.inputTexture = textureId;
        this.vertices = vertex;
        this.texCoords = texCoord;
        // Work queued after the last frame (mask and cover loads, captures) runs before this one.
        this.runPostDrawTasks();
        this.getScaleX();
    }

    /**
     * The constructor sets SHOW_REDRAW; this class only stores and returns the mode.
     */
    public static enum ShowMode {
        SHOW_ORI,
        SHOW_REDRAW,
        SHOW_SCRAWL,
        SHOW_BLUR_AREA,
        SHOW_BLUR_AREA_AND_SCRAWL;

        private ShowMode() {
        }
    }
}
