/*
 * Builds one effect from a dictionary: an ordered list of shader stages, each with texture, float,
 * fraction, integer and float-array uniforms read from the config, followed by a mixing stage
 * whose alpha is the intensity. Stages are drawn by ping-ponging between two framebuffers, so each
 * pass reads the texture written by the pass before it. Setters pick a stage by index and ignore
 * any index at or past the stage count. scheduleDraw posts the multi-pass draw to run later, not
 * at once.
 */
package com.renvozo.library.opengl.effect.tune;

import android.content.Context;

import com.renvozo.core.parse.MteDict;
import com.renvozo.library.opengl.tune.MixProgressFilter;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EffectTextureTuneGroup extends ShowModeTuneGroup {

    /**
     * Index of the second of the two ping-pong framebuffers; the first is index 0.
     */
    protected static final int PASS_STEP = 1;
    private static final int DEFAULT_PASS_COUNT = 2;
    /**
     * Decides whether createTune draws the input straight into framebuffer 0; both shorter
     * constructors pass forceDraw2Fbo, which skips that draw.
     */
    private EffectTextureTuneGroupType type;

    public static enum EffectTextureTuneGroupType
    {
        drawByDrawMode,
        forceDraw2Fbo
    }

    private String effectName = null;
    /**
     * Shader stages in config order; they are added as children in this order, ahead of
     * finalStage.
     */
    ArrayList<ShaderTextureTune> shaders = new ArrayList<ShaderTextureTune>();
    /**
     * Mixing stage: setIntensity sets its alpha, and drawPassesAndFinal gives it the untouched
     * input together with the output of the last pass.
     */
    MixProgressFilter finalStage;

    public EffectTextureTuneGroup(Context ctx, MteDict dict) {
        // Uses the default of two passes and the forceDraw2Fbo type.
        this(ctx, dict, DEFAULT_PASS_COUNT);
    }

    public EffectTextureTuneGroup(Context ctx, MteDict dict, int passCount) {
        this(ctx, dict, passCount, EffectTextureTuneGroupType.forceDraw2Fbo);
    }
    public EffectTextureTuneGroup(Context ctx, MteDict dict, int passCount, EffectTextureTuneGroupType type) {
        super(ctx, passCount);

        loadConfig(ctx, dict);

        finalStage = new MixProgressFilter(ctx);

        for (ShaderTextureTune tune : shaders) {
            addChild(tune);
        }
        addChild(finalStage);

        this.type = type;
    }

    public String getEffectName() { return effectName; }

    public void setIntensity(float intensity) {
        finalStage.setAlpha(intensity);
    }

    public void setTextureIndices(int[] indices, int stageIndex) {
        // An index at or past the stage count is ignored without any error.
        if (stageIndex < shaders.size()) {
            shaders.get(stageIndex).setTextureIndices(indices);
        }
    }

    public void scheduleDraw() {
        // The passes are not drawn here; the runnable is posted, and drawPasses runs when the
        // posted work is executed.
        postRunnable(new Runnable() {
            public void run() {
                drawPasses();
            }
        });
    }

    // Ping-pongs between the two framebuffers so that the last pass ends in framebuffer 0.
    protected void drawPasses() {
        int source = inputTexture;
        int shaderCount = shaders.size();
        // The parity of the stage count decides which framebuffer the first pass writes to.
        int index = shaderCount % 2;

        for (int i = 0; i < shaderCount; ++i) {
            ShaderTextureTune tune = shaders.get(i);
            int nextFbo = 0;
            // Example with three stages: index is 1, so passes 0, 1 and 2 write to framebuffers 0,
            // 1 and 0. With two stages, index is 0 and the passes write to 1 and then 0. Either
            // way the last pass lands in framebuffer 0.
            if (index == 1) {
                nextFbo = (i % 2) != 0 ? PASS_STEP : 0;
            }
            else {
                nextFbo = (i % 2) == 0 ? PASS_STEP : 0;
            }

            bindTarget(nextFbo);
            tune.drawWithFlag(source, vertexBuffer, texCoordBuffer, true);

            // The texture of the framebuffer just drawn becomes the source for the next pass; with
            // no stages, nothing is drawn at all.
            source = textures[nextFbo];
        }
    }

    // Ping-pongs so that the last pass ends in framebuffer 1, leaving framebuffer 0 for the final mix.
    protected void drawPassesAndFinal() {
        int source = inputTexture;
        int shaderCount = shaders.size();
        int index = shaderCount % 2;

        for (int i = 0; i < shaderCount; ++i) {
            ShaderTextureTune tune = shaders.get(i);
            int nextFbo = 0;
            // The parity test is the reverse of drawPasses: two stages write to 0 and then 1, and
            // three stages write to 1, 0 and 1.
            if (index == 0) {
                nextFbo = (i % 2) != 0 ? PASS_STEP : 0;
            }
            else {
                nextFbo = (i % 2) == 0 ? PASS_STEP : 0;
            }

            bindTarget(nextFbo);
            tune.drawWithFlag(source, vertexBuffer, texCoordBuffer, true);

            source = textures[nextFbo];
        }

        // Framebuffer 0 is bound again for the mix; with no stages, source is still inputTexture,
        // so both mix inputs are the same texture.
        bindTarget(0);
        finalStage.setTextures(inputTexture, source, vertexBuffer, texCoordBuffer);
    }

    @Override
    protected void createTune() {
        // Only drawByDrawMode copies the input into framebuffer 0 here; the default forceDraw2Fbo
        // draws nothing in this method.
        if (EffectTextureTuneGroupType.forceDraw2Fbo != type) {
            bindTarget(0);
            textureTune.drawWithFlag(inputTexture, vertexBuffer, texCoordBuffer, true);
        }
    }

    @Override
    public void setInputTexture(int texture, FloatBuffer vertices, FloatBuffer texCoords) {
        // The input is stored before pending work runs through runPendingOnDraw, so a posted draw
        // reads the new texture; a redraw is then requested.
        super.setInputTexture(texture, vertices, texCoords);
        runPendingOnDraw();
        showRedraw();
    }

    public void setTexture(ShaderTextureTune.TextureSource texture, int stageIndex) {
        if (stageIndex < shaders.size()) {
            // Passing false updates an existing entry that has the same uniform name, and adds a
            // new entry only when none matches.
            shaders.get(stageIndex).setTexture(texture, false);
        }
    }

    public void setIntUniform(ShaderTextureTune.IntUniform uniform, int stageIndex) {
        if (stageIndex < shaders.size()) {
            shaders.get(stageIndex).setIntUniform(uniform, false);
        }
    }

    public void setFractionUniform(ShaderTextureTune.FractionUniform uniform, int stageIndex) {
        if (stageIndex < shaders.size()) {
            shaders.get(stageIndex).setFractionUniform(uniform, false);
        }
    }

    public void setFloatUniform(ShaderTextureTune.FloatUniform uniform, int stageIndex) {
        if (stageIndex < shaders.size()) {
            shaders.get(stageIndex).setFloatUniform(uniform, false);
        }
    }

    public void setFloatArrayUniform(ShaderTextureTune.FloatArrayUniform uniform, int stageIndex) {
        if (stageIndex < shaders.size()) {
            shaders.get(stageIndex).setFloatArrayUniform(uniform, false);
        }
    }

    private void loadConfig(Context ctx, MteDict dict)
    {
        // Keys read: EffectName, then EffectGroup as an indexed list of stages, each holding
        // shader_v and shader_f sources.
        effectName = dict.stringValueForKey("EffectName");

        MteDict shaderArray = (MteDict) dict.objectForKey("EffectGroup");
        // When EffectGroup is missing, no stages are built, so the effect consists of only the
        // mixing stage.
        int count = shaderArray == null? 0: shaderArray.size();
        for (int i = 0; i < count; ++i) {
            MteDict item = (MteDict) shaderArray.objectForIndex(i);
            if (item != null) {
                ShaderTextureTune tune = new ShaderTextureTune(ctx, item.stringValueForKey("shader_v"), item.stringValueForKey("shader_f"));
                shaders.add(tune);

                MteDict materialArray = (MteDict) item.objectForKey("material");
                if (materialArray != null) {
                    for (int j = 0; j < materialArray.size(); ++j) {
                        MteDict material = (MteDict) materialArray.objectForIndex(j);
                        if (material != null) {
                            ShaderTextureTune.TextureSource uniform = new ShaderTextureTune.TextureSource(
                                    material.stringValueForKey("materialPath"),
                                    material.stringValueForKey("uniformName"));
                            // Passing true appends without looking for an existing name, so every
                            // duplicate uniform name in the config is kept.
                            tune.setTexture(uniform, true);
                        }
                    }
                }

                MteDict floatArray = (MteDict) item.objectForKey("float");
                if (floatArray != null) {
                    for (int j = 0; j < floatArray.size(); ++j) {
                        MteDict item2 = (MteDict) floatArray.objectForIndex(j);
                        if (item2 != null) {
                            ShaderTextureTune.FloatUniform uniform = new ShaderTextureTune.FloatUniform(
                                    item2.floatValueForKey("floatValue"),
                                item2.stringValueForKey("uniformName"));
                            tune.setFloatUniform(uniform, true);
                        }
                    }
                }

                MteDict itemArray = (MteDict) item.objectForKey("fraction");
                if (itemArray != null) {
                    for (int j = 0; j < itemArray.size(); ++j) {
                        MteDict item2 = (MteDict) itemArray.objectForIndex(j);
                        if (item2 != null) {
                            // Numerator and denominator stay dictionaries here; ShaderTextureTune
                            // turns them into a value each time it binds uniforms.
                            ShaderTextureTune.FractionUniform uniform = new ShaderTextureTune.FractionUniform(
                                    (MteDict) item2.objectForKey("molecule"),
                                    (MteDict) item2.objectForKey("denominator"),
                                    item2.stringValueForKey("uniformName"));
                            tune.setFractionUniform(uniform, true);
                        }
                    }
                }

                MteDict itemArray2 = (MteDict) item.objectForKey("integer");
                if (itemArray2 != null) {
                    for (int j = 0; j < itemArray2.size(); ++j) {
                        MteDict item2 = (MteDict) itemArray2.objectForIndex(j);
                        if (item2 != null) {
                            ShaderTextureTune.IntUniform uniform = new ShaderTextureTune.IntUniform(
                                    item2.intValueForKey("integerValue"),
                                    item2.stringValueForKey("uniformName"));
                            tune.setIntUniform(uniform, true);
                        }
                    }
                }

                MteDict itemArray3 = (MteDict) item.objectForKey("floatArray");
                if (itemArray3 != null) {
                    for (int j = 0; j < itemArray3.size(); ++j) {
                        MteDict item2 = (MteDict) itemArray3.objectForIndex(j);
                        if (item2 != null) {
                            // Example: "0.5,1,2" gives {0.5, 1.0, 2.0}, and later the array length
                            // picks which glUniform call is used.
                            float[] value = parseFloats(item2.stringValueForKey("floatValue"), ",");
                            ShaderTextureTune.FloatArrayUniform uniform = new ShaderTextureTune.FloatArrayUniform(
                                    value,
                                    item2.stringValueForKey("uniformName"));
                            tune.setFloatArrayUniform(uniform, true);
                        }
                    }
                }
            }
        }
    }

    private static float[] parseFloats(String string, String delimiter) {
        // A null string gives null. An empty part, as in "1,,2", stays 0.0, and a part that fails
        // to parse is logged and also stays 0.0. split drops trailing empty parts, so "1,2," gives
        // two values.
        if (string != null) {
            String[] parts = string.split(delimiter);
            float[] values = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    if (parts[i].length() > 0) {
                        values[i] = Float.parseFloat(parts[i]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return values;
        }

        return null;
    }

}  /* EffectTextureTuneGroup */
