/*
 * Beauty stage for a still image built on MTRtEffectRender. The constructor records the source
 * bitmap's size and creates the renderer. init loads the beauty plist, applies face data and sets
 * the capture frame type, then builds gray, RGBA and skin-mask buffers from the bitmap and its
 * segmentation mask and uploads them. handleItem maps UI item types onto setters, and each setter
 * edits the renderer's AnattaParameter and flushes it. release frees the renderer and drops the
 * buffers.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.TextureUtils;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.camera.yuvutil.YuvUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter.BeautyMagicItem;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.FaceParamApplier;

import java.nio.ByteBuffer;

/**
 * 调用RTEffect实现的美颜Render
 */
public class RtEffectBeautyRender extends BaseBeautyRender
{

    private static final String TAG4 = "BMRteffectRender";

    private MTRtEffectRender renderer;

    private ByteBuffer yuvBuffer;
    private ByteBuffer rgbaBuffer;
    private ByteBuffer skinMaskBuffer;

    private Bitmap maskBitmap;

    /**
     * Size of the source bitmap, used for every buffer and upload. renderFrame's parameters of the
     * same names shadow these fields.
     */
    private int width;
    private int height;

    private NativeBitmap sourceBitmap;
    private FaceData faceData3;

    public RtEffectBeautyRender(Context context,
                                BaseBeautyRender parentRender,
                                FaceData faceData,
                                NativeBitmap sourceBitmap)
    {
        super(context, parentRender, faceData);
        this.faceData3 = faceData;
        this.sourceBitmap = sourceBitmap;

        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();

        renderer = new MTRtEffectRender(MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ,
                MTRtEffectRender.MTRTDevicePlatformType.Others);
    }

    private void configureRenderer()
    {
        // Order: init the renderer, load the config, apply face data, set the frame type on the
        // config object, then push it with flushRtEffectConfig.
        renderer.init();
        renderer.loadBeautyConfig("bm/configuration_beauty.plist");

        if (faceData3 != null)
        {
            FaceParamApplier.applyFaceData(faceData3, renderer);
        }

        renderer.getRtEffectConfig().frameType = MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_CaptureFrame;
        renderer.flushRtEffectConfig();
    }

    @Override
    protected int renderFrame(FaceData faceData, int width, int height, int inputTextureId, int outputTextureId, int scratchFrameBufferId, int scratchTextureId)
    {
        if (renderer == null)
        {
            // Without a renderer the frame passes through unchanged.
            return inputTextureId;
        }
        return renderer.renderToTexture(width, inputTextureId, height, outputTextureId, scratchFrameBufferId, scratchTextureId);
    }


    @Override
    public boolean handleItem(BeautyMagicItem item)
    {
        if (item == null || renderer == null)
        {
            return false;
        }
        switch (item.type)
        {
            case 1:
                // Level is scaled to 0-70 and truncated, e.g. level 0.5 gives 35, and setBlurLevel
                // turns that into blurAlpha 0.35.
                setBlurLevel((int) (item.level * 100 * 0.7f));
                return true;
            case 13:
                setSkinSmooth(item.level);
                return true;
            case 11:
                setBrightEye(item.enabled);
                return true;
            case 10:
                setWhiteTeeth(item.enabled);
                return true;
            case 8:
                setShadowLight(item.level);
                return true;

            case 7:
                setRemovePouch(item.enabled);
                return true;
            case 6:
                setFleckFlaw(item.enabled);
                return true;
            // Unhandled types return false, and the base hands them to the parent render.
            default:
                return false;
        }
    }

    @Override
    public void release()
    {
        super.release();

        renderer.release();
        // clear only resets the buffer position; nulling the fields lets the direct buffers be
        // collected.
        if (skinMaskBuffer != null)
        {
            skinMaskBuffer.clear();
            skinMaskBuffer = null;
        }
        if (rgbaBuffer != null)
        {
            rgbaBuffer.clear();
            rgbaBuffer = null;
        }
        if (yuvBuffer != null)
        {
            yuvBuffer.clear();
            yuvBuffer = null;
        }
    }

    @Override
    public void init()
    {
        super.init();
        if (renderer != null)
        {
            configureRenderer();
            // Images are uploaded only when all buffers and the mask were built; otherwise the
            // renderer is left configured but without image data.
            if (prepareImages())
            {
                uploadImages();
            }
        }
    }

    public void uploadImages()
    {
        renderer.setDeviceOrientation(0);

        // Gray buffer as image slot 0 with a row stride of width bytes; the RGBA buffer follows as
        // slot 1 with a stride of width × 4.
        renderer.setImageWithByteBuffer(yuvBuffer, 0, width, height, width, 0);
        renderer.setImageWithByteBuffer(rgbaBuffer, 1, width, height, width * 4, 0);

        MTRtEffectRender.RtEffectMaskTexture rtEffectMaskTexture = renderer.getRtEffectMaskTexture();
        // The segmentation mask is uploaded as a GL texture and registered as the skin mask with
        // the bitmap's size.
        rtEffectMaskTexture.skinMaskTexture = TextureUtils.loadTexture(maskBitmap,
                true);
        rtEffectMaskTexture.skinMaskTextureWidth = width;
        rtEffectMaskTexture.skinMaskTextureHeight = height;

        // The one-byte-per-pixel skin mask is also passed as external data when prepareImages
        // built it.
        if (skinMaskBuffer != null)
        {
            renderer.setExternalData(
                    skinMaskBuffer,
                    rtEffectMaskTexture.skinMaskTextureWidth,
                    rtEffectMaskTexture.skinMaskTextureHeight,
                    MTRtEffectRender.RtEffectExternDataType.kExternDataType_SkinMask);
        }
        renderer.flushRtEffectMaskTexture();
    }

