/*
 * Base class for beauty render stages that can be chained. Each stage keeps an optional parent.
 * applyItem offers a UI item to the stage's own handleItem first, and passes it up to the parent
 * only when it is not handled. render forwards every frame to the subclass's renderFrame, together
 * with the face data given at construction. init and release do nothing here, and subclasses may
 * call notifyFinished to signal the optional listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render;

import android.content.Context;

import com.renvozo.core.types.FaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter.BeautyMagicItem;

/**
 * 美颜渲染基类
 */
public abstract class BaseBeautyRender implements BeautyRender
{
	@SuppressWarnings("unused")
	private static final String TAG = "AbstractBMRender";
	
	protected Context context;
	private BaseBeautyRender parentRender;
	private FaceData faceData;
	/**
	 * Stays zero when the face data is null; subclasses may overwrite it from their own face
	 * source.
	 */
	protected int faceCount;
	private OnFinishListener finishListener;
	
	BaseBeautyRender(Context context, BaseBeautyRender parentRender, FaceData faceData)
	{
		this(context, parentRender, faceData, null);
	}
	
	BaseBeautyRender(Context context, BaseBeautyRender parentRender, FaceData faceData, OnFinishListener finishListener)
	{
		this.context = context;
		this.parentRender = parentRender;
		this.faceData = faceData;
		this.finishListener = finishListener;
		if (faceData != null)
		{
			faceCount = faceData.getFaceCount();
		}
	}

	@Override
	public void init()
	{

	}

	@Override
	public void release()
	{

	}

	@Override
	public int render(int width, int height, int inputTextureId, int outputTextureId, int scratchFrameBufferId, int scratchTextureId)
	{
		return renderFrame(faceData, width, height, inputTextureId, outputTextureId, scratchFrameBufferId, scratchTextureId);
	}

	protected void notifyFinished()
    {
        if (finishListener != null)
        {
            finishListener.onFinished();
        }
    }

    protected abstract int renderFrame(FaceData faceData, int width, int height, int inputTextureId, int outputTextureId, int scratchFrameBufferId, int scratchTextureId);

    public void applyItem(BeautyMagicItem item)
	{
		// An item no stage in the chain handles reaches a stage without a parent and is dropped
		// silently.
		if (!handleItem(item) && parentRender != null)
		{
			parentRender.applyItem(item);
		}
	}

	public abstract boolean handleItem(BeautyMagicItem item);

	public interface OnFinishListener
	{
	    void onFinished();
    }
}
