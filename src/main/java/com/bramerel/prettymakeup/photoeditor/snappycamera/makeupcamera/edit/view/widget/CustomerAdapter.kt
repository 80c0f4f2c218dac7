/*
 * Drives a RecyclerView of the user's kit of function models, where each card shows a label, an
 * image, a purchase icon and a delete button. Binding picks the image source by model subtype:
 * filter, makeup, retouch or tools. Adding and removing keep MyKitManager's backup in step, and a
 * removal posts a FunctionEvent on EventBus before the list changes. The adapter edits the list
 * given to its constructor in place, so that list is shared with the caller. onItemMove reorders
 * the list, and the holder's startDrag and endDrag raise and restore elevation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lanvaria.library.imageloader.ImageLoader
import com.renvozo.library.math.locale.DisplayUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.FunctionEvent
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.RetouchFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.ToolsFunctionModel
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * The list is held by reference, not copied, so every change made here shows in the caller's list,
 * and getCustomerData returns that same object.
 */
class CustomerAdapter(private val context: Context, private val dataList: ArrayList<BaseFunctionModel>) : RecyclerView.Adapter<CustomerAdapter.CustomerHolder>() {

    /**
     * Serves as both width and height for resource thumbnails in setImageRes.
     */
    private val defaultWidth: Int = DisplayUtil.dpToPx(context, 30.0f)

    /**
     * startDrag gives this elevation to both the card and the delete button, and endDrag sets them
     * back to their separate defaults.
     */
    private val dragElevation: Int
    private val defaultDelElevation: Int

    /**
     * Called when onItemRemove or updateModels leaves the list empty; while null, nothing is
     * notified.
     */
    private var emptyListener: (() -> Unit)? = null

    private val defaultCardViewElevation: Int

    init {
        this.dragElevation = DisplayUtil.dpToPx(context, 10.0f)
        this.defaultCardViewElevation = DisplayUtil.dpToPx(context, 3.0f)
        this.defaultDelElevation = DisplayUtil.dpToPx(context, 4.0f)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: CustomerAdapter.CustomerHolder, position: Int) {
        // Reads by adapterPosition instead of the position argument, so the holder's current slot
        // decides the model.
        val functionModel = dataList[holder.adapterPosition]

        val functionName = functionModel.getFunctionName(context)
        holder.setText(functionName)

        // Only these four subtypes set an image, so any other model keeps whatever image the
        // recycled view showed last.
        if (functionModel is FilterFunctionModel) {
            initFilter(holder, functionModel)
        } else if (functionModel is MakeupFunctionModel) {
            initMakeup(holder, functionModel)
        } else if (functionModel is RetouchFunctionModel) {
            initRetouch(holder, functionModel)
        } else if (functionModel is ToolsFunctionModel) {
            initTools(holder, functionModel)
        }

        holder.updatePurchaseStatusUi(functionModel)

        // adapterPosition is read when the click happens, not at bind time, so after moves the
        // click deletes the item the card shows now, and a -1 position fails onItemRemove's range
        // check.
        holder.setOnDeleteCallback {
            onItemRemove(holder.adapterPosition)
        }
    }

    fun onItemRemove(position: Int) {
        // the position is not sure,so do some exception check.
        if (position >= 0 && position < dataList.size) {
            // when the item be removed,then remove the data in the backup list.
            MyKitManager.getInstance().removeFromBackup(dataList[position])
            // post the removal event, then remove the data in data list.
            EventBus.getDefault().post(FunctionEvent(dataList[position], 1))
            // The backup removal and the event both read dataList[position] first, because that
            // entry is gone after this call.
            dataList.removeAt(position)
            notifyItemRemoved(position)
            // if the dataList is empty,so we'd better call the empty listener.
            if (dataList.isEmpty() && null != emptyListener) emptyListener?.invoke()
        }
    }

