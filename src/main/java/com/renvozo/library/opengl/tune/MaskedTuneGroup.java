/*
 * Blends the group's input texture with a mask texture through a child MixProgressFilter, using
 * the progress value as the mix weight, and renders the result into target 0. The mask is uploaded
 * from a bitmap in a post-draw task and deleted in getViewHeight. While no mask is loaded, a new
 * input only requests a render instead of a masked draw.
 */
package com.renvozo.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;

public class MaskedTuneGroup extends ShowModeTuneGroup {

    // mask纹理
    protected int maskTexture = 0;

    private MixProgressFilter mixProgressGroup;

    public MaskedTuneGroup(Context context) {
        super(context);
        mixProgressGroup = new MixProgressFilter(context);
        addChild(mixProgressGroup);
    }

    /**
     * The draw is posted rather than run at once, so it reads inputTexture and maskTexture as they
     * are when the runnable runs.
     */
    private void updateProgress() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                mixProgressGroup.setTextures(inputTexture, maskTexture, vertexBuffer, texCoordBuffer);
            }
        });
    }

    @Override
    protected void getViewHeight() {
        super.getViewHeight();
        // The mask texture is deleted here and the field is reset to 0.
        maskTexture = GLTextureUtils.deleteTexture(maskTexture);
    }

    public void setProgress(float progress) {
        mixProgressGroup.setAlpha(progress);
        updateProgress();
    }

    @Override
    public void setInputTexture(int texture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        super.setInputTexture(texture, vertexBuffer, texCoordBuffer);
        if (maskTexture != 0) {
            updateProgress();
            runPendingOnDraw();
            showRedraw();
        } else {
            requestRender();
        }
    }

    public void setMaskBitmap(final Bitmap bitmap, final boolean updateTexture) {
        // Null or recycled bitmaps are ignored, and the current mask is kept.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        addPostDrawTask(new Runnable() {
            @Override
            public void run() {
                // The old texture is freed before the new upload, so replacing the mask does not
                // leave the previous texture allocated.
                maskTexture = GLTextureUtils.deleteTexture(maskTexture);
                maskTexture = GLTextureUtils.loadTexture(bitmap, updateTexture);
            }
        });
    }
}
