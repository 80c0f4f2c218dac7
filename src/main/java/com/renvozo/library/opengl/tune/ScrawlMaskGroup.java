/*
 * Scrawl group that, by default, has two channels and five layers and mixes the input texture with
 * channel textures through a ChannelMixFilter. Brush strokes come from the parent class.
 * drawStroke then binds target 0 and mixes the input, textures[1] and the stroke target into it.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

/**
 * 编辑通道和面积通道 相互混合着画
 */
public class ScrawlMaskGroup extends BrushScrawlGroup {
    private static final int LAYER_COUNT = 5;
    private static final int CHANNEL_COUNT = 2;
    
    protected ChannelMixFilter maskFilter;
    
    public ScrawlMaskGroup(Context context) {
        this(context, CHANNEL_COUNT, LAYER_COUNT, 2);
    }

    public ScrawlMaskGroup(Context context, int textureCount, int backupCount, int extraTextureCount) {
        super(context, textureCount, backupCount, extraTextureCount);
        initMaskFilter();
    }

    @Override
    protected void onNoActiveFbo() {
        // With no active framebuffer, only framebuffer index 2 is cleared.
        clearFbos(new int[]{2});
    }

    protected void drawUnmasked() {
        requestRender();
    }

    protected void initMaskFilter() {
        maskFilter = new ChannelMixFilter(context);
        addChild(maskFilter);
    }

    @Override public void setInputTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.setInputTexture(textureId, vertexBuffer, textureBuffer);
        // With extra textures, queued tasks run before the show mode is applied, so they affect
        // this frame. Without them, only a render request is made.
        if (extraTextureCount != 0) {
            runPendingOnDraw();
            applyShowMode();
        } else {
            drawUnmasked();
        }
    }

    @Override
    protected void drawStroke(int targetIndex) {
        bindTarget(0);
        maskFilter.setTextures(inputTexture, textures[1], textures[targetIndex], vertexBuffer, texCoordBuffer);

    }
    
}
