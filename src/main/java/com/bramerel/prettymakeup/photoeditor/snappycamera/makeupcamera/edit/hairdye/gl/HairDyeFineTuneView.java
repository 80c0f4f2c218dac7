/*
 * Controller for the dye fine-tune brush. It creates a HairDyeFineTuneGroup with itself as parent,
 * which the group uses to check history. It forwards the hair mask to that group and gates strokes
 * in eraser mode.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;

public class HairDyeFineTuneView extends ScrawlController<HairDyeFineTuneGroup> {


    private boolean erasing;

    public HairDyeFineTuneView(Context context,
                               MTGLSurfaceView surfaceView,
                               UpShowView upShowView,
                               BackgroundSettings backgroundSettings) {
        super(context, surfaceView, upShowView, backgroundSettings);
        hasBitmap = true;
    }

    @Override
    protected boolean shouldScrawl() {
        // Example: in eraser mode with erasing false this returns false. Any other mode always
        // returns true.
        return erasing || scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER;
    }

    public void setHairMask(final MTFaceData faceData,
                            Bitmap maskBitmap,
                            String matHairFile,
                            String matEyelashFile,
                            float scale) {
        // The scale argument becomes the group's hair dye alpha.
        tune.setHairMask(faceData, maskBitmap, matHairFile, matEyelashFile, scale);
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    @Override
    protected HairDyeFineTuneGroup createTune() {
        return new HairDyeFineTuneGroup(context, this);
    }
}
