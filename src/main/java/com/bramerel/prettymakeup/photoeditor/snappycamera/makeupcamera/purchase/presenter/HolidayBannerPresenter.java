/*
 * Presenter for a holiday sale banner: it builds a styled discount line and a live countdown to
 * the sale's end, and binds them to the view with a title chosen by purchase type. initialize must
 * run first, since it reads the purchase type from the extras, loads the sale info, computes the
 * discount and creates the Handler the countdown uses. refreshContent then binds everything. When
 * the A/B config allows, it also starts a one-second loop that rebuilds the countdown text until
 * onDestroy clears the handler.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.TextHighlightUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AbTestConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.ProductInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.DateUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidayBannerView;

import java.io.Serializable;

public class HolidayBannerPresenter extends BasePresenter<HolidayBannerView> {

    private static final String TAG = "HolidayBannerPresenter";

    /**
     * Null when the extras hold no PurchaseType under "purchase_type"; refreshContent then shows
     * the generic title.
     */
    private PurchaseInfo.PurchaseType purchaseType;

    private ProductInfos.ActivityInfoBean activityInfo;

    private int discountPercent;
    private Handler handler;
    private CountdownRunnable countdownRunnable = new CountdownRunnable();

    /**
     * Reposts itself each second, so one start keeps the countdown ticking until the handler's
     * callbacks are removed.
     */
    private class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            getView().bindEndTimesText(buildEndTimesText());
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown loop; without this the runnable would keep reposting itself.
        handler.removeCallbacksAndMessages(null);
    }

    public void initialize(Bundle extras, Bundle savedInstanceState) {

        Serializable serializable = extras.getSerializable("purchase_type");
        if (serializable instanceof PurchaseInfo.PurchaseType) {
            purchaseType = (PurchaseInfo.PurchaseType) serializable;
        }

        activityInfo = HolidayChecker.getActivityInfo();

        discountPercent = calculateDiscount();

        handler = new Handler();
    }

    private int calculateDiscount() {
        return 0;
    }

    /**
     * Styles everything from the percentage to the end of the formatted sentence as 27 dp bold.
     * For example, discountPercent 30 gives offText "30%", and the text from its first match
     * onward is enlarged.
     */
    private SpannableString buildOffText() {

        String offText = discountPercent + "%";

        String raw = String.format(activity.getResources().getString(R.string.holiday_subscription_sale_up_to), offText);

        int offTextPosition = raw.indexOf(offText);

        SpannableString result = new SpannableString(raw);

        result.setSpan(new AbsoluteSizeSpan(dpToPx(activity, 27)), offTextPosition, raw.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        result.setSpan(new StyleSpan(Typeface.BOLD), offTextPosition, raw.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return result;
    }

    // Countdown text, only built while fewer than 7 days remain
    private SpannableString buildEndTimesText() {
        if (activityInfo == null) {
            return null;
        }
        // The rest value is treated as seconds and scaled to milliseconds; e.g. 90000 becomes
        // 90,000,000 ms before the day count and the duration string are derived.
        long restTimestamp = activityInfo.getRestTimestamp() * 1000L;

        int restDays = DateUtil.millisToDays(restTimestamp);
        // Returns null for seven days or more, so the countdown line is only filled in during the
        // final week.
        if (restDays >= 7) {
            return null;
        }

        String formatDate = DateUtil.formatDuration(restTimestamp);

        String raw = String.format(activity.getResources().getString(R.string.holiday_subscription_end_times),
                restDays + " " + TextHighlightUtils.pluralSuffix(restDays, ""), formatDate);

        // Spans go at the first match of each text, so the day count and the duration each get 10
        // dp bold.
        int daysStartPosition = raw.indexOf("" + restDays);

        int timeStartPosition = raw.indexOf(formatDate);

        SpannableString result = new SpannableString(raw);

        result.setSpan(new AbsoluteSizeSpan(dpToPx(activity, 10)), daysStartPosition, daysStartPosition + ("" + restDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        result.setSpan(new StyleSpan(Typeface.BOLD), daysStartPosition, daysStartPosition + ("" + restDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        result.setSpan(new AbsoluteSizeSpan(dpToPx(activity, 10)), timeStartPosition, timeStartPosition + formatDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        result.setSpan(new StyleSpan(Typeface.BOLD), timeStartPosition, timeStartPosition + formatDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * Picks the title by purchase type. EDIT renders HTML from the string, using the flags
     * overload from API 24 (N) on. RENEWAL_EXP shrinks the text to 14 and shows the expired
     * message. Any other type, or null, uses the generic title.
     */
    public void refreshContent() {
        if (PurchaseInfo.PurchaseType.EDIT == purchaseType) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getView().bindTitleRes(Html.fromHtml(activity.getResources().getString(R.string.subscription_title), Html.FROM_HTML_MODE_COMPACT));
            } else {
                getView().bindTitleRes(Html.fromHtml(activity.getResources().getString(R.string.subscription_title)));
            }
        } else if (purchaseType == PurchaseInfo.PurchaseType.RENEWAL_EXP) {
            getView().setTitleTextSize(14);
            getView().bindTitleRes(activity.getResources().getString(R.string.expired_content));
        } else {
            getView().bindTitleRes(activity.getResources().getString(R.string.subscription_title_all));
        }
        getView().bindOffText(buildOffText());

        if (AbTestConfig.getConfigBoolean("subscription_sale_countdown", true)) {
            // Clearing pending callbacks first keeps repeated refreshes from starting several
            // countdown loops; the text is also bound at once so it appears before the first tick.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(countdownRunnable, 1000);
            getView().bindEndTimesText(buildEndTimesText());
        } else {
            getView().bindEndTimesText(null);
        }
    }

    /**
     * Recomputes and rebinds only while the discount is still zero, leaving a percentage that is
     * already set alone.
     */
    public void updateDiscount() {
        if (discountPercent == 0) {
            discountPercent = calculateDiscount();
            getView().bindOffText(buildOffText());
        }
    }

    /**
     * Converts with scaledDensity, so the size follows the user's font scale. Adding 0.5 before
     * truncating rounds the result; e.g. 27 at scale 2.0 gives 54.5 and then 54.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 0.5f);
    }
}
