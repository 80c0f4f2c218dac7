package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.renvozo.library.opengl.utils.GLTextureUtils;

import java.nio.FloatBuffer;

public class FilterRenderer extends ShowModeTuneGroup {

    private int textureId;

    public FilterRenderer(Context context) {
        super(context);
    }

    @Override
    public void setInputTexture(int textureId, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        super.setInputTexture(textureId, vertexCoord, textureCoord);
        runPendingOnDraw();
        showRedraw();
    }

    /**
     * Null or recycled input is ignored. The pixels are read now, so the caller may recycle the
     * bitmap on return; the upload itself happens on the next draw.
     */
    public void uploadBitmap(final NativeBitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        final Bitmap image = bitmap.getImage();
        postRunnable(() -> {
            // The old texture is deleted before a new one replaces it, so repeated uploads do not
            // pile up textures. The returned id is stored back.
            textureId = GLTextureUtils.deleteTexture(textureId);

            textureId = GLTextureUtils.loadTexture(image, recycle);
            drawTexture();
        });
    }

    private void drawTexture() {
        // Draws the uploaded texture into framebuffer 0.
        bindTarget(0);
        textureTune.drawWithFlag(textureId, vertexBuffer, texCoordBuffer, true);
    }
}
