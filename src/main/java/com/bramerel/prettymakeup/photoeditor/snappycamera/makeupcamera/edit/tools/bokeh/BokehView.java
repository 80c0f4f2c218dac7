/*
 * The callbacks that BokehPresenterImpl drives: bitmapDataLoss when the photo is gone, showLoading
 * before a background render, then displayPhoto and dismissLoading on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh;

import com.android.component.mvp.view.MvpView;
import com.renvozo.core.types.NativeBitmap;

/**
 * The bokeh screen as its presenter sees it.
 */
public interface BokehView extends MvpView {

    /** The source image is gone (recycled) and nothing can be rendered. */
    void bitmapDataLoss();

    /**
     * Paired with dismissLoading, which follows displayPhoto once a render has finished.
     */
    void showLoading();

    void dismissLoading();

    /**
     * @param originalBitmap the image to show
     * @param filteredBitmap the blurred layer it was made from, handed over to the view
     */
    void displayPhoto(NativeBitmap originalBitmap, NativeBitmap filteredBitmap);

    void onSeekBarProgress(int seekProgress);
}
