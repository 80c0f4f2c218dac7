/*
 * Reuses the two-sampler setup of BokehBlurTune with the scrawl/bokeh_scrawl_f shader, binding
 * selectionTexture to unit 0 and strokeTexture to unit 1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.content.Context;

/**
 * Eraser pass of the smart bokeh: takes the brushed strokes (second texture) off the accumulated selection (first texture).
 */
public class BokehScrawlTune extends BokehBlurTune {

    public BokehScrawlTune(Context context) {
        super(context, "scrawl/bokeh_scrawl_f", "selectionTexture", "strokeTexture");
    }
}
