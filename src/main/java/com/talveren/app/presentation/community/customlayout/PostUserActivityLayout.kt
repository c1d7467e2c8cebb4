/*
 * Shows one community activity post: the author avatar, a teacher badge, a date, and the post text
 * on a background colored by the post's subtype, plus an action button. The init block inflates a
 * layout and caches its child views. bindPost then fills them from a Post and the current User and
 * installs click handlers. The handlers forward taps to clickListener, which is read when the tap
 * happens, so it can be assigned before or after binding.
 */
package com.talveren.app.presentation.community.customlayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.loadImage
import listeners.onClick
import app.util.MediaDateUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * The only constructor takes a non-null AttributeSet, so this view is meant to be created by
 * layout inflation rather than from code with a Context alone.
 */
class PostUserActivityLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * onPostActionClicked receives the code string, post id and subtype string chosen in bindPost;
     * onUserClicked receives the author id and the author's teacher flag.
     */
    interface ClickListener {
        fun onPostActionClicked(actionType: String, postId: String, subType: String)
        fun onUserClicked(userId: String, isTeacher: Boolean)
    }
    /**
     * These lateinit views are assigned by inflateViews during init, so they are set once
     * construction ends; the public ones can also be restyled by callers.
     */
    lateinit var userActivityInfo: TextView
    lateinit var date: TextView
    private lateinit var authorImage: CircleImageView
    lateinit var claimRedeemBtn: TextView
    lateinit var userBackground: ConstraintLayout
    private lateinit var isTeacherIcon : ImageView

    /**
     * While this is null, taps on the button or the avatar do nothing.
     */
    var clickListener: ClickListener? = null

    init {
        inflateViews(context)
    }

    private fun inflateViews(context: Context) {
        // Passing this as the root attaches the inflated children to this ConstraintLayout, which
        // is why the lookups below can find them through the returned view.
        val view = inflate(context, R.layout.custom_layout_user_activity, this)

        userActivityInfo = view.findViewById(R.id.userNameTxv)
        date = view.findViewById(R.id.dateTextView)
        authorImage = view.findViewById(R.id.authorImageView)
        claimRedeemBtn = view.findViewById(R.id.txvBtn)
        userBackground = view.findViewById(R.id.userBackground)
        isTeacherIcon=view.findViewById(R.id.isTeacherIcon)
    }

    @SuppressLint("ResourceType")
    fun bindPost(community: Post, user: User?) {
        // A null or blank URL skips loading and shows the default image directly; otherwise the
        // default is passed to loadImage as its second argument.
        authorImage.apply {
            val imageUrl = community.uploadedBy?.imageUrl
            if (!imageUrl.isNullOrBlank()) {
                loadImage(imageUrl, R.drawable.default_profile_image)
            } else {
                setImageResource(R.drawable.default_profile_image)
            }
        }

        // A null uploader hides the badge, because null == true evaluates to false.
        if (community.uploadedBy?.isTeacher == true) {
            isTeacherIcon.visibility = View.VISIBLE
        } else {
            isTeacherIcon.visibility = View.GONE
        }

        // Date(Long) treats the timestamp as epoch milliseconds, so 0 would mean 1970-01-01. The
        // !! is needed because the compiler cannot smart-cast this property after the null check.
        if (community.timestamp != null) {
            date.text = MediaDateUtils.formatMonthDay(Date(community.timestamp!!))
            date.isVisible = true
        } else {
            date.isVisible = false
        }

        // The button is hidden on the viewer's own posts. If both the uploader id and the user are
        // null, null == null is true and the button is also hidden; a null user with a known
        // uploader shows it.
        if (community.uploadedBy?.userId == user?.id) {
            claimRedeemBtn.visibility = View.GONE
        } else {
            claimRedeemBtn.visibility = View.VISIBLE
        }

        // These three values travel to onPostActionClicked. A subtype that falls to the else
        // branch leaves them empty, and this call then sets no background color, post text or
        // button label.
        var action_type = ""
        var post_id = ""
        var sub_type = ""

        // Each branch sets a background color, the post text, a button label and a code. Lesson,
        // practice, course, unit and question subtypes use "8", both daily reward subtypes use
        // "90", REDEEM_COINS uses "96", and shop purchase and session booking use "4".
        when (community.subType) {
            PostSubType.FINISH_GRAMMAR_LESSON -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorgrammarlesson));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                // A null postId becomes an empty string, so the listener can receive an empty id.
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.FINISH_CONVERSATION_LESSON -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorconversationlesson));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.FINISH_PRACTICE -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorpracticesesson));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.FINISH_COURSE -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorfinishcourse));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.AWARDED_GENERAL_DAILY_REWARD -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colordailyreward));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_get_reward)
                action_type = "90"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.AWARDED_SPECIAL_DAILY_REWARD -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorspecialreward));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_get_reward)
                action_type = "90"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }


            // This shares colorshopitem with PURCHASE_SHOP_ITEM but has its own label and code.
            PostSubType.REDEEM_COINS -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorshopitem));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_learn_now)
                action_type = "96"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.PURCHASE_SHOP_ITEM -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorshopitem));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_buy_now)
                action_type = "4"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }
            PostSubType.FINISHED_GRAMMAR_UNIT -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorunit));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }

            PostSubType.SESSION_BOOKED -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorbooksession));
                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_book_now)
                action_type = "4"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }
            // The extra blank line aside, this branch matches the lesson branches: the
            // continue-learning label and code "8".
            PostSubType.QUESTION_ANSWERED -> {
                userBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorquestionanswered));

                userActivityInfo.text = community.postText
                claimRedeemBtn.text =
                    context.resources.getString(R.string.user_continue_learning)
                action_type = "8"
                post_id = community.postId ?: ""
                sub_type = community.subType.toString()
            }
            else -> {}
        }

        // The lambda captures the values from this call, so each bind hands the listener the
        // action data of the post it last bound.
        claimRedeemBtn.onClick {
            clickListener?.onPostActionClicked(
                action_type, post_id, sub_type
            )
        }

        // The handler returns without notifying the listener when the uploader or its id is null,
        // and a missing teacher flag is reported as false.
        authorImage.onClick {
            val userId = community.uploadedBy?.userId ?: return@onClick
            clickListener?.onUserClicked(userId, community.uploadedBy?.isTeacher ?: false)
        }


    }

}
