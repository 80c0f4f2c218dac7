/*
 * Binds the banner's seven view fields from an inflated layout and clears them again. The
 * constructor looks up each id and checks its type, failing if any is missing. unbind nulls every
 * field, so the fragment's bind methods see null afterwards.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class HolidayBannerComponent_ViewBinding implements Unbinder {
  private HolidayBannerComponent target;

  /**
   * Must run on the UI thread with the inflated banner root as source, before any bind method
   * touches the fields.
   */
  @UiThread
  public HolidayBannerComponent_ViewBinding(HolidayBannerComponent target, View source) {
    this.target = target;

    target.mHolidayImg = Utils.findRequiredViewAsType(source, R.id.holiday_banner_img, "field 'mHolidayImg'", ImageView.class);
    target.mHolidayContainer = Utils.findRequiredViewAsType(source, R.id.holiday_banner_container, "field 'mHolidayContainer'", RelativeLayout.class);
    target.mHolidayCancelRl = Utils.findRequiredViewAsType(source, R.id.holiday_banner_cancel_rl, "field 'mHolidayCancelRl'", RelativeLayout.class);
    target.mHolidayCancelIv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_cancel_iv, "field 'mHolidayCancelIv'", ImageView.class);
    target.mHolidayOffTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_off_tv, "field 'mHolidayOffTv'", TextView.class);
    target.mHolidayTitleTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_title_tv, "field 'mHolidayTitleTv'", TextView.class);
    target.mHolidayEndTimesTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_end_times_tv, "field 'mHolidayEndTimesTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayBannerComponent target = this.target;
    // Unbinding is allowed once: the target is cleared first, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHolidayImg = null;
    target.mHolidayContainer = null;
    target.mHolidayCancelRl = null;
    target.mHolidayCancelIv = null;
    target.mHolidayOffTv = null;
    target.mHolidayTitleTv = null;
    target.mHolidayEndTimesTv = null;
  }
}
