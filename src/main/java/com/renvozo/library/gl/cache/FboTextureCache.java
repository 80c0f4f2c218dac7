/*
 * Pools Fbo objects in first-in, first-out lists keyed by texture width and height. recycle
 * appends to the list for the Fbo's size. obtain takes the oldest pooled Fbo or builds a new one
 * through FboFactory. clear destroys every pooled Fbo along with its texture. An obtained Fbo
 * leaves the pool and belongs to the caller until it is recycled.
 */
package com.renvozo.library.gl.cache;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.FboFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class FboTextureCache implements FboCache {

    private final HashMap<String, LinkedList<Fbo>> cache = new HashMap<>(16);

    /**
     * Joins the decimal digits with no separator; for example, 1280 by 720 gives the key 1280720.
     */
    private String key(int width, int height) {
        return String.valueOf(width) + String.valueOf(height);
    }

    @Override
    public void recycle(Fbo fbo) {
        if (fbo == null) {
            CameraLog.logDebug("MTFboTextureCache", "recycle fbo is null!");
            return;
        }
        String key = key(fbo.getTextureWidth(), fbo.getTextureHeight());
        LinkedList<Fbo> linkedList = cache.get(key);
        if (linkedList == null) {
            linkedList = new LinkedList<>();
            cache.put(key, linkedList);
        }
        linkedList.addLast(fbo);
    }

    @Nullable
    @Override
    public Fbo obtain(int width, int height) {
        // A non-positive size returns null instead of reaching FboFactory.
        if (width <= 0 || height <= 0) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.logError("MTFboTextureCache", "getFboTexture error! width:" + width + " height:" + height);
            }
            return null;
        }
        String key = key(width, height);

        LinkedList<Fbo> linkedList = cache.get(key);

        // A miss needs no map entry here; recycle creates the list when an Fbo of that size first
        // comes back.
        if (linkedList == null) {
            linkedList = new LinkedList<>();
        }

        if (linkedList.isEmpty()) {
            return FboFactory.create(width, height);
        }
        return linkedList.removeFirst();
    }

    @Override
    public void clear() {
        CameraLog.logDebug("MTFboTextureCache", "clear");

        Set<Map.Entry<String, LinkedList<Fbo>>> entries = cache.entrySet();
        for (Map.Entry<String, LinkedList<Fbo>> entryValue : entries) {
            LinkedList<Fbo> linkedList = entryValue.getValue();

            if (linkedList != null && !linkedList.isEmpty()) {
                Iterator<Fbo> iterator = linkedList.iterator();
                while (iterator.hasNext()) {
                    Fbo fbo = iterator.next();
                    // Each pooled Fbo must still hold a texture here. The texture is released, the
                    // Fbo is detached so that Fbo.release skips the texture, and then the
                    // framebuffer is deleted. Emptied lists stay in the map under their keys.
                    fbo.getTexture().release();
                    fbo.detach();
                    fbo.release();
                    iterator.remove();
                }
            }
        }
    }
}
