/*
 * Generic list adapter over FragmentSettings items that inflates the given row layout and binds no
 * item data.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment.FragmentSettings;

import java.util.List;

public class MagicAdapter<T extends FragmentSettings> extends BaseQuickAdapter<T, BaseViewHolder> {

    public MagicAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {


    }

}
