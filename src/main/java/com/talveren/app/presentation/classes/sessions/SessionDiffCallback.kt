/*
 * Tells DiffUtil how two VideoClass lists relate. Rows are matched by id and counted as changed
 * when the objects are not equal. updateLists must set both lists before a diff is calculated.
 */
package com.talveren.app.presentation.classes.sessions

import androidx.recyclerview.widget.DiffUtil

import com.talveren.app.domain.entities.sessions.VideoClass

class SessionDiffCallback : DiffUtil.Callback() {
    lateinit var oldList: List<VideoClass>
    lateinit var newList: List<VideoClass>

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull turns an out-of-range position into null, and two null ids compare as the same
        // item.
        return oldList.getOrNull(oldItemPosition)?.id == newList.getOrNull(newItemPosition)?.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matched items report changed contents when they are not equal, so they are rebound.
        return oldList.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
    }

    fun updateLists(oldList: List<VideoClass>, newList: List<VideoClass>) {
        this.oldList = oldList
        this.newList = newList
    }

}
