/*
 * Adds film grain to an image by sampling a 256x256 RGBA noise texture in a shader program.
 * getListener runs after the superclass setup: it looks up the grainLookupTexture sampler,
 * allocates an empty GL texture and decodes the encrypted asset style/grain.jpg into grainData.
 * Each time getViewWidth runs, getAnimMatrix first rebuilds the texture contents through
 * FilterProcessor if the requested intensity has moved more than 0.05 from the last applied one.
 * It then binds the texture to the sampler before the superclass step runs. setIntensity only
 * records the value, so a change is seen on the next getViewWidth.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.opengl.effect.tune.ShaderTextureTune;
import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.ByteBuffer;

/**
 * 颗粒调节
 */
public class GrainTune extends ShaderTextureTune {
    /**
     * Sampler uniform location; stays -1 until getListener looks it up, and GL ignores uniform
     * writes to location -1.
     */
    private int grainLocation = -1;
    /**
     * GL texture name, 0 until getListener creates it; every later upload and bind targets this
     * name.
     */
    private int grainTextureId = 0;
    /** 颗粒噪点图宽 */
    private int grainPointWidth = 256;
    /** 噪点图高 */
    private int grainPointHeight = 256;
    /** 噪点图像素数据 */
    byte[] originalGrainData = new byte[grainPointWidth * grainPointHeight * 4];
    /**
     * Pixel bytes decoded from the grain asset; stays null if decryption returns null or the
     * bitmap cannot be decoded.
     */
    byte[] grainData = null;
    /** 应用的强度 */
    private float intensity;
    /**
     * Intensity last used to rebuild the texture; both fields start at 0, so setIntensity(0.04)
     * causes no rebuild, while 0.3 triggers one and stores 0.3 here.
     */
    private float intensityValue;

    public GrainTune(Context context) {
        super(context);
    }

    public GrainTune(Context context, String vertexShaderAssetName, String fragmentShaderAssetName) {
        super(context, vertexShaderAssetName, fragmentShaderAssetName);
    }

    /**
     * Scales Math.random's [0,1) into [min,max); for example min 2, max 6 and f 0.5 give 0.5*4+2 =
     * 4.
     */
    private float randomIn(float min, float max) {
        float f = (float) Math.random();
        return f * (max - min) + min;
    }

    private void getAnimMatrix() {
        // 强度变化超过阈值时才重新生成噪点纹理
        if (Math.abs(this.intensity - this.intensityValue) > 0.05) {
            this.intensityValue = this.intensity;
            // The second array is the one uploaded below, so it must end up holding width*height*4
            // bytes for the full-size upload.
            FilterProcessor.renderGrainFilter(grainData, originalGrainData, intensityValue);

            // wrap shares the array without copying, and the upload replaces the whole 256x256
            // region starting at offset 0,0.
            ByteBuffer localByteBuffer = ByteBuffer.wrap(originalGrainData);
            GLES20.glBindTexture(3553, this.grainTextureId);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, this.grainPointWidth, this.grainPointHeight,
                    6408, 5121, localByteBuffer);
            // clear only resets the buffer's position and limit; the array contents are kept for
            // the next rebuild.
            localByteBuffer.clear();
        }
        // 噪点纹理绑定到纹理单元 1
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.grainTextureId);
        // The sampler value 1 must match the texture unit activated two lines above; changing one
        // without the other makes the shader read from the wrong unit.
        GLES20.glUniform1i(this.grainLocation, 1);
    }

    @Override
    protected void getViewWidth() {
        // Runs first so that the grain texture is already bound and the sampler already set when
        // the superclass step runs.
        getAnimMatrix();
        super.getViewWidth();
    }

    @Override
    protected void getListener() {
        super.getListener();
        // Comes after super.getListener because the lookup needs the program handle that the
        // superclass prepares.
        grainLocation = GLES20.glGetUniformLocation(this.programHandle, "grainLookupTexture");
        grainTextureId = GLTextureUtils.createTexture(null, grainPointWidth, grainPointHeight, GLES20.GL_RGBA);
        // Decrypts the asset into memory; if bytes or bitmap are null, grainData stays null.
        byte[] bytes = CryptUtil.deCryptFile2BytesAssets("style/grain.jpg", true,
                BaseApplication.getApplication().getAssets());
        if (bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && BitmapUtil.isAvailable(bitmap)) {
                grainData = BitmapUtil.getPixelBytes(bitmap);
            }
        }
    }

    /**
     * 设置强度
     * @param intensity 强度值
     */
    public void setIntensity(float intensity) {
        // Only stores the value; the texture is rebuilt on the next getViewWidth, and only if the
        // jump exceeds 0.05.
        this.intensity = intensity;
    }

}
