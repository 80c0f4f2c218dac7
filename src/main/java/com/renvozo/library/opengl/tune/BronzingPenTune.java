/*
 * Paints a bronzing brush over a base image using several offscreen targets. Stroke geometry
 * arrives as triangle indices shared by the mask-blend filter and the eraser filter.
 * setInputTexture first draws the tinted, style-blended stroke into target 1; drawScrawl adds or
 * subtracts stroke coverage in the blend pass target and copies it into the current pass target;
 * drawStroke then mixes the base image, target 1 and that coverage into target 0 at the stored
 * opacity. setMixAlpha and onIndexChanged queue their GL work with postRunnable.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.io.IOException;
import java.nio.FloatBuffer;

public class BronzingPenTune extends AbsBaseScrawlGroup {
    private static final int FBO_POOL_SIZE = 6;

    protected static final int BLEND_PASS_INDEX = 2;

    protected static final int SCRAWL_PASS_INDEX = 3;

    private OverlayTuneGroup clearFilter;

    // 按照材质混合笔刷
    private BlendMaskFilter maskBlendFilter;

    protected ChannelMixFilter blendFilter;
    protected MaskScrawlTune eraserFilter;
    private int brushSize = 1;
    private float opacity = 0;

    private int styleIndex = 0;

    private int currentPass;

    /**
     * True until the first scrawl draw at SCRAWL_PASS_INDEX clears that target once.
     */
    private boolean firstPass = true;

    // 渲染到画布上的透明度缩放
    protected static final float OPACITY_SCALE = 0.6f;

    public static final String VERTEX_SHADER =
            "" +
                    "attribute vec4 position;attribute vec2 texcoord;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordInput;\n" +

                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    v_texcoordInput = (position.xy + 1.0) / 2.0;\n" +
                    "    v_texcoord = texcoord;\n" +
                    "}";


    /**
     * Writes coverage into the red channel. In eraser mode it outputs opacity times the brush
     * mask; in paint mode it outputs zero where the existing coverage is above 0.8 or already at
     * least the mask value, so under additive blending repeated dabs stop growing, e.g. existing
     * 0.5 under a mask of 0.4 adds nothing.
     */
    public static final String ERASER_FRAGMENT_SHADER =
            "" +
                    "precision highp float;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordInput;\n" +
                    "uniform sampler2D texture;\n" +
                    "uniform sampler2D maskTexture;\n" +
                    "uniform highp float opacity;\n" +
                    "uniform int isEraser;\n" +
                    "void main()\n" +
                    "{\n" +
                    "     float inputColor = texture2D(texture, v_texcoordInput).r;\n" +
                    "     float mask = texture2D(maskTexture, v_texcoord).r;\n" +
                    "     float result = opacity * mask;\n" +
                    "     if(isEraser==1){\n" +
                    "       result = opacity * mask;\n" +
                    "     } else " +
                    "if(inputColor>0.8 || inputColor>=mask){\n" +
                    "       result = 0.0;\n" +
                    "     }\n" +
                    "     gl_FragColor = vec4(result, 0.0, 0.0, 1.0);\n" +
                    "}";

    public BronzingPenTune(Context context) {
        super(context, BLEND_PASS_INDEX, FBO_POOL_SIZE, SCRAWL_PASS_INDEX);

        clearFilter = new OverlayTuneGroup(context);
        addChild(clearFilter);
        maskBlendFilter = new BlendMaskFilter(context);
        addChild(maskBlendFilter);
        blendFilter = new ChannelMixFilter(context);
        addChild(blendFilter);
        // 笔触消除效果
        eraserFilter = new MaskScrawlTune(context, VERTEX_SHADER, ERASER_FRAGMENT_SHADER);
        addChild(eraserFilter);
        createAreaFilter();
    }

    @Override
    protected void onNoActiveFbo() {
        clearFbos(new int[]{BLEND_PASS_INDEX});
    }

    @Override
    protected void drawScrawl() {
        // Nothing is drawn unless hasTarget accepts this index, but resetTuneGroup runs in every
        // case.
        int pass = fboStack.getCurrentFboIndex();

        if (hasTarget(pass)) {
            if (firstPass && pass == SCRAWL_PASS_INDEX) {
                firstPass = false;
                bindTarget(pass);
                clearFilter.draw(vertexBuffer, texCoordBuffer);
            }
            drawEraserPass(pass);
            drawStroke(pass);
        }
        resetTuneGroup();
    }

    @Override
    public void onMatrix(float[] color) {
        if (maskBlendFilter != null && null != color) {
            maskBlendFilter.setColor(color);
        }
    }

    public void setCurrentPass(int pass) {
        currentPass = pass + 1;
    }

    @Override
    protected void drawStroke(int pass) {
        if (!hasTarget(pass)) {
            return;
        }

        // Target 0 receives the final composite; textures[1] holds the tinted stroke from
        // drawMaskBlendPass and textures[pass] the coverage copied in by drawEraserPass.
        bindTarget(0);
        // 最终混合显示到camera上
        blendFilter.setTexturesWithAlpha(
                inputTexture,
                textures[1],
                textures[pass],
                opacity, vertexBuffer, texCoordBuffer);

    }

    /**
     * Stores the argument times OPACITY_SCALE, e.g. 0.5 becomes 0.3, and returns true so callers
     * know to recomposite; it returns false only when the argument equals the stored, already
     * scaled value.
     */
    public boolean updateOpacity(float opacity) {
        if (this.opacity != opacity) {
            this.opacity = opacity * OPACITY_SCALE;
            return true;
        }
        return false;
    }

    @Override
    public void loadCoverTexture(final Context context) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The old brush texture is deleted before loading. On IOException, coverTextureId
                // keeps whatever deleteTexture returned.
                coverTextureId = GLTextureUtils.deleteTexture(coverTextureId);
                try {
                    coverTextureId = GLTextureUtils.loadTexture("openglimagelib_texture/bronzingpen", context.getAssets());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void switchFbo(final boolean keep) {
        // Both indices are read at call time, so the queued work acts on those stack positions
        // even if the stack moves before it runs.
        final int nextIndex = fboStack.getNextFboIndex();
        final int currentIndex = fboStack.getCurrentFboIndex();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (-1 == currentIndex) {
                    onNoActiveFbo();
                } else {
                    // keep clears the next target so it starts empty; otherwise the current result
                    // is copied into both the next target and the blend pass target, so later
                    // strokes continue from it.
                    if (keep) {
                        clearFbos(new int[]{nextIndex});
                    } else {
                        // 应用后,保持画布不变
                        bindTarget(nextIndex);
                        textureTune.drawWithFlag(textures[currentIndex], vertexBuffer, texCoordBuffer, true);
                        bindTarget(BLEND_PASS_INDEX);
                        textureTune.drawWithFlag(textures[currentIndex], vertexBuffer, texCoordBuffer, true);
                    }
                }
            }
        });
    }

    @Override
    public void setScrawlMode(ScrawlMode mode) {
        scrawlMode = mode;
        onProgress(opacity, brushSize);

    }

    @Override
    public void setInputTexture(int baseTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // The tinted stroke is drawn into target 1 only when painting and when the show mode
        // displays the scrawl; in eraser mode target 1 keeps its last contents.
        if (scrawlMode != ScrawlMode.ERASER && (showMode == ShowMode.SHOW_SCRAWL
                || showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL)) {
            drawMaskBlendPass(baseTexture);
        }
        super.setInputTexture(baseTexture, vertexBuffer, texCoordBuffer);

        // With no target-1 texture yet, pending work stays queued and only a render is requested.
        if (textures[1] != 0) {
            runPendingOnDraw();
            applyShowMode();
        } else {
            requestRender();
        }

    }

    @Override
    protected void setIndices(short[] indices) {
        // One index array drives both the eraser pass and the mask-blend pass; each filter is told
        // to drop its indices after its own draw, so a mesh is drawn at most once by each.
        eraserFilter.setIndices(indices);
        maskBlendFilter.setIndices(indices);
    }

    @Override
    public void setMixAlpha(final float strength) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (updateOpacity(strength) && blendFilter != null) {
                    int pass = fboStack.getCurrentFboIndex();
                    if (!hasTarget(pass)) {
                        return;
                    }
                    drawStroke(pass);
                }
            }
        });
    }

    @Override
    public void onProgress(float opacity, int brushSize) {
        updateOpacity(opacity);
        setBrushSize(brushSize);
    }

    protected void drawEraserPass(int pass) {
        if (!eraserFilter.hasIndices()) {
            return;
        }
        final boolean isEraser;
        // Eraser mode switches to reverse subtraction so the destination becomes destination minus
        // source, removing coverage; painting adds it.
        if (scrawlMode == ScrawlMode.ERASER) {
            isEraser = true;
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            isEraser = false;
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        bindTarget(BLEND_PASS_INDEX);
        // 1 and 0 are GL_ONE and GL_ZERO: blending here is plain addition or subtraction of the
        // shader's output, and the later GL_ONE, GL_ZERO restores plain overwriting for the copy
        // that follows.
        GLES20.glBlendFunc(1, 1);
        if (strokeVertices != null && strokeTexCoords != null) {
            eraserFilter.drawWithMask(textures[pass], coverTextureId, isEraser, strokeVertices, strokeTexCoords);
            eraserFilter.clearIndices();
        }
        GLES20.glBlendFunc(1, 0);
        if (scrawlMode == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        bindTarget(pass);
        // 将两帧的变换显示到上面
        textureTune.drawWithFlag(textures[2], vertexBuffer, texCoordBuffer, true);
    }

    /**
     * The argument is the texture id passed to setInputTexture and becomes the original image of
     * the blend, with coverTextureId as the brush mask.
     */
    protected void drawMaskBlendPass(int pass) {
        if (!maskBlendFilter.hasIndices()) {
            return;
        }
        bindTarget(1);
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, so the stroke's mask alpha
        // composites it over what target 1 already holds.
        GLES20.glBlendFunc(770, 771);
        if (strokeVertices != null && strokeTexCoords != null) {
            maskBlendFilter.drawWithOffset(pass, coverTextureId, strokeVertices, strokeTexCoords);
            maskBlendFilter.releaseIndices();
        }
        GLES20.glBlendFunc(770, 771);
    }

    /**
     * Eraser opacity falls as the brush grows, 0.2 / brushSize, e.g. size 4 gives 0.05 per dab; an
     * unchanged size or a missing eraser filter returns false.
     */
    public boolean setBrushSize(int brushSize) {
        if (eraserFilter != null && this.brushSize != brushSize) {
            this.brushSize = brushSize;
            eraserFilter.setOpacity(0.2f / this.brushSize);
            return true;
        }
        return false;
    }

    @Override
    public void onIndexChanged(final int style) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (null == maskBlendFilter) {
                    return;
                }
                // styleIndex starts at 0, so onIndexChanged(0) is ignored and no lookup texture
                // exists until a nonzero style arrives; any value other than 2, 3 and 4 loads
                // PSNormal.
                if (styleIndex == style) {
                    return;
                }

                styleIndex = style;
                String string;
                switch (styleIndex) {
                    case 1:
                        string = "style/" + "PSNormal.png";
                        break;
                    case 2:
                        string = "style/" + "PSScreen.png";
                        break;
                    case 3:
                        string = "style/" + "PSMultiple.png";
                        break;
                    case 4:
                        string = "style/" + "PSOverlay.png";
                        break;
                    default:
                        string = "style/" + "PSNormal.png";
                        break;
                }
                maskBlendFilter.setMaskPath(string);
            }
        });
    }
}
