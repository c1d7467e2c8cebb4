/*
 * Shows one post's comments as rows of author name and text. The delete icon appears only on
 * comments whose userId equals the viewer's id. Tapping it does not delete anything. It posts a
 * CommentsDeleteConfirmationEvent with the adapter's post and the comment on the default EventBus,
 * and SinglePostActivity answers that event with DeleteCommentDialog.
 */
package com.talveren.app.presentation.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.CommentsDeleteConfirmationEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** The comments of one post in the comment sheet; the viewer's own comments can be deleted. */
class CommentsAdapter(private val userId: String?, private val post: Post?) :
    RecyclerView.Adapter<CommentsAdapter.CommentViewHolder>() {

    private var comments: List<CommentsCommunityEntity> = listOf()

    /**
     * Only swaps the list reference and sends no notification. The caller must notify afterwards,
     * or the rows keep showing the old list.
     */
    fun setComments(list: List<CommentsCommunityEntity>) {
        comments = list
    }

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CommentViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_community_comment, parent, false)
    )

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) = holder.bind(comments[position])

    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.commentUserName)
        private val text = view.findViewById<TextView>(R.id.commentText)
        private val delete = view.findViewById<ImageView>(R.id.commentDelete)

        fun bind(comment: CommentsCommunityEntity) {
            name.text = comment.userName ?: ""
            text.text = comment.commentText ?: ""
            // The icon is also hidden when post is null, because the delete event has to carry a
            // post.
            delete.visibility = if (userId != null && comment.userId == userId && post != null) View.VISIBLE else View.GONE
            onClick(delete) { post?.let { EventBus.getDefault().post(CommentsDeleteConfirmationEvent(it, comment)) } }
        }
    }
}
