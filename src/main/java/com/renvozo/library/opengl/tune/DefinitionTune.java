/*
 * Wraps DefinitionFilter as a tune group: structure and gray blur data are forwarded to the
 * filter, and each setDefinition call sets both strengths from one progress value and queues a
 * redraw of the input into target 0.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class DefinitionTune extends ShowModeTuneGroup {

    private DefinitionFilter definitionFilter;

    public DefinitionTune(Context context) {
        super(context);
        definitionFilter = new DefinitionFilter(context);
        addChild(definitionFilter);
    }

    protected void updateDefinitionPass() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                // inputTexture is read when the runnable executes, so the redraw uses the latest
                // input set before that point.
                definitionFilter.drawWithTexture(inputTexture, vertexBuffer, texCoordBuffer);
            }
        });
    }

    public void setStructureData(byte[] bytes, int width, int height) {
        definitionFilter.uploadStructHistogram(bytes, width, height);
        // The same width and height also become the filter's image size, while the histogram
        // texture itself is 64 times wider.
        definitionFilter.setImageSize(width, height);
    }

    public void setDefinition(float progress) {
        definitionFilter.setSharpenStrength(progress);
        definitionFilter.setStructureStrength(progress);
        updateDefinitionPass();
    }

    @Override
    public void setInputTexture(int baseTexture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(baseTexture, vertexBuffer, texCoordBuffer);
        runPendingOnDraw();
        showRedraw();
    }

    public void setGrayBlurData(byte[] grayBuffer, int width, int height) {
        definitionFilter.uploadGrayBlur(grayBuffer, width, height);
    }
}
