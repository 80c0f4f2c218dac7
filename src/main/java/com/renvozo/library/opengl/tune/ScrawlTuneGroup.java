/*
 * Tune group with two textures that combines a lookup-mapped brush result and an area mix that
 * uses an optional mask texture. Each setter changes a filter and queues a task. The tasks run in
 * queued order on the next setInputTexture, before showRedraw. The brush task renders the input
 * through the lookup filter into target 1, and the area task renders target 0 from the input,
 * textures[1] and the mask.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;

/**
 * 具有绘制和还原功能的调节混合滤镜
 */
public class ScrawlTuneGroup extends ShowModeTuneGroup {
    public static final int MIN_CHANNEL = 1;
    private static final int MAX_CHANNEL = 2;

    private LookupMappingFilter brushFilter;
    private ProgressMixFilter areaFilter;

    private int maskTextureId = 0;

    public ScrawlTuneGroup(Context context) {
        super(context, MAX_CHANNEL);
        brushFilter = new LookupMappingFilter(context);
        areaFilter = new ProgressMixFilter(context);
        addChild(brushFilter);
        addChild(areaFilter);
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        // Replaces the mask id with deleteTexture's result so the deleted id is not reused.
        maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
    }

    /**
     * 设置结果和原图通道的混合alpha
     * @param alpha alpha值
     */
    public void setAreaAlpha(float alpha) {
        areaFilter.setProgress(alpha);
        queueAreaUpdate();
    }

    /**
     * 设置当前笔刷图片
     * @param uri 笔刷图片的uri
     */
    public void setBrushImage(String uri) {
        brushFilter.loadLookupTable(uri);
        queueBrushUpdate();
    }


    /**
     * @param mask mask图bitmap
     * @param recycle 是否需要回收mask图bitmap
     */
    public void setMaskBitmap(final Bitmap mask, final boolean recycle) {
        // Null or recycled bitmaps are ignored, leaving any current mask in place.
        if (mask == null || mask.isRecycled()) {
            return;
        }
        // The texture work is deferred into a task, so the bitmap must stay unrecycled until that
        // task runs on the next setInputTexture. The old mask texture is deleted before the new
        // one is loaded.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                maskTextureId = GLTextureUtils.deleteTexture(maskTextureId);
                maskTextureId = GLTextureUtils.loadTexture(mask, recycle);
            }
        });
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.setInputTexture(textureId, vertexBuffer, textureBuffer);
        runPendingOnDraw();
        showRedraw();
    }

    private void queueAreaUpdate() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                areaFilter.setTextures(inputTexture, textures[1], maskTextureId, vertexBuffer, texCoordBuffer);
            }
        });

    }

    protected void queueBrushUpdate() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(1);
                brushFilter.setInputTexture(inputTexture, vertexBuffer, texCoordBuffer);
            }
        });
    }
}
