/*
 * Loads the models for one store page off the main thread and hands them to the page view.
 * onReload shows loading, then requestData copies the models for mFunctionStoreType from
 * FunctionModelManager on BackgroundExecutor. It posts the result back to the main looper, where
 * the result replaces mData and refreshPage is called. mData is the list the page reads through
 * getMData, and it is written only on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.component.mvp.presenter.BasePresenter
import com.lanvaria.library.common.util.BackgroundExecutor
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FunctionModelManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.FunctionStorePagerView

// Store types: 0 retouch, 1 tools, 2 makeup, 3 filter
class FunctionStorePagerPresenter(val context: Context, private val mFunctionStoreType: Int) : BasePresenter<FunctionStorePagerView>() {

    @Suppress("JoinDeclarationAndAssignment")
    private val mData: ArrayList<BaseFunctionModel>

    init {
        mData = ArrayList()
    }

    fun getMData(): ArrayList<BaseFunctionModel> {
        return mData
    }

    fun getMFunctionStoreType(): Int {
        return mFunctionStoreType
    }

    /**
     * Filter pages lay out five columns; every other type uses four.
     */
    fun getSpanCount(): Int {
        return if (mFunctionStoreType == 3) 5 else 4
    }

    /**
     * onReloadFilter and onReloadMakeup reload with isRoad true only on the page of their own
     * type; on other pages they do nothing.
     */
    fun onReloadFilter() {
        if (mFunctionStoreType == 3) {
            onReload(true)
        }
    }

    fun onReloadMakeup() {
        if (mFunctionStoreType == 2) {
            onReload(true)
        }
    }

    /**
     * Shows loading first; the matching refreshPage call comes later on the main thread, once the background load finishes.
     */
    fun onReload(isRoad: Boolean) {
        view.showLoading()
        requestData(isRoad)
    }

    /**
     * isRoad reaches only the makeup and filter loads. A type outside 0 to 3, or a null result,
     * leaves the list empty, so refreshPage gets true.
     */
    fun requestData(isRoad: Boolean) {
        val runnable = Runnable {
            val list = ArrayList<BaseFunctionModel>()
            when (mFunctionStoreType) {
                0 -> {
                    list.addAll(FunctionModelManager.getInstance().retouchModels)
                }
                1 -> {
                    list.addAll(FunctionModelManager.getInstance().toolModels)
                }
                2 -> {
                    val makeupModels = FunctionModelManager.getInstance().getMakeupModels(isRoad)
                    makeupModels?.let { list.addAll(it) }
                }
                3 -> {
                    val filterModels = FunctionModelManager.getInstance().getFilterModels(isRoad)
                    filterModels?.let { list.addAll(it) }
                }
            }
            // mData is replaced on the main thread, so the list view never sees it between clear
            // and addAll.
            Handler(Looper.getMainLooper()).post {
                mData.clear()
                mData.addAll(list)
                view.refreshPage(mData.isEmpty())
            }
        }
        BackgroundExecutor.getExecutor().execute(runnable)
    }

    /**
     * Uses equals to find the first matching entry; a model that is not in mData gives -1, and no
     * item is redrawn.
     */
    fun unSelectedItem(functionModel: BaseFunctionModel) {
        val indexOf = mData.indexOf(functionModel)
        if (indexOf >= 0) {
            view.notifyItem(indexOf)
        }
    }

}
