/*
 * Applies one filter to a photo through FilterGLTool. init, or bindFilter which calls it, loads
 * the photo into a new GL tool and records the filter and its position, but draws nothing. The
 * first draw comes from onFaceDetected, which keeps the converted face data and hands the face,
 * the parsed filter and its strength to the tool through applyFilter. updateFilter and setAlpha
 * later change the filter or its strength, and onStart and onStop switch the tool between the
 * original and the redrawn image.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.content.Context;
import android.text.TextUtils;

import com.android.component.mvp.presenter.BasePresenter;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render.FilterGLTool;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MyKitEffectView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

/**
 * My Kit filter: draws the chosen filter over the photo through FilterGLTool once a face is
 * known, and keeps the filter's strength (0 to 100) for the slider.
 */
public class FilterPresenter extends BasePresenter<MyKitEffectView> implements MakeupEffectListener<FilterBean> {

    private Context context;
    private FilterGLTool glTool;
    private FilterBean filter;
    private FaceData faceData;
    private int position;

    public void bindFilter(Context context, MTGLSurfaceView surfaceView, NativeBitmap bitmap, FilterBean filter,
                           int position, int count) {
        init(context, surfaceView, bitmap, filter, position, count);
    }

    /**
     * A filter picked on the edit screen replaces the current one, keeping the face found before.
     */
    public void updateFilter(int position, FilterBean filter) {
        this.position = position;
        this.filter = filter;
        applyFilter();
    }

    /** Strength of the current filter, 0 to 100. */
    public int getProgress() {
        return filter == null ? 0 : filter.getFilterAlpha();
    }

    @Override
    public int getMode() {
        // The mode is the filter strength, the same number getProgress returns.
        return getProgress();
    }

    @Override
    public void init(Context context, MTGLSurfaceView surfaceView, NativeBitmap baseBitmap, FilterBean filter,
                     int position, int count) {
        this.context = context;
        this.filter = filter;
        this.position = position;
        // A new GL tool per init call; face data from an earlier detection is kept, so a later
        // updateFilter can draw at once.
        glTool = new FilterGLTool(context, surfaceView);
        glTool.pushBitmap(baseBitmap);
    }

    @Override
    public void onFaceDetected(MTFaceData mtFaceData) {
        // Stored in the field so later filter changes reuse the same face without detecting again.
        faceData = FaceDataConverter.convertFaceData(mtFaceData);
        applyFilter();
    }

    @Override
    public void onStart() {
        if (glTool != null) {
            glTool.showOriginal();
        }
    }

    @Override
    public void onStop() {
        if (glTool != null) {
            glTool.showRedraw();
        }
    }

    @Override
    public NativeBitmap getResultBitmap() {
        return glTool == null ? null : glTool.captureBitmap();
    }

    @Override
    public void setAlpha(int progress) {
        if (filter != null) {
            // The strength is stored on the filter as well, so the next applyFilter draws with the
            // same value.
            filter.setFilterAlpha(progress);
        }
        if (glTool != null) {
            // The slider's 0 to 100 becomes 0 to 1 for the tool; for example 75 gives 0.75.
            glTool.setAlpha(progress / 100f);
        }
    }

    private void applyFilter() {
        // Drawing waits for all three: the GL tool from init, the face from onFaceDetected and a
        // filter.
        if (glTool == null || faceData == null || filter == null) {
            return;
        }
        // A null from toFilterData, such as for the id-0 entry, is passed on as is.
        glTool.setData(faceData, toFilterData(filter));
        glTool.setAlpha(filter.getFilterAlpha() / 100f);
    }

    /** Null for the "no filter" entry (id 0), a filter without config or an unreadable config. */
    private FilterData toFilterData(FilterBean filterBean) {
        if (filterBean.getFilterId() != 0 && !TextUtils.isEmpty(filterBean.getFilterConfig())) {
            // The parse result is only checked for null; the data itself is built from path,
            // config and id below.
            Object plist = new MtePlistParser().parse(filterBean.getFilterConfig(), context.getAssets());
            if (plist != null) {
                return FilterDataHelper.parserFilterData(filterBean.getFilterPath(), filterBean.getFilterConfig(),
                        filterBean.getFilterId(), 0);
            }
        }
        return null;
    }
}
