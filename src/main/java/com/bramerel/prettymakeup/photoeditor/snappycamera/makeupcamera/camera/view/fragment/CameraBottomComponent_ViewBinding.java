/*
 * Wires CameraBottomComponent to its layout with ButterKnife. The constructor looks up each
 * required view by id and casts it into the component's field. The five clickable views get a
 * DebouncingOnClickListener that forwards to target.onClick. Those five are also kept in fields
 * here, so unbind can detach their listeners after nulling every bound field on the component.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Holds the component until unbind; a null target marks the bindings as cleared.
 */
public class CameraBottomComponent_ViewBinding implements Unbinder {
  private CameraBottomComponent target;

  /**
   * Each of these five fields holds one view that was given a click listener, so unbind can remove
   * it later.
   */
  private View view2131297163;

  private View view2131296923;

  private View view2131297160;

  private View view2131297159;

  private View view2131297235;

  @UiThread
  public CameraBottomComponent_ViewBinding(final CameraBottomComponent target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_take_picture, "field 'mIvTakePicture' and method 'onClick'");
    target.mIvTakePicture = Utils.castView(view, R.id.iv_take_picture, "field 'mIvTakePicture'", ImageView.class);
    view2131297163 = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, then
    // calls the component's shared onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottom'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_camera_ratio_container, "field 'mRatioContainer' and method 'onClick'");
    target.mRatioContainer = Utils.castView(view, R.id.rl_camera_ratio_container, "field 'mRatioContainer'", RelativeLayout.class);
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvRatio = Utils.findRequiredViewAsType(source, R.id.iv_camera_ratio, "field 'mIvRatio'", ImageView.class);
    target.mImageTookIV = Utils.findRequiredViewAsType(source, R.id.iv_img_took, "field 'mImageTookIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_took_bg, "field 'mImageTookRL' and method 'onClick'");
    target.mImageTookRL = Utils.castView(view, R.id.rl_took_bg, "field 'mImageTookRL'", RelativeLayout.class);
    view2131297160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTookProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_indeterminate_bar, "field 'mTookProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.rl_camera_magic_container, "field 'mRandomFilterContaienr' and method 'onClick'");
    target.mRandomFilterContaienr = Utils.castView(view, R.id.rl_camera_magic_container, "field 'mRandomFilterContaienr'", RelativeLayout.class);
    view2131297159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMagicImageView = Utils.findRequiredViewAsType(source, R.id.iv_camera_magic, "field 'mMagicImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_camera_filter_container, "field 'mFilterContainer' and method 'onClick'");
    target.mFilterContainer = Utils.castView(view, R.id.rl_camera_filter_container, "field 'mFilterContainer'", RelativeLayout.class);
    view2131297235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvFilter = Utils.findRequiredViewAsType(source, R.id.iv_camera_filter, "field 'mIvFilter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraBottomComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the check above.
    this.target = null;

    // Nulls every bound field, so the component keeps no view references after unbinding.
    target.mIvTakePicture = null;
    target.mRlBottom = null;
    target.mRatioContainer = null;
    target.mIvRatio = null;
    target.mImageTookIV = null;
    target.mImageTookRL = null;
    target.mTookProgressBar = null;
    target.mRandomFilterContaienr = null;
    target.mMagicImageView = null;
    target.mFilterContainer = null;
    target.mIvFilter = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the component.
    view2131297163.setOnClickListener(null);
    view2131297163 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131297160.setOnClickListener(null);
    view2131297160 = null;
    view2131297159.setOnClickListener(null);
    view2131297159 = null;
    view2131297235.setOnClickListener(null);
    view2131297235 = null;
  }
}
