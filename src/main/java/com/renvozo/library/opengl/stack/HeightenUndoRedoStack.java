/*
 * Keeps the height-scale undo/redo history as a list of HeightenModel entries, with index 0 being
 * the original image and mCurrentStep pointing at the one shown. The FBO slot is a single counter,
 * mCurrentFBOIndex, which addHeightenData or resetHeightenData stamps into an entry. Only
 * saveHeighten advances it, wrapping within FBO_INDEX_OFFSET..FBO_SIZE - 1. Adding past MAX_STEPS
 * drops the oldest non-origin entry. undo and redo move the pointer and hand back the entry to
 * apply.
 */
package com.renvozo.library.opengl.stack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeightenUndoRedoStack implements Serializable {

    /**
     * 当前在队列中的位置
     */
    private int mCurrentStep;
    /**
     * 添加后累计步骤(如果重做后添加新的步骤，会出现累计步骤小于当前步骤的情况)
     */
    private int mCurrentStepCount;
    /**
     * 首次处理图片时的起始位置（结果图和原图是同一张，撤销到此位置会复制原图）
     */
    private int mBeginPosition;
    /**
     * 最多存放几个步骤
     */
    private int MAX_STEPS;
    /**
     * 第一次添加时是原图，是否能撤销到原图
     */
    private boolean mCanUndo2Ori;
    /**
     * 记录fbo 总大小，用以控制循环索引
     */
    private int FBO_SIZE;

    /**
     * 当前最新保存操作的fbo的索引
     */
    private int mCurrentFBOIndex;
    /**
     * Fbo 偏移量
     */
    private int FBO_INDEX_OFFSET;

    /**
     * 存放HeightenModel的队列
     */
    private final List<HeightenModel> mStepQueue;

    public HeightenUndoRedoStack(int maxStep, int fboIndexOffset, boolean canUndo2ori) {
        mCurrentStep = 0;
        mCurrentStepCount = 0;
        mBeginPosition = 0;
        MAX_STEPS = maxStep;
        FBO_INDEX_OFFSET = fboIndexOffset;
        mCanUndo2Ori = canUndo2ori;
        if (!canUndo2ori) {
            MAX_STEPS++;
        }
        // Example: offset 2, maxStep 3 and canUndo2ori false give MAX_STEPS 4 and FBO_SIZE 6, so
        // saveHeighten cycles the counter 2, 3, 4, 5, 2.
        FBO_SIZE = FBO_INDEX_OFFSET + MAX_STEPS;
        // 记录当前最新保存操作的fbo的索引，每次保存都需要++
        mCurrentFBOIndex = FBO_INDEX_OFFSET;
        mStepQueue = new ArrayList<>(MAX_STEPS);
        mStepQueue.add(new HeightenModel(true));
    }

    /**
     * 新增一步
     */
    public void addHeightenData(float savedHeightScale, int statisticsMode) {
        // 如果重做后添加了新的步骤，清理多余的旧的步骤
        while (mCurrentStep < mCurrentStepCount) {
            // Each removed redo entry rewinds the counter to its slot. Removing from the top down
            // leaves it at the slot of the first discarded step, so the new step reuses that FBO.
            mCurrentFBOIndex = mStepQueue.get(mCurrentStepCount).getIndex();
            mStepQueue.remove(mCurrentStepCount);
            mCurrentStepCount--;
        }
        // At capacity the pointer stays at MAX_STEPS and index 1 is removed, which keeps the
        // original at index 0 and the list at MAX_STEPS + 1 entries.
        if (mCurrentStep < MAX_STEPS) {
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            mStepQueue.remove(1);
        }
        // The counter is not advanced here, so two adds without a saveHeighten between them record
        // the same slot.
        HeightenModel model = new HeightenModel(mCurrentFBOIndex, savedHeightScale, statisticsMode);
        mStepQueue.add(model);

        checkBeginPosition();
    }

    /**
     * 是否可以重做
     */
    public boolean canRedo() {
        return mCurrentStep < mCurrentStepCount;
    }

    /**
     * 是否可以撤销
     */
    public boolean canUndo() {
        return mCurrentStep > mBeginPosition;
    }

    /**
     * 退到最初步骤的位置在result的时候删除orifbo的时候使用
     */
    public void checkBeginPosition() {
        if (!mCanUndo2Ori) {
            int newBeginPos =
                    mCurrentStep == MAX_STEPS ? 1 : 0;
            if (newBeginPos > mBeginPosition) {
                mBeginPosition = newBeginPos;
            }
        }
    }

    /**
     * 获取最新保存图像的fbo的索引
     */
    public int getSaveImgFBOIndex() {
        return mCurrentFBOIndex;
    }

    /**
     * 回退到第一步后，就会一直残留是否操作过的标示
     */
    public boolean hasIncludeStaMode(int usedStaMode) {
        if (mCurrentStep < mStepQueue.size()) {
            // Only entries up to the current step count, so modes of undone steps are ignored.
            for (int i=0;i <= mCurrentStep;i++) {
                if (mStepQueue.get(i).getStatisticsMode() == usedStaMode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否执行过操作,可撤销，可撤销到原图
     */
    public boolean hasProcess() {
        if(mCanUndo2Ori){
           return canUndo();
        }  else {
            if (mCurrentStep < mStepQueue.size()) {
                HeightenModel model = mStepQueue.get(mCurrentStep);
                if (model != null) {
                    return !model.isOriImg();
                }
            }
        }
        return false;
    }

    /**
     * 重做
     */
    public HeightenModel redo() {
        if (canRedo()) {
            mCurrentStep++;
            return mStepQueue.get(mCurrentStep);
        } else {
            // When nothing can be redone, a fresh original-style model (index -1) is returned
            // rather than null; undo does the same.
            return new HeightenModel(true);
        }
    }

    /**
     * 移除，当保存操作为空时，需要移除对应得step
     */
    public void removeHeightenData() {
        // Removes the entry at the current step and steps back, so the previous entry becomes
        // current. Both counters drop together, and mCurrentFBOIndex is left unchanged.
        if (mStepQueue.size() > mCurrentStep) {
            mStepQueue.remove(mCurrentStep);
        }
        mCurrentStep--;
        mCurrentStepCount--;
        checkBeginPosition();
    }

    /**
     * 针对再次添加操作，针对操作为同样的放大因子放大缩小回归
     */
    public void resetHeightenData(float savedHeightScale, int statisticsMode) {
        // Overwrites the current entry in place, even the original at index 0, so the history
        // length does not change.
        if (mStepQueue.size() > mCurrentStep) {
            HeightenModel model = mStepQueue.get(mCurrentStep);
            model.setOriImg(false);
            model.setIndex(mCurrentFBOIndex);
            model.setSavedHeightScale(savedHeightScale);
            model.setStatisticsMode(statisticsMode);
        }
    }

    /**
     * 锁定保存图像的fbo
     */
    public void saveHeighten() {
        // Moves to the slot after the one just stamped, wrapping from FBO_SIZE - 1 back to
        // FBO_INDEX_OFFSET.
        mCurrentFBOIndex++;
        if (mCurrentFBOIndex >= FBO_SIZE) {
            mCurrentFBOIndex = FBO_INDEX_OFFSET;
        }
    }

    /**
     * 撤销
     */
    public HeightenModel undo() {
        if (canUndo()) {
            mCurrentStep--;
            return mStepQueue.get(mCurrentStep);
        } else {
            return new HeightenModel(true);
        }
    }

}
