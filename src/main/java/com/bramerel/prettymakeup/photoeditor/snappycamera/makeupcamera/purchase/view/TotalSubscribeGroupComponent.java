/*
 * Extends the subscription plan group with a total-price line and a "save" badge for the selected
 * 3- or 12-month plan. Prices arrive through setSubscribeTextTotalPrice, which writes styled text
 * straight into each plan's view, and through onSetSubscribeExternalText, which also caches the
 * save text for each plan. When the selection moves, onSwitchCheckedView hides the old plan's
 * extras and shows the new plan's, refilling the badge from the cache. The 1-month plan never
 * shows extras, because both of its branches set GONE.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.PurchaseView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupBehavior;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 带总价和节省标签的订阅分组
 */
public class TotalSubscribeGroupComponent extends SubscribeGroupComponent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SubscribeGroupBehavior, PurchaseView, PayButtonView {

    private final static String TAG = "TotalSubscribeGroupComponent";
    private TextView mSubscribe_1_total_tv;
    private TextView mSubscribe_3_total_tv;
    private TextView mSubscribe_12_total_tv;
    private TextView mSubscribe_3_save_tv;
    private TextView mSubscribe_12_save_tv;
    private View mSubscribe_1_view;
    private View mSubscribe_3_view;
    private View mSubscribe_12_view;
    /**
     * Save text per plan. A get for a plan whose text never arrived returns null, and that null is
     * passed on to showSaveTextView.
     */
    private Map<SubscribeType, String> saveMaps = new HashMap<>(8);

    @Override
    protected int getLayoutRes() {
        return R.layout.total_subscribe_items_layout;
    }

    @Override
    protected void initViews() {
        mSubscribe_1_total_tv = findViewById(R.id.subscribe_1_month_total_tv);
        mSubscribe_3_total_tv = findViewById(R.id.subscribe_3_month_total_tv);
        mSubscribe_12_total_tv = findViewById(R.id.subscribe_12_month_total_tv);

        mSubscribe_3_save_tv = findViewById(R.id.subscribe_month_save_03_tv);
        mSubscribe_12_save_tv = findViewById(R.id.subscribe_month_save_12_tv);

        mSubscribe_1_view = findViewById(R.id.subscribe_1_month_view);
        mSubscribe_3_view = findViewById(R.id.subscribe_3_month_view);
        mSubscribe_12_view = findViewById(R.id.subscribe_12_month_view);

        super.initViews();
    }

    @Override
    public void onSetSubscribeExternalText(@NotNull SubscribeType type, @NotNull String saveString, @NotNull String perPrice, @NotNull String totalPrice) {
        // Cached for every type, but only the 3- and 12-month plans have a badge to fill.
        saveMaps.put(type, saveString);

        if(type == SubscribeType.Subscribe_3) {
            mSubscribe_3_save_tv.setText(String.format(getResources().getString(R.string.subscription_save), saveString));
        } else if(type == SubscribeType.Subscribe_12) {
            mSubscribe_12_save_tv.setText(String.format(getResources().getString(R.string.subscription_save), saveString));
        }
    }

    /**
     * A layout rightMargin of 0 means the badge is positioned in code. The work is posted so that
     * showView has been laid out and getLeft is valid; leftMargin then becomes its left plus 23dp.
     * For example, a left of 300px on a 2x screen gives 346px. rightMargin is never changed here,
     * so that path repeats on each selection.
     */
    private void showSaveTextView(TextView textView, View showView, String saveString) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textView.getLayoutParams();
        textView.setText(String.format(getResources().getString(R.string.subscription_save), saveString));
        if(layoutParams.rightMargin == 0) {
            showView.post(()->{
                // The posted runnable may run after the component is detached, so it stops without
                // touching any views.
                if(!isAdded()) {
                    return;
                }
                layoutParams.leftMargin = showView.getLeft() + DisplayUtil.dpToPx(23.0F);
                textView.setLayoutParams(layoutParams);
                textView.setVisibility(View.VISIBLE);
            });
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSwitchCheckedView(SubscribeType oldCheckedType, SubscribeType newCheckedType) {
        // The superclass's handling runs first; this method only adds the extra views.
        super.onSwitchCheckedView(oldCheckedType, newCheckedType);
        if (oldCheckedType == SubscribeType.Subscribe_1) {
            mSubscribe_1_total_tv.setVisibility(View.GONE);
            mSubscribe_1_view.setVisibility(View.GONE);
        } else if (oldCheckedType == SubscribeType.Subscribe_3) {
            mSubscribe_3_total_tv.setVisibility(View.GONE);
            mSubscribe_3_view.setVisibility(View.GONE);
            // Badges go INVISIBLE rather than GONE, so they keep their layout space.
            mSubscribe_3_save_tv.setVisibility(View.INVISIBLE);
        } else if (oldCheckedType == SubscribeType.Subscribe_12) {
            mSubscribe_12_total_tv.setVisibility(View.GONE);
            mSubscribe_12_view.setVisibility(View.GONE);
            mSubscribe_12_save_tv.setVisibility(View.INVISIBLE);
        }
        // Applied after the hiding step, so reselecting the same plan ends with its extras shown.
        if (newCheckedType == SubscribeType.Subscribe_1) {
            mSubscribe_1_total_tv.setVisibility(View.GONE);
            mSubscribe_1_view.setVisibility(View.GONE);
        } else if (newCheckedType == SubscribeType.Subscribe_3) {
            mSubscribe_3_total_tv.setVisibility(View.VISIBLE);
            mSubscribe_3_view.setVisibility(View.VISIBLE);
            showSaveTextView(mSubscribe_3_save_tv, mSubscribe_3_view, saveMaps.get(SubscribeType.Subscribe_3));
        } else if (newCheckedType == SubscribeType.Subscribe_12) {
            mSubscribe_12_total_tv.setVisibility(View.VISIBLE);
            mSubscribe_12_view.setVisibility(View.VISIBLE);
            showSaveTextView(mSubscribe_12_save_tv, mSubscribe_12_view, saveMaps.get(SubscribeType.Subscribe_12));
        }
    }

    /**
     * 设置总价文本
     */
    @Override
    public void setSubscribeTextTotalPrice(@NotNull final SubscribeType type, @NotNull String totalText) {
        // Formats the total string, then enlarges and bolds it from the first occurrence of
        // totalText to the end. For example, if the format yields "Total: $9.99" and totalText is
        // "$9.99", the index is 7 and both spans cover 7..12. A type other than the three plans
        // builds the text but sets it nowhere.
        String text =
                String.format(getResources().getString(R.string.subscription_total), totalText);
        SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(totalText) && !TextUtils.isEmpty(text)) {
            int index = text.indexOf(totalText);
            // The index is -1 when the formatted string does not contain totalText verbatim; the
            // text is then shown unstyled.
            if (index != -1) {
                // false makes the size a raw pixel value, which is what getDimensionPixelSize
                // returns.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.subscribe_prompt_total_price_text_size), false);
                spannableString.setSpan(sizeSpan, index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        index,
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (SubscribeType.Subscribe_1 == type) {
            mSubscribe_1_total_tv.setText(spannableString);
        } else if (SubscribeType.Subscribe_3 == type) {
            mSubscribe_3_total_tv.setText(spannableString);
        } else if (SubscribeType.Subscribe_12 == type) {
            mSubscribe_12_total_tv.setText(spannableString);
        }
    }
}
