/*
 * Compares two lists of posts for DiffUtil, matching items by postId and treating contents as
 * unchanged unless the like count, comment count, first comment id or question options differ.
 * updateLists must be called before the diff runs, because both lists are lateinit and reading
 * them while unset throws.
 */
package com.talveren.app.presentation.community

import androidx.recyclerview.widget.DiffUtil
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostType
import timber.log.Timber

class PostDiffCallback : DiffUtil.Callback() {
    lateinit var oldList: List<Post>
    lateinit var newList: List<Post>

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * A position outside either list gives false, and two ads always count as equal. For example,
     * 3 likes on both sides but 2 comments becoming 3 returns false at the comment check; fields
     * outside these checks are not compared.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        Timber.d("areContentsSame")
        val old = oldList.getOrNull(oldItemPosition)
        val new = newList.getOrNull(newItemPosition)
        if (old == null || new == null) return false
        if (old.postType == PostType.AD && new.postType == PostType.AD) return true
        Timber.d("Old :$old")
        Timber.d("Old New :$new")
        if (old?.likes?.size != new?.likes?.size) {
            Timber.d("Old likes:${old?.likes?.size} + ${new?.likes?.size}")
            return false
        }
        if ((old?.comments?.size != new?.comments?.size)) {
            Timber.d("Old comments:${old?.comments?.size} + ${new?.comments?.size}  ")
            return false
        }
        // Catches a replaced first comment even when the count stays the same.
        if (old?.comments?.firstOrNull()?.commentId != new?.comments?.firstOrNull()
                ?.commentId
        ) return false
        if ((old?.questionPostQuestionOptions != new?.questionPostQuestionOptions)) {
            Timber.d("Old answer:${old.questionPostQuestionOptions} + ${new.questionPostQuestionOptions}")
            return false
        }

        Timber.d("Result : True")
        Timber.d("Old :${oldList == newList}")
        return true
    }

    /**
     * A matching postId marks the same item, so changed contents are reported as a change rather
     * than a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList.getOrNull(oldItemPosition)?.postId == newList.getOrNull(newItemPosition)
            ?.postId
    }

    fun updateLists(old: List<Post>, new: List<Post>) {
        this.oldList = old
        this.newList = new
    }
}
