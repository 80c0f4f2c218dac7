/*
 * Reshapes faces with an MTuneProcessor that is given the face data and its detection size. Each
 * face gets a forward and a reverse MTTuneEffectParam whose faceID is the face index. handleItem
 * writes only forward values, each into the same slot for every face. renderFrame draws each face
 * forward from the input texture into the output, then with the reverse params from the output
 * back into the input. The result therefore always ends in inputTextureId. init prepares the
 * processor and then calls the finish listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render;

import android.content.Context;

import com.renvozo.core.openglEffect.MTTuneEffectParam;
import com.renvozo.core.processor.MTuneProcessor;
import com.renvozo.core.types.FaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter.BeautyMagicItem;

/**
 * 塑型的Render
 */

public class SculptBeautyRender extends BaseBeautyRender
{
	private static final String TAG5 = "BMSculptRender";
	
	private MTuneProcessor tuneProcessor;

	/** 正参 */
	private MTTuneEffectParam[] forwardParams;
	/** 反参 */
	private MTTuneEffectParam[] reverseParams;
	
	public SculptBeautyRender(Context context, BaseBeautyRender parentRender, FaceData faceData, OnFinishListener finishListener)
	{
		super(context, parentRender, faceData, finishListener);
		tuneProcessor = new MTuneProcessor();
		// Unlike the base constructor, this dereferences faceData, so it must not be null.
		tuneProcessor.setFaceData(faceData, faceData.getDetectWidth(), faceData.getDetectHeight());

		// Both arrays are sized by faceCount; with zero faces renderFrame draws nothing and
		// returns the input texture.
		forwardParams = new MTTuneEffectParam[faceCount];
		for (int i = 0; i < faceCount; i++)
		{
			forwardParams[i] = new MTTuneEffectParam();
			forwardParams[i].faceID = i;
		}

		reverseParams = new MTTuneEffectParam[faceCount];
		for (int i = 0; i < faceCount; i++)
		{
			reverseParams[i] = new MTTuneEffectParam();
			reverseParams[i].faceID = i;
		}
	}

	@Override
	protected int renderFrame(
			FaceData faceData,
			int width, int height,
			int inputTextureId, int outputTextureId,
				   int scratchFrameBufferId, int scratchTextureId)
	{
		for (int i = 0; i < forwardParams.length; i++)
		{
			// The five parameter groups are loaded before each draw, because one processor is
			// shared by all faces.
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), forwardParams[i].eyeParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), forwardParams[i].noseParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), forwardParams[i].mouthParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), forwardParams[i].faceParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), forwardParams[i].eyeBrowParam);
			tuneProcessor.drawToTexture(forwardParams[i].faceID, inputTextureId, scratchFrameBufferId, scratchTextureId, outputTextureId);

			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeLift.ordinal(), reverseParams[i].eyeParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_NoseLift.ordinal(), reverseParams[i].noseParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_MouthLift.ordinal(), reverseParams[i].mouthParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_FaceLift.ordinal(), reverseParams[i].faceParam);
			tuneProcessor.setParameterValues(MTTuneEffectParam.Type.MT_EyeBrowLift.ordinal(), reverseParams[i].eyeBrowParam);
			// The second draw writes back into the input texture, so after face i the input holds
			// the image for the next face.
			tuneProcessor.drawToTexture(reverseParams[i].faceID, outputTextureId, scratchFrameBufferId, scratchTextureId, inputTextureId);
		}
		return inputTextureId;
	}

	@Override
	public boolean handleItem(BeautyMagicItem item)
	{
		if (item == null)
		{
			return false;
		}
		switch (item.type)
		{
			case 2:
				// 只设置正参
				for (int i = 0; i < faceCount; i++)
				{
					// Levels are negated, e.g. level 0.3 stores -0.3 in faceParam[0] for every
					// face.
					forwardParams[i].faceParam[0] = -item.level;
				}
				return true;
			case 3:
				// 里面只设置正参的值
				for (int i = 0; i < faceCount; i++)
				{
					// Writes faceParam[4], which no other item type in this method touches.
					forwardParams[i].faceParam[4] = -item.level;
				}
				return true;
			case 4:
				// 只设置正参
				for (int i = 0; i < faceCount; i++)
				{
					forwardParams[i].noseParam[0] = -item.level;
				}
				return true;

			case 14:
				// 只设置正参
				for (int i = 0; i < faceCount; i++)
				{
					if (item.enabled)
					{
						forwardParams[i].eyeParam[0] = item.level;
					}
					else
					{
						// When disabled, the eye value is reset to 0 for all faces.
						forwardParams[i].eyeParam[0] = 0.0f;
					}
				}
				return true;
			case 5:
				for (int i = 0; i < faceCount; i++)
				{
					forwardParams[i].mouthParam[0] = item.level;
				}
				return true;
			// Uses the same faceParam[0] slot as type 2, so whichever of these two items came last
			// decides that value.
			case 15:
				if (item.enabled)
				{
					for (int i = 0; i < faceCount; i++)
					{
						forwardParams[i].faceParam[0] = -item.level;
					}
				}
				else
				{
					for (int i = 0; i < faceCount; i++)
					{
						forwardParams[i].faceParam[0] = 0.0f;
					}
				}
				return true;
		}
		return false;
	}

	@Override
	public void release()
	{
		tuneProcessor.release();
	}

	@Override
	public void init()
	{
		tuneProcessor.init();
		// The listener runs right after processor init, on the thread that called init.
		notifyFinished();
	}
}
