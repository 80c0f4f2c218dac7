/*
 * Applies SmoothFilter to the input in two queued passes at construction and then notifies an
 * optional listener. The horizontal pass renders into target 0; the vertical pass reads that
 * result and writes into framebuffer 1, after which createTune runs and onComplete fires.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

public class CallbackEffect extends ScrawlTuneGroup2 {
    private SmoothFilter smoothFilter = new SmoothFilter(context);
    private Callback completeListener = null;

    public CallbackEffect(Context context) {
        super(context);
        addChild(smoothFilter);

        setupRender();
    }

    private void setupRender() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                smoothFilter.setHorizontalPass();
                smoothFilter.drawWithTextures(inputTexture, inputTexture, vertexBuffer, texCoordBuffer);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
                smoothFilter.setVerticalPass();
                smoothFilter.drawWithTextures(inputTexture, textures[0], vertexBuffer, texCoordBuffer);

                createTune();

                // The listener is read when the queued work runs, so one set before that point is
                // still called.
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
    }

    @Override
    protected void drawUnmasked() {

        runPendingOnDraw();
        applyShowMode();

    }

    public void setOnCompleteListener(Callback callback) {
        completeListener = callback;
    }

    public interface Callback {

        public void onComplete();
    }
}
