/*
 * Settings and about screen: it inflates the settings layout, makes this fragment the click
 * listener of each row, and routes taps in onClick to store and help pages, social apps, purchase
 * flows, the test panel and the launcher icon switch. Purchase state is read from PurchaseStatus
 * whenever views are refreshed. EventBus events, registered in onAttach and unregistered in
 * onDestroy, push membership, purchase and red-dot changes back into the same views on the main
 * thread. Restoring purchases is asynchronous: the restore row sets restorePending and passes this
 * fragment as the GoodsCallback, and only a callback that arrives while that flag is set gives the
 * user feedback. View fields are assigned in onViewCreated, so the update helpers only work after
 * it. The accelerometer listener is registered in onResume and removed in onPause.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.ClickUtils;
import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.dialog.UnlockDialogBuilder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BillingPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.PaymentSwitchKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.LanguagePopWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.ManageSubscriptionDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs.VipLauncherDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.MaterialCheckBox;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.QualityPopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.DateUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmTitleDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.GoodsCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback.PurchaseActionCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseDataUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseManagerKt;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseRestorer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseStatus;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test.TestFunctionFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * HandlerLeak is suppressed for the anonymous Handler field, which as an inner class holds a
 * reference to this fragment. The class implements GoodsCallback so it can be passed straight to
 * the restore call and receive both of its outcomes.
 */
