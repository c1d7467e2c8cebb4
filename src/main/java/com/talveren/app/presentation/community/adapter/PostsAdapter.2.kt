package com.talveren.app.presentation.community.adapter

import android.view.View
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.presentation.community.PostDiffCallback
import com.talveren.app.presentation.community.customlayout.MCQPostOptionLayout
import com.talveren.app.presentation.community.customlayout.PostCommentLayout
import com.talveren.app.presentation.community.customlayout.PostHeaderLayout
import com.talveren.app.presentation.community.customlayout.PostOptionLayout
import com.talveren.app.presentation.community.customlayout.PostUserActivityLayout
import app.events.HandleCommunityDeepLinkEvent
import app.events.ImageZoomEvent
import org.greenrobot.eventbus.EventBus

/**
 * Base adapter for community posts. Each holder type forwards its layouts' callbacks to adapter
 * methods, passing itself so the adapter acts on that holder's views and post.
 */
open class PostsAdapter() : NewCommunityPostAdapterNoImage() {

    // Created on first use by the diff computation.
    internal val diffCallback by lazy { PostDiffCallback() }

    /**
     * Each getter builds a new listener. Listeners read holder.post when clicked, not at creation,
     * so a recycled holder reports the post it currently shows.
     */
    inner class PostViewHolder(binding: LayoutPostsCommunityNewNoImageBinding) :
        NewPostViewHolderNoImage<LayoutPostsCommunityNewNoImageBinding>(binding) {

        override fun getHeaderListener(): PostHeaderLayout.PostHeaderListener {
            // Opening the menu and showing the poster's profile both go through the adapter, not
            // the holder.
            return LinearHeaderListener(this@PostsAdapter, this)
        }

        override fun getOptionListener(): PostOptionLayout.ClickListener {
            return LinearOptionListener(this@PostsAdapter, this)
        }

        override fun getCommentHandler(): PostCommentLayout.PostCommentListener {
            return LinearCommentHandler(this@PostsAdapter, this)
        }

        private inner class LinearOptionListener(
            private val adapter: PostsAdapter,
            private val holder: PostViewHolder
        ) : PostOptionLayout.ClickListener {
            override fun onLikeClicked() {
                // The option layout is passed along so the adapter can update the like state on
                // the view that was tapped.
                adapter.likePost(holder.optionLayout, holder.post)
            }

            override fun onWhatsappShareClicked() {
                // The share layout goes with the post, so the event can use that post's share
                // view.
                adapter.postShareEvent(holder.post, holder.shareLayout)
            }

            override fun onCommentsClicked() {
                adapter.postLikeEvent(false,holder.post)
            }
        }

        private inner class LinearCommentHandler(
            private val adapter: PostsAdapter,
            private val holder: PostViewHolder
        ) : PostCommentLayout.PostCommentListener {
            override fun onCommentClick(post: Post, commentsCommunityEntity: CommentsCommunityEntity?) {
                // The comment entity may be null; it is forwarded unchanged.
                adapter.dispatchComment(post, commentsCommunityEntity)
            }

            override fun onCommentUserClick(
                isTeacher: Boolean?,
                commentUserId: String?,
                userId: String?
            ) {
                // The third argument is the viewer's id. A null isTeacher is sent as false, and a
                // null viewer id as an empty string.
                adapter.postMediaEvent(
                    commentUserId,
                    isTeacher ?: false,
                    userId ?: ""
                )
            }

            override fun onCommentLikeClick(isLiked: Boolean) {
                adapter.postLikeEvent(isLiked, holder.post)
            }
        }

        private inner class LinearHeaderListener(
            private val adapter: PostsAdapter,
            private val holder: PostViewHolder
        ) : PostHeaderLayout.PostHeaderListener {
            override fun onShareClick() {
                adapter.showPostMenu(holder.headerLayout.getMenu(), holder.post, holder.shareLayout)
            }

            override fun onUserClick(isTeacher: Boolean,userId:String) {
                // The tapped user comes first; the viewer id comes from adapter.currentUser, or is
                // empty when that is null.
                adapter.postMediaEvent(
                    userId,
                    isTeacher,
                    adapter.currentUser?.id ?: ""
                )
            }

        }

        /**
         * Used like a function; the tapped view is ignored and only the image path is posted for
         * zooming.
         */
        private inner class LinearPostMessageClick(private val imagePath: String) {
            operator fun invoke(view: View) {
                EventBus.getDefault().post(
                    ImageZoomEvent(
                        imagePath
                    )
                )
            }
        }
    }

