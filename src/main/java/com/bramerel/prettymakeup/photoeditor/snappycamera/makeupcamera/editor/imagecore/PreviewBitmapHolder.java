/*
 * Keeps preview-sized copies of the manager's image for showing before and after default beauty.
 * The constructor fixes the preview size and builds the plain preview Drawable, and refreshPreview
 * builds the beautified full-size bitmap and its scaled Drawable. hasSourceImage hands the
 * full-size result to the manager.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;

/**
 * 预览位图持有者
 *
 * <p>管理编辑过程中原始位图、显示位图和预览 Drawable，
 * 提供按需创建和释放机制。
 */
public class PreviewBitmapHolder {
    /** 预览 Drawable */
    private Drawable previewDrawable;
    /** 美颜结果的缩放位图 */
    private NativeBitmap displayBitmap;
    /** 显示用 Drawable */
    private Drawable displayDrawable;
    /** 应用美颜后的原尺寸位图 */
    private NativeBitmap sourceBitmap;
    /** 缩放后的原图位图 */
    private NativeBitmap fullBitmap;
    /** 编辑图片管理器 */
    private EditImageManager manager;
    /** 图片宽度 */
    private int width;
    /** 图片高度 */
    private int height;
    /** 应用上下文 */
    private Context appContext;

    /**
     * 构造方法，初始化预览和显示用的缩放位图
     * @param pContext Android 上下文
     * @param pManager 图片编辑管理器
     */
    public PreviewBitmapHolder(Context pContext, EditImageManager pManager) {
        appContext = pContext;
        manager = pManager;
        initBitmaps(appContext);
    }

    /**
     * 初始化缩放位图
     * 若原始图片超过最大尺寸限制，按比例缩放
     * @param pContext 应用上下文
     */
    private void initBitmaps(Context pContext) {
        width = manager.getWidth();
        height = manager.getHeight();
        int maxSize = ScreenUtils.getPreviewMaxSize(pContext);
        // Example: a 4000x3000 image with maxSize 2000 takes the width branch, s = 0.5, giving
        // 2000x1500. A 3000x4000 image takes the height branch and gives 1500x2000, and equal
        // sides also use the height branch.
        if (width > maxSize || height > maxSize) {
            float s;
            if (width > height) {
                s = (float) maxSize / width;
                width = (int) (width * s);
                height = (int) (height * s);
            } else {
                s = (float) maxSize / height;
                width = (int) (width * s);
                height = (int) (height * s);
            }
            fullBitmap = manager.getCurrentBitmap().scale(width, height);
        } else {
            // Images within the limit are copied at full size, so fullBitmap is always separate
            // from the manager's bitmap.
            fullBitmap = manager.getCurrentBitmap().copy();
        }
        previewDrawable = new BitmapDrawable(appContext.getResources(), fullBitmap.getImage());
    }

    /**
     * 刷新预览，复制原始位图并应用默认美颜
     */
    public void refreshPreview() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        // Beauty runs on a full-size copy so the result can later replace the manager's image.
        // Only the display copy is reduced to the width and height fixed in initBitmaps.
        sourceBitmap = manager.getCurrentBitmap().copy();
        FilterEffectApplier.applyDefaultBeauty(appContext, sourceBitmap);
        if (displayBitmap != null) {
            displayBitmap.recycle();
        }
        displayBitmap = sourceBitmap.scale(width, height);
        displayDrawable = new BitmapDrawable(appContext.getResources(), displayBitmap.getImage());
    }

    /** @return 显示用 Drawable */
    public Drawable getDisplayDrawable() {
        return displayDrawable;
    }

    /** @return 预览 Drawable */
    public Drawable getPreviewDrawable() {
        return previewDrawable;
    }

    /** @return 美颜结果位图是否可用 */
    public boolean hasDisplayBitmap() {
        // This checks the full-size beauty result, not displayBitmap, since that result is what
        // hasSourceImage pushes.
        return sourceBitmap != null && !sourceBitmap.isRecycled();
    }

    /** @return 是否成功将预览结果应用到原图 */
    public boolean hasSourceImage() {
        // The manager adopts sourceBitmap and recycles its previous image. The reference is
        // dropped here so recycleSource cannot recycle the bitmap the manager now owns.
        boolean pushed = manager.pushEdit(sourceBitmap);
        sourceBitmap = null;
        return pushed;
    }

    /** 释放缩放位图资源 */
    public void releaseScaled() {
        // Only the two scaled bitmaps are freed. The full-size beauty result stays until
        // recycleSource or hasSourceImage.
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        if (fullBitmap != null) {
            fullBitmap.recycle();
            fullBitmap = null;
        }
    }

    /** 释放美颜结果位图资源 */
    public void recycleSource() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
