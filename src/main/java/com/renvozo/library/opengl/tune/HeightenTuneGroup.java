package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.HeightenController;
import com.renvozo.library.opengl.stack.HeightenModel;
import com.renvozo.library.opengl.stack.HeightenUndoRedoStack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Makes the part of the image between two horizontal lines taller. All lengths are in GL view units
 * (the view spans -1 to 1): the image is shown from -extent to +extent at the base scale, the lines
 * come as fractions of the shown image's height from its top, and the pending scale is the height
 * added between them (set as a share of the view height). A
 * recorded step renders the shown image into the next history target of the undo stack and leaves
 * the base as it is; a commit does the same and makes that target the base of further steps. Undo
 * and redo switch the base between saved targets.
 */
public class HeightenTuneGroup extends ShowModeTuneGroup {
    /**
     * Target 0 holds the frame's stretched image; history targets follow it.
     */
    private static final int PASS_COUNT = 1;

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 texcoord;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = texcoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    private final MeshFilter mesh;
    private final FloatBuffer meshVertices = floatBuffer(16);
    private final FloatBuffer meshTexCoords = floatBuffer(16);
    private final FloatBuffer showVertices = floatBuffer(8);

    private HeightenUndoRedoStack undoStack;
    private int baseTexture;
    private float originalExtent;
    /**
     * Scale the image is shown at once the opening animation has shrunk it.
     */
    private float baseScale = 1f;
    /**
     * Half height of the committed image.
     */
    private float extent;
    private float lowerLine = -1f;
    private float upperLine = 1f;
    private float pendingScale;
    private boolean pendingShown = true;
    private int statisticsMode = HeightenModel.MODE_NULL;

    public HeightenTuneGroup(Context context) {
        super(context, PASS_COUNT);
        mesh = new MeshFilter(context);
        addChild(mesh);
    }

    private static FloatBuffer floatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int getPassCount() {
        return PASS_COUNT;
    }

    public void setUndoRedoStack(HeightenUndoRedoStack stack) {
        this.undoStack = stack;
    }

    public void setLowerSplit(float fromTop) {
        lowerLine = getVerticalExtent() * (1f - 2f * fromTop);
    }

    public void setUpperSplit(float fromTop) {
        upperLine = getVerticalExtent() * (1f - 2f * fromTop);
    }

    public void setPendingScale(float addedShare) {
        pendingScale = 2f * addedShare;
        pendingShown = true;
    }

    /**
     * Half height of the shown image, with the pending stretch.
     */
    public float getVerticalExtent() {
        return extent + (pendingShown ? pendingScale / 2f : 0f);
    }

    public float getCurrentHeight() {
        return extent;
    }

    /**
     * The view scale at which the whole shown image fits the view.
     */
    public float getInverseScale() {
        float[] quad = getFullVertices();
        return 1f / Math.max(quad[2], quad[7]);
    }

    /**
     * The view scale that shows the image at 5/6 of the view height, or fitting the view's width
     * if that is less (scaleY is the view height over the image's fitted height).
     */
    public float getBaseScale() {
        return Math.min(1f, HeightenController.DEFAULT_SCALE * scaleY);
    }

    /**
     * With removeCustom the pending stretch is dropped.
     */
    public void setCustomVertices(boolean removeCustom) {
        if (removeCustom) {
            pendingScale = 0f;
        }
    }

    /**
     * Shows the committed image only, until showRedraw.
     */
    public void startAnimation() {
        pendingShown = false;
    }

    /**
     * The next frame draws the shown image, shrunk to the base scale the view has animated to
     * before its projection was reset; this may run off the GL thread, at an animation's end.
     */
    @Override
    public void showRedraw() {
        float scale = getBaseScale() / baseScale;
        baseScale *= scale;
        originalExtent *= scale;
        extent *= scale;
        pendingShown = true;
    }

    /**
     * The shown image as a quad (x, y of bottom-left, bottom-right, top-left, top-right).
     */
    public float[] getFullVertices() {
        float left = (vertices != null ? vertices.get(0) : -1f) * baseScale;
        float right = (vertices != null ? vertices.get(2) : 1f) * baseScale;
        float e = getVerticalExtent();
        return new float[]{left, -e, right, -e, left, e, right, e};
    }

    /**
     * Keeps the shown image as a new step of the undo stack, with its statistics mode (cutMode
     * tells a cut from a stretch). The pending stretch stays on the base, so the bar goes on from
     * the same base; undo and redo show the saved steps.
     */
    public void recordHeighten(int mode, int cutMode) {
        statisticsMode = mode;
        if (undoStack == null) {
            return;
        }
        saveStep(getVerticalExtent(), mode);
    }

