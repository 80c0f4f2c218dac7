/*
 * Keeps an undo/redo history of rendered results in which each step names the FBO slot holding its
 * output, reusing a fixed ring of slots from FBO_INDEX_OFFSET up to FBO_SIZE - 1. Two parallel
 * lists grow and shrink together: mCurrentFboIndexList holds the step models, with index 0 being
 * the untouched image marked FBO_INDEX_ORI, and mNextFboIndexList holds, for each step, the slot
 * the following step will write. addSteps drops any redo tail and appends a step, and once
 * MAX_STEPS is reached it discards the oldest step after the origin. undo and redo only move
 * mCurrentStep.
 */
package com.renvozo.library.opengl.stack;

import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fbo历史栈，支持撤销重做
 */
public class FboStack implements Serializable {

    /**
     * 没有操作的时候FBO的Index，业务方无需关心
     */
    public static final int FBO_INDEX_ORI = -1;

    /**
     * 默认栈容量，业务方无需关心
     */
    public static final int DEFAULT_MAX_STEPS = 5;
    /**
     * 当前在队列中的位置
     */
    private int mCurrentStep = 0;
    /**
     * 添加后累计步骤(如果重做后添加新的步骤，会出现累计步骤小于当前步骤的情况)
     */
    private int mCurrentStepCount = 0;
    /**
     * 首次处理图片时的起始位置（结果图和原图是同一张，撤销到此位置会复制原图）
     */
    private int mBeginPosition = 0;
    /**
     * 最多存放几个步骤
     */
    private int MAX_STEPS;
    /**
     * Fbo 偏移量
     */
    private int FBO_INDEX_OFFSET;
    /**
     * 记录下一次填充到的fbo 索引，用以控制循环索引
     */
    private List<Integer> mNextFboIndexList;
    /**
     * 记录当前每一步对应着的fbo索引
     */
    private List<FboStackModel> mCurrentFboIndexList;
    /**
     * 第一次添加时是原图，是否能撤销到原图
     */
    private boolean mCanUndo2Ori;
    /**
     * 记录fbo 总大小，用以控制循环索引
     */
    private int FBO_SIZE;

    /**
     * fbo栈
     *
     * @param maxStep      最大的可以撤销步骤
     * @param fboIndexOffset Fbo对应的偏移量
     * @param canUndo2ori  是否可以撤销到原图
     */
    public FboStack(int maxStep, int fboIndexOffset, boolean canUndo2ori) {
        MAX_STEPS = maxStep;
        FBO_INDEX_OFFSET = fboIndexOffset;
        mCanUndo2Ori = canUndo2ori;
        // Without undo to the original, one extra step is kept, so maxStep undoable steps remain
        // after checkBeginPosition pins undo at step 1.
        if (!canUndo2ori) {
            MAX_STEPS++;
        }
        // Example: offset 3, maxStep 2 and canUndo2ori true give MAX_STEPS 2, slots 3 and 4, and
        // FBO_SIZE 5.
        FBO_SIZE = FBO_INDEX_OFFSET + MAX_STEPS;
        // 第一个
        mNextFboIndexList = new ArrayList<>(
            MAX_STEPS + 1);
        mCurrentFboIndexList = new ArrayList<>(MAX_STEPS + 1);
        // 下一个
        mNextFboIndexList.add(FBO_INDEX_OFFSET);
        // 当前的初始
        mCurrentFboIndexList.add(new FboStackModel(FBO_INDEX_ORI, AbsBaseScrawlGroup.ScrawlMode.NONE));
    }

    /**
     * 新增一步
     */
    public void addSteps(AbsBaseScrawlGroup.ScrawlMode scrawlStaMode) {
        // 如果重做后添加了新的步骤，清理多余的旧的步骤
        while (mCurrentStep < mCurrentStepCount) {
            // Removing from the highest index first keeps lower indices stable, and the loop
            // leaves both lists at size mCurrentStep + 1.
            mNextFboIndexList.remove(mCurrentStepCount);
            mCurrentFboIndexList.remove(mCurrentStepCount);
            mCurrentStepCount--;
        }
        // With the example ring, adds record slots 3, then 4, then 3 again. On the third add (step
        // already 2) it reads 3 and appends next 4, then remove(1) drops the older step on slot 3,
        // leaving [-1, 4, 3] and next [3, 3, 4].
        Integer next = mNextFboIndexList.get(mCurrentStep);
        mCurrentFboIndexList.add(new FboStackModel(next, scrawlStaMode));
        next++;

        if (next >= FBO_SIZE) {
            next = FBO_INDEX_OFFSET;
        }
        mNextFboIndexList.add(next);
        // At capacity mCurrentStep stays at MAX_STEPS and index 1 is removed instead, so index 0
        // remains the origin entry.
        if (mCurrentStep < MAX_STEPS) {
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            mNextFboIndexList.remove(1);
            mCurrentFboIndexList.remove(1);
        }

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
        // This only ever raises mBeginPosition, so once the history has filled (mCurrentStep equal
        // to MAX_STEPS) undo can no longer reach the origin entry at index 0.
        if (!mCanUndo2Ori) {
            int newBeginPos =
                mCurrentStep == MAX_STEPS ? 1 : 0;
            if (newBeginPos > mBeginPosition) {
                mBeginPosition = newBeginPos;
            }
        }
    }

    /**
     * 储存输出图片的fbo
     */
    public int getCurrentFboIndex() {
        return mCurrentFboIndexList.get(mCurrentStep).getFboIndex();
    }

    /**
     * 获取当前步数
     */
    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * 获取下一个fbo位置，业务方无需关心，用来尾部保存最终结果图片
     */
    public int getNextFboIndex() {
        // This is the same slot addSteps would record for a step added now, since truncation never
        // touches indices up to mCurrentStep.
        return mNextFboIndexList.get(mCurrentStep);
    }

    /**
     * 回退到第一步后，就会一直残留是否操作过的标示
     */
    public boolean hasIncludeStaMode(AbsBaseScrawlGroup.ScrawlMode overStaMode) {
        if (mCurrentStep < mCurrentFboIndexList.size()) {
            // Only entries 0..mCurrentStep are scanned, so modes of undone steps are ignored.
            for (int i=0;i <= mCurrentStep;i++) {
                if (mCurrentFboIndexList.get(i).getStatisticsMode() == overStaMode) {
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
        // Without undo to the original, the origin entry holds FBO_INDEX_ORI, so any other index
        // means an edited step is current.
        return mCanUndo2Ori ? canUndo() : getCurrentFboIndex() != FBO_INDEX_ORI;
    }

    /**
     * 重做
     */
    public boolean redo() {
        if (canRedo()) {
            mCurrentStep++;
            return true;
        }

        return false;
    }

    /**
     * 撤销
     */
    public boolean undo() {
        if (canUndo()) {
            mCurrentStep--;
            return true;
        } else {
            return false;
        }
    }
}
