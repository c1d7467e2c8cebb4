/*
 * Inflates a row of post actions into itself: a like counter and a share-via-WhatsApp button with
 * an optional coin reward, filled in from a Post. The child views are looked up once during
 * construction. bindPost then sets the like label and icon, enables or disables liking, and shows
 * or hides the coin badge. It also wires both buttons to clickListener, which the click lambdas
 * read when tapped, so the listener can be assigned before or after binding.
 */
package com.talveren.app.presentation.community.customlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.presentation.common.views.VectorCompatTextView
import listeners.onClick

class MCQPostOptionLayout(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    /**
     * Stays null until assigned; taps before that do nothing.
     */
    var clickListener: PostOptionClickListener? = null
    private lateinit var likeCounterTextView: FrameLayout
    private lateinit var shareWhtsapp: FrameLayout
    private lateinit var likeTxv: VectorCompatTextView
    private lateinit var shareTextView: VectorCompatTextView
    private lateinit var txvShareCoins: TextView
    private lateinit var dividerTopView: View
    private lateinit var dividerBottomView: View
    private lateinit var imvShareCoins: ImageView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // With this layout as the root, the inflated views attach directly under it and the
        // returned view is this layout itself.
        val view = View.inflate(context, R.layout.custom_layout_mcq_option, this)
        likeCounterTextView = view.findViewById(R.id.likeCounterMcq)
        shareWhtsapp = view.findViewById(R.id.shareViaWhatsapp)
        likeTxv = view.findViewById(R.id.likesTxv)
        shareTextView = view.findViewById(R.id.shareTxv)
        txvShareCoins = view.findViewById(R.id.txvShareCoins)
        dividerTopView = view.findViewById(R.id.viewDividerTop)
        dividerBottomView = view.findViewById(R.id.viewDividerBottom)
        imvShareCoins = view.findViewById(R.id.imvShareCoins)
    }

    fun bindPost(community: Post) {
        // A null likes list and zero likes both fall back to the like label; e.g. 3 likes shows
        // "3".
        val likeCount = community.likes?.size
        if (likeCount != null && likeCount > 0) likeTxv.text =
            likeCount.toString() else likeTxv.text = context.resources.getString(R.string.like)
        // A post the user already liked gets a disabled like button and the red icon, so the like
        // click cannot fire again.
        if (community.isLikedByUser) {
            // This looks up the same view already held in likeCounterTextView.
            findViewById<FrameLayout>(R.id.likeCounterMcq).isEnabled = false
            likeTxv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0)
        } else {
            findViewById<FrameLayout>(R.id.likeCounterMcq).isEnabled = true
            likeTxv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0)
        }
        // A null or zero coin count hides the badge and its icon; e.g. 5 shows "+5".
        if (community.shareCoins != null) {
            if (community.shareCoins != 0) {
                imvShareCoins.visibility = View.VISIBLE
                txvShareCoins.visibility = View.VISIBLE
                txvShareCoins.text = "+" + community.shareCoins
            } else {
                imvShareCoins.visibility = View.GONE
                txvShareCoins.visibility = View.GONE
            }
        } else {
            imvShareCoins.visibility = View.GONE
            txvShareCoins.visibility = View.GONE
        }
        onClick(likeCounterTextView) {
            clickListener?.onLikeClick()
        }
        onClick(shareWhtsapp) {
            clickListener?.onShareClick()
        }
    }

    /**
     * Both methods are called without arguments, so the receiver must already know which post this
     * layout was bound to.
     */
    interface PostOptionClickListener {
        fun onLikeClick()
        fun onShareClick()
    }
}
