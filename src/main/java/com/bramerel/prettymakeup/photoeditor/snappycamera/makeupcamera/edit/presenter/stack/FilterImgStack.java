/*
 * Owns a filter cache directory that is resolved and created on first use and wiped when the stack
 * is built or cleared. clear deletes synchronously and forgets the path, so the next access
 * resolves and recreates the directory.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack;

import com.lanvaria.library.common.util.CacheDirUtils;
import com.lanvaria.library.common.util.FileUtils;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * 滤镜堆栈
 *
 */

public class FilterImgStack implements Serializable {

    private String mCacheDir = null;

    /**
     * Starts from an empty directory by removing files left over from earlier use.
     */
    public FilterImgStack() {
        clear();
    }

    private String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = CacheDirUtils.getFilterStackDir();
            File dir = new File(mCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return mCacheDir;
    }

    private String getCachePath(int num) {
        return getCacheDir() + "/" + num + ".jpg";
    }

    public void clear() {
        FileUtils.deleteDirectory(getCacheDir());
        mCacheDir = null;
    }
}
