/*
 * Maps single colour adjustments onto named effects in the tune group, each setter writing an
 * "alpha" float uniform for its effect. The constructor sets every adjustment to zero once the
 * base class has built the tune. applyBitmap uploads an extra texture that two of the effects
 * share.
 */
package com.renvozo.library.opengl.tuning;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.parse.MteDict;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.effect.tune.ShaderTextureTune.FloatUniform;
import com.renvozo.library.opengl.effect.tune.ShaderTextureTune.TextureSource;
import com.renvozo.library.opengl.utils.GLTextureUtils;

public class ColorTuneController extends TuneController {

    public ColorTuneController(Context context, MteDict dict, MTGLSurfaceView sv) {
        this(context, dict, sv, null);
    }

    public void setContrast(float contrast) {
        // Setters pass their value through unchanged, except setVignette; no range is enforced
        // here.
        float adjusted = contrast;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "对比度", 0);
    }

    public void setVignette(float vignette) {
        // The vignette is scaled to 70%, so 1.0 becomes 0.7 and 0.5 becomes 0.35.
        float adjusted = vignette * 0.7f;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "暗角", 0);
    }

    public void setFade(float fade) {
        float adjusted = fade;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "褪色", 0);
    }

    public void setHighlights(float highlights) {
        float adjusted = highlights;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "高光调节", 0);
    }

    public void setSaturation(float saturation) {
        float adjusted = saturation;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "饱和度", 0);
    }

    public void setShadowEnhance(float shadowEnhance) {
        float adjusted = shadowEnhance;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "暗部改善", 0);
    }

    public void setSharpen(float sharpen) {
        float adjusted = sharpen;
        tune.setFloatUniform(new FloatUniform(adjusted, "alpha"), "锐化", 0);
    }

    public ColorTuneController(Context context, MteDict dict, MTGLSurfaceView sv, BackgroundSettings config) {
        super(context, dict, sv, config);
        // The tune was created in the base constructor, so these calls are valid here; every
        // effect starts at 0, and auto fill level 0 also selects texture index 0.
        setAutoFillLevel(0);
        setBrightness(0);
        setContrast(0);
        setSaturation(0);
        setShadowEnhance(0);
        setTemperature(0);
        setSharpen(0);
        setHighlights(0);
        setFade(0);
        setVignette(0);
    }

    public void setBrightness(float brightness) {
        tune.setFloatUniform(new FloatUniform(brightness, "alpha"), "亮度", 0);
    }

    public void setAutoFillLevel(int mode) {
        // Clamped to 0..3. Level 0 turns the effect off with alpha 0, while levels 1 to 3 set
        // alpha 1 and pick texture index level minus 1; for example 5 clamps to 3 and selects
        // index 2, and -2 clamps to 0.
        int level = Math.max(0, Math.min(mode, 3));
        if (level == 0) {
            tune.setTextureIndices(new int[]{level}, "智能补光", 0);
            tune.setFloatUniform(new FloatUniform(0.0f, "alpha"), "智能补光", 0);
        } else {
            tune.setFloatUniform(new FloatUniform(1.0f, "alpha"), "智能补光", 0);
            tune.setTextureIndices(new int[]{level - 1}, "智能补光", 0);
        }
    }

    public void setTemperature(float temperature) {
        tune.setFloatUniform(new FloatUniform(temperature, "alpha"), "色温", 0);
    }

    public void applyBitmap(final Bitmap bitmap) {
        // The upload is deferred to the renderer's after-draw queue so the texture is created in
        // the render pass; no render is requested here, so it waits for the next draw.
        surfaceView.getGLRenderer().queueAfterDraw(new Runnable() {
            @Override
            public void run() {
                int tex = GLTextureUtils.loadTexture(bitmap, true);
                int target = 0;
                // The same texture id is bound as mt_tempData3 on both effects.
                tune.setTexture(new TextureSource(tex, "mt_tempData3"), "暗部改善", target);
                tune.setTexture(new TextureSource(tex, "mt_tempData3"), "高光调节", target);
            }
        });
    }
}
