/*
 * Hosts a store screen as a fragment: a ViewPager of four FunctionStorePagerFragment pages with an
 * RVPIndicator tab strip above it. mPresenter must be set before the view is created, as
 * FunctionStoreComponent$$PresenterBinder does. onViewCreated asks the presenter for a
 * language-adjusted text size and the tab titles, then calls release before wiring the pager. Page
 * selections go to the presenter's showTipIfNeeded, and onDestroy is forwarded to the presenter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.lanvaria.library.common.ui.BaseFragment
import com.lanvaria.library.common.ui.RVPIndicator
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.FunctionStorePresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.FunctionStoreView

/**
 * 视图控制器
 */
class FunctionStoreComponent : BaseFragment(), FunctionStoreView {



    private lateinit var mFunctionStoreAdapter: FunctionStorePagerAdapter

    /**
     * Reading this before the binder assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: FunctionStorePresenter

    /**
     * Pages are built for indices 0 to 3 in order, so pager position N holds the fragment made
     * with newInstance(N).
     */
    private fun createFunctionPagerFragments(): List<FunctionStorePagerFragment> {
        val fragmentList = ArrayList<FunctionStorePagerFragment>()
        fragmentList.add(FunctionStorePagerFragment.newInstance(0))
        fragmentList.add(FunctionStorePagerFragment.newInstance(1))
        fragmentList.add(FunctionStorePagerFragment.newInstance(2))
        fragmentList.add(FunctionStorePagerFragment.newInstance(3))
        return fragmentList
    }


    override fun getLayoutRes(): Int {
        return R.layout.mykit_function_store
    }

    override fun initWidgets() {
    }

    override fun initData(savedInstanceState: Bundle?, arguments: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RVPIndicator>(R.id.function_store_indicator).setTypeface(Typeface.BOLD)
        // The indicator's current text size is passed through the presenter and written back.
        view.findViewById<RVPIndicator>(R.id.function_store_indicator).textSize = mPresenter.adjustForLanguage(
            view.findViewById<RVPIndicator>(R.id.function_store_indicator).textSize
        )
        view.findViewById<RVPIndicator>(R.id.function_store_indicator).setTitleList(mPresenter.getTitles())
        mPresenter.release()
        // The indicator is bound to the pager at tab 0 here, before the pager gets its adapter a
        // few lines below.
        view.findViewById<RVPIndicator>(R.id.function_store_indicator).setViewPager(view.findViewById<ViewPager>(R.id.viewpager), 0)
        val pageItems = createFunctionPagerFragments()
        mFunctionStoreAdapter = FunctionStorePagerAdapter(childFragmentManager, pageItems)
        view.findViewById<ViewPager>(R.id.viewpager).adapter = mFunctionStoreAdapter
        view.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // ViewPager does not call onPageSelected for the page shown at start, so position 0
            // reaches showTipIfNeeded only after the user swipes back to it.
            override fun onPageSelected(position: Int) {
                mPresenter.showTipIfNeeded(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

}
