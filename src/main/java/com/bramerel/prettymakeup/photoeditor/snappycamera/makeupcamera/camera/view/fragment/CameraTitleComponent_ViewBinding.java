/*
 * Connects a CameraTitleComponent to the views inside a given root view and undoes that link. The
 * constructor finds each view by id, checks its type and stores it in the target's fields. The six
 * layout containers also get a debouncing click listener that forwards to target.onClick, and
 * those six views are kept in this object's own fields. unbind clears the target's fields, removes
 * each listener, drops the kept references, and may be called only once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class CameraTitleComponent_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how a second unbind is detected.
   */
  private CameraTitleComponent target;

  /**
   * Kept only so unbind can remove the listener set on the back flash layout; the five view fields
   * below serve the same purpose for their layouts.
   */
  private View flashView;

  private View frontFlashView;

  private View cancelLayoutView;

  private View timingView;

  private View cameraSwitchView;

  private View cameraMoreView;

  @UiThread
  public CameraTitleComponent_ViewBinding(CameraTitleComponent target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing from source or the view has
    // another type, so a layout change shows up as soon as the component binds rather than at
    // first use.
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTop'", LinearLayout.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.iv_camera_cancel, "field 'mBackButton'", ImageView.class);
    View view;
    // Looked up once and used for both the field and the click listener; the description names
    // both uses, so a lookup error reports them together.
    view = Utils.findRequiredView(source, R.id.layout_flash, "field 'mFLFlash' and method 'onClick'");
    target.mFLFlash = Utils.castView(view, R.id.layout_flash, "field 'mFLFlash'", FrameLayout.class);
    flashView = view;
    // The debouncing listener filters quick repeated taps before calling target.onClick, which
    // then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_front_flash, "field 'mFLFrontFlash' and method 'onClick'");
    target.mFLFrontFlash = Utils.castView(view, R.id.layout_front_flash, "field 'mFLFrontFlash'", FrameLayout.class);
    frontFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvFrontFlash = Utils.findRequiredViewAsType(source, R.id.iv_front_flash, "field 'mIvFrontFlash'", ImageView.class);
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'mIvFlash'", ImageView.class);
    target.mIvTiming = Utils.findRequiredViewAsType(source, R.id.b_timing, "field 'mIvTiming'", ImageView.class);
    target.mCameraSwitch = Utils.findRequiredViewAsType(source, R.id.iv_camera_switch, "field 'mCameraSwitch'", ImageView.class);
    target.mCameraMore = Utils.findRequiredViewAsType(source, R.id.iv_camera_more, "field 'mCameraMore'", ImageView.class);
    target.mCameraMoreRedDot = Utils.findRequiredViewAsType(source, R.id.iv_camera_more_red_dot, "field 'mCameraMoreRedDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", FrameLayout.class);
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_timing, "field 'mLayoutTiming' and method 'onClick'");
    target.mLayoutTiming = Utils.castView(view, R.id.layout_timing, "field 'mLayoutTiming'", FrameLayout.class);
    timingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_camera_switch, "field 'mLayoutCameraSwitch' and method 'onClick'");
    target.mLayoutCameraSwitch = Utils.castView(view, R.id.layout_camera_switch, "field 'mLayoutCameraSwitch'", FrameLayout.class);
    cameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_camera_more, "field 'mLayoutCameraMore' and method 'onClick'");
    target.mLayoutCameraMore = Utils.castView(view, R.id.layout_camera_more, "field 'mLayoutCameraMore'", FrameLayout.class);
    cameraMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraTitleComponent target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTop = null;
    target.mBackButton = null;
    target.mFLFlash = null;
    target.mFLFrontFlash = null;
    target.mIvFrontFlash = null;
    target.mIvFlash = null;
    target.mIvTiming = null;
    target.mCameraSwitch = null;
    target.mCameraMore = null;
    target.mCameraMoreRedDot = null;
    target.mCancelLayout = null;
    target.mLayoutTiming = null;
    target.mLayoutCameraSwitch = null;
    target.mLayoutCameraMore = null;

    // Listeners are removed as well as fields cleared, so these views no longer hold listeners
    // that reference the component.
    flashView.setOnClickListener(null);
    flashView = null;
    frontFlashView.setOnClickListener(null);
    frontFlashView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;
    timingView.setOnClickListener(null);
    timingView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    cameraMoreView.setOnClickListener(null);
    cameraMoreView = null;
  }
}
