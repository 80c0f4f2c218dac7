/*
 * A centered, full-width dialog with a transparent background that reports a purchase problem. The
 * confirm button opens an external support page and the "later" text only closes; both then
 * dismiss with state loss allowed. Views and clicks are wired through ButterKnife in onCreateView
 * and released in onDestroyView, so those two calls must stay paired. show() adds the fragment
 * with its own transaction instead of DialogFragment.show.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.app.Dialog;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;

import java.lang.reflect.Field;

/**
 * Billing grace period dialog
 */
public class PurchaseIssueDialog extends DialogFragment
{
	private static final String TAG = "BillingGracePeriodDialog";

	@BindView(R.id.btn_ok)
	Button btnOk;
	@BindView(R.id.tv_later)
	TextView tvLater;

	Unbinder unbinder;

	/**
	 * Sets DialogFragment's private mDismissed and mShownByMe flags the way show() would, then
	 * commits with commitAllowingStateLoss, so showing after the host saved its state does not
	 * throw. If either field lookup fails, only a stack trace is printed and the dialog is still
	 * added.
	 */
	public static void show(FragmentManager fragmentManager)
	{
		PurchaseIssueDialog dialog = new PurchaseIssueDialog();
		try
		{
			Field dismissField = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
			Field showByMeFiled = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
			dismissField.setAccessible(true);
			showByMeFiled.setAccessible(true);
			dismissField.setBoolean(dialog, false);
			showByMeFiled.setBoolean(dialog, true);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(dialog, TAG);
		ft.commitAllowingStateLoss();
	}

	@OnClick({R.id.btn_ok, R.id.tv_later})
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
			case R.id.btn_ok:
				// The dialog is dismissed right after the link is opened, so it does not remain
				// when the user returns.
				IntentNavigator.openLink(getContext(), "https://support.google.com/googleplay/answer/1050566");
				dismissAllowingStateLoss();
				break;
			case R.id.tv_later:
				dismissAllowingStateLoss();
				break;
			default:
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Dialog dialog = getDialog();
		// The title feature must be requested before the dialog's content is set, and
		// DialogFragment sets that content after onCreateView returns, so it is requested here.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_fragment_purchase_issue_layout, container, false);
		// The returned Unbinder is kept so onDestroyView can clear the bound fields and click
		// listeners.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs after super.onStart, when the dialog window is shown, so the full-width, centered
		// attributes take effect. The transparent window background lets the layout's own
		// background show through.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
