/*
 * Applies makeup through an ArKernelMakeupComponent and registers itself as that engine's
 * FaceInfoProvider, so the engine reads the face data and makeup params back from this object.
 * renderFrame runs one engine pass per face and swaps the input and output textures between
 * passes. handleItem switches two makeup types on the shared MakeupBean, and every other item goes
 * to the parent. release changes GL blend state, so it needs a current GL context.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.CameraContainer2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter.BeautyMagicItem;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceInfoProvider;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArConfigLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import java.util.HashMap;

/**
 * 调用ARKernel实现的BMRender
 *
 */
public class KernelBeautyRender extends BaseBeautyRender implements FaceInfoProvider
{
    private static final String TAG3 = "BMARKernelRender";

    private MakeupBean makeupBean;
    private MTFaceData faceData2;
    private ArKernelMakeupComponent renderEngine;

    public KernelBeautyRender(Context context,
                              BaseBeautyRender parentRender,
                              MTFaceData faceData,
                              MakeupBean makeupBean,
                              NativeBitmap bitmapSrc)
    {
        // Passes null face data, so the base's faceCount and renderFrame argument carry nothing;
        // the count is set from the MTFaceData on the next lines instead.
        super(context, parentRender, null);
        this.makeupBean = makeupBean;
        this.faceCount = faceData.getFaceCounts();
        this.faceData2 = faceData;

        renderEngine = new ArKernelMakeupComponent(context);
        // From here the engine queries this object for face ids, face data and makeup params.
        renderEngine.setMakeupSource(this);

        renderEngine.setPendingBitmap(bitmapSrc.copy());
    }

    public void restoreState(Bundle savedInstanceState)
    {
        // Both state methods wrap the Bundle with a new CameraContainer2 built from the stored
        // context.
        renderEngine.onRestoreAttachedCamera(new CameraContainer2(context), savedInstanceState);
    }

    public void saveState(@NonNull Bundle outState)
    {
        renderEngine.onSaveAttachedCamera(new CameraContainer2(context), outState);
    }

    @Override
    public void release()
    {
        // release and init call the engine's GL resource hooks and then reset GL blending to standard
        // alpha blending for later drawing.
        renderEngine.onGlResourcesRelease();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE,
                GLES20.GL_ZERO);
    }

    @Override
    public void init()
    {
        renderEngine.onGlResourcesInit();
    }

    @Override
    protected int renderFrame(FaceData faceData, int width, int height, int inputTextureId, int outputTextureId, int scratchFrameBufferId, int scratchTextureId)
    {
        // Example with two faces and textures A (input) and B (output): face 0 writes B, so the
        // ids swap to input B and output A; face 1 then reads B and writes A, and A is returned.
        // With zero faces the input id comes back unchanged.
        for (int i = 0; i < faceCount; i++)
        {
            // Sets index i on ArConfigLoader before each engine pass.
            ArConfigLoader.setThreadIndex(i);
            int resultId = renderEngine.resolveMakeupIndex(width, height, inputTextureId, outputTextureId, scratchFrameBufferId, scratchTextureId);
            // 结果写入输出纹理时，交换输入与输出
            if (resultId == outputTextureId)
            {
                outputTextureId = inputTextureId;
                inputTextureId = resultId;
            }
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
        // Type 9 toggles makeup type 200 and type 12 toggles type 400, both on the bean the engine
        // reads. Any other type returns false, so the base passes the item to the parent.
        switch (item.type)
        {
            case 9:
            {
                if (item.enabled)
                {
                    makeupBean.addMakeupByType(200);
                }
                else
                {
                    makeupBean.removeMakeupByType(200);
                }
            }
            return true;
            case 12:
            {
                if (item.enabled)
                {
                    makeupBean.addMakeupByType(400);
                }
                else
                {
                    makeupBean.removeMakeupByType(400);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public MTFaceData getFaceData() {
        return faceData2;
    }

    @Override
    public int getFaceId(int faceIndex)
    {
        int result = -1;
        // Returns the ID of the face at faceIndex, or -1 when the index is negative or not below
        // the face count.
        for (int i = 0; i < faceData2.getFaceCounts(); i++) {
            MTFaceFeature mtFace = faceData2.getFaceFeautures().get(i);
            if (faceIndex == i) {
                result = mtFace.ID;
                break;
            }
        }
        return result;
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParams(int faceIndex)
    {
        return makeupBean.getMakeupParams();
    }

    @Override
    public int getFaceCount() {
        return 0;
    }
}
