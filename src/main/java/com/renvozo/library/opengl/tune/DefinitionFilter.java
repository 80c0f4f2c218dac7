/*
 * Feeds an image plus two uploaded single-channel textures, a gray blur and a structure histogram,
 * to the definition shader together with sharpen and structure strengths and an image size.
 * uploadGrayBlur and uploadStructHistogram replace their textures inside postRunnable, getListener
 * caches uniform locations, getViewWidth binds the textures to units 0 to 2 and sets the scalars,
 * and getViewHeight deletes both uploaded textures. drawWithTexture records the input and draws.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;

public class DefinitionFilter extends GlShaderFilter {
    private float sharpenStrength=0;
    private float structureStrength=0;

    /**
     * Uploaded unchanged as the structureCountTiles uniform.
     */
    private float[] imageSize=new float[]{0,0};

    //亮度通道模糊
    private int grayBlurTexture;
    //原图
    private int inputTexture;
    //原图的结构性信息图
    private int structHistogramTexture;

    private int grayBlurTextureLocation;
    private int structureStrengthLocation;
    private int sharpenStrengthLocation;
    private int structureCountTilesLocation;
    private int inputImageTextureLocation;
    private int structHistogramTextureLocation;

    private static final float SHARPEN_SCALE=1.0f;
    private static final float STRUCTURE_SCALE=0.6f;

    public DefinitionFilter(Context context) {
        super(context, "base/common_v", "edit/definition_f");
    }

    public void setImageSize(int width,int height){
        this.imageSize[0]=width;
        this.imageSize[1]=height;
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        // Both uploaded textures are deleted here, so after this hook new histogram and blur data
        // have to be uploaded again.
        grayBlurTexture = GLTextureUtils.deleteTexture(grayBlurTexture);
        structHistogramTexture = GLTextureUtils.deleteTexture(structHistogramTexture);
    }

    @Override
    protected void getViewWidth() {
        super.getViewWidth();
        // Each texture is bound only when its handle is nonzero, on fixed units 0, 1 and 2 that
        // match the sampler uniforms set alongside.
        if (inputTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glUniform1i(inputImageTextureLocation, 0);
        }

        if (grayBlurTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, grayBlurTexture);
            GLES20.glUniform1i(grayBlurTextureLocation, 1);
        }

        if(structHistogramTexture!=0){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, structHistogramTexture);
            GLES20.glUniform1i(structHistogramTextureLocation, 2);
        }

        GLES20.glUniform1f(sharpenStrengthLocation, sharpenStrength);
        GLES20.glUniform1f(structureStrengthLocation, structureStrength);
        GLES20.glUniform2f(structureCountTilesLocation, imageSize[0], imageSize[1]);
    }

    @Override
    protected void getListener() {
        super.getListener();


        inputImageTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "inputImageTexture");
        grayBlurTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "grayBlurTexture");
        structHistogramTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "structHistogramTexture");
        sharpenStrengthLocation = GLES20.glGetUniformLocation(this.programHandle, "sharpenStrength");
        structureStrengthLocation = GLES20.glGetUniformLocation(this.programHandle, "structureStrength");
        structureCountTilesLocation = GLES20.glGetUniformLocation(this.programHandle, "structureCountTiles");

    }

    /**
     * Scaled by 1.0, so progress passes through unchanged.
     */
    public void setSharpenStrength(float progress){
        this.sharpenStrength=progress*SHARPEN_SCALE;
    }

    /**
     * Scaled by 0.6, e.g. progress 0.5 gives 0.3.
     */
    public void setStructureStrength(float progress){
        this.structureStrength=progress*STRUCTURE_SCALE;
    }

    public void uploadGrayBlur(final byte[]bytes,final int width,final int height){
        // A null array is ignored and the current texture kept; otherwise, when the runnable
        // executes, the old texture is deleted and a GL_ALPHA texture of width by height is
        // created.
        if(null==bytes){
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                grayBlurTexture=GLTextureUtils.deleteTexture(grayBlurTexture);
                grayBlurTexture=GLTextureUtils.createTexture(bytes,width,height, GLES20.GL_ALPHA);
            }
        });

    }

    public void drawWithTexture(int baseTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer){
        this.inputTexture=baseTexture;
        super.draw(vertexBuffer,texCoordBuffer);
    }


    public void uploadStructHistogram(byte[] bytes, final int width,final int height) {
        if(bytes==null){
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                structHistogramTexture= GLTextureUtils.deleteTexture(structHistogramTexture);

                // The texture is 64 times wider than the width argument, e.g. width 8 and height 4
                // give a 512 by 4 texture.
                structHistogramTexture = GLTextureUtils.createTexture(bytes, width*64,height, GLES20.GL_ALPHA);
            }
        });
    }
}
