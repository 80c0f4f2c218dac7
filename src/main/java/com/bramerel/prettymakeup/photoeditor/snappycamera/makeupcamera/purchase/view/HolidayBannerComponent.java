/*
 * Shows a holiday discount banner whose texts are pushed in by HolidayBannerPresenter through the
 * view methods. The fragment forwards initData, onResume and onDestroy to the presenter, and asks
 * it to refresh content once the view exists. initWidgets sizes the image and its container from
 * the screen width, makes the title scrollable and listens on the close area. Closing either
 * notifies an OnCloseListener or finishes the activity. The bind methods skip a view field that is
 * null, as every field is after the view binding is cleared.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lanvaria.library.common.ui.BaseFragment;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.HolidayBannerPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidayBannerUi;

public class HolidayBannerComponent extends BaseFragment implements View.OnClickListener,
        HolidayBannerView, HolidayBannerUi {

    private static final String TAG = "HolidayBannerComponent";

    /**
     * Set by HolidayBannerComponent$$PresenterBinder; only updateOffText checks it for null, and
     * the lifecycle methods assume it is present.
     */
    HolidayBannerPresenter mPresenter;

    @BindView(R.id.holiday_banner_off_tv)
    TextView mHolidayOffTv;

    @BindView(R.id.holiday_banner_img)
    ImageView mHolidayImg;

    @BindView(R.id.holiday_banner_container)
    RelativeLayout mHolidayContainer;

    @BindView(R.id.holiday_banner_cancel_rl)
    RelativeLayout mHolidayCancelRl;

    @BindView(R.id.holiday_banner_cancel_iv)
    ImageView mHolidayCancelIv;

    @BindView(R.id.holiday_banner_title_tv)
    TextView mHolidayTitleTv;

    @BindView(R.id.holiday_banner_end_times_tv)
    TextView mHolidayEndTimesTv;

    /**
     * Optional; when null, tapping close finishes the hosting activity instead.
     */
    private OnCloseListener onClosedListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_holiday_banner_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.refreshContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void initData(Bundle fBundle, Bundle sBundle) {
        mPresenter.initialize(fBundle, sBundle);
    }

    @Override
    protected void initWidgets() {
        // 限制容器宽高，使得图片可以正确的显示 91% --> 2.208
        fixHolidayImg(mHolidayImg, mHolidayContainer);

        mHolidayTitleTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mHolidayCancelRl.setOnClickListener(this);
    }

    /**
     * Gives each view full width and a height of 91% of the screen width divided by 2.208. For
     * example, a 1080 px screen gives 982 px, then 444 px. Every view passed in must sit in a
     * FrameLayout, or the layout params cast throws a ClassCastException.
     */
    private void fixHolidayImg(View... views) {
        double w = DisplayUtil.getScreenWidth();
        int realHeight = (int) (int)(w * 0.91);
        realHeight = (int) (realHeight / 2.208f);

        for (View view : views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = realHeight;
            view.setLayoutParams(layoutParams);
            SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel area is registered with this listener in initWidgets, so other ids never
        // reach here.
        if (v.getId() == R.id.holiday_banner_cancel_rl) {
            if (onClosedListener != null) {
                onClosedListener.onClose();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void bindOffText(SpannableString offText) {
        if (mHolidayOffTv != null) {
            mHolidayOffTv.setText(offText);
        }
    }

    @Override
    public void bindTitleRes(CharSequence title) {
        if (mHolidayTitleTv != null) {
            mHolidayTitleTv.setText(title);
        }
    }

    /**
     * A null text hides the end-time line entirely instead of leaving an empty gap.
     */
    @Override
    public void bindEndTimesText(SpannableString spannableString) {
        if (mHolidayEndTimesTv != null) {
            if (spannableString == null) {
                mHolidayEndTimesTv.setVisibility(View.GONE);
            } else {
                mHolidayEndTimesTv.setVisibility(View.VISIBLE);
                mHolidayEndTimesTv.setText(spannableString);
            }
        }
    }

    @Override
    public void updateOffText() {
        if (mPresenter != null) {
            mPresenter.updateDiscount();
        }
    }

    public void setOnClosedListener(OnCloseListener onClosedListener) {
        this.onClosedListener = onClosedListener;
    }

    @Override
    public void setTitleTextSize(float textSize) {
        if (mHolidayTitleTv != null) {
            mHolidayTitleTv.setTextSize(textSize);
        }
    }

    /**
     * Lets a host dismiss the banner itself instead of having the fragment finish the activity.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
