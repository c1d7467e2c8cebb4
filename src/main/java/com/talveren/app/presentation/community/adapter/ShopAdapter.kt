/*
 * Lists ShopPresentation items by name, falling back to displayText and then to an empty string,
 * and keeps one row selected. A tap records that row's position and redraws every row so only it
 * is marked. It then posts a ShopItemClickedEvent with the item on the default EventBus.
 */
package com.talveren.app.presentation.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import events.ShopItemClickedEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** The sessions a teacher offers in the booking sheet; the tapped one is marked and posted. */
class ShopAdapter : RecyclerView.Adapter<ShopAdapter.ShopViewHolder>() {

    private var items: List<ShopPresentation> = listOf()
    private var user: User? = null
    /**
     * This holds NO_POSITION until the first tap, so no row starts selected. setItems does not
     * reset it, so after a new list the same index stays marked.
     */
    private var selected = RecyclerView.NO_POSITION

    fun setUser(user: User?) {
        this.user = user
    }

    fun setItems(items: List<ShopPresentation>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShopViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_shop_session, parent, false)
    )

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name ?: item.displayText ?: ""
        holder.itemView.isSelected = position == selected
        onClick(holder.itemView) {
            selected = holder.adapterPosition
            notifyDataSetChanged()
            EventBus.getDefault().post(ShopItemClickedEvent(item))
        }
    }

    class ShopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.shopItemName)
    }
}
