/*
 * Binds feature cards into a RecyclerView that reports Int.MAX_VALUE items and maps each position
 * back onto the list with a modulo, so the cards repeat. A click hands the card's info to
 * whichever listener is set at that moment.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.FeatureCardInfo

/**
 * The pay screen's feature cards, repeated without end so the banner can scroll either way.
 */
class FeatureCardsAdapter(private val infos: List<FeatureCardInfo>) :
    RecyclerView.Adapter<FeatureCardsAdapter.CardHolder>() {

    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feature_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        // The position wraps on the list size: with 4 cards, position 9 shows card 1 (9 % 4).
        val info = infos[position % infos.size]
        holder.image.setImageResource(info.image)
        holder.icon.setImageResource(info.icon)
        holder.group.text = info.groupName
        holder.name.text = info.cardName
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(info) }
    }

    /**
     * An empty list reports 0 items, so onBindViewHolder never takes a modulo by a zero size.
     */
    override fun getItemCount(): Int = if (infos.isEmpty()) 0 else Int.MAX_VALUE

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout that lacks these ids fail as soon as the holder is created.
         */
        val image: ImageView = view.findViewById<ImageView>(R.id.feature_card_image)!!
        val icon: ImageView = view.findViewById<ImageView>(R.id.feature_card_icon)!!
        val group: TextView = view.findViewById<TextView>(R.id.feature_card_group)!!
        val name: TextView = view.findViewById<TextView>(R.id.feature_card_name)!!
    }

    interface ItemClickListener {
        fun onItemClick(item: FeatureCardInfo)
    }
}