    public boolean prepareImages()
    {
        // Returns false when there is no source bitmap, no image, no segmentation mask, or when
        // allocation runs out of memory.
        if (sourceBitmap != null)
        {
            Bitmap myxj = sourceBitmap.getImage();
            if (myxj != null)
            {
                maskBitmap = ImageSegmentExecutor.segment(sourceBitmap);
                if (maskBitmap == null)
                {
                    return false;
                }

                // Four bytes per pixel, e.g. 1000 × 800 needs 3,200,000 bytes. copyPixelsToBuffer
                // throws if the bitmap holds more bytes than this.
                rgbaBuffer = ByteBuffer.allocateDirect(width * height * 4);
                myxj.copyPixelsToBuffer(rgbaBuffer);

                // One gray byte per pixel, derived from the RGBA copy with a row stride of width ×
                // 4.
                byte[] data = new byte[width * height];
                YuvUtils.rgbaToGray(rgbaBuffer, width * 4, data, width, height);

                yuvBuffer = ByteBuffer.allocateDirect(data.length);
                yuvBuffer.clear();
                yuvBuffer.put(data, 0, data.length);

                // The mask bitmap is copied as RGBA and reduced to one gray byte per pixel in
                // skinMaskBuffer.
                ByteBuffer buffer1 = ByteBuffer.allocateDirect(width * height * 4);
                maskBitmap.copyPixelsToBuffer(buffer1);

                if (buffer1 != null)
                {
                    try
                    {
                        skinMaskBuffer  = ByteBuffer.allocateDirect(width * height);
                        YuvUtils.rgbaToGray(buffer1, width * 4, skinMaskBuffer, width, height);
                        buffer1.clear();
                        return true;
                    }
                    catch (OutOfMemoryError e)
                    {
                        // On OutOfMemoryError the method requests a GC and falls through to return
                        // false, so nothing is uploaded.
                        System.gc();
                    }
                }

            }
        }
        return false;
    }

    /**
     * 设置阴影处理效果
     * @param value 阴影的值（0-1）
     */
    public void setShadowLight(@FloatRange(from = 0, to = 1) float value)
    {
        LogUtils.logErrorMessage(TAG4, "changeShadowLight :" + value);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();

        // Value 1 gives alpha 1.5; the effect switches off only when the value is exactly 0.
        anatta.shadowLightAlpha = 1.5f * value;
        anatta.shadowLightSwitch = (anatta.shadowLightAlpha != 0.0f);

        renderer.flushAnattaParameter();
    }

    /**
     * 设置美牙处理
     * @param whiteTeeth 是否需要美牙处理
     */

    public void setWhiteTeeth(boolean whiteTeeth)
    {
        LogUtils.logErrorMessage(TAG4, "switchWhiteTeeth :" + whiteTeeth);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();
        // Teeth use a fixed alpha of 0.8 when on and 0 when off.
        anatta.whiteTeethAlpha =  whiteTeeth ? 0.8f : 0.0f;
        anatta.whiteTeethSwitch = whiteTeeth;
        renderer.flushAnattaParameter();
    }

    /**
     * 设置去瑕疵
     * @param fleckFlawSwitch 是否需要去瑕疵
     */
    public void setFleckFlaw(boolean fleckFlawSwitch)
    {
        LogUtils.logErrorMessage(TAG4, "fleckFlawSwitch :" + fleckFlawSwitch);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();
        anatta.fleckFlawSwitch = fleckFlawSwitch;
        renderer.flushAnattaParameter();
    }

    /**
     * 设置肤色效果
     * @param value 肤色效果的值（0-1）
     */
    public void setSkinSmooth(@FloatRange(from = 0, to = 1) float value)
    {
        LogUtils.logErrorMessage(TAG4, "smoothSkin :" + value);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();

        // Alpha is 0.6 × value, and the switch stays on even at value 0.
        anatta.faceColorAlpha = 0.6f * value;
        anatta.faceColorSwitch = true;

        renderer.flushAnattaParameter();
    }

    /**
     * 设置模糊处理效果
     * @param value 模糊度值（0-100）
     */
    public void setBlurLevel(@IntRange(from = 0, to = 100) int value)
    {
        LogUtils.logErrorMessage(TAG4, "smoothSkin :" + value);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();

        // Example: 70 gives blurAlpha 0.7 with the switch on; 0 or any negative value switches
        // blur off.
        anatta.blurAlpha = (value > 0 ? (float) value / 100 : 0.0f);
        anatta.blurSwitch = (value > 0 ? true : false);

        renderer.flushAnattaParameter();
    }

    /**
     * 设置亮眼效果
     * @param brightEyeSwitch 是否需要设置亮眼
     */
    public void setBrightEye(boolean brightEyeSwitch)
    {
        LogUtils.logErrorMessage(TAG4, "brightEye :" + brightEyeSwitch);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();
        // Eyes use a fixed alpha of 0.5 when on.
        anatta.brightEyeAlpha = brightEyeSwitch ? 0.5f : 0.0f;
        anatta.brightEyeSwitch = brightEyeSwitch;
        renderer.flushAnattaParameter();
    }

    /**
     * 是否需要去眼袋
     * @param removePouchSwitch 是否需要去眼袋
     */
    public void setRemovePouch(boolean removePouchSwitch)
    {
        LogUtils.logErrorMessage(TAG4, "switchRemovePouch :" + removePouchSwitch);
        MTRtEffectRender.AnattaParameter anatta = renderer.getAnattaParameter();
        // Pouch removal uses a fixed alpha of 1.5 when on.
        anatta.removePouchAlpha = removePouchSwitch ? 1.5f : 0.0f;
        anatta.removePouchSwitch = removePouchSwitch;
        renderer.flushAnattaParameter();
    }
}
