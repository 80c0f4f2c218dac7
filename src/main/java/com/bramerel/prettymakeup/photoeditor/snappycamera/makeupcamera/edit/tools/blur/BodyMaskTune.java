/*
 * Shader filter that first draws an input texture through a shared BlurStageTune using replacement
 * blending, then draws its own body-mask shader with subtractive blending. It ends with additive
 * ONE/ONE blending still set, which the caller's next draw uses.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.tune.GlShaderFilter;

import java.nio.FloatBuffer;

public class BodyMaskTune extends GlShaderFilter {

    /**
     * This instance is shared with BlurScrawlGroup, which also registers it as a child.
     */
    private BlurStageTune inputTune;

    public BodyMaskTune(Context context, BlurStageTune inputTune) {
        super(context, "base/common_v", "scrawl/body_mask_channel_f");
        this.inputTune = inputTune;
    }

    @Override
    protected void getListener() {
        super.getListener();
    }

    @Override
    public void setInputTexture(int texture, FloatBuffer texCoord, FloatBuffer vertexCoord) {
        // 先直接绘制输入纹理
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

        if (inputTune != null) {
            inputTune.setInputTexture(texture, texCoord, vertexCoord);
        }
        // 再以减法混合绘制蒙层
        GLES20.glBlendEquation(GLES20.GL_FUNC_SUBTRACT);
        // GL_FUNC_SUBTRACT computes source minus destination. RGB becomes the mask output minus
        // the drawn input (0.7 over 0.2 gives 0.5), while alpha takes the mask output alone
        // through ONE/ZERO.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glUseProgram(programHandle);

        bindPosition(texCoord);
        detachGesture();
        notifySurfaceCreated();

        // Additive ONE/ONE is left set on exit; commitWithCallback then adds the gray map onto
        // this result under it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
    }
}
