/*
 * Diffs a copied snapshot of the new posts against the adapter's current list, and returns the
 * snapshot together with the diff result.
 */
package com.talveren.app.presentation.community.adapter

import androidx.recyclerview.widget.DiffUtil
import com.talveren.app.domain.entities.community.Post

class DiffResultComputation(
    private val posts: List<Post>,
    private val adapter: PostsAdapter
) {

    fun compute(): Pair<List<Post>, DiffUtil.DiffResult> {
        val list = posts.toList()
        // Reuses and mutates the adapter's shared callback instead of creating a new one.
        val callback = adapter.diffCallback.apply {
            updateLists(adapter.posts, list)
        }
        return Pair(list, DiffUtil.calculateDiff(callback, adapter.detectMoves))
    }
}
