/*
 * Records warp-mesh snapshots for undoing and redoing reshape edits, each a ReshapeVertexModel
 * holding copies of a MeshWarper's x and y vertex arrays. The list starts empty, so addOriStep
 * must seed index 0 with the original mesh before addStep; that keeps entry i in line with step i
 * for getCurrentStepModel. addStep drops any redo tail and appends, and at MAX_STEPS it removes
 * the oldest non-origin snapshot. updateStep rewrites the current snapshot in place, and undo and
 * redo only move mCurrentStep.
 */
package com.renvozo.library.opengl.stack;

import com.renvozo.library.opengl.tune.MeshWarper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReshapeUndoRedoStack implements Serializable {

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
     * 存放ReshapeVertexModel的队列
     */
    private List<ReshapeVertexModel> mStepQueue;

    public ReshapeUndoRedoStack(int maxStep, boolean canUndo2ori) {
        mCurrentStep = 0;
        mCurrentStepCount = 0;
        mBeginPosition = 0;
        MAX_STEPS = maxStep;
        mCanUndo2Ori = canUndo2ori;
        // Without undo to the original, one extra entry is kept, since checkBeginPosition pins
        // undo at step 1 once the list is full.
        if (!canUndo2ori) {
            MAX_STEPS++;
        }
        mStepQueue = new ArrayList<>(MAX_STEPS + 1);
    }

    /**
     * 添加原图步骤
     */
    public void addOriStep(MeshWarper warper) {
        // A null warper leaves the history untouched; addStep does the same.
        if(warper == null) {
            return;
        }

        ReshapeVertexModel model = new ReshapeVertexModel(warper.getMeshX(),warper.getMeshY(),true);
        mStepQueue.add(model);
    }

    /**
     * 新增一步
     */
    public void addStep(MeshWarper warper, int statisticsMode) {
        if(warper == null) {
            return;
        }

        // At MAX_STEPS the redo tail is already empty, because mCurrentStepCount never exceeds
        // MAX_STEPS, so only the oldest snapshot after the origin needs removing.
        if(mCurrentStep != MAX_STEPS)  {
            // 如果重做后添加了新的步骤，清理多余的旧的步骤
            while (mCurrentStep < mCurrentStepCount) {
                mStepQueue.remove(mCurrentStepCount);
                mCurrentStepCount--;
            }
            mCurrentStep++;
            mCurrentStepCount = mCurrentStep;
        } else {
            // Example with maxStep 2 and canUndo2ori true: after addOriStep and three addStep
            // calls, the list holds the origin and the last two meshes, with mCurrentStep at 2.
            mStepQueue.remove(1);
        }

        ReshapeVertexModel model = new ReshapeVertexModel(warper.getMeshX(),warper.getMeshY(),statisticsMode);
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

    public ReshapeVertexModel getCurrentStepModel() {
        // Returns null when no snapshot exists for the current step, as before addOriStep.
        return mCurrentStep < mStepQueue.size() ? mStepQueue.get(mCurrentStep) : null;
    }

    /**
     * 回退到第一步后，就会一直残留是否操作过的标示
     */
    public boolean hasIncludeStaMode(int usedStatisticsMode) {
        if (mCurrentStep < mStepQueue.size()) {
            for (int i=0;i <= mCurrentStep;i++) {
                if (mStepQueue.get(i).getStatisticsMode() == usedStatisticsMode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否执行过重塑操作
     */
    public boolean hasProcess() {
        if(mCanUndo2Ori){
            return canUndo();
        } else {
            if (mCurrentStep < mStepQueue.size()) {
                ReshapeVertexModel model = mStepQueue.get(mCurrentStep);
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
    public boolean redo() {
        if (canRedo()) {
            mCurrentStep++;
            return true;
        } else {
            return false;
        }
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

    /**
     * 更新，等效于快速添加缩小放大
     */
    public void updateStep(MeshWarper warper, int statisticsMode) {
        // The entry's isOriImg flag is kept, so updating the origin entry leaves it marked as the
        // original.
        ReshapeVertexModel model = mStepQueue.get(mCurrentStep);
        model.copy(warper.getMeshX(),warper.getMeshY(),statisticsMode);
    }
}
