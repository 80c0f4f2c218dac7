/*
 * Pools GlTexture objects in first-in, first-out lists keyed by width and height, with the same
 * keying as FboTextureCache but no size check. obtain returns the oldest pooled texture or creates
 * one through TextureFactory, recycle appends, and releaseAll deletes every pooled texture.
 */
package com.renvozo.library.gl.cache;

import com.renvozo.library.gl.GlTexture;
import com.renvozo.library.gl.TextureFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TextureCache {

    private final HashMap<String, LinkedList<GlTexture>> cache = new HashMap<>(16);

    private String key(int width, int height) {
        return String.valueOf(width) + String.valueOf(height);
    }

    /**
     * On a miss, any size, including zero or negative, goes to TextureFactory. The list made for a
     * miss is not stored, so only recycle adds keys.
     */
    public GlTexture obtain(int width, int height) {
        String key = key(width, height);

        LinkedList<GlTexture> linkedList = cache.get(key);

        if (linkedList == null) {
            linkedList = new LinkedList<>();
        }

        if (linkedList.isEmpty()) {
            return TextureFactory.create(width, height);
        }
        return linkedList.removeFirst();
    }

    public void releaseAll() {
        Set<Map.Entry<String, LinkedList<GlTexture>>> entries = cache.entrySet();
        for (Map.Entry<String, LinkedList<GlTexture>> entryValue : entries) {
            LinkedList<GlTexture> linkedList = entryValue.getValue();

            if (linkedList != null && !linkedList.isEmpty()) {
                Iterator<GlTexture> iterator = linkedList.iterator();
                while (iterator.hasNext()) {
                    GlTexture texture = iterator.next();
                    // Textures handed out by obtain are outside the pool and are not released
                    // here. Emptied lists stay in the map under their keys.
                    texture.release();
                    iterator.remove();
                }
            }
        }
    }

    public void recycle(GlTexture texture) {
        if (texture == null) {
            return;
        }
        // The key joins the width and height digits; for example, 64 by 32 gives 6432.
        String key = key(texture.getWidth(), texture.getHeight());
        LinkedList<GlTexture> linkedList = cache.get(key);
        if (linkedList == null) {
            linkedList = new LinkedList<>();
            cache.put(key, linkedList);
        }
        linkedList.addLast(texture);
    }
}
