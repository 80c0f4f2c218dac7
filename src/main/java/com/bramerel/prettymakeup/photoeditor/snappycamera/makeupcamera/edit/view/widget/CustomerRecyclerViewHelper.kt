/*
 * Sets a horizontal layout over a CustomerAdapter and attaches an ItemTouchHelper that lets items
 * be dragged left or right but never swiped. Each drag step is passed to the adapter as a move,
 * and the holder is told when a drag starts and when it has settled. The remaining methods pass
 * the list, the empty listener and add-or-remove straight through to the adapter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import java.util.ArrayList

/**
 * Binds the My Kit customer list to its RecyclerView: a horizontal CustomerAdapter whose items
 * can be reordered by long-press drag.
 */
class CustomerRecyclerViewHelper(
    context: Context,
    recyclerView: RecyclerView,
    itemList: ArrayList<BaseFunctionModel>?
) {
    /**
     * A null list becomes an empty one, so the adapter never gets null.
     */
    private val adapter = CustomerAdapter(context, itemList ?: ArrayList())

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(rv: RecyclerView, holder: RecyclerView.ViewHolder): Int {
                // Drag is allowed left and right only; the swipe flags are zero, so no swipe
                // starts.
                return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }

            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Returning true tells ItemTouchHelper the move was made, so it tracks the item
                // from its new position.
                adapter.onItemMove(from.adapterPosition, to.adapterPosition)
                return true
            }

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(holder, actionState)
                // Only drag starts are passed on; in the idle state the holder may be null, which
                // the safe cast skips.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    (holder as? CustomerAdapter.CustomerHolder)?.startDrag()
                }
            }

            // Runs once the drag and its settle animation are over, and pairs with startDrag
            // above.
            override fun clearView(rv: RecyclerView, holder: RecyclerView.ViewHolder) {
                super.clearView(rv, holder)
                (holder as? CustomerAdapter.CustomerHolder)?.endDrag()
            }
        }).attachToRecyclerView(recyclerView)
    }

    fun setOnEmptyListener(listener: () -> Unit) {
        adapter.setEmptyListener(listener)
    }

    fun getList(): ArrayList<BaseFunctionModel> {
        return adapter.getCustomerData()
    }

    fun setList(list: ArrayList<BaseFunctionModel>) {
        // The adapter gets a copy, so later changes to the caller's list don't reach it.
        adapter.updateModels(ArrayList(list))
    }

    /**
     * Adds the model, or takes it out when an equal one is listed; true when it was added.
     */
    fun replaceModel(model: BaseFunctionModel): Boolean {
        return adapter.onItemAdd(model)
    }
}
