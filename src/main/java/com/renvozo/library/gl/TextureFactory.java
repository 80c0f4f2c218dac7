/*
 * Creates GlTexture objects by generating RGBA textures of one size under GlLock, then wraps each
 * id together with that size.
 */
package com.renvozo.library.gl;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.bitmaps.GlUtils;

import java.util.ArrayList;
import java.util.List;

public class TextureFactory {
    public static GlTexture create(int width, int height) {
        return createTextures(1, width, height).get(0);
    }

    public static List<GlTexture> createTextures(int count, int width, int height) {
        CameraLog.logDebug("MTTextureFactory", "createTextures thread:" + Thread.currentThread().getName() + " count:" + count + " width: " + width + " height:" + height);
        List<GlTexture> textures = new ArrayList<>(count);
        // GlUtils.initTextures fills this array in place with new ids and gives each one width by
        // height RGBA storage. A count of 0 yields an empty list.
        int[] textureIds = new int[count];
        synchronized (GlLock.LOCK) {
            GlUtils.initTextures(textureIds, width, height);
        }

        for (int i = 0; i < count; i++) {
            CameraLog.logDebug("MTTextureFactory", "createTexture id:" + textureIds[i]);
            GlTexture texture = new GlTexture(textureIds[i], width, height);
            textures.add(texture);
        }
        return textures;
    }
}
