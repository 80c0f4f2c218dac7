/*
 * Shows one page of selectable function items in a grid; the page type comes from a fragment
 * argument and the item data is owned by a presenter. Setup runs in a fixed order: initMembers
 * reads the type, then creates and attaches the presenter. After that, onViewCreated requests
 * data, builds the adapter over the presenter's list and registers for EventBus events. A tap adds
 * the item to MyKitManager's backup, redraws that row and posts a FunctionEvent of type 0. Makeup,
 * filter and unselect events are handed to the presenter, which answers through refreshPage and
 * notifyItem.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvaria.library.common.ui.BaseFragment
import com.lanvaria.library.common.util.ViewVisibilityUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupChangedEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.FunctionEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.EventHelper
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.FunctionStorePagerPresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.FunctionStorePagerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterChangeEvent
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FunctionStorePagerFragment : BaseFragment(), FunctionStorePagerView {

    companion object {
        private const val FILTER_STORE_TYPE_TAG = "filter_store_type_tag"

        /**
         * Page types accepted by newInstance; 0 is also what initMembers falls back to when no
         * argument was stored.
         */
        const val FUNCTION_STORE_TYPE_RETOUCH = 0
        // 工具
        const val FUNCTION_STORE_TYPE_TOOLS = 1
        // 美妆
        const val FUNCTION_STORE_TYPE_MAKEUP = 2
        // 滤镜
        const val FUNCTION_STORE_TYPE_FILTER = 3


        /**
         * The type travels in the arguments bundle, so it is still available when the fragment is
         * recreated and initMembers reads it back.
         */
        fun newInstance(filterStoreType: Int): FunctionStorePagerFragment {
            val bundle = Bundle()
            bundle.putInt(FILTER_STORE_TYPE_TAG, filterStoreType)
            val fragment = FunctionStorePagerFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    private var mFunctionStoreType = 0

    lateinit var mPresenter: FunctionStorePagerPresenter

    private lateinit var mFunctionItemAdapter: FunctionItemAdapter

    override fun initWidgets() {

    }

    override fun initData(bundle: Bundle?, savedInstanceState: Bundle?) {

    }

    override fun initMembers() {
        super.initMembers()
        if (arguments != null) {
            mFunctionStoreType = arguments!!.getInt(FILTER_STORE_TYPE_TAG, 0)
        }
        // The context!! call requires the fragment to be attached here, and the presenter receives
        // the page type at construction.
        mPresenter = FunctionStorePagerPresenter(context!!, mFunctionStoreType)
        mPresenter.attachView(this)
    }


    private fun initRecycleView() {
        // Data is requested first; the grid then takes its column count and its list from the
        // presenter.
        mPresenter.requestData(false)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(mActivity, mPresenter.getSpanCount())
        mFunctionItemAdapter = FunctionItemAdapter(mPresenter.getMData())
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mFunctionItemAdapter

        mFunctionItemAdapter.setOnItemClickListener { adapter, view, position ->
            val model: BaseFunctionModel = adapter.data[position] as BaseFunctionModel
            MyKitManager.getInstance().addToBackup(model)
            // Only the tapped row is redrawn, after addToBackup has recorded the model.
            mFunctionItemAdapter.notifyItemChanged(position)
            // 0: the item was selected
            EventBus.getDefault().post(FunctionEvent(model, 0))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_mykit_function_store_pager
    }


    override fun refreshPage(isEmpty: Boolean) {
        // Going through mHandler means the presenter may call refreshPage from any thread, and the
        // loader hide and full redraw still run on the handler's thread.
        mHandler.post {
            dismissLoading()
            mFunctionItemAdapter.notifyDataSetChanged()
        }
    }


    override fun notifyItem(indexOf: Int) {
        mFunctionItemAdapter.notifyItemChanged(indexOf)
    }


    override fun showLoading() {
        // The view!! lookup below would throw once the fragment is no longer added, so the call is
        // skipped in that state.
        if (!isAdded) {
            return
        }
        ViewVisibilityUtil.setViewsVisible(true, view!!.findViewById<ProgressBar>(R.id.progressBar))
    }

    override fun dismissLoading() {
        if (!isAdded) {
            return
        }
        ViewVisibilityUtil.setViewsVisible(false, view!!.findViewById<ProgressBar>(R.id.progressBar))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set up before registering, so an EventHelper refresh never reaches
        // an uninitialised mFunctionItemAdapter.
        initRecycleView()
        EventBus.getDefault().register(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in onViewCreated, so no events reach the adapter after
        // the view is torn down.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MakeupChangedEvent) {
        if (!isAdded) {
            return
        }
        mPresenter.onReloadMakeup()
    }

    /**
     * A filter change triggers the same makeup reload as a makeup change, while FilterUpdateEvent
     * below reloads filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FilterChangeEvent) {
        if (!isAdded) {
            return
        }
        mPresenter.onReloadMakeup()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FunctionEvent) {
        // 1: the item was unselected
        if (event.eventType == 1) {
            // Type 0 events are posted by this page's own clicks and are ignored here; only
            // unselects are passed on for the presenter to resolve to a row.
            mPresenter.unSelectedItem(event.functionModel)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FilterUpdateEvent) {
        if (!isAdded) {
            return
        }
        mPresenter.onReloadFilter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventHelper) {
        // Every row is redrawn directly without asking the presenter for new data.
        mFunctionItemAdapter.notifyDataSetChanged()
    }

}
