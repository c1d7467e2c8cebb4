/*
 * Lists the items of a shop category in a RecyclerView and highlights at most one of them.
 * DiffUtil matches rows by item id. The highlight is an adapter position kept in selectedPosition.
 * A tap moves it, rebinds the old and new rows so that only the new row is drawn selected, and
 * then posts the tapped item on EventBus for the screen to open.
 */
package com.talveren.app.presentation.shop.shopitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.events.LaunchShopItemEvent
import com.talveren.app.R
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import org.greenrobot.eventbus.EventBus

/** The items of one shop category; a tap marks the item and posts LaunchShopItemEvent. */
class ShopItemsAdapter : ListAdapter<ShopItemPresentation, ShopItemsAdapter.ShopItemViewHolder>(ItemDiff) {

    /**
     * Starts as NO_POSITION, so no row is selected at first. The highlight follows a position, not
     * an item, so a new list keeps marking whichever item sits at that position.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ShopItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shop_item, parent, false))

    override fun onBindViewHolder(holder: ShopItemViewHolder, position: Int) =
        holder.bind(getItem(position), position == selectedPosition)

    inner class ShopItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.textShopItemTitle)
        private val subtitleText: TextView = itemView.findViewById(R.id.textShopItemSubtitle)
        private val priceText: TextView = itemView.findViewById(R.id.textShopItemPrice)

        fun bind(item: ShopItemPresentation, selected: Boolean) {
            titleText.text = item.title ?: item.name
            subtitleText.text = item.subtitle ?: item.displayText
            // COINS prices show the coin icon next to the bare number. Every other currency goes
            // through shop_price with no icon, which also clears an icon left on a recycled row
            // that last showed COINS.
            if (item.currency == "COINS") {
                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin_full, 0, 0, 0)
                priceText.text = item.price.toString()
            } else {
                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                priceText.text = itemView.context.getString(R.string.shop_price, item.price.toString())
            }
            // The selected state is reapplied on every bind, so a recycled view never keeps a
            // stale highlight.
            itemView.isSelected = selected
            itemView.setOnClickListener {
                val previous = selectedPosition
                // bindingAdapterPosition is read when the tap happens, not when the row was bound,
                // so it is correct even after inserts or removals above the row.
                selectedPosition = bindingAdapterPosition
                // Both the old row and the new row are rebound, so onBindViewHolder compares each
                // one against the new selectedPosition.
                notifyItemChanged(previous)
                notifyItemChanged(selectedPosition)
                EventBus.getDefault().post(LaunchShopItemEvent(item))
            }
        }
    }

    private object ItemDiff : DiffUtil.ItemCallback<ShopItemPresentation>() {
        /**
         * Same id means the same item. areContentsTheSame uses ==, so any difference between the
         * two values rebinds the row.
         */
        override fun areItemsTheSame(oldItem: ShopItemPresentation, newItem: ShopItemPresentation) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ShopItemPresentation, newItem: ShopItemPresentation) = oldItem == newItem
    }
}
