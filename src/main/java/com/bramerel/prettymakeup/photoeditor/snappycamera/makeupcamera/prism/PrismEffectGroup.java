/*
 * Builds a prism shader effect from a plist asset and runs it over each input texture before the
 * inherited scrawl-mask group handles it. The constructor parses glPrismParams.plist and takes the
 * "增强" dictionary from its first entry. loadEffectGroups turns each effect entry into a
 * PrismShaderTune with its starting float uniforms. Later uniform changes arrive through
 * applyTune, and every new input passes through renderTune before it is stored.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.prism;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.library.opengl.effect.tune.ShaderTextureTune;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.ScrawlMaskGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PrismEffectGroup extends ScrawlMaskGroup {


    private static final int OUTPUT_COUNT = 5;
    private static final int INPUT_COUNT = 2;

    /**
     * Holds the last tune made in loadEffectGroups. It stays null when the plist has no effect
     * entries, so applyTune and renderTune need at least one.
     */
    private PrismShaderTune shaderTune;

    public PrismEffectGroup(Context context) {
        super(context, INPUT_COUNT, OUTPUT_COUNT, 2);

        MtePlistParser parser = new MtePlistParser();
        MteDict plist = parser.parse("glPrismParams.plist", context.getResources().getAssets());
        // If the plist has no first entry, params is null and the next line throws inside the
        // constructor.
        MteDict params = (MteDict) plist.objectForIndex(0);
        applyParams((MteDict) params.objectForKey("增强"));
    }


    private void applyParams(MteDict list) {
        MteDict group = (MteDict) list.objectForIndex(0);
        if (group != null) {
            loadEffectGroups(context, group);
        }
    }

    // Draws the prism shader into the first frame buffer when its alpha is not zero.
    private int renderTune(int sourceId){
        // With alpha exactly 0 the draw is skipped and sourceId comes back unchanged. Any other
        // value, negative included, draws into frame buffer 0 and returns textures[0].
        float alpha = shaderTune.getFloatUniform("alpha");
        if (alpha != 0) {
            bindTarget(0);
            shaderTune.drawWithFlag(sourceId, vertexBuffer, texCoordBuffer, true);
            sourceId = textures[0];
        }
        return sourceId;
    }

    private Bitmap readPixels(int renderId) {
        GLES20.glFinish();

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect((fboWidth * fboHeight) * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.rewind();
        byteBuffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderId);
        GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);

        Bitmap mask = Bitmap.createBitmap(fboWidth, fboHeight, Bitmap.Config.ARGB_8888);
        mask.copyPixelsFromBuffer(byteBuffer);

        byteBuffer.position(0);
        return mask;
    }

    private void loadEffectGroups(Context context,MteDict list) {
        MteDict effectGroup = (MteDict) list.objectForKey("EffectGroup");
        int count = effectGroup == null ? 0 : effectGroup.size();
        for (int i = 0; i < count; i++) {
            MteDict effect = (MteDict) effectGroup.objectForIndex(i);
            if (effect != null) {

                // Each entry replaces this field but is still added as a child. With several
                // entries, all of them are children, yet only the last one receives later uniform
                // updates.
                shaderTune = new PrismShaderTune(context,effect.stringValueForKey("shader_v"), effect.stringValueForKey("shader_f"));
                addChild(shaderTune);

                MteDict floatArray = (MteDict) effect.objectForKey("float");
                if (floatArray != null) {
                    for (int j = 0; j < floatArray.size(); j++) {
                        MteDict params = (MteDict) floatArray.objectForIndex(j);
                        if (params != null) {
                            // Each entry of the "float" dictionary sets one starting uniform by
                            // name. For example, an entry named alpha sets the value renderTune
                            // checks.
                            ShaderTextureTune.FloatUniform uniform = new ShaderTextureTune.FloatUniform(params.floatValueForKey("floatValue"), params.stringValueForKey("uniformName"));
                            shaderTune.setFloatUniform(uniform,true);
                        }
                    }
                }
            }
        }
    }

    public void applyTune(ShaderTextureTune.FloatUniform uniform, String groupName, int index) {

        // groupName and index are ignored. Every update goes to the single retained tune.
        shaderTune.setFloatUniform(uniform,false);
    }

    @Override
    public void onTouchMove(TouchPoint point, GLSurfaceView surfaceView) {

    }


    @Override
    public void setInputTexture(int sourceId, FloatBuffer vertexFB, FloatBuffer uvFB) {
        // The shader pass runs before the new input is stored, so it uses the incoming sourceId.
        // SHOW_ORI then only requests a redraw, while other modes reset the group.
        renderTune(sourceId);
        inputTexture = sourceId;
        vertices = vertexFB;
        texCoords = uvFB;
        if (showMode == BaseTuneGroup.ShowMode.SHOW_ORI) {
            requestRender();
        } else {
            resetTuneGroup();
        }
    }

}
