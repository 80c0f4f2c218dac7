/*
 * Turns kit lists into the ones MyKitManager keeps. getAvailableItems and cacheItems build a new
 * list, pass it to setBackupAndNotify and return that same list. saveItems replaces the stored
 * functions, and getSavedItems returns a fresh copy of them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter

import com.android.component.mvp.presenter.BasePresenter
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MyKitBottomView

class MyKitBottomPresenter : BasePresenter<MyKitBottomView>() {

    fun hasLockedItem(models: ArrayList<BaseFunctionModel>): Boolean {
        // True if any model is neither free nor unlocked; an empty list gives false.
        return models.any { !it.isFreeFunction() && !it.isUnlock() }
    }

    fun getAvailableItems(models: ArrayList<BaseFunctionModel>): ArrayList<BaseFunctionModel> {
        // Keeps only free or unlocked models, in their original order.
        val list = ArrayList(models.filter { it.isFreeFunction() || it.isUnlock() })
        MyKitManager.getInstance().setBackupAndNotify(list)
        return list
    }

    fun saveItems(models: ArrayList<BaseFunctionModel>) {
        MyKitManager.getInstance().replaceFunctions(models)
    }

    fun cacheItems(customerData: ArrayList<BaseFunctionModel>): ArrayList<BaseFunctionModel> {
        val list = ArrayList(customerData)
        MyKitManager.getInstance().setBackupAndNotify(list)
        return list
    }

    fun getSavedItems(): ArrayList<BaseFunctionModel> {
        // Builds a new list, so callers can change it without touching the manager's list.
        val list = ArrayList<BaseFunctionModel>()
        list.addAll(MyKitManager.getInstance().functions)
        return list
    }

}
