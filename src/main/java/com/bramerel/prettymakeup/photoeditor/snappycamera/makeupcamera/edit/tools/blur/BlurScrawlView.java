/*
 * Controller that ties a GL surface view to a BlurScrawlGroup created by createTune, and exposes
 * the blur tool's operations. It switches between the R and G channel brushes, supplies the mask,
 * source and overlay images, and commits strokes. Each operation updates the controller's state
 * and forwards to the group, which does the GL work.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;

public class BlurScrawlView extends ScrawlController<BlurScrawlGroup>
{

    public BlurScrawlView(Context context, MTGLSurfaceView view, UpShowView attachView)
    {
        this(context, view, attachView, null);
    }

    public BlurScrawlView(Context context, MTGLSurfaceView view, UpShowView attachView, BackgroundSettings handler)
    {
        super(context, view, attachView, handler);
    }


    @Override protected BlurScrawlGroup createTune()
    {
        return new BlurScrawlGroup(context);
    }

    /**
     * 记录当前涂抹步骤并提交
     *  @param callback 回调
     */
    public void setDrawCallback(final DoneCallback callback)
    {
        // The step is pushed onto fboStack with the current mode before the group posts its
        // commit.
        fboStack.addSteps(scrawlMode);
        tune.commitWithCallback(callback);
    }

    public void setGChannelMode()
    {
        // The mode is stored here and also passed to the group, which switches scrawlTune's
        // opacity preset to match.
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.G_CHANNEL_SCRAWL;
        tune.setScrawlMode(scrawlMode);

    }


    public void setRChannelMode()
    {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.R_CHANNEL_SCRAWL;
        tune.setScrawlMode(scrawlMode);
    }

    public void setMaskBitmaps(NativeBitmap mask, NativeBitmap src, NativeBitmap overlay, boolean recycle) {
        if (mask != null && !mask.isRecycled() && src != null && !src.isRecycled()) {
            // The group always receives true as its own recycle flag. When recycle is requested,
            // the native wrappers are also released here, after their images have been handed
            // over.
            tune.setMaskBitmaps(mask.getImage(), src.getImage(), overlay.getImage(), true);
            hasBitmap = true;
            if (recycle) {
                mask.recycle();
                src.recycle();
                overlay.recycle();
            }

        }
    }

    /**
     * Called from the group's posted commit runnable once the commit rendering has been issued.
     */
    public interface DoneCallback
    {
        void onDone();
    }
}
