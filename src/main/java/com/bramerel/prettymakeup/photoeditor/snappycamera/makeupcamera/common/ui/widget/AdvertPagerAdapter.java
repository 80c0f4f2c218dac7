/*
 * Feeds banner fragments to a ViewPager as an effectively endless loop. With two or more adverts
 * it reports 1,000,000 pages and maps each position onto the list by modulo; with exactly one
 * advert it reports a single page. An empty or null list is replaced by one placeholder advert, so
 * the pager always has something to show.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.HomeBannerFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;
import java.util.List;

public class AdvertPagerAdapter extends FragmentStatePagerAdapter {

    private List<AdvertBean> adverts = new ArrayList<>();

    public AdvertPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The placeholder's material id is -1, and its redirect target depends on whether free use is
     * enabled.
     */
    private void ensureDefaultAdvert() {
        if (adverts.isEmpty()) {
            AdvertBean advertBean = new AdvertBean();
            advertBean.setMaterialId(-1);
            if (!PurchaseEntitlementKt.isFreeEnabled()) {
                advertBean.setRedirectUrl("airbrush://membership");
            } else {
                advertBean.setRedirectUrl("airbrush://album_page");
            }
            adverts.add(advertBean);
        }
    }

    public void setAdverts(List<AdvertBean> beanList) {
        adverts.clear();
        if (beanList != null) {
            adverts.addAll(beanList);
        }
        ensureDefaultAdvert();
    }

    @Override
    public int getCount() {
        // getItem relies on setAdverts having run, since only then is the list guaranteed
        // non-empty for its modulo.
        return adverts.size() == 1 ? 1 : 1000000;
    }

    @Override
    public Parcelable saveState() {
        // Dropping the saved fragment-state array means pages come back without their previous
        // state after restoration.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            // 丢弃保存的Fragment状态
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with 3 adverts, position 499998 maps to advert 0.
        int actualPosition = position % adverts.size();
        return HomeBannerFragment.newInstance(adverts.get(actualPosition), actualPosition);
    }

    /**
     * Returns the largest multiple of the list size at or below half the count, so the start page
     * shows the first advert with room to swipe both ways. Example: 3 adverts gives 500000 −
     * 500000 % 3 = 499998.
     */
    public int getMiddlePosition() {
        if (getCount() > adverts.size()) {
            int middle = getCount() / 2;
            return middle - middle % adverts.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all fragments from the
        // new list.
        return POSITION_NONE;
    }
}
