/*
 * Shows a post's comments in a bottom sheet, lets the user send a comment and reacts to news of
 * newer comments, talking to the rest of the app only through EventBus. onCreate inflates the
 * layout and calls bindViews to wire the list, input field and buttons. setPost fills the shared
 * comments list and adapter and toggles the empty state. show registers the sheet as a subscriber
 * and dismiss unregisters it, so newCommentsAvailable only runs while the sheet is open.
 */
package com.talveren.app.presentation.community

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.AddCommentEvent
import app.events.LoadNewCommentsEvent
import app.events.LogEvent
import app.events.UpdateCommunityCommentsEvent
import com.talveren.app.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talveren.app.R
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.presentation.community.adapter.CommentsAdapter
import com.talveren.app.presentation.common.loadImage
import listeners.onClick
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.NoSubscriberEvent

class CommentsBottomSheet(
    context: Context,
    private val userId: String?,
    private val imageUrl: String?,
    private val commentLength: Long,
    private val focusOnEditText: Boolean,
    private val communityPost: Post?
) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * The adapter is built from the constructor's communityPost, while currentPost is set
     * separately by setPost.
     */
    val adapter = CommentsAdapter(userId, communityPost)
    val post: Post?
        get() = currentPost

    /**
     * Stays null until setPost is called, and while it is null the send and new-comments buttons
     * post nothing.
     */
    private var currentPost: Post? = null
    /**
     * setPost clears and refills this same list instance rather than replacing it.
     */
    private var comments = mutableListOf<CommentsCommunityEntity>()
    private var rootLayout: ConstraintLayout? = null

    private fun bindViews() {

        // With an image URL the avatar is loaded with the placeholder drawable passed twice;
        // without one the default user icon is set directly.
        imageUrl?.let { imageUrl ->
            findViewById<CircleImageView>(ViewIds.profilePic)!!.loadImage(imageUrl, R.drawable.ic_user_placeholder, R.drawable.ic_user_placeholder)
        } ?: findViewById<CircleImageView>(ViewIds.profilePic)!!.setImageResource(R.drawable.ic_user_default)

        findViewById<RecyclerView>(ViewIds.rvComments)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.rvComments)!!.adapter = adapter

        // Jumps to the newest entry only when there are more than two: with 3 items it scrolls to
        // position 2, and with 2 or fewer nothing scrolls.
        if (adapter.itemCount > 2) {
            findViewById<RecyclerView>(ViewIds.rvComments)!!.scrollToPosition(
                adapter.itemCount - 1
            )
        }
        findViewById<EditText>(ViewIds.editText)!!.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(commentLength.toInt()))
        findViewById<ImageView>(ViewIds.sendComment)!!.onClick {
            // Empty text is ignored; with no currentPost the text is also kept, because the field
            // is cleared only after the event is posted.
            if (findViewById<EditText>(ViewIds.editText)!!.text.isNotEmpty()) {
                currentPost?.let {
                    EventBus.getDefault().post(
                        AddCommentEvent(
                            it,
                            findViewById<EditText>(
                                ViewIds.editText
                            )!!.text.toString()
                        )
                    )
                    findViewById<EditText>(ViewIds.editText)!!.setText("")
                }
            }
        }
        // Uses the list as it stands at bind time, which is empty unless setPost filled it before
        // onCreate.
        if (comments.isEmpty()) {
            findViewById<Group>(ViewIds.groupNoComments)!!.visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewIds.rvComments)!!.visibility = View.GONE
        } else {
            findViewById<Group>(ViewIds.groupNoComments)!!.visibility = View.GONE
            findViewById<RecyclerView>(ViewIds.rvComments)!!.visibility = View.VISIBLE
        }
        if (focusOnEditText) {
            findViewById<EditText>(ViewIds.editText)!!.requestFocus()
        }

        // Hides itself before asking for newer comments, so it cannot be tapped again until
        // showNewCommentsPrompt makes it visible.
        findViewById<Button>(ViewIds.buttonNewComments)!!.onClick {
            findViewById<Button>(ViewIds.buttonNewComments)!!.visibility = View.GONE
            currentPost?.let {
                EventBus.getDefault().post(LoadNewCommentsEvent(it))
            }
        }
        findViewById<Button>(ViewIds.buttonNewComments)!!.visibility = View.GONE
    }

    private fun showNewCommentsPrompt(postId: String) {
        findViewById<Button>(ViewIds.buttonNewComments)!!.visibility = View.VISIBLE
        EventBus.getDefault().post(LogEvent(postId))
    }

    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }


    fun setPost(post: Post?) {
        currentPost = post
        // A post with null comments leaves the previous list and adapter untouched, but the
        // visibility lines below still treat it as empty.
        post?.comments?.let {
            comments.clear()
            comments.addAll(it)
            adapter.setComments(comments)
            adapter.notifyDataSetChanged()
            if (it.isNotEmpty())
                // Scrolls to the last comment; with 5 comments that is position 4.
                findViewById<RecyclerView>(ViewIds.rvComments)?.scrollToPosition(it.size - 1)
        }

        val empty = post?.comments.isNullOrEmpty()
        findViewById<Group>(ViewIds.groupNoComments)?.visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(ViewIds.rvComments)?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comments_bottomsheet)
        rootLayout = findViewById(ViewIds.commentsRoot)
        window?.let {
            val displayMetrics = DisplayMetrics()
            // Sizes the window to the full display width in pixels and the full parent height.
            it.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val deviceWidth = displayMetrics.widthPixels
            it.setLayout(deviceWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // Must follow setContentView, since bindViews dereferences every view lookup with !!.
        bindViews()
    }


    override fun show() {
        super.show()
        // super.show() runs onCreate on the first show, so the content root exists here; the
        // behavior is attached to that root's parent, not to the root itself.
        val view = findViewById<ConstraintLayout>(ViewIds.commentsRoot)!!.parent as View
        BottomSheetBehavior.from(view).setState(3)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newCommentsAvailable(event: UpdateCommunityCommentsEvent) {
        // Only news for the displayed post shows the prompt, and a null currentPost never matches
        // the event's id.
        if (currentPost?.postId == event.postId) {
            showNewCommentsPrompt(event.postId)

        } else {
            // Not meant for the post shown here: hand it on as an unhandled event
            EventBus.getDefault().post(NoSubscriberEvent(EventBus.getDefault(), event))
        }
    }
}
