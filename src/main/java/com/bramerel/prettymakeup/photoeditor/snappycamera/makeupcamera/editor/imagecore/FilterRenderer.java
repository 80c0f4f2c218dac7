package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;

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
    public void onDraw(int textureId, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        super.onDraw(textureId, vertexCoord, textureCoord);
        drawOutput();
    }

    /**
     * Null or recycled input is ignored. The upload itself happens on the next draw.
     */
    public void uploadBitmap(final NativeBitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        runOnDraw(() -> {
            // The old texture is deleted before a new one replaces it, so repeated uploads do not
            // pile up textures. The returned id is stored back.
            textureId = GLTextureUtils.deleteTexture(textureId);

            textureId = GLTextureUtils.loadTexture(bitmap.getImage(), recycle);
            drawTexture();
        });
    }

    private void drawTexture() {
        // Draws the uploaded texture into framebuffer 0.
        switchFrameBuffer(0);
        textureDrawer.draw(textureId, vertexBuffer, textureCoordBuffer, true);
    }
}