    /**
     * Uses the same binding and the same adapter calls as PostViewHolder; only the holder type
     * differs.
     */
    inner class VideoViewHolder(binding: LayoutPostsCommunityNewNoImageBinding) :
        NewPostViewHolderNoImage<LayoutPostsCommunityNewNoImageBinding>(binding) {

        override fun getHeaderListener(): PostHeaderLayout.PostHeaderListener {
            return RelativeHeaderListener(this@PostsAdapter, this)
        }

        override fun getOptionListener(): PostOptionLayout.ClickListener {
            return RelativeOptionListener(this@PostsAdapter,this)
        }

        override fun getCommentHandler(): PostCommentLayout.PostCommentListener {
            return RelativeCommentHandler(this@PostsAdapter, this)
        }

        private inner class RelativeCommentHandler(
            private val adapter: PostsAdapter,
            private val holder: VideoViewHolder
        ) : PostCommentLayout.PostCommentListener {
            override fun onCommentClick(post: Post, commentsCommunityEntity: CommentsCommunityEntity?) {
                adapter.dispatchComment(post, commentsCommunityEntity)
            }

            override fun onCommentUserClick(
                isTeacher: Boolean?,
                commentUserId: String?,
                userId: String?
            ) {
                adapter.postMediaEvent(
                    commentUserId,
                    isTeacher ?: false,
                    userId ?: ""
                )
            }

            override fun onCommentLikeClick(isLiked: Boolean) {
                adapter.postLikeEvent(isLiked, holder.post)
            }
        }

        private inner class RelativeOptionListener(
            private val adapter: PostsAdapter,
            private val holder: VideoViewHolder
        ) : PostOptionLayout.ClickListener {
            override fun onLikeClicked() {
                adapter.likePost(holder.optionLayout, holder.post)
            }

            override fun onWhatsappShareClicked() {
                adapter.postShareEvent(holder.post, holder.shareLayout)
            }

            override fun onCommentsClicked() {
                adapter.postLikeEvent(false,holder.post)
            }
        }

        private inner class RelativeHeaderListener(
            private val adapter: PostsAdapter,
            private val holder: VideoViewHolder
        ) : PostHeaderLayout.PostHeaderListener {
            override fun onShareClick() {
                adapter.showPostMenu(holder.headerLayout.getMenu(), holder.post, holder.shareLayout)
            }

            override fun onUserClick(isTeacher: Boolean,userId:String) {
                adapter.postMediaEvent(
                    userId,
                    isTeacher,
                    adapter.currentUser?.id ?: ""
                )
            }
        }
    }

    /**
     * Poll posts use the MCQ binding. No comment handler is set, and likes go through
     * likePostWithFrame instead of likePost.
     */
    inner class PollViewHolder(binding: LayoutMcqPostsCommunityNewNoImageBinding) :
        NewPostViewHolderNoImage<LayoutMcqPostsCommunityNewNoImageBinding>(binding) {
        override fun getHeaderListener(): PostHeaderLayout.PostHeaderListener {
            return CommunityHeaderListener(this@PostsAdapter, this)
        }

        override fun getOptionListener(): MCQPostOptionLayout.PostOptionClickListener {
            return CommunityMcqOptionListener(this@PostsAdapter, this)
        }

        private inner class CommunityHeaderListener(
            private val adapter: PostsAdapter,
            private val holder: PollViewHolder
        ) : PostHeaderLayout.PostHeaderListener {
            override fun onShareClick() {
                adapter.showPostMenu(holder.headerLayout.getMenu(), holder.post, holder.shareLayout)
            }

            override fun onUserClick(isTeacher: Boolean,userId:String) {
                adapter.postMediaEvent(
                    userId,
                    isTeacher,
                    adapter.currentUser?.id ?: ""
                )
            }
        }

        private inner class CommunityMcqOptionListener(
            private val adapter: PostsAdapter,
            private val holder: PollViewHolder
        ) : MCQPostOptionLayout.PostOptionClickListener {
            override fun onLikeClick() {
                // The holder's option layout here is the MCQ one, so the framed like variant is
                // used.
                adapter.likePostWithFrame(holder.optionLayout, holder.post)
            }

            override fun onShareClick() {
                adapter.postShareEvent(holder.post, holder.shareLayout)
            }
        }

        /**
         * Same contract as LinearPostMessageClick: the view argument is unused.
         */
        private inner class CommunityPostMessageClick(private val imagePath: String) {
            operator fun invoke(view: View) {
                EventBus.getDefault().post(ImageZoomEvent(imagePath))
            }
        }
    }

