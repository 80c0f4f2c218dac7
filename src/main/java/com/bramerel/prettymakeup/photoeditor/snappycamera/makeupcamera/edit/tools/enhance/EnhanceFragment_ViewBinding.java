/*
 * Binds EnhanceFragment's annotated view fields to views in a given root, and clears them again.
 * ButterKnife.bind locates this class by name: its constructor looks up each view id in source,
 * checks its type and assigns it to the fragment's package-private field. unbind nulls the same
 * fields and drops the target reference, so a second unbind fails instead of silently repeating.
 * The fragment creates it in onCreateView and calls unbind in onDestroyView, and the fragment's
 * code relies on null checks for the gap after that.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.seekbar.TwoDirSeekBar;

public class EnhanceFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment; it is set to null by unbind, which marks this binding as used up.
     */
    private EnhanceFragment target;

    @UiThread
    public EnhanceFragment_ViewBinding(EnhanceFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the layout has no view with this id or when the view
        // is not a RelativeLayout, so a layout change shows up at bind time.
        target.mContrast = Utils.findRequiredViewAsType(source, R.id.rl_contrast, "field 'mContrast'", RelativeLayout.class);
        target.mSharpen = Utils.findRequiredViewAsType(source, R.id.rl_sharpen, "field 'mSharpen'", RelativeLayout.class);
        target.mSaturation = Utils.findRequiredViewAsType(source, R.id.rl_stauration, "field 'mSaturation'", RelativeLayout.class);
        target.mHighlights = Utils.findRequiredViewAsType(source, R.id.rl_highlights, "field 'mHighlights'", RelativeLayout.class);
        target.mShadows = Utils.findRequiredViewAsType(source, R.id.rl_shadows, "field 'mShadows'", RelativeLayout.class);
        target.mBrightness = Utils.findRequiredViewAsType(source, R.id.rl_brightness, "field 'mBrightness'", RelativeLayout.class);
        target.mTemperature = Utils.findRequiredViewAsType(source, R.id.rl_tempurature, "field 'mTemperature'", RelativeLayout.class);
        target.mFade = Utils.findRequiredViewAsType(source, R.id.rl_fade, "field 'mFade'", RelativeLayout.class);
        target.mGarin = Utils.findRequiredViewAsType(source, R.id.rl_garin, "field 'mGarin'", RelativeLayout.class);
        // The slider must be the custom TwoDirSeekBar type; a plain SeekBar with this id would
        // fail the type check.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_scale, "field 'mSeekBar'", TwoDirSeekBar.class);
        target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.tv_highted_progress, "field 'mProgressTv'", TextView.class);
        target.mCompareBarRl = Utils.findRequiredViewAsType(source, R.id.enhance_effect_rl, "field 'mCompareBarRl'", RelativeLayout.class);
        target.mEffectLl = Utils.findRequiredViewAsType(source, R.id.effect_ll, "field 'mEffectLl'", LinearLayout.class);
        target.mBrushCb = Utils.findRequiredViewAsType(source, R.id.btn_brush, "field 'mBrushCb'", CheckBox.class);
        target.mEraserCb = Utils.findRequiredViewAsType(source, R.id.btn_eraser, "field 'mEraserCb'", CheckBox.class);
        target.mBrushTips = Utils.findRequiredViewAsType(source, R.id.brush_tips, "field 'mBrushTips'", LinearLayout.class);
        target.mEraserTips = Utils.findRequiredViewAsType(source, R.id.eraser_tips, "field 'mEraserTips'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnhanceFragment target = this.target;
        // A second call throws because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer refers to the fragment, even while
        // the fields are being reset.
        this.target = null;

        target.mContrast = null;
        target.mSharpen = null;
        target.mSaturation = null;
        target.mHighlights = null;
        target.mShadows = null;
        target.mBrightness = null;
        target.mTemperature = null;
        target.mFade = null;
        target.mGarin = null;
        target.mSeekBar = null;
        target.mProgressTv = null;
        target.mCompareBarRl = null;
        target.mEffectLl = null;
        target.mBrushCb = null;
        target.mEraserCb = null;
        target.mBrushTips = null;
        target.mEraserTips = null;
    }
}
