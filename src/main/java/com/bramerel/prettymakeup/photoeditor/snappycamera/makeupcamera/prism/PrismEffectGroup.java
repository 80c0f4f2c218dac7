package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.prism;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.library.opengl.effect.tune.a_2;
import com.renvozo.library.opengl.listener.d_2;
import com.renvozo.library.opengl.tune.BaseTuneGroup;
import com.renvozo.library.opengl.tune.c0;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Render group with two inputs and five outputs; the effect comes from the first group under the
 * "增强" key of glPrismParams.plist.
 */
public class PrismEffectGroup extends c0 {


    private static final int OUTPUT_COUNT = 5;
    private static final int INPUT_COUNT = 2;

    private PrismShaderTune shaderTune;

    public PrismEffectGroup(Context context) {
        super(context, INPUT_COUNT, OUTPUT_COUNT, 2);

        MtePlistParser parser = new MtePlistParser();
        // The plist is read from the app assets, and the first top-level entry holds the
        // parameters.
        MteDict plist = parser.parse("glPrismParams.plist", context.getResources().getAssets());
        MteDict params = (MteDict) plist.objectForIndex(0);
        applyParams((MteDict) params.objectForKey("增强"));
    }


    /**
     * Only the first entry of the list is used; a null entry leaves no shader loaded.
     */
    private void applyParams(MteDict list) {
        MteDict group = (MteDict) list.objectForIndex(0);
        if (group != null) {
            loadEffectGroups(a, group);
        }
    }

    // Draws the prism shader into the first frame buffer when its alpha is not zero.
    private int renderTune(int sourceId){
        float alpha = shaderTune.a("alpha");
        if (alpha != 0) {
            // Binds the first frame buffer, so the result is read back from A[0].
            c(0);
            shaderTune.a(sourceId, x_2, y, true);
            // With alpha at zero the shader is skipped and the source texture passes through
            // unchanged.
            sourceId = A[0];
        }
        return sourceId;
    }

    private Bitmap readPixels(int renderId) {
        GLES20.glFinish();

        // RGBA with one byte per channel: 4 bytes per pixel, so a 100x50 view needs 20000 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect((j_2 * k_2) * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.rewind();
        byteBuffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderId);
        // glFinish above makes sure drawing into the frame buffer is complete before it is read.
        GLES20.glReadPixels(0, 0, j_2, k_2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);

        Bitmap mask = Bitmap.createBitmap(j_2, k_2, Bitmap.Config.ARGB_8888);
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

                // Each entry replaces shaderTune, so only the last effect is driven by later tune
                // calls, though every one is added to the group.
                shaderTune = new PrismShaderTune(context,effect.stringValueForKey("shader_v"), effect.stringValueForKey("shader_f"));
                a(shaderTune);

                MteDict floatArray = (MteDict) effect.objectForKey("float");
                if (floatArray != null) {
                    for (int j = 0; j < floatArray.size(); j++) {
                        MteDict params = (MteDict) floatArray.objectForIndex(j);
                        if (params != null) {
                            // Each "float" entry sets the starting value of one named uniform.
                            a_2.c_2 uniform = new a_2.c_2(params.floatValueForKey("floatValue"), params.stringValueForKey("uniformName"));
                            shaderTune.a(uniform,true);
                        }
                    }
                }
            }
        }
    }

    public void applyTune(a_2.c_2 uniform, String groupName, int index) {

        // The group name and index are ignored; every tune goes to the single prism shader.
        shaderTune.a(uniform,false);
    }

    @Override
    public void a(d_2 point, GLSurfaceView surfaceView) {

    }


    @Override
    public void a(int sourceId, FloatBuffer vertexFB, FloatBuffer uvFB) {
        // The return value is dropped, so the shown image is fed from sourceId, not from the
        // rendered buffer.
        renderTune(sourceId);
        F = sourceId;
        v = vertexFB;
        w = uvFB;
        if (t_2 == BaseTuneGroup.ShowMode.SHOW_ORI) {
            w();
        } else {
            y();
        }
    }

}