    /**
     * Both indices must be valid; removing and then reinserting shifts the items in between, e.g.
     * moving 0 to 2 in [A,B,C] gives [B,C,A].
     */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        val data = dataList[fromPosition]
        dataList.removeAt(fromPosition)
        dataList.add(toPosition, data)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerAdapter.CustomerHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.item_mykit_customer, parent, false)
        return CustomerHolder(viewHolder)
    }

    private fun initTools(holder: CustomerHolder, functionModel: ToolsFunctionModel) {
        holder.setImageRes(context, functionModel.imageRes)
    }

    private fun initRetouch(holder: CustomerHolder, functionModel: RetouchFunctionModel) {
        holder.setImageRes(context, functionModel.imageRes)
    }

    private fun initMakeup(holder: CustomerHolder, functionModel: MakeupFunctionModel) {
        // the -100 id uses the local my-look image resource
        if (functionModel.id == (-100).toString()) {
            holder.setImageRes(context, functionModel.myLookImageRes)
        } else {
            // A null or empty image leaves the image view as it was.
            if (null != functionModel.image && functionModel.image!!.isNotEmpty()) {
                holder.setMakeUpImage(context, functionModel.image)
            }
        }
    }

    private fun initFilter(holder: CustomerHolder, functionModel: FilterFunctionModel) {
        if (null != functionModel.image && functionModel.image!!.isNotEmpty()) {
            // Asset URIs are parsed and loaded as a Uri; any other string goes to setImage, which
            // picks between a URL and a parsed Uri.
            if (functionModel.image!!.startsWith("file:///android_asset/")) {
                holder.setImageUri(context, Uri.parse(functionModel.image))
            } else {
                holder.setImage(context, functionModel.image)
            }
        }
    }

    // an item already in the list is removed instead of added
    fun onItemAdd(data: BaseFunctionModel): Boolean {
        // contains and indexOf use equals, so an equal model toggles off the first matching entry
        // and the call returns false; a new model returns true.
        return if (dataList.contains(data)) {
            onItemRemove(dataList.indexOf(data))
            false
        } else {
            MyKitManager.getInstance().addToBackup(data)
            dataList.add(data)
            // The new item is appended, so its position is size-1, e.g. a list of 3 grows to 4 and
            // position 3 is notified.
            notifyItemInserted(dataList.size - 1)
            true
        }
    }

    /**
     * Clears and refills the same list object instead of swapping it, so the caller's shared
     * reference still matches; the empty listener runs before the change is notified.
     */
    fun updateModels(newList: ArrayList<BaseFunctionModel>){
        dataList.clear()
        dataList.addAll(newList)
        if (dataList.isEmpty() && null != emptyListener) emptyListener!!.invoke()
        notifyDataSetChanged()
    }

    fun getCustomerData(): ArrayList<BaseFunctionModel> {
        return dataList
    }

    fun setEmptyListener(listener: () -> Unit) {
        emptyListener = listener
    }

    inner class CustomerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemLabel: TextView = itemView.findViewById(R.id.label_txt)
        private val delBtn: FrameLayout = itemView.findViewById(R.id.del_btn)
        private val itemBg: ImageView = itemView.findViewById(R.id.label_image)
        private val purchaseStatus: PurchaseIcon = itemView.findViewById(R.id.iv_purchase_identify)
        private val cardView: CardView = itemView.findViewById(R.id.cardView)

        /**
         * Loads a drawable resource at defaultWidth in both dimensions, passing the "retouch"
         * string to the loader unchanged.
         */
        fun setImageRes(context: Context, imageRes: Int) {
            ImageLoader.getInstance().displayResource(context, itemBg, imageRes, defaultWidth, defaultWidth, "retouch")
        }

        /**
         * http and https strings are passed to the loader as URLs and anything else is parsed as a
         * Uri, with ic_effect_selfiecity given in both drawable slots.
         */
        fun setMakeUpImage(context: Context, image: String?) {
            if (URLUtil.isHttpUrl(image) || URLUtil.isHttpsUrl(image)) {
                ImageLoader.getInstance().displayFadeSized(context, itemBg, image, R.drawable.ic_effect_selfiecity, R.drawable.ic_effect_selfiecity)
            } else {
                ImageLoader.getInstance().displayFadeSized(context, itemBg, Uri.parse(image), R.drawable.ic_effect_selfiecity, R.drawable.ic_effect_selfiecity)
            }
        }

        fun setImageUri(context: Context, uri: Uri?) {
            ImageLoader.getInstance().displayFade(context, itemBg, uri)
        }

        fun setImage(context: Context, filePath: String?) {
            if (URLUtil.isHttpUrl(filePath) || URLUtil.isHttpsUrl(filePath)) {
                ImageLoader.getInstance().displayFade(context, itemBg, filePath)
            } else {
                ImageLoader.getInstance().displayFade(context, itemBg, Uri.parse(filePath))
            }
        }

        /**
         * Undoes startDrag; the delete button's elevation is set only on API 21 and later, where
         * View.elevation exists.
         */
        fun endDrag() {
            cardView.cardElevation = defaultCardViewElevation.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                delBtn.elevation = defaultDelElevation.toFloat()
            }
        }

        fun setText(text: String) {
            itemLabel.text = text
        }

        /**
         * Setting a new listener replaces the previous one, so rebinding a recycled holder leaves
         * just one active callback.
         */
        fun setOnDeleteCallback(callback: () -> Unit) {
            delBtn.setOnClickListener { callback.invoke() }
        }

        fun updatePurchaseStatusUi(model: BaseFunctionModel) {
            purchaseStatus.setNormalIcon(model)
        }

        fun startDrag() {
            cardView.cardElevation = dragElevation.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                delBtn.elevation = dragElevation.toFloat()
            }
        }
    }

}
