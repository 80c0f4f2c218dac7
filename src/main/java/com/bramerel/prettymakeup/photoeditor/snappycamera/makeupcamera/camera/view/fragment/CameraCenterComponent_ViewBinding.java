/*
 * Butter Knife binding for CameraCenterComponent. The constructor looks up the timing ImageView in
 * the inflated layout and assigns it to the component's field. unbind clears that field so the
 * component no longer holds the view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class CameraCenterComponent_ViewBinding implements Unbinder {
  private CameraCenterComponent target;

  @UiThread
  public CameraCenterComponent_ViewBinding(CameraCenterComponent target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not an ImageView.
    target.mIvTimingText = Utils.findRequiredViewAsType(source, R.id.iv_timing_text, "field 'mIvTimingText'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CameraCenterComponent target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTimingText = null;
  }
}
