/*
 * Adapts a face bitmap task so that its renderer is a beauty-effect proxy supplied by the caller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.facetask.FaceBitmapTask;

public class RenderNodeAdapter extends FaceBitmapTask {

    public RenderNodeAdapter(NativeBitmap bitmap, BeautyEffectProxy renderer, FaceData faceData) {
        super(bitmap, faceData);
        this.renderer = renderer;
    }

    /**
     * Returns the proxy given to the constructor, so every call yields that same instance.
     */
    @Override
    protected BeautyEffectProxy createRenderer() {
        return renderer;
    }
}
