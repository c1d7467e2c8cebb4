/*
 * Shows a fixed list of navigation items as icon-and-title rows, all in one layout. Tapping a row
 * posts an ItemSelectedEvent carrying that row's item on the default EventBus, so subscribers
 * there handle the choice and this adapter does not.
 */
package com.talveren.app.presentation.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import app.events.ItemSelectedEvent
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.R.id as ViewIds
import listeners.onClick
import com.talveren.app.presentation.dashboard.NavItem
import org.greenrobot.eventbus.EventBus

class NavItemsAdapter(private val navItems: List<NavItem>) :
    RecyclerView.Adapter<NavItemsAdapter.NavItemViewHolder>() {

   class NavItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(ViewIds.imageNavIcon)
        private val title: TextView = itemView.findViewById(ViewIds.textNavTitle)
        /**
         * Set on every bind. Before the first bind it has no value, and reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var navItem: NavItem

        fun bind(navItem: NavItem) {
            icon.setImageResource(navItem.icon)
            title.text = navItem.title
            this.navItem = navItem

            // The click reads the holder's current navItem, so once the holder is rebound to
            // another position, the post carries the new item.
            itemView.onClick {
                EventBus.getDefault().post(ItemSelectedEvent(this@NavItemViewHolder.navItem))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavItemViewHolder {
        val itemView = parent.inflateView(R.layout.item_navigation, false)
        return NavItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return navItems.size
    }

    override fun onBindViewHolder(holder: NavItemViewHolder, position: Int) {
        holder.bind(navItems[position])
    }
}
