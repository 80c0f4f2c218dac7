/*
 * Extends the image history with a parallel list that gives, for each step, the slot of a
 * comparison original stored as compareOriImg<n>.jpg in the same directory. Both lists are
 * trimmed, capped and indexed together, and setIndexByStepQueue moves both slots on undo and redo.
 * pushFirstOriCacheImg writes one image as both an original and a current image.
 * pushCanvasCacheImg stores a new original together with the result, while pushCacheImg lets the
 * new step share the previous original.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 修图功能模型堆栈
 *
 */

public class EditImgStack extends BaseImgStack {
    private static final String COMPARE_ORI_IMG_NAME = "compareOriImg";

    private int mOriLoopIndex = -1;// 原图缓存图片循环下标
    /**
     * 原图
     */
    private List<Integer> mOriImgStepQueue = new ArrayList<>(MAX_STEPS + 1);

    private String getOriCachePath() {
        return getCacheDir() + "/" + COMPARE_ORI_IMG_NAME + mOriLoopIndex + ".jpg";
    }

    @Override
    public void clear() {
        super.clear();
        mOriImgStepQueue.clear();
        mOriLoopIndex = -1;
    }

    /**
     * Reads slot 0 directly; original slots wrap to 1 rather than 0, so slot 0 is written only
     * when the original slot moves up from -1.
     */
    public String getFirstOriImgPath() {
        return getCacheDir() + "/" + COMPARE_ORI_IMG_NAME + "0.jpg";
    }

    public boolean getOriImg(NativeBitmap bitmap) {
        return CacheUtil.cache2image(getOriCachePath(), bitmap);
    }

    @Override
    public boolean pushCacheImg(NativeBitmap bitmap) {
        while (mCurrentStep < mCurrentStepCount) {
            mStepQueue.remove(mCurrentStepCount);
            mOriImgStepQueue.remove(mCurrentStepCount);
            --mCurrentStepCount;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            mOriLoopIndex = mOriImgStepQueue.get(mCurrentStepCount);
        }

        // 达到最大步数时移除第二个元素，首个元素（index=0）始终保留
        if (mCurrentStep < MAX_STEPS) {
            ++mCurrentStep;
            mCurrentStepCount = mCurrentStep;
        } else {
            mStepQueue.remove(1);
            mOriImgStepQueue.remove(1);
        }

        // 当前缓存图片index
        ++mLoopIndex;

        if (mLoopIndex > MAX_STEPS) {
            mLoopIndex = 1;
        }

        mStepQueue.add(new ImageStackModel(mLoopIndex));
        // No new original file is written here; the step reuses the current original slot, which
        // stays -1 if no original has been stored yet.
        mOriImgStepQueue.add(mOriLoopIndex);
        return CacheUtil.image2cache(bitmap, getCachePath());
    }

    /**
     * 修图缓存图片方法
     */
    public boolean pushCanvasCacheImg(NativeBitmap bitmap, NativeBitmap oriBmp) {
        while (mCurrentStep < mCurrentStepCount) {
            mStepQueue.remove(mCurrentStepCount);
            mOriImgStepQueue.remove(mCurrentStepCount);
            --mCurrentStepCount;
            mLoopIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            mOriLoopIndex = mOriImgStepQueue.get(mCurrentStepCount);
        }

        // 达到最大步数时移除第二个元素，首个元素（index=0）始终保留
        if (mCurrentStep < MAX_STEPS) {
            ++mCurrentStep;
            mCurrentStepCount = mCurrentStep;
        } else {
            mStepQueue.remove(1);
            mOriImgStepQueue.remove(1);
        }

        // 当前缓存图片index
        ++mLoopIndex;

        if (mLoopIndex > MAX_STEPS) {
            mLoopIndex = 1;
        }

        // 当前原图index
        ++mOriLoopIndex;

        if (mOriLoopIndex > MAX_STEPS) {
            mOriLoopIndex = 1;
        }

        mStepQueue.add(new ImageStackModel(mLoopIndex));
        mOriImgStepQueue.add(mOriLoopIndex);

        // The original is written first; the return value reflects only the write of the edited
        // image.
        CacheUtil.image2cache(oriBmp, getOriCachePath());
        return CacheUtil.image2cache(bitmap, getCachePath());
    }

    /**
     * 首次缓存原图，同时写入原图缓存和当前缓存，相当于多一步
     *
     * @param bitmap
     * @return
     */
    public boolean pushFirstOriCacheImg(NativeBitmap bitmap) {
        // Does no redo trimming and no MAX_STEPS check. On an empty stack it moves all counters
        // from -1 to 0, so the image lands in compareOriImg0.jpg and 0.jpg.
        ++mCurrentStep;
        mCurrentStepCount = mCurrentStep;

        // 当前缓存图片index
        ++mLoopIndex;
        // 当前原图index
        ++mOriLoopIndex;

        mStepQueue.add(new ImageStackModel(mLoopIndex));
        mOriImgStepQueue.add(mOriLoopIndex);

        CacheUtil.image2cache(bitmap, getOriCachePath());
        return CacheUtil.image2cache(bitmap, getCachePath());
    }

    @Override
    protected void setIndexByStepQueue(int index) {
        super.setIndexByStepQueue(index);
        // Keeps the original slot matched to the step that undo or redo moves to, so getOriImg
        // reads the original for that step.
        mOriLoopIndex = mOriImgStepQueue.get(index);
    }

}
