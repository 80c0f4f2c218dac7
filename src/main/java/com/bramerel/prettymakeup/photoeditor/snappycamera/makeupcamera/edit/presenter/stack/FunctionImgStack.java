/*
 * Same capped undo/redo image history as BaseImgStack, kept in the function stack directory, with
 * read access to the current step index (-1 when empty) and to the MAX_STEPS cap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import com.lanvaria.library.common.util.CacheDirUtils;

import java.io.File;

/**
 * <p>
 * 功能模型堆栈
 *
 */

public class FunctionImgStack extends BaseImgStack {

    @Override
    protected String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = CacheDirUtils.getFunctionStackDir();
            File dir = new File(mCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return mCacheDir;
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    public int getMaxStep() {
        return MAX_STEPS;
    }
}
