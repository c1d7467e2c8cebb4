/*
 * Fills a row with a post's most recent comment: author name, text, profile picture and a "view
 * all" count of all the post's comments. Taps go to a PostCommentListener set with
 * setClickListener, which gets the post, the comment or the relevant ids. With no listener set,
 * taps do nothing.
 */
package com.talveren.app.presentation.community.customlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.loadImage
import de.hdodenhof.circleimageview.CircleImageView
import listeners.onClick

/**
 * The latest comment under a post with a link to all of them. The viewer's own comment gets a
 * delete button.
 */
class PostCommentLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface PostCommentListener {
        fun onCommentClick(post: Post, commentsCommunityEntity: CommentsCommunityEntity?)
        fun onCommentUserClick(isTeacher: Boolean?, commentUserId: String?, userId: String?)
        fun onCommentLikeClick(isLiked: Boolean)
    }

    private var listener: PostCommentListener? = null
    private val userImage: CircleImageView
    private val userName: TextView
    private val text: TextView
    private val delete: ImageView
    private val viewAll: TextView

    init {
        val view = View.inflate(context, R.layout.custom_layout_post_comment, this)
        userImage = view.findViewById(R.id.commentUserImage)
        userName = view.findViewById(R.id.commentUserName)
        text = view.findViewById(R.id.commentText)
        delete = view.findViewById(R.id.commentDelete)
        viewAll = view.findViewById(R.id.commentViewAll)
    }

    fun setClickListener(listener: PostCommentListener) {
        this.listener = listener
    }

    fun bind(post: Post, user: User?, position: Int) {
        // The last entry of post.comments is treated as the latest. With null or empty comments,
        // bind returns early, so the views keep whatever they showed before and no click handlers
        // are rebound.
        val comment = post.comments?.lastOrNull() ?: return
        userName.text = comment.userName ?: ""
        text.text = comment.commentText ?: ""
        // A missing or blank URL sets the default picture directly instead of calling loadImage.
        comment.profilePicUrl?.takeIf { it.isNotBlank() }?.let { userImage.loadImage(it, R.drawable.default_profile_image) }
            ?: userImage.setImageResource(R.drawable.default_profile_image)
        viewAll.text = context.getString(R.string.view_all_comments, post.comments.size)
        // The icon shows only when the viewer has an id and it equals the comment's userId, so a
        // signed-out viewer never sees it.
        delete.visibility = if (user?.id != null && comment.userId == user.id) View.VISIBLE else View.GONE
        onClick(delete) { listener?.onCommentClick(post, comment) }
        onClick(userImage) { listener?.onCommentUserClick(comment.is_teacher, comment.userId, user?.id) }
        onClick(viewAll) { listener?.onCommentLikeClick(false) }
        onClick(text) { listener?.onCommentLikeClick(false) }
    }
}