@SuppressLint("HandlerLeak")
public class AboutFragment extends Fragment implements View.OnClickListener, GoodsCallback {
    private static final String TAG = "AboutFragment";
    /**
     * Request codes matched in onRequestPermissionsResult: code 1 shares logs when denied, code 2
     * opens the model photo editor when granted, and code 3 opens the camera when granted and
     * shares logs when denied.
     */
    private static final int REQUEST_CODE_1 = 1;
    private static final int REQUEST_CODE_2 = 2;
    private static final int REQUEST_CODE_3 = 3;
    /**
     * Message code the handler reacts to by showing the test-id input dialog.
     */
    private static final int MSG_SHOW_TEST_INPUT = 5;
    /**
     * Host activity captured in onAttach. Most helpers below use it as their Context, so they are
     * only valid while the fragment is attached.
     */
    private Activity activity;
    private SwitchCompat appIconSwitch;
    /**
     * Single Toast reused by showMessage, so a new message updates the text of this one instance
     * instead of creating another toast.
     */
    private Toast toast;
    private EditText testIdInput; // 输入测试id
    private AlertDialog testDialog; //输入测试id界面
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Registered for the accelerometer in onResume and unregistered in onPause, so sensor updates
     * are only delivered while the screen is in the foreground.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. On
     * MSG_SHOW_TEST_INPUT it builds a new input field and shows testDialog, which onViewCreated
     * must already have created.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_TEST_INPUT) {
                // Skipped while the dialog is visible, so its current input view is never swapped
                // out under the user. Otherwise a fresh EditText is built each time and set as the
                // dialog's view.
                if (!testDialog.isShowing()) {
                    testIdInput = new EditText(getContext());
                    testIdInput.setHint(getContext().getResources().getString(R.string.test_id));
                    testIdInput.setTextColor(getContext().getResources().getColor(android.R.color.black));
                    testIdInput.setImeOptions(EditorInfo.IME_ACTION_GO);
                    testIdInput.setSingleLine(true);
                    testIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                            // Returns true only for the GO action, which also closes the dialog.
                            // Other editor actions return false and keep their default handling.
                            boolean isGo = false;
                            if (i == EditorInfo.IME_ACTION_GO) {
                                isGo = true;
                                if (testDialog.isShowing()) {
                                    testDialog.dismiss();
                                }
                            }
                            return isGo;
                        }
                    });
                    testDialog.setView(testIdInput);
                    testDialog.show();
                }
            }
        }
    };
    View pictureQualityRedDot;
    RelativeLayout appIconLayout;
    public Button cancelSubscriptionButton;
    private Button subscriptionButton;
    private View subscriptionLayout;
    private LinearLayout membershipLayout;
    private TextView languageText, imageQualityText, bannerDesText, bannerDateText, subscriptionDateText, appIconText;
    private LanguagePopWindow languagePopup;
    private QualityPopupWindow qualityPopup;
    private MaterialCheckBox savePhotoCheckBox;
    private ConfirmDialog restoreDialog;
    /**
     * Set just before a user-started restore and cleared by whichever of onQueryPurchasesFinished
     * or onBillingSetupFailed handles it first. Billing callbacks that arrive while it is false
     * produce no toast or dialog.
     */
    private boolean restorePending;
    /**
     * Counts restores that returned no purchases. It is only incremented in this class and lives
     * as long as the fragment instance, so only the first empty result shows the tip toast and
     * later ones open the help dialog.
     */
    private int restoreAttempts;
    private View manageSubscriptionView;
    private Button noAdsButton;
    /**
     * Launcher alias state, read once in onViewCreated. Both icon-switch paths flip the switch
     * away from this value and put it back when a dialog is cancelled.
     */
    private boolean vipIconEnabled = false;

    // Switches the launcher entry between the normal and the VIP icon alias
    private void toggleAppIcon() {
        // The switch flips right away to mirror the tap. The dialog's cancel and dismiss listeners
        // put it back, and a confirmed change resyncs it from the real component state.
        appIconSwitch.setChecked(!vipIconEnabled);
        // Branches on the component state queried now, not on vipIconEnabled, which is only read
        // when the view is created.
        if (AppTools.isVipComponentEnabled(activity)) {
            // The VIP alias is active here. Confirming switches back to the default launcher
            // entry, and cancel or dismiss set the switch back to on.
            ConfirmDialog.builder(activity).setMessage(R.string.switch_vip_icon_alert_content)
                    .setTitle(R.string.switch_off_vip_icon_alert_content)
                    .setNegativeText(R.string.switch_off_vip_icon_alert_cancel_btn)
                    .setPositiveText(R.string.switch_off_vip_icon_alert_continue_btn)
                    .setPositiveListener(view -> {
                        // The old alias is disabled before the new one is enabled. If either call
                        // throws, the alias that was being disabled is enabled again so a launcher
                        // entry remains.
                        try {
                            AppTools.disableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity$VIP");
                            AppTools.enableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity");
                            appIconSwitch.setChecked(AppTools.isVipComponentEnabled(activity));
                        } catch (Throwable e) {
                            LogUtils.logThrowableOnly(TAG, e);
                            AppTools.enableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity$VIP");
                        }
                    }).setNegativeListener(view -> appIconSwitch.setChecked(true)).setDismissListener(() -> appIconSwitch.setChecked(true)).showIn(getChildFragmentManager());
        } else {
            // The default alias is active here. Confirming switches to the VIP entry, and cancel
            // or dismiss set the switch back to off.
            ConfirmDialog.builder(activity).setMessage(R.string.switch_vip_icon_alert_content)
                    .setTitle(R.string.switch_on_vip_icon_alert_content)
                    .setNegativeText(R.string.switch_on_vip_icon_alert_cancel_btn)
                    .setPositiveText(R.string.switch_on_vip_icon_alert_continue_btn)
                    .setPositiveListener(view -> {
                        // Same order and fallback as the branch above, with the two component
                        // names swapped.
                        try {
                            AppTools.disableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity");
                            AppTools.enableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity$VIP");
                            appIconSwitch.setChecked(AppTools.isVipComponentEnabled(activity));
                        } catch (Throwable e) {
                            LogUtils.logThrowableOnly(TAG, e);
                            AppTools.enableComponent(activity, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity");
                        }
                    }).setNegativeListener(view -> appIconSwitch.setChecked(false)).setDismissListener(() -> appIconSwitch.setChecked(false)).showIn(getChildFragmentManager());
        }
    }

    /**
     * Colours the icon-switch row by VIP status. It needs appIconText and appIconLayout, so it
     * must only run after onViewCreated has looked them up.
     */
    private void updateBannerColors() {
        if (PurchaseStatus.isVip()) {
            appIconText.setTextColor(getResources().getColor(R.color.color_setting_normal_text));
            appIconLayout.setBackgroundColor(getResources().getColor(R.color.color_about_bg));
        } else {
            appIconText.setTextColor(getResources().getColor(R.color.color_a1a1a1));
            appIconLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4_bg));
        }
    }

    /**
     * Opens the page inside the social app only when its package is installed. The intent is
     * pinned to that package, so a missing handler raises ActivityNotFoundException and shows the
     * same not-installed message. Other exceptions are caught without a message.
     */
    private void openFacebook() {
        String facebookId = "YOUR_FACEBOOK_PAGE_ID";
        if (isFacebookInstalled()) {
            Uri uri = Uri.parse(getString(R.string.facebook_app_attention_url, facebookId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.facebook.katana");
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
                }
            }
        } else {
            showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
        }
    }

    /**
     * Same pattern as openFacebook, with a different package, URL resource and app name in the
     * message.
     */
    private void openInstagram() {
        if (isInstagramInstalled()) {
            Uri uri = Uri.parse(getString(R.string.instagram_app_attention_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.instagram.android");
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.instagram)));
                }
            }
        } else {
            showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.instagram)));
        }
    }

    /**
     * Same pattern as openFacebook, with a different package, URL resource and app name in the
     * message.
     */
    private void openTwitter() {
        if (isTwitterInstalled()) {
            Uri uri = Uri.parse(getString(R.string.twitter_app_attention_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.twitter.android");
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
                }
            }
        } else {
            showMessage(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
        }
    }

    /**
     * Reads versionName from the app's own package info and returns null if the package manager
     * cannot find the package.
     */
    private String getAppVersion() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi;
        String versionName;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    private void sendFeedback() {
        AppTools.shareAppLogs(getContext());
    }

    /**
     * Chooses one of three banner states. isSubscribed is checked first, so a subscribed user gets
     * the dated banner even if isVip is also true. A VIP without a subscription gets no banner.
     * Everyone else sees the pitch text and button, and each such call logs a banner-show event.
     */
    private void updateSubscriptionBanner() {
        if (PurchaseStatus.isSubscribed()) {
            ViewVisibilityUtil.showViews(true, subscriptionLayout, bannerDateText);
            ViewVisibilityUtil.showViews(false, bannerDesText, subscriptionButton);
            bannerDateText.setText(activity.getString(R.string.setting_banner_subsribed, PurchaseStatus.getSubscriptionInfo()));
        } else if (PurchaseStatus.isVip()) {
            ViewVisibilityUtil.showViews(false, subscriptionLayout);
        } else {
            StatisticsAgent.onEvent("settings_non_sub_banner_show");
            ViewVisibilityUtil.showViews(true, subscriptionLayout, bannerDesText, subscriptionButton);
        }
    }

    private boolean isFacebookInstalled() {
        return AppTools.isPackageInstalled(activity, "com.facebook.katana");
    }

    private boolean isInstagramInstalled() {
        return AppTools.isPackageInstalled(activity, "com.instagram.android");
    }

    /**
     * Shows the membership row only for a VIP with a known expiry. The layout is first shown for
     * any VIP, then hidden again when the expire time is 0 or less. For example, expire time 0
     * leaves no row, while a positive timestamp is printed by formatMonthDayYear.
     */
    private void updateMembershipInfo() {
        ViewVisibilityUtil.showViews(PurchaseStatus.isVip(), membershipLayout);
        if (PurchaseStatus.isVip()) {
            long expireDate = PurchaseManagerKt.getSubscriptionExpireTime();
            if (expireDate > 0) {
                subscriptionDateText.setText(DateUtil.formatMonthDayYear(expireDate));
            } else {
                ViewVisibilityUtil.showViews(false, membershipLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped before any branch runs, so a double tap
        // cannot open two screens or dialogs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_web_site_url:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.btn_go_rate:
                AppTools.openStorePage(activity);
                break;
            case R.id.btn_go_faq:
                // Portuguese UI languages get the Portuguese FAQ page, and every other language
                // gets the English one.
                String sysLanguage = LanguageUtil.getCurrentLanguage(activity).getLocale().getLanguage();
                String url;
                if (TextUtils.equals("pt", sysLanguage)) {
                    url = "http://faq-site.example/pb/faq/";
                } else {
                    url = "http://faq-site.example/en/faq/";
                }
                // One device model, matched exactly on Build.MODEL, opens the FAQ in an external
                // browser. All other devices use the in-app web page with the FAQ title.
                if (TextUtils.equals("HM 1SC", Build.MODEL)) {
                    IntentNavigator.openInBrowser(activity, url);
                } else {
                    IntentNavigator.startWebPage(activity, url, getString(R.string.go_faq));
                }
                break;
            case R.id.btn_feedback:
                sendFeedback();
                break;
            case R.id.btn_test_control_panel:
                showTestPanel();
                break;
            case R.id.btn_twitter:
                openTwitter();
                break;
            case R.id.btn_instagram:
                openInstagram();
                break;
            case R.id.ll_change_language:
                // A new popup is created on every tap and anchored to the language label.
                languagePopup = new LanguagePopWindow(getContext());
                languagePopup.showNearAnchor(languageText);
                break;
            case R.id.touch_view_change_app:
                StatisticsAgent.onEvent("switch_icon_click");
                // Non-VIP users see the switch flip, then a VIP prompt whose dismiss callback
                // restores the switch to vipIconEnabled. VIP users go through toggleAppIcon's
                // confirm dialog.
                if (!PurchaseStatus.isVip()) {
                    appIconSwitch.setChecked(!vipIconEnabled);
                    StatisticsAgent.onEvent("switch_icon_sub_prompt");
                    VipLauncherDialog.show(getChildFragmentManager()).setDismissCallback(() -> appIconSwitch.setChecked(vipIconEnabled));
                } else {
                    toggleAppIcon();
                }
                break;
            case R.id.ll_picture_quality:
                // The quality popup was built in onViewCreated. Here it is anchored to the quality
                // label found from the fragment's root view.
                qualityPopup.showAtAnchor(getView().findViewById(R.id.tv_picture_quality));
                break;
            case R.id.btn_facebook:
                openFacebook();
                break;
            case R.id.btn_restore_purchases:
                // A restore only starts for non-VIP users. restorePending marks the next billing
                // callback as the answer to this tap. VIP users just get the restored toast.
                if (!PurchaseStatus.isVip()) {
                    restorePending = true;
                    PurchaseManager.SkuDurations.restorePurchases(this);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.purchases_restored));
                }
                break;
            case R.id.btn_no_ads:
                StatisticsAgent.onEvent("remove_ads_settings_click");
                // The remove-ads dialog is only built for non-VIP users. Its positive button opens
                // the purchase screen with the SETTING_REMOVE_AD type, and a tap by a VIP user
                // does nothing.
                if (!PurchaseStatus.isVip()) {
                    new UnlockDialogBuilder(activity)
                            .setCancelable(true)
                            .setPositiveButton(R.string.dialog_unlock_to_remove_ads_btn_yes, (dialog, which) -> {
                                StatisticsAgent.onEvent("remove_ads_settings_unlock");
                                IntentNavigator.startPurchase(getActivity(), PurchaseInfo.PurchaseType.SETTING_REMOVE_AD);
                            })
                            .create()
                            .show();
                }
                break;
            case R.id.btnSubscription:
            case R.id.subscriptionLayout:
                // The banner and its button share one action: non-VIP users are sent to the
                // purchase screen with the SETTINGS_BANNER type.
                if (!PurchaseStatus.isVip()) {
                    IntentNavigator.startPurchase(activity, PurchaseInfo.PurchaseType.SETTINGS_BANNER);
                }
                break;

            case R.id.btn_gdpr_data:
                IntentNavigator.startGdprPersonalization(activity);
                break;

            case R.id.btn_manage_subscription:
                ManageSubscriptionDialog.show(activity);
                break;

            case R.id.btn_go_tutorial:
                startActivity(new Intent(activity, MakeupVideoHelpActivity.class));
                break;

            case R.id.btn_try_demo:
                openModelPhotoEdit();
                break;

            default:
                break;
        }
    }

    private void showTestPanel() {
        TestFunctionFragment testFragment = new TestFunctionFragment();
        // Shown through getFragmentManager() under the tag test_dialog.
        testFragment.show(getFragmentManager(), "test_dialog");
    }

    /**
     * Starts the editor with EXTRA_FROM_MODEL_PHOTO set to true. The demo row and a granted
     * request code 2 both lead here.
     */
    private void openModelPhotoEdit() {
        Intent intent = new Intent(activity, MakeupEditActivity.class);
        intent.putExtra("EXTRA_FROM_MODEL_PHOTO", true);
        startActivity(intent);
    }

    private void showRestoreDialog() {
        // Runs another restore through PurchaseRestorer. Success shows a toast and stores
        // is_auto_restore_enable as true in the billing prefs. Failure shows the restore-help
        // dialog.
        PurchaseRestorer.restore(new PurchaseActionCallback() {
            @Override
            public void onSuccess() {
                // The toast is posted to the main thread and uses the application context, so it
                // does not depend on this fragment still being attached.
                ThreadUtil.runOnMainThread(() -> ToastUtils.showToast(AppContextHolder.getContext(),
                        AppContextHolder.getContext().getString(R.string.purchases_restored)));
                BillingPrefs.getDefaultBillingConfig().putBoolean("is_auto_restore_enable", true);
            }

            @Override
            public void onFailure() {
                LogUtils.logInfoMessage("PurchaseFlow", "Show restore dialog");
                // Skipped when the activity reference is null or finishing, so no dialog is opened
                // on a closing screen.
                if (activity != null && !activity.isFinishing()) {
                    // The dialog is built once and kept in restoreDialog. Later failures show it
                    // again only if its Dialog is absent or hidden, so repeated failures never
                    // stack copies.
                    if (restoreDialog == null) {
                        restoreDialog = ConfirmDialog
                                .builder(activity)
                                .setMessage(R.string.restore_purchases_failed_prompt_content)
                                .setTitle(R.string.restore_purchases_failed_prompt_title)
                                .setNegativeText(R.string.edit_dialog_cancel)
                                .setPositiveText(R.string.restore_purchases_failed_prompt_cta)
                                .setPositiveListener(view -> IntentNavigator.openLink(getContext(),
                                        "https://support.google.com/googleplay/answer/1050566"))
                                .showIn(getChildFragmentManager());
                    } else if (restoreDialog.getDialog() == null || (restoreDialog.getDialog() != null
                            && !restoreDialog.getDialog().isShowing())) {
                        restoreDialog.show(getChildFragmentManager(), "ConfirmDialog");
                    }
                }

            }
        });
    }

    private void updateImageQualityText() {
        // checkPictureQuality runs before the grade is read. Grades 0 to 3 map to the lower,
        // normal, higher and pro labels, and any other value leaves the label text as it was.
        AppTools.checkPictureQuality(getActivity());
        int quality = ScreenUtils.getQualityGrade(getActivity());
        if (quality == 0) {
            imageQualityText.setText(getString(R.string.setting_image_quality_lower));
        }
        if (quality == 1) {
            imageQualityText.setText(getString(R.string.setting_image_quality_normal));
        }
        if (quality == 2) {
            imageQualityText.setText(getString(R.string.setting_image_quality_higher));
        }
        if (quality == 3) {
            imageQualityText.setText(getString(R.string.photo_settings_pro_quality));
        }
    }

    private void updateSaveOriginalCheck() {
        // Re-reads the stored save-original flag each time the fragment resumes, so the box
        // matches the saved setting.
        savePhotoCheckBox.setChecked(ScreenUtils.isSaveOriginal(getActivity()));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // System services are fetched once the activity exists. sensorManager is only set here,
        // which is why onResume and onPause check it for null.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the activity for the helpers and registers with EventBus. The matching unregister
        // is in onDestroy, so events also arrive while the fragment is stopped but not yet
        // destroyed.
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and reports the current photo quality grade as an analytics
        // parameter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        StatisticsAgent.onEvent("settings_photo_quality", "photo_quality",
                String.valueOf(ScreenUtils.getQualityGrade(getActivity())));
    }

    /**
     * Any PurchaseDataUtil event refreshes only the membership row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseDataUtil purchaseData) {
        updateMembershipInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is detached whenever the screen
        // leaves the foreground.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes results by request code. Only the first grant result is checked, and an empty
        // array counts as denied.
        switch (requestCode) {
            case REQUEST_CODE_1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    AppTools.shareAppLogs(activity);
                }
                break;
            case REQUEST_CODE_2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openModelPhotoEdit();
                } else {
                    // When code 2 is denied, a one-button notice explains why storage permission
                    // is needed.
                    AppTools.showConfirmDialog(getActivity(), null,
                            getString(R.string.storage_permission_tip),
                            null, null, getString(R.string.dialog_i_konw),
                            null, null, false);
                }
                break;
            case REQUEST_CODE_3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdvertNavigator.openCamera(activity);
                } else {
                    AppTools.shareAppLogs(activity);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes state that can change while the screen is away: icon row colours, quality
        // label, save-original box and language name.
        updateBannerColors();
        updateImageQualityText();
        if (sensorManager != null) {
            sensorManager.registerListener(
                    sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        updateSaveOriginalCheck();
        languageText.setText(LanguageUtil.getLanguageDisplayName(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigns every view field and click listener. The update calls near the end read fields
        // set earlier in this method, so any new view must be looked up before those calls.
        super.onViewCreated(view, savedInstanceState);

        TextView softVersion = (TextView) view.findViewById(R.id.left_header).findViewById(R.id.tv_app_version);
        softVersion.setText(getString(R.string.version) + " " + getAppVersion());
        softVersion.setOnClickListener(this);
        // The dialog is created here so the handler can check isShowing. The handler sets its
        // input view each time before showing it.
        testDialog = new AlertDialog.Builder(getActivity())
                .setView(testIdInput)
                .setCancelable(true)
                .create();
        view.findViewById(R.id.btn_go_rate).setOnClickListener(this);
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_change_language).setOnClickListener(this);
        view.findViewById(R.id.btn_go_tutorial).setOnClickListener(this);
        view.findViewById(R.id.btn_go_faq).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook).setOnClickListener(this);
        view.findViewById(R.id.btn_twitter).setOnClickListener(this);
        view.findViewById(R.id.btn_web_site_url).setOnClickListener(this);
        view.findViewById(R.id.btn_instagram).setOnClickListener(this);
        view.findViewById(R.id.btn_try_demo).setOnClickListener(this);
        view.findViewById(R.id.btn_restore_purchases).setOnClickListener(this);
        view.findViewById(R.id.btn_gdpr_data).setOnClickListener(this);

        // Kept in a field so purchase events can toggle it later.
        manageSubscriptionView = view.findViewById(R.id.btn_manage_subscription);
        manageSubscriptionView.setOnClickListener(this);


        View testControlButton = view.findViewById(R.id.btn_test_control_panel);
        testControlButton.setOnClickListener(this);
        // Must run before the next call: initSubscriptionButtons sets this row's visibility from
        // the payment switch, and the isSubscribed check below then overrides it.
        initSubscriptionButtons(view);
        ViewVisibilityUtil.showViews(PurchaseStatus.isSubscribed(),
                manageSubscriptionView);
        appIconSwitch = (SwitchCompat) view.findViewById(R.id.tb_rl_change_app_icon);
        // Captured once here as the baseline for later switch flips and restores.
        vipIconEnabled = AppTools.isVipComponentEnabled(activity);
        appIconSwitch.setChecked(vipIconEnabled);

        appIconLayout = (RelativeLayout) view.findViewById(R.id.rl_change_app_icon);
        appIconText = (TextView) view.findViewById(R.id.tv_change_app_icon);
        updateBannerColors();
        view.findViewById(R.id.touch_view_change_app).setOnClickListener(this);
        languageText = (TextView) view.findViewById(R.id.tv_language_setting);
        languageText.setText(LanguageUtil.getLanguageDisplayName(getContext()));
        savePhotoCheckBox = (MaterialCheckBox) view.findViewById(R.id.cb_save_ori_photo);
        savePhotoCheckBox.setChecked(ScreenUtils.isSaveOriginal(getActivity()));
        // Every check change is saved at once with the new state.
        savePhotoCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> ScreenUtils.setSaveOriginal(getActivity(), isChecked));
        imageQualityText = (TextView) view.findViewById(R.id.tv_picture_quality);
        pictureQualityRedDot = view.findViewById(R.id.picture_quality_red_dot);
        bannerDesText = (TextView) view.findViewById(R.id.tvBannerDes);
        bannerDateText = (TextView) view.findViewById(R.id.tvBannerDate);
        subscriptionButton = (Button) view.findViewById(R.id.btnSubscription);
        subscriptionLayout = view.findViewById(R.id.subscriptionLayout);
        // The red dot shows only if the quality red dot is enabled and RedDotManager still wants
        // PictureQualitySetting shown. The RedDot event handler checks the same condition again.
        ViewVisibilityUtil.showViews(ScreenUtils.isQualityRedDotEnabled(getContext())
                        && RedDotManager.INSTANCE.shouldShow(RedDot.PictureQualitySetting.class),
                pictureQualityRedDot);
        updateImageQualityText();
        // onQualitySelected copies the chosen label into the quality text. onProRequired shows a
        // prompt whose positive button opens the purchase screen with PICTURE_QUALITY_PRO.
        qualityPopup = new QualityPopupWindow(getActivity(), new QualityPopupWindow.QualityPopupListener() {
            @Override
            public void onQualitySelected(String quality) {
                if (imageQualityText != null) {
                    imageQualityText.setText(quality);
                }
            }

            @Override
            public void onProRequired() {
                ConfirmTitleDialog
                        .builder(getContext())
                        .setMessage(R.string.photo_settings_pro_quality_sub_prompt)
                        .setPositiveText(R.string.unlock_switch_on_vip_icon_y_btn)
                        .setCancelText(R.string.unlock_switch_on_vip_icon_dismiss_btn)
                        .setPositiveListener(view -> IntentNavigator.startPurchase(getActivity(), PurchaseInfo.PurchaseType.PICTURE_QUALITY_PRO))
                        .showIn(getChildFragmentManager());
            }
        });
        view.findViewById(R.id.ll_picture_quality).setOnClickListener(this);
        view.findViewById(R.id.subscriptionLayout).setOnClickListener(this);
        subscriptionButton.setOnClickListener(this);
        noAdsButton = view.findViewById(R.id.btn_no_ads);
        noAdsButton.setOnClickListener(this);
        // The test panel row is visible only when DebugUtil.isDebug() returns true.
        ViewVisibilityUtil.showViews(com.lanvaria.library.common.util.DebugUtil.isDebug(), testControlButton);
        // The no-ads row and its show event apply only to non-VIP users.
        ViewVisibilityUtil.showViews(!PurchaseStatus.isVip(), noAdsButton);
        if (!PurchaseStatus.isVip()) {
            StatisticsAgent.onEvent("remove_ads_settings_show");
        }
        StatisticsAgent.onEvent("switch_icon_show");
        // Both fields must be set before updateMembershipInfo, which reads them.
        membershipLayout = view.findViewById(R.id.membership);
        subscriptionDateText = view.findViewById(R.id.tvSubscriptionDate);
        updateSubscriptionBanner();
        updateMembershipInfo();
    }

    private void initSubscriptionButtons(View view) {
        // The button is stored in the public field before this fragment is handed to
        // initCancelBtn.
        cancelSubscriptionButton = view.findViewById(R.id.btn_cancel_subscrpition);
        // When payment is enabled, the restore, FAQ, GDPR and manage-subscription rows are
        // hidden. When it is off, they are shown.
        ViewVisibilityUtil.showViews(!PaymentSwitchKt.isPaymentEnabled(),
                view.findViewById(R.id.btn_restore_purchases),
                view.findViewById(R.id.btn_go_faq),
                view.findViewById(R.id.btn_gdpr_data),
                view.findViewById(R.id.btn_manage_subscription));
        LegalPageLauncherKt.initCancelBtn(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent purchaseEvent) {
        // Only ALL_IAP events refresh the screen: icon row colours by the same rule as
        // updateBannerColors, an open quality popup, the manage-subscription and no-ads rows, and
        // the banner. Other purchase types are ignored.
        if (purchaseEvent.getPurchaseType() == PurchaseInfo.PurchaseType.ALL_IAP) {
            if (PurchaseStatus.isVip()) {
                appIconText.setTextColor(getResources().getColor(R.color.color_setting_normal_text));
                appIconLayout.setBackgroundColor(getResources().getColor(R.color.color_about_bg));
            } else {
                appIconText.setTextColor(getResources().getColor(R.color.color_a1a1a1));
                appIconLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4_bg));
            }
            // Only a popup that is currently showing is refreshed, with its resume hook, pro badge
            // and checkmarks.
            if (qualityPopup != null && qualityPopup.isShowing()) {
                qualityPopup.onPurchaseResumed();
                qualityPopup.updateProBadge();
                qualityPopup.updateCheckmarks();
            }
            ViewVisibilityUtil.showViews(PurchaseStatus.isSubscribed(),
                    manageSubscriptionView);
            ViewVisibilityUtil.showViews(!PurchaseStatus.isVip(), noAdsButton);
            updateSubscriptionBanner();
        }
    }

    public boolean isTwitterInstalled() {
        return AppTools.isPackageInstalled(activity, "com.twitter.android");
    }

    /**
     * Uses the captured activity as its context, so it is only called from paths that run while
     * attached.
     */
    private void showMessage(String message) {
        if (toast == null) {
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {
        // Re-evaluates the picture quality red dot whenever any RedDot event is posted.
        ViewVisibilityUtil.showViews(ScreenUtils.isQualityRedDotEnabled(getContext())
                        && RedDotManager.INSTANCE.shouldShow(RedDot.PictureQualitySetting.class),
                pictureQualityRedDot);
    }

    @Override
    public void onQueryPurchasesFinished(int responseCode, List skuDetailsList) {
        // Acts only on the restore started from the restore row. A non-zero code shows the
        // setup-failure toast, a non-empty list counts as restored, and a null or empty list
        // counts as nothing purchased.
        if (restorePending) {
            restorePending = false;
            if (responseCode != 0) {
                ToastUtils.showToast(activity,
                        activity.getString(R.string.google_play_setup_failure));
                LogUtils.logDebug("PurchaseFlow", "Failed to connect to Google Play.");
                return;
            }
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                ToastUtils.showToast(activity,
                        activity.getString(R.string.purchases_restored));
                LogUtils.logVerbose("PurchaseFlow", "Purchases restored!");
                LogUtils.logVerbose("PurchaseFlow", "Purchases size = " + skuDetailsList.size());
                return;
            }
            // For example, the first empty result raises restoreAttempts to 1 and shows the
            // no-purchase tip. A second empty result raises it to 2, which is above 1, so
            // showRestoreDialog runs.
            restoreAttempts++;
            LogUtils.logInfoMessage("PurchaseFlow", "You have not purchased anything on your account yet");
            if (restoreAttempts > 1) {
                showRestoreDialog();
            } else {
                ToastUtils.showToast(activity,
                        activity.getString(R.string.restore_purchases_null_tip));
            }
        }
    }

    @Override
    public void onBillingSetupFailed(int billingResponseCode) {
        // A billing setup failure is only shown when a restore is pending. Clearing the flag stops
        // a later onQueryPurchasesFinished from reporting the same restore again.
        if (restorePending) {
            restorePending = false;
            ToastUtils.showToast(activity,
                    activity.getString(R.string.google_play_setup_failure));
            LogUtils.logDebug("PurchaseFlow", "Failed to connect to Google Play.");
        }
    }
}
