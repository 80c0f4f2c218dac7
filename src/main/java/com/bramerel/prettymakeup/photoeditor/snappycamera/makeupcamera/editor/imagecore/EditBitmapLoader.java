/*
 * Loads an image file under a size limit, caps the result at 2160 pixels per side, and records the
 * size it was reduced from. scaleForSave later uses that recorded size to enlarge an edited bitmap
 * back toward it before saving.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.lanvaria.library.common.util.LogUtils;

/**
 * 图片加载器
 *
 * <p>负责图片的缩放加载和保存缩放，
 * 加载时限制图片最大尺寸为 2160x2160。
 */
public class EditBitmapLoader {
    private static final String TAG = "EditNativeBitmapInterceptor";
    /** 原图宽度，保存时还原的目标宽度 */
    private int maxWidth;
    /** 原图高度，保存时还原的目标高度 */
    private int maxHeight;

    /**
     * 计算保存时还原到原图尺寸的缩放比例
     * @param pBitmap 待保存位图
     * @return 缩放因子（位图不超过目标尺寸时不小于 1，否则为 1）
     */
    private float computeScale(NativeBitmap pBitmap) {
        // Example: a recorded size of 4320x3240 and a bitmap of 2160x1620 give wf = 2 and hf = 2,
        // so the scale is 2. With unequal ratios the smaller factor wins, so neither side passes
        // its target, and a bitmap larger than the target on either side gets 1 and keeps its
        // size.
        if (pBitmap.getWidth() <= maxWidth && pBitmap.getHeight() <= maxHeight) {
            float wf = (float) maxWidth / pBitmap.getWidth();
            float hf = (float) maxHeight / pBitmap.getHeight();
            return Math.min(wf, hf);
        }
        return 1;
    }

    /**
     * 加载并缩放图片到指定最大尺寸
     * 若图片超过 2160px，会用 2160 上限重新加载
     * @param pImgPath 图片文件路径
     * @param pMax 最大尺寸（像素）
     * @return 加载的位图
     */
    public NativeBitmap loadScaledBitmap(String pImgPath, int pMax) {
        NativeBitmap bitmap = MteImageLoader.loadImageFromFileToNativeBitmap(pImgPath, pMax);
        if (bitmap == null) {
            return null;
        }

        // The pMax load is tried first. Only when that result exceeds 2160 on either side are its
        // dimensions recorded and the file reloaded at 2160, so with no reduction both fields stay
        // 0.
        if (bitmap.getWidth() > 2160 || bitmap.getHeight() > 2160) {
            maxWidth = bitmap.getWidth();
            maxHeight = bitmap.getHeight();
            bitmap.recycle();
            LogUtils.logErrorMessage(TAG, "scale src destWidth :" + maxWidth +
                    ", destHeight :" + maxHeight);
            bitmap = MteImageLoader.loadImageFromFileToNativeBitmap(pImgPath, 2160);
        }

        return bitmap;
    }

    /**
     * 保存前缩放位图
     * @param pBitmap 待保存位图
     * @return 缩放后的位图，未记录目标尺寸时返回 null
     */
    public NativeBitmap scaleForSave(NativeBitmap pBitmap) {
        if (pBitmap == null || pBitmap.isRecycled()) {
            return pBitmap;
        }
        // A zero here means loadScaledBitmap never reduced an image, so there is no size to
        // restore and the caller saves the bitmap as it is.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        float scaleFloat = computeScale(pBitmap);
        LogUtils.logErrorMessage(TAG, "onSaveInterceptor destWidth :" + maxWidth +
                ", destHeight :" + maxHeight + ", scaleFloat :" + "" + scaleFloat);

        // The int casts truncate, so a fractional product such as 1621 × 1.5 = 2431.5 becomes
        // 2431.
        return pBitmap.scale(
                (int) (pBitmap.getWidth() * scaleFloat),
                (int) (pBitmap.getHeight() * scaleFloat)
        );
    }
}
