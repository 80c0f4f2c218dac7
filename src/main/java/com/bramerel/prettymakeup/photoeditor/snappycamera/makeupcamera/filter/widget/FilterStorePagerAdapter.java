/*
 * Serves the given fragment list to a ViewPager, with one page per list entry in list order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterStorePagerFragment;

import java.util.List;

public class FilterStorePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<FilterStorePagerFragment> pagerFragments;

    public FilterStorePagerAdapter(FragmentManager fm, List<FilterStorePagerFragment> fragments) {
        super(fm);
        this.pagerFragments = fragments;
    }

    /**
     * The list is used directly, so page positions are its indices and getCount follows its size.
     */
    @Override
    public Fragment getItem(int position) {
        return pagerFragments.get(position);
    }

    @Override
    public int getCount() {
        return pagerFragments.size();
    }
}
