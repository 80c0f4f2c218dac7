/*
 * Binds a list of HairDyeBean items to RecyclerView rows. Position 0 uses the "none" layout; every
 * other position uses an effect layout with an asset preview, a name and a purchase badge. The
 * adapter keeps one selected position, starting at the constructor's index. A tap moves the
 * selection, tells the ItemCallBack and redraws every row. menbershipPaid caches isFreeEnabled()
 * and is read only at construction and in refreshAll, so badges show the cached value until
 * refreshAll is called.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvaria.library.imageloader.ImageLoader
import com.renvozo.library.math.locale.DisplayUtil
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeBean
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.isFreeEnabled
import me.grantland.widget.AutofitTextView

class HairDyeAdapter(private val list: List<HairDyeBean>, private val index: Int, val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<HairDyeAdapter.HairDyeHolder>() {
    /**
     * A negative value means no selection. Only getCurrentEffect checks for it;
     * refreshPurchaseState indexes the list directly.
     */
    private var currentSelected: Int = index
    val assetsHead = "file:///android_asset/"
    /**
     * View type EFFECT (1) is returned only for position 0 and creates a NoneHolder with the none
     * layout. NONE (2) covers every other position and creates an EffectHolder.
     */
    val EFFECT = 0x01
    val NONE = EFFECT + 1
    /**
     * The 69 dp size, converted to pixels, is passed to the image loader as both width and height
     * of the preview.
     */
    private var defaultWidth = DisplayUtil.dpToPx(context, 69f)
    private var menbershipPaid = isFreeEnabled()
    private var callBack: ItemCallBack? = null

    fun getIndex() = index
    fun getList() = list
    fun getCurrentEffect(): HairDyeBean? {
        if (currentSelected < 0)
            return null
        return list.get(currentSelected)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) EFFECT else NONE
    }

    fun refreshAll() {
        menbershipPaid = isFreeEnabled()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HairDyeHolder {
        var holder: HairDyeHolder
        if (viewType == EFFECT) {
            var v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_hair_dye_none_item, parent, false)
            holder = NoneHolder(context, v)
        } else {
            var v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_hair_dye_effect_item, parent, false)
            holder = EffectHolder(context, v)
        }
        return holder
    }

    /**
     * This affects only the selected item. currentSelected must lie in 0 until list.size, or the
     * list access throws IndexOutOfBoundsException.
     */
    fun refreshPurchaseState(state: Int) {
        list[currentSelected].setPurchaseState(state)
        notifyItemChanged(currentSelected)
    }

    /**
     * This only moves the field without notifying the adapter. Rows keep their old highlight until
     * they are bound again.
     */
    fun setCurrentEffect(position: Int) {
        currentSelected = position
    }

    override fun onBindViewHolder(holder: HairDyeHolder, position: Int) {
        // holder.adapterPosition is used instead of position; the two are equal during a normal
        // bind.
        var index = holder.adapterPosition
        var bean = list.get(index)
        if (holder is EffectHolder) {
            holder.loadPreview(bean.getPreviewName())
            holder.setName(bean.getName())
            holder.updatePurchaseBadge(bean.getPurchaseState())
        }
        holder.setSelected(holder.adapterPosition == currentSelected)
        // The click reads holder.adapterPosition at click time, but bean was captured at bind
        // time. The callback runs before currentSelected changes, and notifyDataSetChanged redraws
        // all rows so the previous highlight clears.
        holder.itemView.setOnClickListener {
            callBack?.onItemSelect(bean)
            currentSelected = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

    fun setCallBack(callBack: ItemCallBack) {
        this.callBack = callBack
    }

    interface ItemCallBack {
        fun onItemSelect(bean: HairDyeBean)
    }

    abstract inner class HairDyeHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        abstract fun setSelected(isSelected: Boolean)
    }

    inner class EffectHolder(val context: Context, itemView: View) : HairDyeHolder(itemView) {
        private var nameText = itemView.findViewById<AutofitTextView>(R.id.material_name)
        private var previewImage = itemView.findViewById<ImageView>(R.id.preview_bg)
        private var selectImage = itemView.findViewById<ImageView>(R.id.iv_hair_dye_select)
        private var purchaseImage = itemView.findViewById<ImageView>(R.id.iv_hairdye_purchase)

        fun setName(name: String) {
            nameText.text = name
        }

        fun loadPreview(fileName: String) {
            var path = "$assetsHead" + "hairdye/preview/$fileName.jpg"
            ImageLoader.getInstance().displayUrl(context, previewImage, path, defaultWidth, defaultWidth, fileName)
        }

        override fun setSelected(isSelected: Boolean) {
            if (isSelected) {
                selectImage.visibility = View.VISIBLE
                nameText.setTextColor(context.resources.getColor(R.color.color_ff813c))
            } else {
                selectImage.visibility = View.INVISIBLE
                nameText.setTextColor(context.resources.getColor(R.color.color_common_text))
            }
        }

        fun updatePurchaseBadge(state: Int) {
            // The badge is hidden first so a recycled row does not keep an earlier badge. States 4
            // and 2 show the unlocked badge when menbershipPaid is true, and otherwise their own
            // badge. State 3 always shows unlocked, and any other value leaves the badge hidden.
            purchaseImage.visibility = View.INVISIBLE
            when (state) {
                4 -> {
                    purchaseImage.visibility = View.VISIBLE
                    if (menbershipPaid)
                        purchaseImage.setImageResource(R.drawable.badge_iap_unlocked_large)
                    else
                        purchaseImage.setImageResource(R.drawable.badge_iap_1_x_use_large)
                }
                2 -> {
                    purchaseImage.visibility = View.VISIBLE
                    if (menbershipPaid)
                        purchaseImage.setImageResource(R.drawable.badge_iap_unlocked_large)
                    else
                        purchaseImage.setImageResource(R.drawable.badge_iap_large)
                }
                3 -> {
                    purchaseImage.visibility = View.VISIBLE
                    purchaseImage.setImageResource(R.drawable.badge_iap_unlocked_large)
                }
            }

        }
    }

    /**
     * Used only for position 0. It has no preview or badge, so binding only toggles the selection
     * mark and the name colour.
     */
    inner class NoneHolder(val context: Context, itemView: View) : HairDyeHolder(itemView) {
        private var nameText = itemView.findViewById<AutofitTextView>(R.id.material_name)
        private var selectImage = itemView.findViewById<ImageView>(R.id.iv_hair_dye_select)
        override fun setSelected(isSelected: Boolean) {
            if (isSelected) {
                selectImage.visibility = View.VISIBLE
                nameText.setTextColor(context.resources.getColor(R.color.color_ff813c))
            } else {
                selectImage.visibility = View.INVISIBLE
                nameText.setTextColor(context.resources.getColor(R.color.color_common_text))
            }
        }
    }
}
