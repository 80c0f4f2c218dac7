package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.a_2;
import com.renvozo.library.opengl.base.c_2;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;

public class BlurScrawlView extends c_2<BlurScrawlGroup>
{

    public BlurScrawlView(Context context, MTGLSurfaceView view, UpShowView attachView)
    {
        this(context, view, attachView, null);
    }

    public BlurScrawlView(Context context, MTGLSurfaceView view, UpShowView attachView, a_2 handler)
    {
        super(context, view, attachView, handler);
    }


    @Override protected BlurScrawlGroup v()
    {
        return new BlurScrawlGroup(c);
    }

    /**
     * 记录当前涂抹步骤并提交
     *  @param callback 回调
     */
    public void setDrawCallback(final DoneCallback callback)
    {
        l.addSteps(i);
        d.commitWithCallback(callback);
    }

    public void setGChannelMode()
    {
        i = AbsBaseScrawlGroup.ScrawlMode.G_CHANNEL_SCRAWL;
        d.a(i);

    }


    public void setRChannelMode()
    {
        i = AbsBaseScrawlGroup.ScrawlMode.R_CHANNEL_SCRAWL;
        d.a(i);
    }

    public void setMaskBitmaps(NativeBitmap mask, NativeBitmap src, NativeBitmap overlay, boolean recycle) {
        if (mask != null && !mask.isRecycled() && src != null && !src.isRecycled()) {
            d.setMaskBitmaps(mask.getImage(), src.getImage(), overlay.getImage(), true);
            m = true;
            if (recycle) {
                mask.recycle();
                src.recycle();
                overlay.recycle();
            }

        }
    }

    public interface DoneCallback
    {
        void onDone();
    }
}
