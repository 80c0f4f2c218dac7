/*
 * Serves a fixed list of pages to a pager: the count is the list size, and each position returns
 * the fragment at that index of pagerFragments.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FunctionStorePagerAdapter(fragmentManager: FragmentManager, val pagerFragments: List<FunctionStorePagerFragment>) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return pagerFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return pagerFragments[position]
    }

}
