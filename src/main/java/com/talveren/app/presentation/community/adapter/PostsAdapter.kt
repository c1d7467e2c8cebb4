package com.talveren.app.presentation.community.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.AnalyticsEvent
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.presentation.common.scheduleTask
import com.talveren.app.presentation.common.views.ImageCompatEditText
import com.talveren.app.presentation.community.customlayout.MCQPostOptionLayout
import com.talveren.app.presentation.community.customlayout.PostCommentLayout
import com.talveren.app.presentation.community.customlayout.PostHeaderLayout
import com.talveren.app.presentation.community.customlayout.PostOptionLayout
import app.events.BlockUserDialogEvent
import app.events.CancelSnippetEvent
import app.events.ClearAttachmentEvent
import events.CommentFocusEvent
import app.events.CommunityPostEvent
import app.events.HandleDeepLinkEvent
import app.events.ImageZoomEvent
import app.events.LogAnalyticsEvent
import app.events.OpenFilePickerDialogEvent
import app.events.RequestCodeEvent
import app.events.SetGifEvent
import app.events.StartEmbeddingRequestEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import timber.log.Timber
import util.extractLink
import java.util.Timer

class PostsAdapter {

    /**
     * Tapping "remove ads" opens the ad-free deep link and logs the click, in that order.
     */
    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val removeAds = view.findViewById<View>(R.id.removeAds)

