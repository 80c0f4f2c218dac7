/*
 * Wires six views of MainCameraComponent from a layout and releases them in unbind: the grid
 * lines, the filter info text, the zoom seek bar with its two containers, and the skin level text.
 * A missing id or a wrong view class makes the constructor fail at once rather than leave a null
 * field. unbind must run at most once per binding, because the target reference is cleared before
 * the fields and a repeat call throws IllegalStateException.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.CameraGridLineView;

public class MainCameraComponent_ViewBinding implements Unbinder {
  /**
   * Set only between construction and the first unbind; null afterwards marks the binding as
   * cleared.
   */
  private MainCameraComponent target;

  @UiThread
  public MainCameraComponent_ViewBinding(MainCameraComponent target, View source) {
    this.target = target;

    target.mCameraGridLineView = Utils.findRequiredViewAsType(source, R.id.camera_grid_line, "field 'mCameraGridLineView'", CameraGridLineView.class);
    target.mTvFilterInfo = Utils.findRequiredViewAsType(source, R.id.tv_filter_info, "field 'mTvFilterInfo'", TextView.class);
    target.mZoomerSb = Utils.findRequiredViewAsType(source, R.id.camer_zoomer_sb, "field 'mZoomerSb'", SeekBar.class);
    target.mZoomerView = Utils.findRequiredViewAsType(source, R.id.camer_zoomer_ll, "field 'mZoomerView'", RelativeLayout.class);
    target.mZoomerContainer = Utils.findRequiredViewAsType(source, R.id.camer_zoomer_rl, "field 'mZoomerContainer'", FrameLayout.class);
    target.tvSkinLevel = Utils.findRequiredViewAsType(source, R.id.tv_skin_level, "field 'tvSkinLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCameraComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraGridLineView = null;
    target.mTvFilterInfo = null;
    target.mZoomerSb = null;
    target.mZoomerView = null;
    target.mZoomerContainer = null;
    target.tvSkinLevel = null;
  }
}
