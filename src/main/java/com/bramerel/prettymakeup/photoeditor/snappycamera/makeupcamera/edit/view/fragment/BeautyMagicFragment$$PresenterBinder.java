/*
 * Creates a MagicBeautyPresenter for a BeautyMagicFragment, attaches the fragment as the
 * presenter's view, and stores it in the fragment's package-visible field so the fragment's code
 * can use it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import com.android.component.mvp.presenter.PresenterInjector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MagicBeautyPresenter;

public final class BeautyMagicFragment$$PresenterBinder implements PresenterInjector<BeautyMagicFragment> {
    @Override
    public void bindPresenter(BeautyMagicFragment target) {
        MagicBeautyPresenter presenter = new MagicBeautyPresenter();
        presenter.attachView(target);
        target.mMagicBeautyPresenter = presenter;
    }}
