/*
 * Subscription plan picker for three plans (1, 3 and 12), built on BaseSubscribeGroupComponent,
 * with a light or dark layout chosen from the "is_dark_style" argument read in onCreate.
 * setSubscribeText records each plan's price string in priceTexts and restyles that plan's label.
 * onSwitchCheckedView restyles the plan being left and the newly chosen one. Two span builders use
 * the stored prices to size the text before, at and after the price: generateRestTextSpan with the
 * unselected dimensions, and generateSubscribeTextSpan with the selected dimensions plus bold.
 * Save labels are filled by onSetSubscribeExternalText and shown only for the selected plan.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupBehavior;

public class SubscribeGroupComponent extends BaseSubscribeGroupComponent implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SubscribeGroupBehavior, PurchaseView, PayButtonView {
    private static final String TAG = "SubscribeGroupComponent";

    /**
     * Stays false when no arguments are supplied. getLayoutRes gives the dark layout only if it is
     * called after onCreate has read the flag.
     */
    private boolean isDarkStyle = false;
    private TextView mSubscribe_1_save_tv;
    private TextView mSubscribe_3_save_tv;
    private TextView mSubscribe_12_save_tv;

    /**
     * Indexes 0, 1 and 2 hold the prices of Subscribe_1, Subscribe_3 and Subscribe_12. An empty
     * entry makes both span builders return the label text unstyled.
     */
    protected String[] priceTexts = new String[]{"", "", ""};

    /**
     * monthKey is the stored price string, searched for inside the label's current text.
     */
    private void setSubscribeTextStyle(TextView textView, String monthKey) {
        textView.setText(generateSubscribeTextSpan(textView, monthKey));
    }


    @Override
    public void onSetSubscribeExternalText(@NotNull final SubscribeType type, @NotNull String first_text, @NotNull String second_text, @NotNull String third_text) {
        // Every plan's save label is formatted from the first text
        if (type == SubscribeType.Subscribe_1) {
            // Only the Subscribe_1 branch clears the label for empty input; onSwitchCheckedView
            // then keeps that label hidden. The other branches always pass first_text into the
            // format string.
            if (TextUtils.isEmpty(first_text)) {
                mSubscribe_1_save_tv.setText("");
            } else {
                mSubscribe_1_save_tv.setText(String.format(getResources().getString(R.string.subscription_save), first_text));
            }
        } else if (type == SubscribeType.Subscribe_3) {
            mSubscribe_3_save_tv.setText(String.format(getResources().getString(R.string.subscription_save), first_text));

        } else if (type == SubscribeType.Subscribe_12) {
            mSubscribe_12_save_tv.setText(String.format(getResources().getString(R.string.subscription_save), first_text));
        }
    }


    /**
     * Splits priceText around the first occurrence of the plan's stored price. Example: for "1
     * month $4.99 / month" with stored "$4.99", the price starts at index 8. The span 0–8 gets the
     * month size, 8–13 the price size, and 13 to the end the trailing size.
     */
    protected SpannableString generateRestTextSpan(String priceText, SubscribeType type) {
        SpannableString spanString = new SpannableString(priceText);
        String restPriceText = "";

        if (SubscribeType.Subscribe_1 == type) {
            restPriceText = priceTexts[0];
        } else if (SubscribeType.Subscribe_3 == type) {
            restPriceText = priceTexts[1];
        } else if (SubscribeType.Subscribe_12 == type) {
            restPriceText = priceTexts[2];
        }

        // If either string is empty, the text comes back with no spans.
        if (TextUtils.isEmpty(restPriceText) || TextUtils.isEmpty(priceText)) {
            return spanString;
        }

        // If the stored price is not found in priceText, the text is also returned plain.
        int priceIndex = priceText.indexOf(restPriceText);
        if (priceIndex != -1) {
            int timeSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_unselect_month_text_size);
            AbsoluteSizeSpan timeSpan = new AbsoluteSizeSpan(timeSize, false);

            int priceSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_unselect_price_text_size);
            AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(priceSize, false);

            int extraSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_unselect_price_month_text_size);
            AbsoluteSizeSpan extraSpan = new AbsoluteSizeSpan(extraSize, false);

            // When the price is at index 0, this first span is zero-length and the text before the
            // price is simply not resized.
            spanString.setSpan(timeSpan, 0, priceIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(priceSpan, priceIndex, priceIndex + restPriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(extraSpan, priceIndex + restPriceText.length(), priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    /**
     * Works like generateRestTextSpan, but uses the selected-size dimensions and adds bold from
     * the price to the end of the text. It reads the label's own current text rather than taking
     * the text as a parameter.
     */
    protected SpannableString generateSubscribeTextSpan(TextView textView, String price) {
        String originPriceText = textView.getText().toString();
        SpannableString spanString = new SpannableString(originPriceText);

        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(originPriceText)) {
            return spanString;
        }

        int priceIndex = originPriceText.indexOf(price);
        if (priceIndex != -1) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(styleSpan, originPriceText.indexOf(price), originPriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int timeSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_selected_month_text_size);
            AbsoluteSizeSpan timeSizeSpan = new AbsoluteSizeSpan(timeSize, false);

            int priceSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_selected_price_text_size);
            AbsoluteSizeSpan priceSizeSpan = new AbsoluteSizeSpan(priceSize, false);

            int extraSize = getResources().getDimensionPixelSize(R.dimen.subscribe_more_prompt_selected_price_month_text_size);
            AbsoluteSizeSpan extraSizeSpan = new AbsoluteSizeSpan(extraSize, false);

            spanString.setSpan(timeSizeSpan, 0, priceIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(priceSizeSpan, priceIndex, priceIndex + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(extraSizeSpan, priceIndex + price.length(), originPriceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    @Override
    protected int getLayoutRes() {
        // Chooses the layout from isDarkStyle, so the dark variant depends on onCreate having run
        // first.
        return isDarkStyle ? R.layout.dark_subscribe_items_layout : R.layout.subscribe_items_layout;
    }

    @Override
    protected void initViews() {
        // The save labels are looked up before the base setup runs. If a layout lacks one of these
        // ids, findViewById returns null, which is why later code checks for null.
        mSubscribe_1_save_tv = (TextView) findViewById(R.id.subscribe_1_month_save_tv);
        mSubscribe_3_save_tv = (TextView) findViewById(R.id.subscribe_3_month_save_tv);
        mSubscribe_12_save_tv = (TextView) findViewById(R.id.subscribe_12_month_save_tv);

        super.initViews();

        if (isDarkStyle) {
            mLoadingView.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    /**
     * The body is empty, so total-price updates have no effect on this component.
     */
    @Override
    public void setSubscribeTextTotalPrice(@NotNull final SubscribeType type, @NotNull String priceText) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "is_dark_style" key falls back to false, which gives the light layout.
            isDarkStyle = getArguments().getBoolean("is_dark_style", false);
        }
    }

    @Override
    protected void onSwitchCheckedView(SubscribeType type, SubscribeType selectedType) {
        if (type == SubscribeType.Subscribe_1) {
            mSubscribe_1_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.overlay_layer_bb : R.color.pay_subscribe_text));
            resetSubscribeTextStyle(mSubscribe_1_tv , SubscribeType.Subscribe_1);
            if (null != mSubscribe_1_save_tv) {
                mSubscribe_1_save_tv.setVisibility(View.GONE);
            }
        } else if (type == SubscribeType.Subscribe_3) {
            mSubscribe_3_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.overlay_layer_bb : R.color.pay_subscribe_text));
            resetSubscribeTextStyle(mSubscribe_3_tv, SubscribeType.Subscribe_3);
            if (null != mSubscribe_3_save_tv) {
                mSubscribe_3_save_tv.setVisibility(View.GONE);
            }
        } else if (type == SubscribeType.Subscribe_12) {
            mSubscribe_12_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.overlay_layer_bb : R.color.pay_subscribe_text));
            resetSubscribeTextStyle(mSubscribe_12_tv, SubscribeType.Subscribe_12);
            if (null != mSubscribe_12_save_tv) {
                mSubscribe_12_save_tv.setVisibility(View.GONE);
            }
        }

        if (selectedType == SubscribeType.Subscribe_1) {
            mSubscribe_1_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.color_ffffff : R.color.pay_subscribe_text_select));
            setSubscribeTextStyle(mSubscribe_1_tv, priceTexts[0]);
            if (null != mSubscribe_1_save_tv) {
                // The Subscribe_1 save label is shown only when it has text, which matches the
                // clearing done in onSetSubscribeExternalText.
                CharSequence saveTxt = mSubscribe_1_save_tv.getText();
                mSubscribe_1_save_tv.setVisibility(TextUtils.isEmpty(saveTxt) ? View.GONE : View.VISIBLE);
            }
        } else if (selectedType == SubscribeType.Subscribe_3) {
            mSubscribe_3_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.color_ffffff : R.color.pay_subscribe_text_select));
            setSubscribeTextStyle(mSubscribe_3_tv, priceTexts[1]);
            if (null != mSubscribe_12_save_tv) {
                mSubscribe_3_save_tv.setVisibility(View.VISIBLE);
            }
        } else if (selectedType == SubscribeType.Subscribe_12) {
            mSubscribe_12_tv.setTextColor(getResources().getColor(isDarkStyle ? R.color.color_ffffff : R.color.pay_subscribe_text_select));
            setSubscribeTextStyle(mSubscribe_12_tv, priceTexts[2]);
            if (null != mSubscribe_12_save_tv) {
                mSubscribe_12_save_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * toString drops any spans already on the label, so the unselected sizing replaces earlier
     * bold and selected sizes instead of stacking on them.
     */
    protected void resetSubscribeTextStyle(TextView subscribe, SubscribeType type) {
        String restPriceText = subscribe.getText().toString();
        subscribe.setText(generateRestTextSpan(restPriceText, type));
    }

    @Override
    public void setSubscribeText(SubscribeType type, String priceText) {
        super.setSubscribeText(type, priceText);

        // The price is stored before restyling because generateRestTextSpan looks it up in
        // priceTexts.
        if (SubscribeType.Subscribe_1 == type) {
            priceTexts[0] = priceText;
            resetSubscribeTextStyle(mSubscribe_1_tv , type);
        } else if (SubscribeType.Subscribe_3 == type) {
            priceTexts[1] = priceText;
            resetSubscribeTextStyle(mSubscribe_3_tv , type);
        } else if (SubscribeType.Subscribe_12 == type) {
            priceTexts[2] = priceText;
            resetSubscribeTextStyle(mSubscribe_12_tv , type);
            setSubscribeTextStyle(mSubscribe_12_tv, priceTexts[2]);
        }

        // The currently selected plan is restyled as selected again, so a price arriving for
        // another plan does not undo the selection look. Example: with Subscribe_12 selected, a
        // new Subscribe_3 price styles plan 3 as unselected and then styles plan 12 as selected.
        if (SubscribeType.Subscribe_1 == getSubscribeType()) {
            setSubscribeTextStyle(mSubscribe_1_tv, priceTexts[0]);
        } else if (SubscribeType.Subscribe_3 == getSubscribeType()) {
            setSubscribeTextStyle(mSubscribe_3_tv, priceTexts[1]);
        } else if (SubscribeType.Subscribe_12 == getSubscribeType()) {
            setSubscribeTextStyle(mSubscribe_12_tv, priceTexts[2]);
        }
    }

    /**
     * priceTexts indexes are assigned by explicit branches in each method, not by the constants'
     * ordinals.
     */
    public enum SubscribeType {
        Subscribe_1, Subscribe_3, Subscribe_12
    }
}
