/*
 * Butter Knife binding for CameraTipsComponent. The constructor finds the tips TextView in the
 * layout and assigns it to mTvSecondTips, and unbind sets that field back to null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class CameraTipsComponent_ViewBinding implements Unbinder {
  private CameraTipsComponent target;

  @UiThread
  public CameraTipsComponent_ViewBinding(CameraTipsComponent target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView, so the tips layout must
    // contain it.
    target.mTvSecondTips = Utils.findRequiredViewAsType(source, R.id.tv_tips_second_menu_text, "field 'mTvSecondTips'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CameraTipsComponent target = this.target;
    // Rejects a second unbind, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSecondTips = null;
  }
}
