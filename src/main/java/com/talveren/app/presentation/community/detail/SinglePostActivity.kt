/*
 * Shows one community post in a single-row list and handles the actions on it through EventBus
 * subscribers. Most subscribers forward to CommunityPostViewModel and observe the LiveData it
 * returns. onCreate sets up the adapter, a full-screen dialog for the video player and a SoundPool
 * for answer sounds, then loads the post. uiState drives the loading, unavailable and dialog views
 * through render. Events reach the screen only between onResume and onPause. onDestroy releases
 * the player and the sound pool.
 */
package com.talveren.app.presentation.community.detail

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.events.AddCommentEvent
import app.events.BlockUserDialogEvent
import app.events.CoinAnimationEvent
import app.events.CommentsDeleteConfirmationEvent
import app.events.CommunityCommentDialogEvent
import app.events.CommunityDeleteCommentEvent
import app.events.CommunityOptionSelectedEvent
import app.events.CommunityReportPostEvent
import app.events.ContactUsEvent
import app.events.DeletePostEvent
import app.events.HandleCommunityDeepLinkEvent
import app.events.HandleDeepLinkEvent
import app.events.ImageZoomEvent
import app.events.LaunchUserWallEvent
import app.events.LikePostEvent
import app.events.LoadNewCommentsEvent
import app.events.LogEvent
import app.events.NotifyAdapterEvent
import app.events.OpenDictionaryActivityEvent
import app.events.PlayCommunityMediaEvent
import app.events.SharePostEvent
import app.events.ShareWhatsappEvent
import app.events.ShowCommunityReportPostDialogEvent
import app.events.ShowDictionaryDialogEvent
import app.events.ToggleFullScreenEvent
import app.feedback.LoadingDialog
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddCoinsOnSharePost
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.DeepLinkUtil
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.community.CommentsBottomSheet
import com.talveren.app.presentation.community.DeleteCommentDialog
import com.talveren.app.presentation.community.ReportPostDialog
import com.talveren.app.presentation.community.adapter.PostsAdapter
import com.talveren.app.presentation.community.wall.UserWallActivity
import com.talveren.app.presentation.dictionary.DictionaryActivity
import com.talveren.app.presentation.web.WebviewActivity
import dialogs.BlockedUserDialog
import dialogs.ImageZoomDialog
import dictionary.CommunityDictionaryDialog
import kotlinx.android.synthetic.main.activity_single_post.*
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import profile.AddNameDialog
import java.io.File
import javax.inject.Inject

/**
 * One community post, opened by its id (extra "post_id") from a link or a push, with the feed's
 * actions on it and its comments.
 */
class SinglePostActivity : BaseActivity() {

