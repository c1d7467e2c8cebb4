/*
 * Inflates the post options row into this ConstraintLayout and holds its like, comment, WhatsApp
 * share and share-coins views. Construction runs the inflation, and bind then fills the views from
 * one Post and wires their taps. The like, comment and share taps are passed on through
 * clickListener, which is read only at tap time.
 */
package com.talveren.app.presentation.community.customlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.presentation.common.views.VectorCompatTextView
import org.jetbrains.anko.sdk27.coroutines.onClick

class PostOptionLayout(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {
    /**
     * Read at tap time rather than in bind, so it may be set before or after bind; while it is
     * null, taps do nothing.
     */
    var clickListener: ClickListener? = null
    lateinit var comments: VectorCompatTextView
    private lateinit var likeCounterTextView: VectorCompatTextView
    private lateinit var shareWhtsapp: VectorCompatTextView
    private lateinit var txvShareCoins: TextView
    private lateinit var dividerTop: View
    private lateinit var dividerBottom: View
    private lateinit var imvShareCoins: ImageView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Passing this as the root attaches the inflated children to this view, so the lookups
        // below search them.
        val rootView = View.inflate(context, R.layout.custom_layout_options, this)
        comments = rootView.findViewById(R.id.commentsCountTextView)
        likeCounterTextView = rootView.findViewById(R.id.likeCounterTextView)
        shareWhtsapp = rootView.findViewById(R.id.shareViaWhatsapp)
        txvShareCoins = rootView.findViewById(R.id.txvShareCoins)
        dividerTop = rootView.findViewById(R.id.viewDividerTop)
        dividerBottom = rootView.findViewById(R.id.viewDividerBottom)
        imvShareCoins = rootView.findViewById(R.id.imvShareCoins)
    }

    fun bind(community: Post) {
        // A null likes list and an empty one both show the like label; for example, three likes
        // shows "3".
        val likesCount = community.likes?.size
        if (likesCount != null && likesCount > 0)
            likeCounterTextView.text = likesCount.toString()
        else
            likeCounterTextView.text = context.resources.getString(R.string.like)

        // MCQ posts hide the comment view entirely; every other post type shows a count or the
        // comment label.
        if (community.postType != PostType.MCQ) {
            comments.visibility = View.VISIBLE

            // A null or empty list shows the "comment" label instead of a count.
            if ((community.comments?.size ?: 0) == 0) {
                comments.text = context.resources.getString(R.string.comment)
            } else {
                comments.text = community.comments?.size.toString()
            }

        } else {
            comments.visibility = View.GONE
        }


        // A disabled view does not perform clicks, so a post already liked never reaches
        // onLikeClicked.
        if (community.isLikedByUser) {
            likeCounterTextView.isEnabled = false
            likeCounterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0)
        } else {
            likeCounterTextView.isEnabled = true
            likeCounterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0)
        }




        // For example, shareCoins 5 shows "+5"; null or 0 hides both the icon and the text.
        if (community.shareCoins != null && community.shareCoins != 0) {
            imvShareCoins.visibility = View.VISIBLE
            txvShareCoins.visibility = View.VISIBLE
            txvShareCoins.text = "+" + community.shareCoins

        } else {
            imvShareCoins.visibility = View.GONE
            txvShareCoins.visibility = View.GONE
        }

        // Each bind sets new listeners that replace the earlier ones, so rebinding the same view
        // keeps one handler per view.
        likeCounterTextView.onClick {
            clickListener?.onLikeClicked()
        }

        comments.onClick {
            clickListener?.onCommentsClicked()
        }

        shareWhtsapp.onClick {
            clickListener?.onWhatsappShareClicked()
        }
    }

    /**
     * The callbacks carry no Post, so the caller must track which post this view was bound to.
     */
    interface ClickListener {
        fun onLikeClicked()

        fun onCommentsClicked()

        fun onWhatsappShareClicked()
    }
}
