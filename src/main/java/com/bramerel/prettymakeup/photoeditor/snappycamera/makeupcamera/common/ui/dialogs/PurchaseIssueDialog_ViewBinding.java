/*
 * Binds PurchaseIssueDialog's btn_ok and tv_later views into the dialog's fields and sends clicks
 * on both to its single onClick. It keeps both views so unbind can detach their listeners and
 * clear every reference.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class PurchaseIssueDialog_ViewBinding implements Unbinder {
  private PurchaseIssueDialog target;

  private View btnOkView;
  private View tvLaterView;

  @UiThread
  public PurchaseIssueDialog_ViewBinding(final PurchaseIssueDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source layout; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap cannot dismiss the dialog or open the link twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_later, "field 'tvLater' and method 'onClick'");
    target.tvLater = Utils.castView(view, R.id.tv_later, "field 'tvLater'", TextView.class);
    tvLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseIssueDialog target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.btnOk = null;
    target.tvLater = null;

    // Listeners are removed from the views so they no longer hold the dialog after its view is
    // destroyed.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    tvLaterView.setOnClickListener(null);
    tvLaterView = null;
  }
}
