/*
 * Wires TaskUnlockDialog's annotated fields to the views of an inflated layout and sends clicks
 * from six of those views to the dialog's onClick. The constructor looks up each required id and
 * casts it to the field's type. For clickable views it also keeps its own reference, because
 * unbind first nulls the dialog's fields and still has to remove the listeners. unbind undoes all
 * of this and may be called only once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class TaskUnlockDialog_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; this is how a second unbind is detected.
   */
  private TaskUnlockDialog target;

  private View btnDoTaskView;

  private View btnCancelView;

  private View purchaseShareInstagramView;

  private View purchaseShareFacebookView;

  private View purchaseShareTwitterView;

  private View purchaseShareWhatsappView;

  /**
   * Must run on the UI thread. Each lookup fails with an exception carrying the quoted description
   * if the id is absent from the layout or the view has another type, so the ids here and in the
   * layout must match.
   */
  @UiThread
  public TaskUnlockDialog_ViewBinding(final TaskUnlockDialog target, View source) {
    this.target = target;

    View view;
    target.mTaskTittle = Utils.findRequiredViewAsType(source, R.id.task_tittle, "field 'mTaskTittle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDoTask, "field 'btnDoTask' and method 'onClick'");
    target.btnDoTask = Utils.castView(view, R.id.btnDoTask, "field 'btnDoTask'", Button.class);
    btnDoTaskView = view;
    // The debouncing listener drops further clicks until the current one has been posted through,
    // so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four share icons follow the same pattern and all route to the one onClick, which tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.purchase_share_instagram, "field 'purchaseShareInstagram' and method 'onClick'");
    target.purchaseShareInstagram = Utils.castView(view, R.id.purchase_share_instagram, "field 'purchaseShareInstagram'", ImageView.class);
    purchaseShareInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_share_facebook, "field 'purchaseShareFacebook' and method 'onClick'");
    target.purchaseShareFacebook = Utils.castView(view, R.id.purchase_share_facebook, "field 'purchaseShareFacebook'", ImageView.class);
    purchaseShareFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_share_twitter, "field 'purchaseShareTwitter' and method 'onClick'");
    target.purchaseShareTwitter = Utils.castView(view, R.id.purchase_share_twitter, "field 'purchaseShareTwitter'", ImageView.class);
    purchaseShareTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.purchase_share_whatsapp, "field 'purchaseShareWhatsapp' and method 'onClick'");
    target.purchaseShareWhatsapp = Utils.castView(view, R.id.purchase_share_whatsapp, "field 'purchaseShareWhatsapp'", ImageView.class);
    purchaseShareWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container only gets a field and no listener, so no separate reference is kept for it.
    target.purchaseShareContainerLl = Utils.findRequiredViewAsType(source, R.id.purchase_share_container_ll, "field 'purchaseShareContainerLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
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
    TaskUnlockDialog target = this.target;
    // A second call throws IllegalStateException instead of dereferencing the views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskTittle = null;
    target.btnDoTask = null;
    target.purchaseShareInstagram = null;
    target.purchaseShareFacebook = null;
    target.purchaseShareTwitter = null;
    target.purchaseShareWhatsapp = null;
    target.purchaseShareContainerLl = null;
    target.btnCancel = null;

    // Listeners are detached so the views no longer hold the anonymous listeners, which reference
    // the dialog.
    btnDoTaskView.setOnClickListener(null);
    btnDoTaskView = null;
    purchaseShareInstagramView.setOnClickListener(null);
    purchaseShareInstagramView = null;
    purchaseShareFacebookView.setOnClickListener(null);
    purchaseShareFacebookView = null;
    purchaseShareTwitterView.setOnClickListener(null);
    purchaseShareTwitterView = null;
    purchaseShareWhatsappView.setOnClickListener(null);
    purchaseShareWhatsappView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