        fun setupListener() {
            removeAds.onClick {
                EventBus.getDefault().post(HandleDeepLinkEvent("74:AD_FREE", "RemoveAds-Community", false))
                EventBus.getDefault().post(
                    LogAnalyticsEvent(
                        AnalyticsEvent("button_click_remove_ads_community")
                    )
                )
            }
        }
    }

    class AudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private lateinit var listener: PostHeaderLayout.PostHeaderListener
        private lateinit var optionListener: PostOptionLayout.ClickListener
        private lateinit var commentListener: PostCommentLayout.PostCommentListener
        private lateinit var community: Post
        private val postShareLayout = view.findViewById<PostOptionLayout>(R.id.postOption)
        private val postCommentLayout = view.findViewById<PostCommentLayout>(R.id.postCommentLayout)
        private val postHeaderLayout = view.findViewById<PostHeaderLayout>(R.id.postHeader)
        private val shareLayout = view.findViewById<LinearLayout>(R.id.shareLayout)

        /**
         * The listeners read community when clicked, not when set up. bindData may run after this
         * call, but it must run before any click, or the lateinit access throws.
         */
        fun setupListener(adapter: PostsAdapter) {
            listener = object : PostHeaderLayout.PostHeaderListener {
                override fun onMenuClick() {
                    adapter.showPostMenu(postHeaderLayout.menu, community, shareLayout)
                }

                override fun onProfileClick(isTeacher: Boolean, userId: String?) {
                    adapter.openProfile(userId, isTeacher, adapter.currentUser?.id ?: "")
                }
            }

            optionListener = object : PostOptionLayout.ClickListener {
                override fun onOptionClick() {
                    adapter.handleOptionClick(postShareLayout, community)
                }

                override fun onShareClick() {
                    adapter.sharePost(community, shareLayout)
                }

                override fun onCommentsClick() {
                    adapter.openComments(false, community)
                }
            }

            commentListener = object : PostCommentLayout.PostCommentListener {
                override fun onCommentSelected(post: Post, comment: CommentsCommunityEntity?) {
                    adapter.openComment(post, comment)
                }

                // Null values from the comment layout default to a non-teacher profile and an
                // empty user id.
                override fun onProfileClick(isTeacher: Boolean?, commentUserId: String?, userId: String?) {
                    adapter.openProfile(commentUserId, isTeacher ?: false, userId ?: "")
                }

                override fun onShowComments(showKeyboard: Boolean) {
                    adapter.openComments(showKeyboard, community)
                }
            }

            postHeaderLayout.setListener(listener)
            postShareLayout.setListener(optionListener)
            postCommentLayout.loadCommentListener(commentListener)
        }

        fun bindData(data: Post?) {
            // A null post keeps the previously bound one. Nothing is cleared.
            data?.let { community = it }
        }
    }

    class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val userImage = view.findViewById<ImageView>(R.id.userImage)
        private val attachmentPicker =
            view.findViewById<ImageView>(R.id.attachmentPicker)
        private val clearAttachment =
            view.findViewById<ImageView>(R.id.clearAttachment)
        private val comment: ImageCompatEditText =
            view.findViewById<ImageCompatEditText>(R.id.postComment)
        private val postCommentGifImage = view.findViewById<ImageView>(R.id.postCommentGifImage)
        private val postCommentImage = view.findViewById<ImageView>(R.id.postCommentImage)
        private val postCommentSend = view.findViewById<View>(R.id.postCommentSend)

        private fun setSendEnabled(enabled: Boolean) {
            postCommentSend.isEnabled = enabled
        }

        fun setupListener(adapter: PostsAdapter) {
            userImage.onClick {
                // This opens the current user's own profile. With no current user, both ids are
                // empty and isTeacher is false.
                val userId = adapter.currentUser?.id ?: ""
                val isTeacher = adapter.currentUser?.isTeacher ?: false
                adapter.openProfile(userId, isTeacher, adapter.currentUser?.id ?: "")
            }

            clearAttachment.onClick {
                EventBus.getDefault().post(ClearAttachmentEvent())
            }

            attachmentPicker.onClick {
                EventBus.getDefault().post(OpenFilePickerDialogEvent())
            }

            postCommentGifImage.onClick {
                // The request code tells the handler which picker was asked for. The GIF and image
                // buttons differ only in this value.
                EventBus.getDefault().post(RequestCodeEvent(302))
            }

            postCommentImage.onClick {
                EventBus.getDefault().post(RequestCodeEvent(101))
            }

            postCommentSend.onClick {
                // A blocked user only sees the dialog. Nothing is posted, and the typed text is
                // kept.
                if (adapter.currentUser?.isBlocked == true) {
                    EventBus.getDefault().post(BlockUserDialogEvent())
                } else {
                    // A YouTube video post is sent only when the filter is a video filter and also
                    // has a video id. Otherwise a default post is sent with the same trimmed
                    // message and attachment.
                    if (adapter.postFilter.isVideo && adapter.postFilter.videoId != null) {
                        EventBus.getDefault().post(
                            CommunityPostEvent(
                                message = comment.text.toString().trim(),
                                type = PostType.VIDEO,
                                subType = PostSubType.YOUTUBE,
                                source = adapter.attachmentText,
                            )
                        )
                    } else {
                        EventBus.getDefault().post(
                            CommunityPostEvent(
                                message = comment.text.toString().trim(),
                                source = adapter.attachmentText,
                            )
                        )
                    }
                    // Clearing the text triggers the watcher below. After the delay, send is
                    // re-evaluated and any snippet is cancelled.
                    comment.setText("")
                }
            }

            // This fires when focus is gained and also when it is lost, so the event is posted
            // both times.
            comment.onFocusChange { _, _ ->
                EventBus.getDefault().post(CommentFocusEvent())
            }

            // Content inserted from the keyboard arrives as a URI and is forwarded as a GIF rather
            // than as text.
            comment.contentListener = object : ImageCompatEditText.ContentListener {
                override fun onContentReceived(contentInfo: InputContentInfoCompat) {
                    Timber.d("Content path ${contentInfo.contentUri}")
                    val contentUri = contentInfo.contentUri
                    EventBus.getDefault().post(SetGifEvent(contentUri))
                }
            }

            comment.addTextChangedListener(object : TextWatcher {
                private var timer = Timer()
                private val delay = 250L

                override fun afterTextChanged(editable: Editable?) {
                    // Each edit cancels the pending check, so 250 ms after the last keystroke
                    // there is only one evaluation. Typing "a" then "b" 100 ms apart gives one
                    // check, 250 ms after "b".
                    timer.cancel()
                    try {
                        // The current snippet is dropped on every edit, before the delayed check
                        // decides whether a new link preview is requested.
                        view.post { EventBus.getDefault().post(CancelSnippetEvent()) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Re-evaluates the send button and the link preview once typing pauses.
                    timer = Timer()
                    scheduleTask(timer, delay) {
                        // Send is allowed when there is either non-blank text or an attachment
                        // path, so an attachment can be sent with an empty message.
                        setSendEnabled(!editable.isNullOrBlank() || !adapter.attachmentPath.isNullOrBlank())
                        val link = extractLink(editable?.toString() ?: "")
                        if (link != null) {
                            EventBus.getDefault().post(StartEmbeddingRequestEvent(link))
                        } else {
                            EventBus.getDefault().post(CancelSnippetEvent())
                        }
                    }
                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }


    class QuizViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private lateinit var listener: PostHeaderLayout.PostHeaderListener
        private lateinit var optionListener: MCQPostOptionLayout.PostOptionClickListener
        private lateinit var community: Post
        private val postOptionLayout = view.findViewById<MCQPostOptionLayout>(R.id.quizOption)
        private val postHeaderLayout = view.findViewById<PostHeaderLayout>(R.id.postHeader)
        private val shareLayout = view.findViewById<LinearLayout>(R.id.shareLayout)
        private val mediaImage = view.findViewById<ImageView>(R.id.mediaImage)

        fun setupListener(adapter: PostsAdapter) {
            listener = object : PostHeaderLayout.PostHeaderListener {
                override fun onMenuClick() {
                    adapter.showPostMenu(postHeaderLayout.menu, community, shareLayout)
                }

                override fun onProfileClick(isTeacher: Boolean, userId: String?) {
                    adapter.openProfile(userId, isTeacher, adapter.currentUser?.id ?: "")
                }
            }

            optionListener = object : MCQPostOptionLayout.PostOptionClickListener {
                override fun onOptionClick() {
                    adapter.handleQuizOptionClick(postOptionLayout, community)
                }

                override fun onShareClick() {
                    adapter.sharePost(community, shareLayout)
                }
            }

            postHeaderLayout.setListener(listener)
            postOptionLayout.setListener(optionListener)

            // bindData must run before setupListener here, because community is read during setup.
            // The zoom path is taken from the post bound at that moment, and a later bindData does
            // not change it.
            val imagePath = community.source
            mediaImage.onClick {
                EventBus.getDefault().post(ImageZoomEvent(imagePath))
            }
        }

        /**
         * As in the audio holder, a null post leaves the earlier post bound.
         */
        fun bindData(data: Post?) {
            data?.let { community = it }
        }
    }
}
