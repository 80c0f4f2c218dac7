/*
 * Keeps an undo/redo history of images as JPEG files in a cache directory, plus a list of entries
 * that each record a file slot and a statistics mode. Pushing drops any redo entries, appends an
 * entry and writes the image. Undo and redo move the current step and read the matching file back
 * into the caller's bitmap. Once MAX_STEPS + 1 entries exist, the second entry is dropped, so the
 * first image stays, and file slots cycle through 1 to MAX_STEPS.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.CacheDirUtils;
import com.lanvaria.library.common.util.FileUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 图片堆栈基类
 *
 */

public class BaseImgStack implements Serializable {
    private static final long serialVersionUID = 1L;

    protected static final int MAX_STEPS = 10;

    /**
     * All three are -1 while the stack is empty; mCurrentStepCount is the index of the last entry,
     * and mLoopIndex is the file slot of the current one.
     */
    protected int mCurrentStepCount = -1;// 历史图片总步数
    protected int mCurrentStep = -1;// 当前图片步数
    protected int mLoopIndex = -1;// 缓存图片循环下标

    /** 历史图片步数缓存列表 */
    protected List<ImageStackModel> mStepQueue = new ArrayList<>(MAX_STEPS + 1);

    protected String mCacheDir = null;

    public boolean canRedo() {
        return (mCurrentStep < mCurrentStepCount);
    }

    /**
     * Step 0 holds the first image, so undo stops there; an empty stack (step -1) allows neither
     * undo nor redo.
     */
    public boolean canUndo() {
        return (mCurrentStep > 0);
    }

    public void clear() {
        // The directory is moved aside here, then deleted on a background pool, so new pushes
        // start in a fresh directory.
        final File dir = new File(getCacheDir());
        // The nanoTime suffix keeps the trash name unique; if the rename fails, the original
        // directory itself is deleted in the background.
        final File trash = new File(dir.getPath() + "_" + System.nanoTime());
        final String target = dir.renameTo(trash) ? trash.getPath() : dir.getPath();
        BackgroundExecutor.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(target);
            }
        });
        // Clearing the path makes the next getCacheDir fetch and recreate the directory.
        mCacheDir = null;
        mStepQueue.clear();
        mCurrentStepCount = -1;
        mCurrentStep = -1;
        mLoopIndex = -1;
    }

    protected String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = CacheDirUtils.getBaseStackDir();
            File dir = new File(mCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return mCacheDir;
    }

    protected String getCachePath() {
        return getCacheDir() + "/" + mLoopIndex + ".jpg";
    }

    public NativeBitmap getCurrentCacheImg() {
        NativeBitmap bitmap = NativeBitmap.createBitmap(1, 1);
        CacheUtil.cache2image(getCachePath(), bitmap);
        return bitmap;
    }

    /**
     * Only entries up to the current step are checked, so modes on undone steps are ignored.
     */
    public boolean hasIncludeStaMode(int model) {
        if (mCurrentStep < mStepQueue.size()) {
            for (int i = 0; i <= mCurrentStep; i++) {
                if (mStepQueue.get(i).getStatisticsMode() == model) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean pushCacheImg(NativeBitmap bitmap) {
        return pushCacheImg(bitmap, ImageStackModel.MODE_NULL);
    }

    public boolean pushCacheImg(NativeBitmap bitmap, int model) {
        // Pushing after an undo discards the redo branch, and mLoopIndex ends up at the slot of
        // the entry that is now current.
        while (mCurrentStep < mCurrentStepCount) {
            mStepQueue.remove(mCurrentStepCount);
            --mCurrentStepCount;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
        }

        // 达到最大步数时移除第二个元素，首个元素（index=0）始终保留
        if (mCurrentStep < MAX_STEPS) {
            ++mCurrentStep;
            mCurrentStepCount = mCurrentStep;
        } else {
            mStepQueue.remove(1);
        }

        // 当前缓存图片index
        ++mLoopIndex;

        // Slot 0 is used only by the first image. For example, with 11 entries on slots 0..10, the
        // next push drops entry 1, and the slot wraps from 11 to 1, overwriting 1.jpg.
        if (mLoopIndex > MAX_STEPS) {
            mLoopIndex = 1;
        }

        mStepQueue.add(new ImageStackModel(mLoopIndex, model));
        return CacheUtil.image2cache(bitmap, getCachePath());
    }

    public boolean redo(NativeBitmap bitmap) {
        if (!canRedo()) {
            return false;
        }

        // 当前缓存图片index
        setIndexByStepQueue(mCurrentStep + 1);

        // mCurrentStep moves only if the file was read into the bitmap; undo follows the same
        // rule.
        if (CacheUtil.cache2image(getCachePath(), bitmap)) {
            ++mCurrentStep;
            return true;
        } else
            return false;
    }

    protected void setIndexByStepQueue(int index) {
        mLoopIndex = mStepQueue.get(index).getIndex();
    }

    public boolean undo(NativeBitmap bitmap) {
        if (!canUndo())
            return false;

        // 当前缓存图片index
        setIndexByStepQueue(mCurrentStep - 1);

        if (CacheUtil.cache2image(getCachePath(), bitmap)) {
            --mCurrentStep;
            return true;
        } else
            return false;
    }
}
