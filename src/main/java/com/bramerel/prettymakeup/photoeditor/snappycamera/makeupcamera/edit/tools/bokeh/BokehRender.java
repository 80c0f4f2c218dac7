/*
 * A ScrawlGroup that adds nothing of its own: all input, stroke and drawing behaviour comes from
 * the base class, built with the given context.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import android.content.Context;

import com.renvozo.library.opengl.tune.ScrawlGroup;

/**
 * Render group of the bokeh screen: the rendered bokeh image is the input, and its brush
 * (eraser) strokes are drawn by the scrawl pipeline of ScrawlGroup.
 */
public class BokehRender extends ScrawlGroup {

    public BokehRender(Context context) {
        super(context);
    }
}
