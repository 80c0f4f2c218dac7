/*
 * Static helpers that build intents for the app's own screens and for external targets such as the
 * browser, email apps and Facebook-free web pages. openLink is the dispatcher for links: values
 * starting with "airbrush" are deep links opened in this app's package when some activity resolves
 * them, and values starting with "http" go to the browser. The other methods each start one screen
 * with fixed extras and sometimes a fade or slide transition. Any method that may receive a
 * non-Activity Context adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import com.lanvaria.library.common.util.EmptyUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.WebActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupFeatureGuideActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupInstabugNotifyActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.ActivityGDPRNotify1;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.ActivityGDPRNotify2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.MakeupGDPRMoreOptionsActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.MakeupGDPRPersonalizationDataActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.ProtocolData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayActivity;

import java.util.List;

public class IntentNavigator {
    public final static String TAG = "IntentNavigator";

    public static boolean openLink(Context context, String itemLink) {
        if (EmptyUtils.isNotEmpty(itemLink)) {
            if (itemLink.matches("airbrush.*")) {
                Intent intent = new Intent().setData(Uri.parse(itemLink));
                // The check runs before setPackage, so it counts handlers in any installed app.
                if (canHandleIntent(context, intent)) {
                    // Starting an activity from a non-Activity context needs a new task, otherwise
                    // startActivity throws.
                    if (!(context instanceof Activity))
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera");
                    context.startActivity(intent);
                    applyMembershipTransition(context, itemLink);
                    return true;
                }
                // Falls through to return false, so the caller can tell that the deep link was not
                // opened.
                LogUtils.logDebug(TAG, "no activity to handle intent with url: " + itemLink);
            } else if (itemLink.matches("http.*")) {
                openInBrowser(context, itemLink);
                // Returns true even when openInBrowser fails, because that method catches the
                // error and shows a toast itself.
                return true;
            }
        }
        return false;
    }

    private static void applyMembershipTransition(Context context, String itemLink) {
        // The slide-up transition applies only to the exact membership link and only when the
        // context is an Activity.
        if (context instanceof Activity && itemLink.matches("airbrush://membership")) {
            ((Activity) context).overridePendingTransition(R.anim.up_in, android.R.anim.fade_out);
        }
    }

    public static void startGdprNotify(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityGDPRNotify2.class));
    }

    public static void startGdprPersonalization(Activity activity) {
        activity.startActivity(new Intent(activity, MakeupGDPRPersonalizationDataActivity.class));
    }

    /**
     * Accepts any Context despite the parameter name; the catch covers the case where no app can
     * view the link.
     */
    public static void openInBrowser(Context activity, String link) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(link));
            if (!(activity instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, activity.getString(R.string.open_failed));
        }
    }

    public static void startGdprMoreOptions(Activity activity) {
        activity.startActivity(new Intent(activity, MakeupGDPRMoreOptionsActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startPayActivity(Activity activity, PurchaseInfo.PurchaseType type) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("purchase_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public static void startFeatureGuide(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MakeupFeatureGuideActivity.class);
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities in the default category, which is what
        // startActivity uses for implicit intents; an empty list gives false.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    public static void startGdprProtocol(Activity activity, ProtocolData protocol) {
        Intent intent = new Intent(activity, ActivityGDPRNotify1.class);
        // The receiving screen has to read this exact key, so keep its spelling as it is.
        intent.putExtra("gdpr_protocal_data", protocol);
        activity.startActivity(intent);
    }

    public static void startVideoHelp(Activity activity, int source) {
        Intent intent = new Intent(activity, MakeupVideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", source);
        activity.startActivity(intent);
    }

    public static void startFeedback(Activity activity, boolean isFromAbout) {
        Intent intent = new Intent(activity,
                MakeupInstabugNotifyActivity.class);
        intent.putExtra("is_from_feedback",
                isFromAbout);
        activity.startActivity(intent);
    }

    public static void startHome(Activity activity) {
        Intent intent = new Intent(activity, MakeupHomeActivity.class);
        // Marks the home screen as launched from the startup flow.
        intent.putExtra("EXTRA_FROM_STARTUP", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Like startHome, but also passes one caller-chosen string extra.
     */
    public static void startHomeWithExtra(Activity activity, String key, String extra) {
        Intent intent = new Intent(activity, MakeupHomeActivity.class);
        intent.putExtra(key, extra);
        intent.putExtra("EXTRA_FROM_STARTUP", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startEdit(Activity activity, String path, boolean isFromCamera) {
        Intent intent = new Intent(activity, MakeupEditActivity.class);
        intent.putExtra("EXTRA_FROM_CAMERA", isFromCamera);
        intent.putExtra("EXTRA_PATH", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as startPayActivity, including its fade transition.
     */
    public static void startPurchase(Activity activity, PurchaseInfo.PurchaseType purchaseType) {
        startPayActivity(activity, purchaseType);
    }

    /**
     * Opens the in-app web screen, which reads the page address from "url" and the header text
     * from "title".
     */
    public static void startWebPage(Context context, String uri,String name) {
        final Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("url", uri);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String subject, String body, String... recipients) {
        Resources resources = context.getResources();
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps; the recipients go in
        // EXTRA_EMAIL instead of the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent,
                    resources.getString(R.string.selecte_email_client)));
        } catch (Exception ex) {
            // When no email app can take the intent, shows a toast with "Email" inserted into the
            // not-installed message.
            ToastUtils.showToast(context,
                    String.format(resources.getString(R.string.share_app_not_installed), "Email"));
        }
    }

    public static void restartApp(Context context) {
        // Runs before the relaunch intent is built, with the flag set to true.
        AppConfig.getAppVersionStatus(context, true);
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the current task's activities, so the launcher
        // activity starts again from scratch.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
