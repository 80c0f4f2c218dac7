/*
 * Renders the holiday subscription options for one, three and twelve months, and styles each
 * option label with text spans so the selected one stands out. Prices arrive through
 * setSubscribeText, which stores the bare price in priceTexts and restyles the labels.
 * onSetSubscribeExternalText fills the struck-through original-price labels and the discount
 * labels. onSwitchCheckedView later moves the highlight and uses priceTexts to find the price
 * inside each label, so a label gets no size or colour styling until its price has been stored.
 * After a switch, only the selected option shows its original-price and discount labels.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent.SubscribeType;

import org.jetbrains.annotations.NotNull;

public class HolidaySubscribeGroupComponent extends BaseSubscribeGroupComponent implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SubscribeGroupBehavior, PurchaseView, PayButtonView {
    private static final String TAG = "HolidaySubscribeGroupComponent";
    /**
     * Struck-through original prices, one per option; after a switch, only the selected option's
     * label is shown, and only when it has text.
     */
    private TextView mSubscribe_1_origin_tv;
    private TextView mSubscribe_3_origin_tv;
    private TextView mSubscribe_12_origin_tv;
    /**
     * Discount labels filled from the off value; onSwitchCheckedView hides all of them and then
     * shows the target option's label only if it has text.
     */
    private TextView mSubscribe_12_off_tv, mSubscribe_3_off_tv, mSubscribe_1_off_tv;
    /**
     * Bare price strings indexed 0, 1 and 2 for the 1-, 3- and 12-month options; they start empty
     * so the styling methods skip a label until setSubscribeText has supplied its price.
     */
    protected String[] priceTexts = new String[]{"", "", ""};


    // Applies the unselected text sizes to the month, price and per-month parts of each option.
    private void resetTextStyle(TextView... textViews) {
        // Each view is matched by identity to its stored price; a view that is not one of the
        // three option labels keeps an empty price and is skipped.
        for(TextView tv : textViews) {
            String priceText = "";
            if (tv == mSubscribe_1_tv) {
                priceText = priceTexts[0];
            } else if (tv == mSubscribe_3_tv) {
                priceText = priceTexts[1];
            } else if (tv == mSubscribe_12_tv) {
                priceText = priceTexts[2];
            }

            String fullText = tv.getText().toString();
            // Labels with no stored price or no text are left untouched and keep whatever spans
            // they already carry.
            if (TextUtils.isEmpty(priceText) || TextUtils.isEmpty(fullText)) {
                continue;
            }
            // indexOf takes the first occurrence, e.g. label "1 month 4.99/mo" with price "4.99"
            // gives index 8.
            int priceTextIndex = fullText.indexOf(priceText);
            if (priceTextIndex == -1) {
                continue;
            }

            SpannableString ss = new SpannableString(fullText);
            AbsoluteSizeSpan nos0 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                    .subscribe_more_prompt_unselect_month_text_size), false);
            // Base size for the whole label; the narrower price and suffix spans set afterwards
            // cover parts of this range.
            ss.setSpan(nos0, 0, fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan nos1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                    .subscribe_more_prompt_unselect_price_text_size), false);
            // With the example above, the price size covers characters 8 to 12.
            ss.setSpan(nos1, priceTextIndex, priceTextIndex + priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan nos2 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                    .subscribe_more_prompt_unselect_price_month_text_size), false);
            // The remainder after the price, characters 12 to 15 in the example, gets the
            // per-month size.
            ss.setSpan(nos2, priceTextIndex + priceText.length(), fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv.setText(ss);
        }
    }

    // Highlights the selected option: bold text, price part in red, selected text sizes.
    private void setTextStyle(TextView selectView, String priceText) {
        // toString drops any existing spans, so every call restyles the label from scratch.
        String fullText = selectView.getText().toString();
        SpannableString ss = new SpannableString(fullText);
        // If the price is empty or not found in the label, the label is still set back to plain
        // text with no spans.
        if (!TextUtils.isEmpty(priceText) && !TextUtils.isEmpty(fullText)) {
            int priceTextIndex = fullText.indexOf(priceText);
            if (priceTextIndex != -1) {
                ForegroundColorSpan fcs0 = new ForegroundColorSpan(getResources().getColor(R.color.holiday_text_normal));
                // Text before the price gets the normal holiday colour; from the price to the end,
                // including any per-month suffix, the highlight colour applies.
                ss.setSpan(fcs0, 0, priceTextIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#ff5f5f"));
                ss.setSpan(fcs1, priceTextIndex, fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                // Bold covers the whole label, month part and price alike.
                ss.setSpan(boldSpan, 0, fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                AbsoluteSizeSpan nos0 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                        .subscribe_more_prompt_selected_month_text_size), false);
                // The selected sizes use the same three ranges as resetTextStyle: before the
                // price, the price itself, and the rest after it.
                ss.setSpan(nos0, 0, priceTextIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan nos1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                        .subscribe_more_prompt_selected_price_text_size), false);
                ss.setSpan(nos1, priceTextIndex, priceTextIndex + priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan nos2 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                        .subscribe_more_prompt_selected_price_month_text_size), false);
                ss.setSpan(nos2, priceTextIndex + priceText.length(), fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        selectView.setText(ss);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.holiday_subscribe_items_layout;
    }

    @Override
    protected void initViews() {
        // The original-price and discount labels are looked up here, and then super.initViews()
        // runs; the option labels mSubscribe_1_tv, mSubscribe_3_tv and mSubscribe_12_tv are not
        // declared in this class.
        mSubscribe_1_origin_tv = (TextView) findViewById(R.id.subscribe_1_month_origin_tv);
        mSubscribe_3_origin_tv = (TextView) findViewById(R.id.subscribe_3_month_origin_tv);
        mSubscribe_12_origin_tv = (TextView) findViewById(R.id.subscribe_12_month_origin_tv);

        mSubscribe_12_off_tv = (TextView) findViewById(R.id.subscribe_12_month_off_tv);
        mSubscribe_3_off_tv = (TextView) findViewById(R.id.subscribe_3_month_off_tv);
        mSubscribe_1_off_tv = (TextView) findViewById(R.id.subscribe_1_month_off_tv);

        super.initViews();
    }

    @Override
    public void onLoadSubscribeSuccess(boolean isSuccess) {
        super.onLoadSubscribeSuccess(isSuccess);
        if (isSuccess) {
            // After the base handling, and only on success, the holiday banner behaviour, if one
            // is found, refreshes its discount text; a null lookup is skipped.
            HolidayBannerUi behavior = findBehavior(HolidayBannerUi.class);
            if (behavior != null) {
                behavior.updateOffText();
            }
        }

    }


    @Override
    public void setSubscribeText(SubscribeType subscribeType, String text) {
        LogUtils.logErrorMessage(TAG, "setSubscribeText subscribeType :" + subscribeType +", priceText :" + text +" ...");
        // The price is inserted into the option's formatted label before the price is stored, so
        // the label text already contains the price that the styling searches for.
        if (subscribeType == SubscribeType.Subscribe_1) {
            mSubscribe_1_tv.setText(String.format(getResources().getString(R.string.subscription_1month_option_part2), text));
        } else if (subscribeType == SubscribeType.Subscribe_3) {
            mSubscribe_3_tv.setText(String.format(getResources().getString(R.string.subscription_3months_option_part2), text));
        } else if (subscribeType == SubscribeType.Subscribe_12) {
            mSubscribe_12_tv.setText(String.format(getResources().getString(R.string.subscription_12months_option_part2), text));
        }
        // Each call highlights the option it was given and resets the other two, so whichever
        // option's price arrives last ends up highlighted; a type other than the three listed
        // changes nothing.
        if (subscribeType == SubscribeType.Subscribe_1) {
            priceTexts[0] = text;
            resetTextStyle(mSubscribe_3_tv, mSubscribe_12_tv);
            setTextStyle(mSubscribe_1_tv, priceTexts[0]);
        } else if (subscribeType == SubscribeType.Subscribe_3) {
            priceTexts[1] = text;
            resetTextStyle(mSubscribe_1_tv, mSubscribe_12_tv);
            setTextStyle(mSubscribe_3_tv, priceTexts[1]);
        } else if (subscribeType == SubscribeType.Subscribe_12) {
            priceTexts[2] = text;
            resetTextStyle(mSubscribe_1_tv, mSubscribe_3_tv);
            setTextStyle(mSubscribe_12_tv, priceTexts[2]);
        }
    }

    @Override
    public void onSetSubscribeExternalText(@NotNull SubscribeType subscribeType, @NotNull String currenyPriceStr,
                                           @NotNull String origin, @NotNull String off) {
        // The formatted original price is struck through along its whole length, and the
        // original-price size span covers its first origin.length() characters.
        String originStr = String.format(getResources().getString(R.string.holiday_subscription_origin_month), origin);
        SpannableString ss = new SpannableString(originStr);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ss.setSpan(strikethroughSpan, 0, originStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan nos0 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                .subscribe_holiday_prompt_original_price_text_size), false);
        ss.setSpan(nos0, 0, origin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (subscribeType == SubscribeType.Subscribe_1) {
            // An empty original price hides the label here; onSwitchCheckedView shows the label
            // again only if it holds text.
            if (TextUtils.isEmpty(origin)) {
                ViewVisibilityUtil.setVisible(false, mSubscribe_1_origin_tv);
            } else {
                mSubscribe_1_origin_tv.setText(ss);
            }
            // An empty off value leaves the discount label's earlier text in place instead of
            // clearing it.
            if (!TextUtils.isEmpty(off)) {
                mSubscribe_1_off_tv.setText(mActivity.getString(R.string.subscription_off, off));
            }
        } else if (subscribeType == SubscribeType.Subscribe_3) {
            if (TextUtils.isEmpty(origin)) {
                ViewVisibilityUtil.setVisible(false, mSubscribe_3_origin_tv);
            } else {
                mSubscribe_3_origin_tv.setText(ss);
            }
            if (!TextUtils.isEmpty(off)) {
                mSubscribe_3_off_tv.setText(mActivity.getString(R.string.subscription_off, off));
            }
        } else if (subscribeType == SubscribeType.Subscribe_12) {
            if (TextUtils.isEmpty(origin)) {
                ViewVisibilityUtil.setVisible(false, mSubscribe_12_origin_tv);
            } else {
                mSubscribe_12_origin_tv.setText(ss);
            }
            if (!TextUtils.isEmpty(off)) {
                mSubscribe_12_off_tv.setText(mActivity.getString(R.string.subscription_off, off));
            }
        }
    }

    @Override
    public void setSubscribeTextTotalPrice(@NotNull SubscribeType subscribeType, @NotNull String totalPrice) {
    }

    @Override
    protected void onSwitchCheckedView(SubscribeType currentShowView, SubscribeType targetCheckedView) {
        // The previously shown option loses its original-price label and goes back to the
        // unselected text sizes.
        if (currentShowView == SubscribeType.Subscribe_1) {
            mSubscribe_1_origin_tv.setVisibility(View.GONE);
            resetTextStyle(mSubscribe_1_tv);
        } else if (currentShowView == SubscribeType.Subscribe_3) {
            mSubscribe_3_origin_tv.setVisibility(View.GONE);
            resetTextStyle(mSubscribe_3_tv);
        } else if (currentShowView == SubscribeType.Subscribe_12) {
            mSubscribe_12_origin_tv.setVisibility(View.GONE);
            resetTextStyle(mSubscribe_12_tv);
        }

        // Every discount label is hidden first, so at most the target option's label becomes
        // visible below.
        ViewVisibilityUtil.setVisible(false, mSubscribe_1_off_tv, mSubscribe_3_off_tv,mSubscribe_12_off_tv);
        // The target option shows its original price and discount only when those labels already
        // hold text, and it is restyled as selected using its stored price.
        if (targetCheckedView == SubscribeType.Subscribe_1) {
            CharSequence text = mSubscribe_1_origin_tv.getText();
            mSubscribe_1_origin_tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            setTextStyle(mSubscribe_1_tv, priceTexts[0]);
            ViewVisibilityUtil.setVisible(!TextUtils.isEmpty(mSubscribe_1_off_tv.getText()), mSubscribe_1_off_tv);
        } else if (targetCheckedView == SubscribeType.Subscribe_3) {
            CharSequence text = mSubscribe_3_origin_tv.getText();
            mSubscribe_3_origin_tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            setTextStyle(mSubscribe_3_tv, priceTexts[1]);
            ViewVisibilityUtil.setVisible(!TextUtils.isEmpty(mSubscribe_3_off_tv.getText()), mSubscribe_3_off_tv);
        } else if (targetCheckedView == SubscribeType.Subscribe_12) {
            CharSequence text = mSubscribe_12_origin_tv.getText();
            mSubscribe_12_origin_tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            setTextStyle(mSubscribe_12_tv, priceTexts[2]);
            ViewVisibilityUtil.setVisible(!TextUtils.isEmpty(mSubscribe_12_off_tv.getText()), mSubscribe_12_off_tv);
        }
    }
}
