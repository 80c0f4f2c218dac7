/*
 * Applies a filter described by a FilterBean to a NativeBitmap in place. The filter's config is
 * parsed as a plist, and its first dictionary decides the path. If EnableFilterOnline is set, the
 * native online renderer runs with the online material and config paths. Otherwise the filter data
 * is parsed and drawn through an offscreen FilterEffect, whose captured result replaces the
 * bitmap's image. The caller's thread blocks until that capture has completed, so applyFilter
 * returns only after the bitmap has been updated.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect;

import android.text.TextUtils;
import android.util.Log;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.render.OldFilterRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect2.FilterEffect;

import java.util.concurrent.CountDownLatch;

public class EffectProcessor {
    private static String TAG = "EffectProcessor";

    public static void applyFilter(NativeBitmap oriBitmap, FaceData faceData, FilterBean filter) {
        // A null filter or an empty config leaves the bitmap untouched.
        if (filter == null || TextUtils.isEmpty(filter.getFilterConfig())) {
            return;
        }
        MtePlistParser parser = new MtePlistParser();
        // Config and material files are resolved against the application's assets.
        MteDict root = parser.parse(filter.getFilterConfig(), BaseApplication.getApplication().getResources().getAssets());
        if (root != null) {
            // Only the first entry of the parsed root is read; it is cast to a dictionary to get
            // the online switch.
            MteDict subDict = (MteDict) root.objectForIndex(0);
            boolean enableFilterOnline = subDict.booleanValueForKey("EnableFilterOnline");
            Log.i("FilterEffectProcessor", "enableFilterOnline :" + enableFilterOnline);
            if (enableFilterOnline) {
                // Filter alpha is stored as a percentage, so 80 becomes 0.8f.
                FilterProcessor.renderProc_online(oriBitmap, faceData, filter.getOnlineMaterialPath(), filter.getOnlineConfigPath(), (float) filter.getFilterAlpha() / 100.0f);
            } else {
                FilterData filterData = FilterDataHelper.parserFilterData(filter.getFilterPath(), filter.getFilterConfig(), filter.getFilterId(), 0);
                applyBeauty(oriBitmap, faceData, filterData, filter.getFilterAlpha() / 100.0f);
            }
        }
    }


    private static void applyBeauty(NativeBitmap oriBitmap, FaceData faceData, FilterData data, float alpha) {
        if (oriBitmap == null) {
            LogUtils.logDebug(TAG, "doFilterBeauty oriBitmap is null.");
            return;
        }
        LogUtils.logErrorMessage(TAG, "doFilterBeauty start.");
        // One count is enough: the capture callback is the single event that releases the waiting
        // caller.
        final CountDownLatch mCountDownLatch = new CountDownLatch(1);
        OldFilterRender render = new OldFilterRender();
        FilterEffect filterGLSurface = new FilterEffect(oriBitmap.getWidth(), oriBitmap.getHeight(), render, data, alpha);
        filterGLSurface.setFaceData(faceData);

        // Events run in the order they are queued, so the source image is set on the surface
        // before the render-and-capture event below.
        filterGLSurface.queueEvent(supplier -> filterGLSurface.setBitmap(oriBitmap.getImage(), true));

        filterGLSurface.queueEvent(supplier -> {
            filterGLSurface.requestRender();
            filterGLSurface.captureAsync(bitmap -> {
                // The captured bitmap replaces the caller's image, which is how the filtered
                // result reaches the caller.
                oriBitmap.setImage(bitmap);
                mCountDownLatch.countDown();
            });
        });
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The surface is released only after the wait ends, so it is not torn down while the
        // capture is still in flight.
        filterGLSurface.release();
        LogUtils.logErrorMessage(TAG, "doFilterBeauty filterGLSurface onDestroy.");
        LogUtils.logErrorMessage(TAG, "doFilterBeauty end.");
    }
}