    /**
     * No header listener is set here; the activity layout supplies the user tap and the post
     * action.
     */
    inner class UserActivityViewHolder(binding: LayoutPostsCommunityNewNoImageBinding) :
        NewPostViewHolderNoImage<LayoutPostsCommunityNewNoImageBinding>(binding) {

        override fun getOptionListener(): PostOptionLayout.ClickListener {
          return PostOptionHandler(this@PostsAdapter, this)
        }

        override fun getCommentHandler(): PostCommentLayout.PostCommentListener {
            return PostCommentHandler(this@PostsAdapter, this)
        }

        /**
         * Called for the activity strip above the post content; a new handler is created on each
         * call.
         */
        override fun userActivityLayout(): PostUserActivityLayout.ClickListener =
            PostUserActivityHandler(this@PostsAdapter, this)

        inner class PostOptionHandler(
            private val adapter: PostsAdapter,
            private val holder: UserActivityViewHolder
        ) : PostOptionLayout.ClickListener {
            override fun onLikeClicked() {
                adapter.likePost(holder.optionLayout, holder.post)
            }

            override fun onWhatsappShareClicked() {
                // Unlike the other holders, this one passes the header layout as the share view.
                adapter.postShareEvent(holder.post, holder.headerLayout)
            }

            override fun onCommentsClicked() {
                adapter.postLikeEvent(false,holder.post)
            }
        }

        private inner class PostCommentHandler(
            private val adapter: PostsAdapter,
            private val holder: UserActivityViewHolder
        ) : PostCommentLayout.PostCommentListener {
            override fun onCommentClick(post: Post, commentsCommunityEntity: CommentsCommunityEntity?) {
                adapter.dispatchComment(post, commentsCommunityEntity)
            }

            override fun onCommentUserClick(
                isTeacher: Boolean?,
                commentUserId: String?,
                userId: String?
            ) {
                adapter.postMediaEvent(
                    commentUserId,
                    isTeacher ?: false,
                    userId ?: ""
                )
            }

            override fun onCommentLikeClick(isLiked: Boolean) {
                adapter.postLikeEvent(isLiked, holder.post)
            }
        }

        private inner class PostUserActivityHandler(
            private val adapter: PostsAdapter,
            private val holder: UserActivityViewHolder
        ) : PostUserActivityLayout.ClickListener {
            // The clicked user is always the one who uploaded the post.
            override fun onUserClicked(userId: String, isTeacher: Boolean) {
                // The userId argument is ignored. A null uploader id is passed on as null, while a
                // null current user becomes an empty string.
                adapter.postMediaEvent(
                    holder.post.uploadedBy?.userId,
                    isTeacher,
                    adapter.currentUser?.id ?: ""
                )
            }

            /**
             * The deep link, post id and subtype are posted as received; handling is left to the
             * event's subscriber.
             */
            override fun onPostActionClicked(deepLink: String, postId: String, postSubType: String) {
                EventBus.getDefault().post(
                    HandleCommunityDeepLinkEvent(
                        deepLink,
                        postId,
                        postSubType
                    )
                )
            }
        }
    }
}
