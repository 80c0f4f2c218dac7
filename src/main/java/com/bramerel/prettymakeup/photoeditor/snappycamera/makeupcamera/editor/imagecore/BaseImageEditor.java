/*
 * Base for single-tool editors that work on a private copy of the manager's current image and show
 * it as an Android Bitmap preview. Each state is recorded in a FunctionImgStack, and the edited
 * image goes back to the manager only through syncToManager.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.graphics.Bitmap;

import com.lanvaria.library.common.util.BitmapUtil;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.FunctionImgStack;

/**
 * 图片编辑器基类
 * 管理编辑状态、撤销/重做历史和预览位图
 */
public class BaseImageEditor {
    /** 当前编辑图片 */
    protected NativeBitmap currentImage;
    /** 编辑历史栈 */
    protected FunctionImgStack history;

    private EditImageManager imageManager;

    /** 当前预览位图 */
    protected Bitmap previewBitmap;
    /** 上一个预览位图（用于回收） */
    protected Bitmap lastPreviewBitmap;

    /**
     * 构造编辑器实例
     * @param pManager 图片编辑管理器
     */
    public BaseImageEditor(EditImageManager pManager) {
        imageManager = pManager;
        // The copy keeps edits off the manager's bitmap until syncToManager, and pushing it first
        // gives undo a starting state to return to.
        currentImage = imageManager.getCurrentBitmap().copy();
        history = new FunctionImgStack();
        history.pushCacheImg(currentImage);
    }

    /** @return 是否可以重做 */
    public boolean canRedo() {
        return history.canRedo();
    }

    /** @return 是否可以撤销 */
    public boolean canUndo() {
        return history.canUndo();
    }

    /** 释放编辑器资源，清空历史并回收位图 */
    public void release() {
        if (history != null) {
            history.clear();
        }

        BitmapUtil.recycle(previewBitmap);
        BitmapUtil.recycle(lastPreviewBitmap);
    }

    /**
     * 获取当前预览位图
     * @return 预览位图
     */
    public Bitmap getPreview() {
        // The previous preview may still be on screen when updatePreview replaces it, so it is
        // recycled here on the next read, and only when it is not the current preview.
        if (lastPreviewBitmap != null && lastPreviewBitmap != previewBitmap) {
            BitmapUtil.recycle(lastPreviewBitmap);
        }
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            previewBitmap = currentImage.getImage();
        }
        return previewBitmap;
    }

    /** 将编辑结果同步到图片管理器 */
    public void syncToManager() {
        // pushEdit makes the manager adopt this same NativeBitmap and recycle its own previous
        // one, so afterwards editor and manager hold one shared image.
        imageManager.pushEdit(currentImage);
    }

    /**
     * 重做操作
     * @return 是否重做成功
     */
    public boolean redo() {
        // On success the stack has written the restored state into currentImage, which
        // updatePreview then reads back.
        if (history.redo(currentImage)) {
            updatePreview();
            return true;
        }
        return false;
    }

    /** 更新预览位图 */
    protected void updatePreview() {
        // The old preview is kept, not recycled, so a view still drawing it is not handed a
        // recycled Bitmap.
        lastPreviewBitmap = previewBitmap;
        previewBitmap = currentImage.getImage();
    }

    /**
     * 撤销操作
     * @return 是否撤销成功
     */
    public boolean undo() {
        if (history.undo(currentImage)) {
            updatePreview();
            return true;
        }
        return false;
    }
}
