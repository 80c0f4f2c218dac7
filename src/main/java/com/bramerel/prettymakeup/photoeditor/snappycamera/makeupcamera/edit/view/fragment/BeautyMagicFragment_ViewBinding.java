/*
 * Fills the fields of a BeautyMagicFragment from a source view: the recycler view, the detail
 * container, the two-direction seek bar, the switch, the skin-tone view and three text views, each
 * looked up by id. unbind clears those same fields and drops the target, and may be called only
 * once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.BeautyMagicSkinToneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;

public class BeautyMagicFragment_ViewBinding implements Unbinder {
    private BeautyMagicFragment target;

    @UiThread
    public BeautyMagicFragment_ViewBinding(BeautyMagicFragment target, View source) {
        this.target = target;

        target.mMagicRecyclerView = Utils.findRequiredViewAsType(source, R.id.magic_recycler_view, "field 'mMagicRecyclerView'", RecyclerView.class);
        // The detail container is fetched with findRequiredView, so it is stored as a plain View
        // with no type check.
        target.mMagicDetailContainer = Utils.findRequiredView(source, R.id.magic_recycler_detail_container, "field 'mMagicDetailContainer'");
        // Each typed lookup fails when the id is missing or the view is of the wrong class, and
        // its message names the field.
        target.mMagicSeekBar = Utils.findRequiredViewAsType(source, R.id.magic_recycler_detail_sb, "field 'mMagicSeekBar'", TwoDirSeekBar.class);
        target.mMagicSwitchCompat = Utils.findRequiredViewAsType(source, R.id.magic_recycler_detail_sc, "field 'mMagicSwitchCompat'", SwitchCompat.class);
        target.mMagicSkinTone = Utils.findRequiredViewAsType(source, R.id.magic_recycler_detail_skin_tone, "field 'mMagicSkinTone'", BeautyMagicSkinToneView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.main_toolbar_tv_title, "field 'mTvTitle'", TextView.class);
        target.mValueTv = Utils.findRequiredViewAsType(source, R.id.magic_detail_value_tv, "field 'mValueTv'", TextView.class);
        target.mFeatureOffTv = Utils.findRequiredViewAsType(source, R.id.magic_feature_off_tv, "field 'mFeatureOffTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BeautyMagicFragment target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMagicRecyclerView = null;
        target.mMagicDetailContainer = null;
        target.mMagicSeekBar = null;
        target.mMagicSwitchCompat = null;
        target.mMagicSkinTone = null;
        target.mTvTitle = null;
        target.mValueTv = null;
        target.mFeatureOffTv = null;
    }
}