    public void commitPending() {
        if (pendingScale == 0f || undoStack == null) {
            return;
        }
        final float committed = extent + pendingScale / 2f;
        final int index = saveStep(committed, statisticsMode);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (hasTarget(index)) {
                    baseTexture = textures[index];
                }
                extent = committed;
                pendingScale = 0f;
            }
        });
    }

    /**
     * Adds a step of that height to the undo stack on the caller's thread, as undo and redo move
     * in it, and renders the shown image into the step's target on the next frame; returns the
     * target's index.
     */
    private int saveStep(float height, int mode) {
        undoStack.addHeightenData(height, mode);
        final int index = undoStack.getSaveImgFBOIndex();
        undoStack.saveHeighten();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (hasTarget(index)) {
                    bindTarget(index);
                    drawMesh(true);
                }
            }
        });
        return index;
    }

    public void undoHeighten() {
        if (undoStack != null && undoStack.canUndo()) {
            applyStep(undoStack.undo());
        }
    }

    public void redoHeighten() {
        if (undoStack != null && undoStack.canRedo()) {
            applyStep(undoStack.redo());
        }
    }

    private void applyStep(final HeightenModel model) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                pendingScale = 0f;
                if (model.isOriImg() || !hasTarget(model.getIndex())) {
                    baseTexture = inputTexture;
                    extent = originalExtent;
                } else {
                    baseTexture = textures[model.getIndex()];
                    extent = model.getSavedHeightScale();
                }
            }
        });
    }

    /**
     * Commits the pending stretch so a capture sees it.
     */
    public void prepareCapture() {
        commitPending();
    }

    public int getTextureWidth() {
        return offsetX;
    }

    public int getTextureHeight() {
        return originalExtent == 0f ? offsetY : Math.round(offsetY * extent / originalExtent);
    }

    /**
     * Renders the committed image at the image's width and the given height and stores it in the
     * bitmap. Runs on the GL thread.
     */
    public void saveToBitmap(NativeBitmap bitmap, int height) {
        if (bitmap == null || offsetX <= 0 || height <= 0) {
            return;
        }
        int[] texture = new int[1];
        int[] framebuffer = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, offsetX, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        GLES20.glViewport(0, 0, offsetX, height);
        float saved = pendingScale;
        pendingScale = 0f;
        drawMesh(true);
        pendingScale = saved;
        IntBuffer pixels = IntBuffer.allocate(offsetX * height);
        GLES20.glReadPixels(0, 0, offsetX, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        showOriginal();
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
        bitmap.setPixels(pixels.array(), offsetX, height, 0);
    }

    /**
     * Draws the base texture with the middle band stretched, filling the bound target (toTarget)
     * flipped the way group targets are stored.
     */
    private void drawMesh(boolean toTarget) {
        float e = extent;
        float added = pendingShown ? pendingScale : 0f;
        float shown = e + added / 2f;
        float upper = Math.max(-e, Math.min(e, Math.max(lowerLine, upperLine)));
        float lower = Math.max(-e, Math.min(e, Math.min(lowerLine, upperLine)));
        float[] rowsY = {-shown, lower - added / 2f, upper + added / 2f, shown};
        float[] rowsV = {1f, (e - lower) / (2f * e), (e - upper) / (2f * e), 0f};
        meshVertices.clear();
        meshTexCoords.clear();
        for (int row = 0; row < 4; row++) {
            float y = toTarget ? -rowsY[row] / shown : rowsY[row];
            meshVertices.put(-1f).put(y).put(1f).put(y);
            meshTexCoords.put(0f).put(rowsV[row]).put(1f).put(rowsV[row]);
        }
        meshVertices.position(0);
        meshTexCoords.position(0);
        mesh.render(baseTexture, meshVertices, meshTexCoords);
    }

    /**
     * The frame: the stretched image into target 0, then target 0 (or the input in SHOW_ORI mode)
     * on screen over the shown height.
     */
    @Override
    protected void getScaleX() {
        if (originalExtent == 0f && vertices != null) {
            originalExtent = vertices.get(5) * baseScale;
            extent = originalExtent;
        }
        if (baseTexture == 0) {
            baseTexture = inputTexture;
        }
        runPendingOnDraw();
        if (extent == 0f || !hasTarget(0)) {
            requestRender();
            return;
        }
        bindTarget(0);
        drawMesh(true);
        if (showMode == ShowMode.SHOW_ORI) {
            requestRender();
            return;
        }
        showOriginal();
        float[] quad = getFullVertices();
        showVertices.clear();
        showVertices.put(quad).position(0);
        textureTune.setInputTexture(textures[0], showVertices, texCoords);
    }

    /**
     * Draws a textured triangle strip of eight vertices: three horizontal bands.
     */
    static class MeshFilter extends GlShaderFilter {
        private int inputTexture;

        MeshFilter(Context context) {
            super(context, null, null);
            vertexShaderSource = VERTEX_SHADER;
            fragmentShaderSource = FRAGMENT_SHADER;
        }

        void render(int inputTexture, FloatBuffer vertices, FloatBuffer texCoords) {
            this.inputTexture = inputTexture;
            draw(vertices, texCoords);
        }

        @Override
        protected void getViewWidth() {
            super.getViewWidth();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "inputImageTexture"), 0);
        }

        @Override
        protected void detachGesture() {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8);
        }
    }
}
