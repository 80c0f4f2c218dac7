/*
 * Links a CheckPhotoComponent to fourteen views found by id in a given root view and clears those
 * links again. The constructor stores each view, checked for its expected type, in a field of the
 * target. No click listeners are attached, so unbind only nulls the fields and the target
 * reference.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class CheckPhotoComponent_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses a null here to reject a second
   * call.
   */
  private CheckPhotoComponent target;

  @UiThread
  public CheckPhotoComponent_ViewBinding(CheckPhotoComponent target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class is reported when binding,
    // not when the field is first used.
    target.mIvShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'mIvShow'", ImageView.class);
    target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", LinearLayout.class);
    target.mOkayButton = Utils.findRequiredViewAsType(source, R.id.iv_camera_ok, "field 'mOkayButton'", ImageView.class);
    target.tvCameraOk = Utils.findRequiredViewAsType(source, R.id.tv_camera_ok, "field 'tvCameraOk'", TextView.class);
    target.rlBtnFilter = Utils.findRequiredViewAsType(source, R.id.rl_btn_filter, "field 'rlBtnFilter'", LinearLayout.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mBackImageView'", ImageView.class);
    target.mFilterImageView = Utils.findRequiredViewAsType(source, R.id.iv_btn_filter, "field 'mFilterImageView'", ImageView.class);
    target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mShareImageView'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_rl_check, "field 'mRootView'", RelativeLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.filtersContainer = Utils.findRequiredViewAsType(source, R.id.fl_filters_container, "field 'filtersContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckPhotoComponent target = this.target;
    // A repeated unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvShow = null;
    target.mRlBottomBar = null;
    target.rlShare = null;
    target.mOkayButton = null;
    target.tvCameraOk = null;
    target.rlBtnFilter = null;
    target.mBackImageView = null;
    target.mFilterImageView = null;
    target.mShareImageView = null;
    target.mRootView = null;
    target.tvCancel = null;
    target.tvFilter = null;
    target.tvShare = null;
    target.filtersContainer = null;
  }
}
