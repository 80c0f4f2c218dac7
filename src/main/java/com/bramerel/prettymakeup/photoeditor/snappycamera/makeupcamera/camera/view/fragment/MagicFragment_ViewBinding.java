/*
 * Binds MagicFragment's RecyclerView and original-image button from its layout, and clears them
 * again. The constructor finds each required view by id and type. unbind nulls the stored target
 * first, so a second call throws IllegalStateException.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class MagicFragment_ViewBinding implements Unbinder {
  private MagicFragment target;

  @UiThread
  public MagicFragment_ViewBinding(MagicFragment target, View source) {
    this.target = target;

    // Fails at bind time if either id is missing or belongs to another view type.
    target.mMagicRecyclerView = Utils.findRequiredViewAsType(source, R.id.magic_recycler_view, "field 'mMagicRecyclerView'", RecyclerView.class);
    target.btnOri = Utils.findRequiredViewAsType(source, R.id.btn_ori, "field 'btnOri'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MagicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicRecyclerView = null;
    target.btnOri = null;
  }
}
