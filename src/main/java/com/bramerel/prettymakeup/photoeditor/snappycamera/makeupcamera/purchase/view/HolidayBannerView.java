/*
 * Declares the calls a banner presenter uses to push the title, title size, discount text and
 * end-time text into its view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.text.SpannableString;

import com.android.component.mvp.view.MvpView;

public interface HolidayBannerView extends MvpView {
    void bindTitleRes(CharSequence title);

    void setTitleTextSize(float textSize);

    void bindOffText(SpannableString spannableString);

    void bindEndTimesText(SpannableString spannableString);
}
