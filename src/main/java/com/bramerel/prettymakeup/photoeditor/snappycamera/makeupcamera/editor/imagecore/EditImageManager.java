/*
 * Holds the working NativeBitmap for the editing session and its EditImgStack history, which is
 * created on first use. Edits enter through pushEdit, rotateAndCut or pushCache, and undo and redo
 * restore stack states into the same bitmap. Each of these calls clears the dirty flag, which only
 * setDirty sets. loadImage keeps its EditBitmapLoader so that saveToDisk can scale a copy back up
 * before writing it and then fix EXIF data and the media library in the background.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.FileNameUtil;
import com.lanvaria.library.common.util.MediaUtils;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.EditImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ExifHelper;

public class EditImageManager {

    private NativeBitmap bitmap = null;
    private EditImgStack stack = null;
    private boolean dirty = false;
    private Context context;
    private EditBitmapLoader loader;

    /** 外部传入的目标尺寸，-1 表示未指定 */
    public int targetSize = -1;

    public EditImageManager(Context pContext) {
        context = pContext;
    }

    public String getFirstOriImgPath() {
        return getStack().getFirstOriImgPath();
    }

    public boolean canRedo() {
        return getStack().canRedo();
    }

    public boolean canUndo() {
        return getStack().canUndo();
    }

    /**
     * Every stack access goes through this method, so the stack is recreated on demand after
     * release has set it to null.
     */
    public EditImgStack getStack() {
        if (stack == null) {
            stack = new EditImgStack();
        }
        return stack;
    }

    public boolean pushEdit(NativeBitmap pBitmap) {
        dirty = false;
        // setBitmap ignores null and the same instance, so in those cases the current bitmap is
        // pushed unchanged.
        setBitmap(pBitmap);
        return getStack().pushCacheImg(bitmap);
    }

    public boolean rotateAndCut(float[] pu, RectF pRectF) {
        // Each step is skipped when its argument is null. Both work on the held bitmap directly,
        // so the pushed state already includes them.
        if (pu != null) {
            ImageEditProcessor.rotate(bitmap, pu, 0);
        }
        if (pRectF != null) {
            ImageEditProcessor.cut(bitmap, pRectF);
        }
        dirty = false;
        return getStack().pushCacheImg(bitmap);
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void setBitmap(NativeBitmap pBitmap) {
        // The replaced bitmap is recycled, so callers must not keep using it after passing a new
        // one.
        if (pBitmap != null && pBitmap != bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = pBitmap;
        }
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public boolean loadImage(String pFilePath) {
        if (TextUtils.isEmpty(pFilePath)) {
            return false;
        }
        // Each load creates a new loader, so the size recorded for saving always belongs to the
        // most recently loaded file.
        int size = ScreenUtils.getQualitySize(context);
        loader = new EditBitmapLoader();
        bitmap = loader.loadScaledBitmap(pFilePath, size);
        return getStack().pushFirstOriCacheImg(bitmap);
    }

    public NativeBitmap getBitmap() {
        return bitmap;
    }

    public void setStack(EditImgStack pStack) {
        if (pStack != null) {
            stack = pStack;
            // The manager takes the stack's current image as its working bitmap. A null stack
            // leaves both the stack and the bitmap unchanged.
            bitmap = stack.getCurrentCacheImg();
        }
    }

    public boolean pushCache() {
        dirty = false;
        return getStack().pushCacheImg(bitmap);
    }

    public boolean redo() {
        dirty = false;
        return getStack().redo(bitmap);
    }

    public boolean undo() {
        dirty = false;
        return getStack().undo(bitmap);
    }

    public boolean setBitmapFromImage(Bitmap pBitmap) {
        if (pBitmap == null || pBitmap.isRecycled()) {
            return false;
        }
        // The pixels are held in a new NativeBitmap of the same size, and the history starts again
        // from it as the first original. The targetSize is reset to -1 because no size was given.
        bitmap = NativeBitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight());
        bitmap.setImage(pBitmap);
        targetSize = -1;
        return getStack().pushFirstOriCacheImg(bitmap);
    }

    public boolean setBitmapWithTarget(Bitmap pBitmap, int pTargetSize) {
        if (pBitmap == null || pBitmap.isRecycled()) {
            return false;
        }
        bitmap = NativeBitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight());
        bitmap.setImage(pBitmap);
        targetSize = pTargetSize;
        return getStack().pushFirstOriCacheImg(bitmap);
    }

    public NativeBitmap getCurrentBitmap() {
        return bitmap;
    }

    /**
     * Where a point tool starts on the image, in image units from 0 to 1: the middle of the
     * image.
     */
    public float getOffsetX() {
        return 0.5f;
    }

    public float getOffsetY() {
        return 0.5f;
    }

    public NativeBitmap getOriginalBitmap() {
        // The 1x1 bitmap is only a container for the stack to fill with the original. It is
        // recycled when that fails, so the caller gets either a filled bitmap or null.
        NativeBitmap bitmap = NativeBitmap.createBitmap(1, 1);
        if (getStack().getOriImg(bitmap)) {
            return bitmap;
        }
        bitmap.recycle();
        return null;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Unlike recycleBitmap, this also clears and drops the stack, so the next getStack call starts
     * an empty history.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (stack != null) {
            stack.clear();
            stack = null;
        }
    }

    public void setDirty(boolean pDirty) {
        dirty = pDirty;
    }

    public String saveToDisk(final Context pContext, NativeBitmap pBitmap) {
        if (pBitmap == null || pBitmap.isRecycled()) {
            return null;
        }
        String path = FileNameUtil.createSavePath();
        NativeBitmap bitmapScaled = null;
        if (loader != null) {
            // The loader scales a copy, so pBitmap itself keeps its size. When scaleForSave
            // returns null, pBitmap is written as it is.
            bitmapScaled = loader.scaleForSave(pBitmap.copy());
        }
        // Quality 100 is passed to the encoder. On failure no path is returned and no background
        // work starts.
        if (!MteImageLoader
                .saveImageToDisk(bitmapScaled != null ? bitmapScaled : pBitmap, path, 100)) {
            return null;
        }
        if (bitmapScaled != null) {
            bitmapScaled.recycle();
        }

        // 后台处理 EXIF 并更新媒体库
        String finalPath = path;
        // The path is returned before this task finishes. It resets the EXIF orientation to 0,
        // writes the software tag, inserts the file into the media store and scans it.
        BackgroundExecutor.getExecutor().execute(() -> {
            ExifHelper.setOrientation(finalPath, 0);
            ExifHelper.writeSoftwareTag(finalPath);
            MediaUtils.insertImageFromPath(finalPath, pContext);
            MediaUtils.scanFile(finalPath, pContext);
        });
        return path;
    }
}
