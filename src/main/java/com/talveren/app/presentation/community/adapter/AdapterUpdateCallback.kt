/*
 * Forwards change events from a ListUpdateCallback source such as DiffUtil to PostsAdapter, so a
 * list diffed without its header still updates the right rows. Each callback reads headerVisible
 * when it is called, so the flag must match the header state at the moment the changes are
 * dispatched.
 */
package com.talveren.app.presentation.community.adapter

import androidx.recyclerview.widget.ListUpdateCallback

// Shifts every list position by one while the adapter shows a header row at index 0
class AdapterUpdateCallback(private val adapter: PostsAdapter) : ListUpdateCallback {
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        if (adapter.headerVisible)
            adapter.notifyItemRangeChanged(position + 1, count, payload)
        else adapter.notifyItemRangeChanged(position, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        if (adapter.headerVisible)
            adapter.notifyItemRangeInserted(position + 1, count)
        else adapter.notifyItemRangeInserted(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        if (adapter.headerVisible)
            // Both ends of a move shift, e.g. a move from 0 to 3 is sent as 1 to 4.
            adapter.notifyItemMoved(fromPosition + 1, toPosition + 1)
        else adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRemoved(position: Int, count: Int) {
        if (adapter.headerVisible)
            adapter.notifyItemRangeRemoved(position + 1, count)
        else adapter.notifyItemRangeRemoved(position, count)
    }

}