    /**
     * This is lateinit and onCreate uses it at once. If it has not been set by then, the first
     * access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModel: CommunityPostViewModel

    private lateinit var postAdapter: PostsAdapter
    private var postId: String? = null
    private var currentUser: User? = null
    /**
     * Holds the latest comment limit from render, and openCommentDialogEvent passes it to
     * CommentsBottomSheet. A sheet opened before the first state arrives gets 1000.
     */
    private var commentLength: Long = 1000
    /**
     * Each comment-dialog event replaces this with a new sheet, so updateComments only reaches the
     * most recently opened one.
     */
    private var commentsDialog: CommentsBottomSheet? = null
    private var loadingDialog: LoadingDialog? = null
    private var fullScreenDialog: Dialog? = null
    /**
     * True while the player view sits in fullScreenDialog. toggleFullScreen, exitFullScreen, the
     * dialog's back handler and onPause all check it.
     */
    private var isFullScreen = false
    private var soundPool: SoundPool? = null
    /**
     * These hold the ids returned by SoundPool.load and are 0 until onCreate sets them.
     * postCommunityMcqEvent plays one of them per answer.
     */
    private var correctSoundId = 0
    private var wrongSoundId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_post)
        postId = intent.getStringExtra("post_id")
        postAdapter = PostsAdapter(this)
        postAdapter.headerVisible = false
        postAdapter.setUserCanLike(viewModel.isLoggedIn)
        // Change animations are switched off right after this, so notifyItemChanged on the single
        // row rebinds it without the default cross-fade.
        recyclerSinglePost.layoutManager = LinearLayoutManager(this)
        (recyclerSinglePost.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerSinglePost.adapter = postAdapter
        loadingDialog = LoadingDialog(this)
        // Back in full screen first calls exitFullScreen, which moves the player back into the
        // list and dismisses the dialog. Only then does the default back handling run.
        fullScreenDialog = object : Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (isFullScreen) exitFullScreen()
                super.onBackPressed()
            }
        }
        // Both sounds are loaded up front, so an answer can play without loading anything at that
        // moment.
        soundPool = MediaDateUtils.createSoundPool().also {
            correctSoundId = it.load(this, R.raw.correct_answer, 1)
            wrongSoundId = it.load(this, R.raw.wrong_answer, 1)
        }
        onClick(backArrow) { finish() }
        onClick(buttonRetry) { viewModel.retryLoadPost(postId) }
        // render runs on every emission. Its events are read with getContentIfNotHandled, so a
        // toast or finish fires once even if the same state is delivered again.
        viewModel.uiState.observe(this) { it?.let { state -> render(state) } }
        viewModel.posts.observe(this) { posts -> posts?.let { postAdapter.submitPosts(it) } }
        // If viewModel.user is null, currentUser stays null. Commenting then opens AddNameDialog,
        // and comment sheets get a null id.
        viewModel.user?.observe(this) { user ->
            currentUser = user
            postAdapter.currentUser = user
        }
        viewModel.loadPost(postId)
    }

    private fun render(state: SinglePostViewState) {
        commentLength = state.commentWordLimit
        postAdapter.setDebounceMs(state.commentWordLimit)
        postAdapter.throttleMs = state.captionWordLimit
        loadingView.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        llErrorView.visibility = if (state.isDeleting) View.VISIBLE else View.GONE
        tvPostUnavailable.visibility = if (state.isPostUnAvailable) View.VISIBLE else View.GONE
        // The list shows only when none of the three flags is set. For example, isLoading false
        // with isPostUnAvailable true hides the list and shows tvPostUnavailable.
        recyclerSinglePost.visibility =
            if (state.isLoading || state.isDeleting || state.isPostUnAvailable) View.GONE else View.VISIBLE
        if (state.isSubmitting) loadingDialog?.show() else loadingDialog?.dismiss()
        // Only an unconsumed true shows the toast; false, or an event already handled, shows
        // nothing.
        if (state.error?.getContentIfNotHandled() == true) showToast(getString(R.string.something_went_wrong))
        // More than 0 coins shows the amount. Exactly -1 shows the share-post message. Any other
        // value, such as 0, shows nothing.
        state.coinsAwarded?.getContentIfNotHandled()?.let {
            if (it.coins > 0) showToast(getString(R.string.x_coins_awarded, it.coins))
            else if (it.coins == -1) showToast(getString(R.string.share_post_coins))
        }
        // The deleted post has nothing left to show.
        if (state.postDeleted?.getContentIfNotHandled() == true) finish()
    }

    private fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * Gives the open sheet a copy of its own post carrying the new comment list. With no sheet
     * open nothing happens, and a null argument sets the sheet's comments to null.
     */
    private fun updateComments(post: Post?) {
        commentsDialog?.setPost(commentsDialog?.post?.copy(comments = post?.comments))
    }

    private fun showBlockedDialog() = BlockedUserDialog(this).apply { setCancelable(false) }.show()

    /** The row is saved as a picture and shared with the post's link; the coins are asked for at once. */
    private fun share(post: Post, view: View, toWhatsApp: Boolean) {
        // The video is paused before the row is captured and the share screen takes over.
        recyclerSinglePost.pausePlayer()
        // The view is drawn into a bitmap here on the main thread, where views must be read. Only
        // the file write moves to doAsync.
        val bitmap: Bitmap = MediaDateUtils.renderViewToBitmap(view)
        doAsync {
            val file = MediaDateUtils.saveBitmapToCacheDir(bitmap, "screenshot.jpg", this@SinglePostActivity)
            // uiThread brings startShare back to the main thread once the file is written.
            uiThread { startShare(post, file, toWhatsApp) }
        }
        // A post without shareCoins asks for 0 coins. The returned LiveData is observed with an
        // empty block, so its value is ignored here.
        viewModel.addCoinsOnSharePost(
            AddCoinsOnSharePost.Param(
                post.shareCoins ?: 0,
                getString(R.string.transaction_coins_added),
                getString(R.string.community_share_post_message)
            )
        ).observe(this) {}
    }

    private fun startShare(post: Post, file: File, toWhatsApp: Boolean) {
        // The second argument tags the link with the share target: one value for WhatsApp, another
        // for any other app.
        val link = DeepLinkUtil.createPostLink(post.postId ?: "", if (toWhatsApp) "share-link-whatsapp" else "share-link-others")
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.community_post_share_message, post.uploadedBy?.userName ?: "", link))
        // The file is served through the "<package>.provider" FileProvider authority, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.provider", file))
        intent.type = "image/jpeg"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // Targeting the WhatsApp package directly throws ActivityNotFoundException when that
            // app is missing. The catch turns that into a toast.
            if (toWhatsApp) startActivity(intent.setPackage("com.whatsapp")) else startActivity(Intent.createChooser(intent, null))
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.x_app_not_installed, getString(R.string.whatsapp)))
        }
    }

    /**
     * Returns early, leaving isFullScreen and the dialog unchanged, when there is no player view
     * or it has no parent ViewGroup. Otherwise it detaches the player and restores it into the
     * list. It then dismisses the dialog, locks the screen to portrait and switches the icon back
     * to expand.
     */
    private fun exitFullScreen() {
        val player = recyclerSinglePost.videoSurfaceView ?: return
        (player.parent as? ViewGroup)?.removeView(player) ?: return
        recyclerSinglePost.restoreVideoView()
        isFullScreen = false
        fullScreenDialog?.dismiss()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        player.findViewById<ImageView>(R.id.exo_fullscreen_icon)?.setImageResource(R.drawable.ic_full_screen_expand)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchGrammar(event: ImageZoomEvent) {
        // Opens ImageZoomDialog on the image path carried by the event.
        ImageZoomDialog(this, event.imagePath).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityMcqEvent(event: CommunityOptionSelectedEvent) {
        // The answer counts as correct only if some option is both correct and selected; a null
        // option list counts as wrong. The sound plays at once, before the view model answers.
        val correct = event.postCommunityMCQAnswer.postQuestionOptionCommunityList
            ?.any { it.isCorrect == true && it.isSelected == true } ?: false
        soundPool?.play(if (correct) correctSoundId else wrongSoundId, 1f, 1f, 1, 0, 1f)
        viewModel.answerMcq(
            PostCommunityMCQAnswer.Param(
                event.post,
                event.postCommunityMCQAnswer,
                event.coins,
                getString(R.string.transaction_coins_added),
                getString(R.string.community_correct_transaction_message)
            )
        ).observe(this) {
            // A quiz animates coins only when answered right; a poll always does.
            if (event.post.postType == PostType.POLL || correct) EventBus.getDefault().post(CoinAnimationEvent(event.coins))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCoins(event: CoinAnimationEvent) {
        // Only a positive coin count shows the toast; 0 or less stays silent.
        if (event.coins > 0) showToast(getString(R.string.you_have_rewarded, event.coins))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityLikeEvent(event: LikePostEvent) {
        viewModel.likePost(event.post).observe(this) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCommentDialogEvent(event: CommunityCommentDialogEvent) {
        // A new sheet is built for every event from the current user's id and picture, the stored
        // comment limit and the event's focusEdit flag.
        commentsDialog = CommentsBottomSheet(this, currentUser?.id, currentUser?.imageUrl, commentLength, event.focusEdit, event.post)
        commentsDialog?.setPost(event.post)
        commentsDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logEvent(event: LogEvent) {
        analyticsTracker.track("new_comments_shown", mapOf("post_id" to event.postId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityCommentEvent(event: AddCommentEvent) {
        val user = currentUser
        // The checks run in order. A blocked user gets BlockedUserDialog. A user with a null or
        // blank name, or no user at all, gets AddNameDialog. Only after both checks is the comment
        // posted, and the sheet is updated only when the returned post has a comment list.
        when {
            user?.isBlocked == true -> showBlockedDialog()
            user?.name.isNullOrBlank() -> AddNameDialog(this).show()
            else -> viewModel.postComment(
                event.post,
                PostCommunityComments.Param(event.post.postId ?: "", event.comment, user?.name ?: "")
            ).observe(this) { post -> if (post?.comments != null) updateComments(post) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postReportCommunityDialogEvent(event: ShowCommunityReportPostDialogEvent) {
        ReportPostDialog(this, event.postId).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportCommunityPost(event: CommunityReportPostEvent) {
        // Only a result of true shows the confirmation toast; false or null stays silent.
        viewModel.reportPost(event.postId, event.issueType, event.issueMessage).observe(this) {
            if (it == true) showToast(getString(R.string.report_commnity_post))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityPostEvent(event: DeletePostEvent) {
        // The result is ignored here. Closing the screen after a delete happens in render, when
        // the state carries postDeleted.
        viewModel.deletePost(event.post).observe(this) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playCommunityMedia(event: PlayCommunityMediaEvent) {
        recyclerSinglePost.playVideo(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareText(event: SharePostEvent) = share(event.post, event.view, false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareWhatsApp(event: ShareWhatsappEvent) = share(event.post, event.view, true)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCurrentPost(event: LoadNewCommentsEvent) {
        viewModel.refreshPost(event.post).observe(this) { updateComments(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        // A second toggle while in full screen returns the player to the list. Entering full
        // screen needs the player view and its parent. The player is moved into the dialog at full
        // size, the icon switches to minimize and the orientation follows the user.
        if (isFullScreen) return exitFullScreen()
        val player = recyclerSinglePost.videoSurfaceView ?: return
        (player.parent as? ViewGroup)?.removeView(player) ?: return
        fullScreenDialog?.addContentView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player.findViewById<ImageView>(R.id.exo_fullscreen_icon)?.setImageResource(R.drawable.ic_full_screen_minimize)
        isFullScreen = true
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullScreenDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchUserWall(event: LaunchUserWallEvent) {
        startActivity<UserWallActivity>(
            "user_id" to event.userId,
            "is_teacher" to event.isTeacher,
            "current_user_id" to event.currentUserId
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDictionaryDialogEvent(event: ShowDictionaryDialogEvent) {
        val dialog = CommunityDictionaryDialog()
        dialog.clickWord = event.clickWord
        dialog.sourceLanguage = event.sourceLanguage
        dialog.show(supportFragmentManager, "DICTIONARY_DIALOG")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openDictionaryActivityEvent(event: OpenDictionaryActivityEvent) {
        // The word is trimmed before it is passed as the search term.
        startActivity<DictionaryActivity>(
            "search_word_dictionary" to event.clickWord.trim(),
            "source_language" to event.sourceLanguage,
            "should_finish" to true,
            "source" to "community"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityCommentEvent(event: CommunityDeleteCommentEvent) {
        // The toast shows on every result, even when the returned post has no comment list for the
        // sheet.
        viewModel.deleteComment(event.post, event.comments).observe(this) { post ->
            if (post?.comments != null) updateComments(post)
            showToast(getString(R.string.comment_deleted))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDeleteCommentDialogEvent(event: CommentsDeleteConfirmationEvent) {
        DeleteCommentDialog(this, event.post, event.comments).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyAdapter(event: NotifyAdapterEvent) {
        postAdapter.notifyItemChanged(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCommunityDeepLinkClicked(event: HandleCommunityDeepLinkEvent) {
        // Both deep-link events are handled the same way, with COMMUNITY_FEED as the screen.
        handleCommunityFeedLink(event.deepLink, Screen.COMMUNITY_FEED, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDeepLinkClicked(event: HandleDeepLinkEvent) {
        handleCommunityFeedLink(event.deepLink, Screen.COMMUNITY_FEED, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun blockUserDialog(event: BlockUserDialogEvent) = showBlockedDialog()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun contactUsEvent(event: ContactUsEvent) {
        // Builds the WebviewActivity intent directly rather than through createNavIntent, with the
        // URL, JavaScript flag and title as extras.
        startActivity(
            Intent(this, WebviewActivity::class.java)
                .putExtra("extra.url", "https://www.app.example/direct-chat")
                .putExtra("extra.isjs", true)
                .putExtra("extra.title", getString(R.string.chat_with_us))
        )
    }

    override fun onResume() {
        super.onResume()
        // The @Subscribe methods above receive events only from here until onPause unregisters
        // them.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        // Unregistering comes first, so no event reaches the screen while it pauses. After that,
        // full screen is left and the player is paused.
        EventBus.getDefault().unregister(this)
        super.onPause()
        if (isFullScreen) exitFullScreen()
        recyclerSinglePost.pausePlayer()
    }

    override fun onDestroy() {
        // onPause only pauses the player. The player and the sound pool are released only when the
        // activity is destroyed.
        recyclerSinglePost.releasePlayer()
        soundPool?.release()
        super.onDestroy()
    }
}
