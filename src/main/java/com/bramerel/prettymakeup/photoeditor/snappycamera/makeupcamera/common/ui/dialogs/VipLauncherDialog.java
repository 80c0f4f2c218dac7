/*
 * A centered, full-width dialog promoting the paid tier. Its confirm button logs an analytics
 * event, opens the payment screen tagged HOME_VIP_ICON and dismisses; the "later" text only
 * dismisses. show() adds the fragment through its own state-loss-tolerant transaction and returns
 * the instance, so a DismissCallback can be attached afterwards. onDismiss forwards every
 * dismissal, whether from a button or not, to that optional callback.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

import java.lang.reflect.Field;

/**
 * Vip launcher dialog
 */
public class VipLauncherDialog extends DialogFragment implements View.OnClickListener {
  private static final String TAG = "VipLauncherDialog";

  private TextView tvLater;
  private Button btnOk;
  /**
   * Optional; onDismiss checks it for null, so the dialog works with no callback set.
   */
  private DismissCallback dismissCallback;

  /**
   * Callback for dialog dismiss event
   */
  public interface DismissCallback {
    void onDismiss();
  }

  /**
   * Forces DialogFragment's private mDismissed to false and mShownByMe to true, as show() would,
   * then commits with commitAllowingStateLoss so adding after state is saved does not throw. A
   * failed field lookup is only printed. The dialog is returned before its view exists, so callers
   * should only attach a callback at this point.
   */
  public static VipLauncherDialog show(FragmentManager fragmentManager) {
    VipLauncherDialog dialog = new VipLauncherDialog();
    try {
      Field dismissField = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
      Field showByMeFiled = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
      dismissField.setAccessible(true);
      showByMeFiled.setAccessible(true);
      dismissField.setBoolean(dialog, false);
      showByMeFiled.setBoolean(dialog, true);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.add(dialog, TAG);
    ft.commitAllowingStateLoss();
    return dialog;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.vip_launcher_tv_later:
        dismissAllowingStateLoss();
        break;
      case R.id.vip_launcher_btn_ok:
        // The event is logged before the payment screen starts, so it is recorded even if
        // navigation fails later.
        StatisticsAgent.logEvent("switch_icon_sub_click");
        IntentNavigator.startPayActivity(getActivity(), PurchaseInfo.PurchaseType.HOME_VIP_ICON);
        dismissAllowingStateLoss();
        break;
      default:
        break;}
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    // Requested before DialogFragment sets the dialog's content, which happens after onCreateView
    // returns.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = inflater.inflate(R.layout.dialog_fragment_vip_launcher_layout, container, false);
    tvLater = view.findViewById(R.id.vip_launcher_tv_later);
    btnOk = view.findViewById(R.id.vip_launcher_btn_ok);
    btnOk.setOnClickListener(this);
    tvLater.setOnClickListener(this);
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // super runs first so the fragment's own dismissal handling finishes before the callback is
    // invoked.
    super.onDismiss(dialog);
    if (dismissCallback != null) {
      dismissCallback.onDismiss();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Window attributes are applied after super.onStart shows the dialog, making it full width and
    // centered with a transparent window background.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(layoutParams);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  /**
   * Passing null removes the callback, since onDismiss skips a null value.
   */
  public void setDismissCallback(DismissCallback dismissCallback) {
    this.dismissCallback = dismissCallback;
  }
}
