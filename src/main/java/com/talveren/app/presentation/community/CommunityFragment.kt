/*
 * Shows the community feed and lets the user compose posts with media, comment, like, answer
 * questions, share, report and delete. Most actions arrive as EventBus events, handled on the main
 * thread only between onResume and onPause. Handlers call view-model methods whose LiveData
 * results drive analytics and dialog updates. Attaching media is a chain: a picker event picks a
 * permission set, the permission check opens a picker or camera under a request code, and
 * onActivityResult checks, crops or trims the file into attachedFilePath and postType. submitPost
 * then sends that file. View state drives loading, empty, paging and coin feedback.
 */
package com.talveren.app.presentation.community

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsTracker
import app.speech.AudioPlayer
import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder
import cafe.adriel.androidaudiorecorder.model.AudioChannel
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate
import cafe.adriel.androidaudiorecorder.model.AudioSource
import com.google.android.exoplayer2.ui.PlayerView
import com.talveren.app.R
import com.talveren.app.domain.entities.MediaType
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddCoinsOnSharePost
import com.talveren.app.domain.usecases.PostCommunity
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.PostViewTracker
import com.talveren.app.presentation.common.DeepLinkUtil
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.FileNames
import com.talveren.app.presentation.community.adapter.PostsAdapter
import com.talveren.app.presentation.community.trimmer.VideoTrimmerActivity
import com.talveren.app.presentation.community.wall.UserWallActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dictionary.DictionaryActivity
import com.talveren.app.presentation.web.WebviewActivity
import com.yalantis.ucrop.UCrop
import dialogs.BlockedUserDialog
import dialogs.ImageZoomDialog
import dictionary.CommunityDictionaryDialog
import app.events.AddCommentEvent
import app.events.BlockUserDialogEvent
import app.events.CancelSnippetEvent
import app.events.ClearAttachmentEvent
import app.events.CoinAnimationEvent
import app.events.CommentsDeleteConfirmationEvent
import app.events.CommunityCommentDialogEvent
import app.events.CommunityDeleteCommentEvent
import app.events.CommunityOptionSelectedEvent
import app.events.CommunityPostAudioEvent
import app.events.CommunityPostEvent
import app.events.CommunityReportPostEvent
import app.events.ContactUsEvent
import app.events.DeletePostEvent
import app.events.ImageZoomEvent
import app.events.LaunchUserWallEvent
import app.events.LikePostEvent
import app.events.LoadNewCommentsEvent
import app.events.LogEvent
import app.events.NotifyAdapterEvent
import app.events.OpenDictionaryActivityEvent
import app.events.OpenFilePickerDialogEvent
import app.events.PlayCommunityMediaEvent
import app.events.RequestCodeEvent
import app.events.ScrollToTopEvent
import app.events.SetGifEvent
import app.events.SharePostEvent
import app.events.ShareWhatsappEvent
import app.events.ShowCommunityReportPostDialogEvent
import app.events.ShowDictionaryDialogEvent
import app.events.StartEmbeddingRequestEvent
import app.events.StopPlaybackEvent
import app.events.ToggleFullScreenEvent
import app.feedback.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.uiThread
import profile.AddNameDialog
import timber.log.Timber
import app.util.MediaDateUtils.createSoundPool
import app.util.MediaDateUtils.formatFileSize
import app.util.MediaDateUtils.getFilePathFromUri as getPath
import app.util.MediaDateUtils.renderViewToBitmap as getBitmapFromView
import app.util.MediaDateUtils.saveBitmapToCacheDir
import app.util.MediaDateUtils.saveBitmapToCacheUri as saveBitmap
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.Future
import javax.inject.Inject

/**
 * Holds the composer's attachment state in fields shared across callbacks: attachedFilePath and
 * postType are set by pickers, crops, trims, shared content and events, read by resolvePostType
 * and submitPost, and cleared by resetAttachment. postsAdapter and layoutView are lateinit and are
 * assigned in onCreateView, so handlers that touch them depend on that having run.
 */
class CommunityFragment : BaseFragment() {

    /**
     * Memoizes findViewById results by view id for getCachedView; cleared in onDestroyView so a
     * recreated view hierarchy is looked up afresh.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    @Inject
    lateinit var viewModel: CommunityViewModel
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Number of rows from the end at which paging starts: with 20 items, scrolling until index 18
     * is the last visible row meets 18 >= 20 - 2 and triggers loadMorePosts.
     */
    private val loadMoreThreshold = 2

    lateinit var postsAdapter: PostsAdapter

    /**
     * Permission sets chosen by requestPermissionEvent: audioPermissions for recording (302),
     * storagePermissions for image, video and audio picking (301, 303, 305), cameraPermissions for
     * photo capture (101).
     */
    private val audioPermissions = listOf(
        "android.permission.RECORD_AUDIO",
        "android.permission.WRITE_EXTERNAL_STORAGE",
    )

    private val storagePermissions = listOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
    )

    private val cameraPermissions = listOf(
        "android.permission.CAMERA",
        "android.permission.WRITE_EXTERNAL_STORAGE",
    )

    lateinit var communityLayoutManager: LinearLayoutManager

    lateinit var layoutView: View

    /**
     * Last dialog of each kind; commentsDialog is the sheet that comment-post, comment-delete and
     * refresh results update through setPost.
     */
    private var commentsDialog: CommentsBottomSheet? = null

    private var deleteCommentDialog: DeleteCommentDialog? = null

    private var reportDialog: ReportPostDialog? = null

    private var filePickerDialog: FilePickerDialog? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT by openCamera and openVideoCapture; the 101
     * result crops from this URI rather than from the returned Intent.
     */
    private var cameraImageUri: Uri? = null

    private var currentUser: User? = null

    /**
     * Local path of the file that will be posted. createImageFile, createVideoFile and
     * startAudioRecording set it before the capture or crop writes the file, and result branches
     * set it from pickers, trimming and shared content; a non-null value lets submitPost accept an
     * empty caption.
     */
    private var attachedFilePath: String? = null

    /**
     * Content URI of the video picked (303) or recorded (201), passed as a string to
     * VideoTrimmerActivity.
     */
    private var attachmentPath: Uri? = null

    private var sourceLanguage: String? = null

    private var targetLanguage: String? = null

    /**
     * Snapshot of the shared post's view, taken by shareText or shareWhatsApp just before
     * shareWhatsApp2Dialog writes it to the cache.
     */
    private var shareBitmap: Bitmap? = null

    private var thumbnailPath: String? = null

    private var postTitle: String? = null

    /**
     * Media kind that goes with attachedFilePath; resolvePostType turns it into the post type when
     * the posting event names none.
     */
    private var postType: PostType? = null

    private var lastPermissionRequestCode = 0

    /**
     * True while the video surface sits in fullScreenDialog; toggleFullScreen, the dialog's back
     * handling and onPause read it to decide whether exitFullScreen must run.
     */
    private var fullScreen = false

    private var fullScreenDialog: Dialog? = null

    private var pendingRequest: Future<Void>? = null

    /**
     * Starts at 1000 and is replaced by each rendered state's commentLength;
     * openCommentDialogEvent passes the current value to every new CommentsBottomSheet.
     */
    private var lastRefreshTime: Long = 1_000L

    private var videoPlaybackManager: PostViewTracker? = null

    private val filePathKey = "filepath"

    private var soundPool: SoundPool? = null

    /**
     * Sample IDs returned by SoundPool.load; the initial 0 is replaced in setupViews.
     */
    private var correctSoundId: Int? = 0

    private var wrongSoundId: Int? = 0

    /**
     * Set by the SoundPool load listener once a sample loads with status 0; until then playSound
     * does nothing.
     */
    private var songLoaded = false

    private fun trackLinkClickedCommunityWord(word: String, sourceLanguage: String) {
        val params = HashMap<String, Any?>()
        params["search_word_dictionary"] = word
        params["source_language"] = sourceLanguage
        analyticsTracker.logEvent("link_clicked_community_word", params, AnalyticsTracker.LogLevel.CUSTOM)
    }

    private fun trackNewCommentsClicked(postId: String?) {
        val params = HashMap<String, Any?>()
        postId?.let { params["post_id"] = it }
        analyticsTracker.logEvent("new_comments_clicked", params)
        Timber.d("Analytics Start $params")
    }

    /**
     * Sent for LogEvent; the post_id key is written even when null, unlike
     * trackNewCommentsClicked, which leaves it out.
     */
    private fun trackNewCommentsShown(postId: String?) {
        val params = HashMap<String, Any?>()
        params["post_id"] = postId
        analyticsTracker.logEvent("new_comments_shown", params)
        Timber.d("Analytics Start $params")
    }

    /**
     * A null comment is logged as an empty string, and the course, language and lang_pair keys are
     * added only when the user or languages are known.
     */
    private fun trackCommented(postId: String, comment: String?, type: String) {
        val params = HashMap<String, Any?>()
        params["post_id"] = postId
        params["comment"] = comment ?: ""
        currentUser?.currentCourseId?.let { params["courseId"] = it }
        sourceLanguage?.let { params["source_language"] = it }
        targetLanguage?.let { params["target_language"] = it }
        currentUser?.currentCourseLangPair?.let { params["lang_pair"] = it }
        params["type"] = type
        analyticsTracker.logEvent("commented", params, AnalyticsTracker.LogLevel.CUSTOM)
        Timber.d("Analytics Start commented $params")
    }

    /**
     * Called from onPostSubmitted; the returned post may be null, in which case post_id is left
     * out of the event.
     */
    private fun trackPostCreated(postId: String?, type: PostType, subtype: PostSubType, text: String?, sharedFrom: String?) {
        val params = HashMap<String, Any?>()
        postId?.let { params["post_id"] = it }
        params["type"] = type.name
        params["subtype"] = subtype.name
        sharedFrom?.let { params["shared_from"] = it }
        text?.let { params["text"] = it }
        currentUser?.currentCourseId?.let { params["courseId"] = it }
        sourceLanguage?.let { params["source_language"] = it }
        targetLanguage?.let { params["target_language"] = it }
        currentUser?.currentCourseLangPair?.let { params["lang_pair"] = it }

        analyticsTracker.logEvent("post_created", params, AnalyticsTracker.LogLevel.ALL)
        Timber.d("Analytics Start post_created $params")
    }

    /**
     * Shared builder for like, delete and share events. allType picks LogLevel.ALL over CUSTOM:
     * liked is logged with CUSTOM, while post_deleted, post_shared and post_shared_whatsapp use
     * ALL. earn_coins and number_coins are added only when non-null.
     */
    private fun trackPostEvent(postId: String, allType: Boolean, eventName: String, shareMedia: Boolean?, type: String, numberOfCoins: String?) {
        val params = HashMap<String, Any?>()
        params["post_id"] = postId
        currentUser?.currentCourseId?.let { params["courseId"] = it }
        sourceLanguage?.let { params["source_language"] = it }
        targetLanguage?.let { params["target_language"] = it }
        currentUser?.currentCourseLangPair?.let { params["lang_pair"] = it }
        params["type"] = type
        shareMedia?.let { params["earn_coins"] = it }
        numberOfCoins?.let { params["number_coins"] = it }
        analyticsTracker.logEvent(eventName, params, if (allType) AnalyticsTracker.LogLevel.ALL else AnalyticsTracker.LogLevel.CUSTOM)
        Timber.d("Analytics Start $eventName $params")
    }

    /**
     * media_url is the first entry of post.files, or null when the list is null or empty.
     */
    private fun trackPostPlayed(post: Post, mediaType: MediaType) {
        val params = mapOf(
            "post_id" to post.postId,
            "media_type" to mediaType.name,
            "media_url" to post.files?.firstOrNull(),
            "posted_by_id" to post.uploadedBy?.userId,
            "posted_by_name" to post.uploadedBy?.userName
        )
        analyticsTracker.logEvent("post_played", params, AnalyticsTracker.LogLevel.CUSTOM)
    }

    /**
     * The coin amount arrives as option and is logged under coins_awarded; selected is the chosen
     * option's index as the event gives it.
     */
    private fun trackMcqAnswered(
        post: Post,
        isCorrect: Boolean,
        option: Int,
        selected: String,
        option_text: String
    ) {
        val params = HashMap<String, Any?>()
        params["post_id"] = post.postId.toString()
        params["type"] = post.postType?.name.toString()
        params["is_correct"] = isCorrect
        params["option_selected"] = selected
        params["coins_awarded"] = option
        params["option_value"] = option_text
        analyticsTracker.logEvent("post_question_answered", params)
        Timber.d("Analytics MCQ $params")
    }

    /**
     * Logs a successful report with its reason; a null message is logged as an empty string.
     */
    private fun trackPostReported(postId: String, reason: String, message: String?) {
        val params = HashMap<String, Any?>()
        params["post_id"] = postId
        params["reason"] = reason
        params["message"] = message ?: ""
        currentUser?.currentCourseId?.let { params["courseId"] = it }
        sourceLanguage?.let { params["source_language"] = it }
        targetLanguage?.let { params["target_language"] = it }
        analyticsTracker.logEvent("post_reported", params, AnalyticsTracker.LogLevel.CUSTOM)
        Timber.d("Analytics Start Report$params")
    }

    private fun trackCommentDeleted(postId: String?) {
        val params = HashMap<String, Any?>()
        params["post_id"] = postId.toString()
        analyticsTracker.logEvent("comment_deleted", params)
        Timber.d("Analytics Start Report$params")
    }

    /**
     * Moves the player view out of its list row into fullScreenDialog. If the view has no
     * ViewGroup parent the method returns before changing any state, so fullScreen stays false.
     * The view must be detached before addContentView, because a view can have only one parent.
     */
    private fun enterFullScreen(player: PlayerView) {
        (player.parent as? ViewGroup)?.removeView(player) ?: return
        fullScreenDialog?.addContentView(player, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        player.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            ?.setImageResource(R.drawable.ic_full_screen_minimize)
        fullScreen = true
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullScreenDialog?.show()
        setKeepScreenOn(true)
    }

    /**
     * Runs the action for a request code once its permissions are held, either directly from
     * checkPermissionsAndRun or from onRequestPermissionsResult. Each opener starts an activity
     * under the same code, so its result comes back to the matching onActivityResult branch. Codes
     * not listed are ignored.
     */
    private fun handlePermissionAction(requestCode: Int) {
        when (requestCode) {
            101 -> openCamera()
            201 -> openVideoCapture()
            305 -> openAudioPicker()
            301 -> openImagePicker()
            302 -> startAudioRecording()
            303 -> openVideoPicker()
        }
    }

    /**
     * Plays at full volume on both channels with priority 1, no loop and normal rate. songLoaded
     * turns true after the first successful load, so a request may reach a sample that has not
     * finished loading.
     */
    private fun playSound(soundId: Int) {
        if (songLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * Runs when postComment's LiveData emits. Only a returned post with a non-null comment list is
     * acted on: the comment is tracked and the open sheet gets a copy of its post carrying the new
     * list. A null result changes nothing.
     */
    private fun updateCommentsAfterPost(
        event: AddCommentEvent,
        fragment: CommunityFragment,
        post: Post?,
    ) {
        if (post?.comments != null) {
            event.post.postId?.let {
                fragment.trackCommented(it, event.comment, event.post.postType.toString())
            }
            fragment.commentsDialog?.let { dialog ->
                dialog.setPost(dialog.post?.copy(comments = post.comments))
            }
        }
    }

    /**
     * Result callback of createPost: turns keep-screen-on back off, logs post_created with the
     * returned id, and clears the attachment so the composer starts empty.
     */
    private fun onPostSubmitted(
        type: PostType,
        subType: PostSubType,
        comment: String?,
        source: String?,
        post: Post?,
    ) {
        setKeepScreenOn(false)
        trackPostCreated(post?.postId, type, subType, comment, source)
        resetAttachment()
    }

    /**
     * The coin animation depends on the post type: an MCQ animates only for a correct answer, a
     * POLL animates for any answer, and other types never animate. The answer is logged in every
     * case, with a missing option text sent as an empty string.
     */
    private fun onMcqAnswerResult(
        event: CommunityOptionSelectedEvent,
        isCorrect: Boolean,
        fragment: CommunityFragment,
        text: String?,
        awarded: Unit?,
    ) {

        if (event.post.postType == PostType.MCQ) {
            if (isCorrect) {
                EventBus.getDefault().post(CoinAnimationEvent(event.coins))
            }
        } else if (event.post.postType == PostType.POLL) {
            EventBus.getDefault().post(CoinAnimationEvent(event.coins))
        }

        fragment.trackMcqAnswered(
            post = event.post,
            isCorrect = isCorrect,
            option = event.coins,
            selected = event.index,
            option_text = text ?: ""
        )
    }

    /**
     * Cancels pendingRequest with interruption if one is set, then asks the view model to reload
     * the feed. Swipe-to-refresh, the end of setupOptionsAndBinds and a successful comment delete
     * all go through here.
     */
    private fun cancelPendingRequest() {
        pendingRequest?.cancel(true)
        viewModel.refreshPosts()
    }

    /**
     * Adds the paging listener. The threshold is checked on every scroll event, so several scrolls
     * near the end can each post a loadMorePosts call; posting runs the call after the current
     * scroll callback returns.
     */
    private fun setupRecyclerScroll() {
        val recyclerview = layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity)
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = communityLayoutManager.itemCount
                val lastVisibleItem = communityLayoutManager.findLastVisibleItemPosition()
                if (lastVisibleItem >= totalItemCount - loadMoreThreshold) {
                    Timber.d("Load More Posts")
                    layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity)
                        .post { loadMorePosts() }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Reverses enterFullScreen: detaches the video surface from the dialog, lets the list put it
     * back through restoreVideoView, clears fullScreen, closes the dialog, locks portrait and
     * restores the expand icon. If the surface is missing or has no ViewGroup parent, only
     * keep-screen-on is turned off.
     */
    private fun exitFullScreen() {
        setKeepScreenOn(false)
        val parent = (getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView)
            .videoSurfaceView?.parent as? ViewGroup ?: return
        parent.removeView((getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView).videoSurfaceView)
        (getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView).restoreVideoView()
        fullScreen = false
        fullScreenDialog?.dismiss()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).videoSurfaceView
            ?.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            ?.setImageResource(R.drawable.ic_full_screen_expand)
    }

    /**
     * Clears every trace of the pending attachment: the path, thumbnail and type fields, the
     * activity's shared text, and the adapter's attachment, caption text and embed state. Called
     * after a post, on a cancelled or failed activity result and on ClearAttachmentEvent.
     */
    private fun resetAttachment() {
        attachedFilePath = null
        thumbnailPath = null
        postType = null
        (layoutView.context as DashboardActivity).setYoutubeSharedText("")
        postsAdapter.clearAttachment()
        postsAdapter.attachmentText = null
        postsAdapter.postFilter = EmbeddedSnippetViewState()
    }

    /**
     * Creates an empty file named JPEG_<yyyyMMdd_HHmmss>_<random suffix>.jpg in the app's external
     * Pictures folder and stores its path in attachedFilePath, which is how camera and crop
     * outputs become the attachment. If that folder is unavailable, createTempFile falls back to
     * the system temp directory.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)
        attachedFilePath = image.absolutePath
        return image
    }

    /**
     * Video counterpart of createImageFile: an MP4_ prefixed .mp4 file in the external Movies
     * folder, whose path is also stored in attachedFilePath.
     */
    private fun createVideoFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        val video = File.createTempFile("MP4_" + timeStamp + "_", ".mp4", storageDir)
        attachedFilePath = video.absolutePath
        return video
    }

    /**
     * Applies one CommunityViewState to the screen. The isEmpty block runs after the isLoading
     * block and sets the list's visibility again, so it decides whether the list ends up shown.
     */
    private fun renderViewState(viewState: CommunityViewState) {
        Timber.d("RenderView ${viewState.isLoading}")
        if (viewState.isLoading) {
            layoutView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCommunity).isRefreshing = true
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).visibility = View.GONE
        } else {
            layoutView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCommunity).isRefreshing = false
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).visibility = View.VISIBLE
        }

        postsAdapter.setDebounceMs(viewState.commentLength)

        postsAdapter.throttleMs = viewState.captionLength

        lastRefreshTime = viewState.commentLength

        // The blocking LoadingDialog is shown and hidden with isActionInProgress.
        if (viewState.isActionInProgress) {
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }

        if (viewState.isEmpty) {
            layoutView.findViewById<View>(R.id.layoutEmptyCommunity).visibility = View.VISIBLE
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).visibility = View.GONE
        } else {
            layoutView.findViewById<View>(R.id.layoutEmptyCommunity).visibility = View.GONE
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).visibility = View.VISIBLE
        }
        val loadMoreView = layoutView.findViewById<DotsProgress>(R.id.dotsProgress)
        if (viewState.isLoadingMore) {
            layoutView.findViewById<DotsProgress>(R.id.dotsProgress).startDotAnimation()
            loadMoreView.visibility = View.VISIBLE
        } else {
            layoutView.findViewById<DotsProgress>(R.id.dotsProgress).clearAnimation()
            loadMoreView.visibility = View.GONE
        }

        // coins above 0 show the award toast and log coins_awarded; exactly -1 shows the
        // share-coins message; 0, other negatives and a null event show nothing.
        val coinsAwarded = viewState.coinsEvent?.getContentIfNotHandled()
        if (coinsAwarded != null && coinsAwarded.coins > 0) {
            val message = getString(R.string.x_coins_awarded, coinsAwarded.coins)
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            showCoinsAwarded(coinsAwarded.coins, coinsAwarded.event)
        } else if (coinsAwarded != null && coinsAwarded.coins == -1) {
            val message = getString(R.string.share_post_coins)
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        }
        layoutView.findViewById<RelativeLayout>(R.id.layoutUploadingPost).visibility =
            if (viewState.isUploading) View.VISIBLE else View.GONE
        val embeddedInfo = viewState.embedInfoEvent?.getContentIfNotHandled()
        Timber.d("EmbeddedInfo : $embeddedInfo")
        val adapter = if (embeddedInfo != null) {
            postsAdapter.postFilter.copy(viewState.isEmbedLoading, viewState.isEmbedVisible, embeddedInfo)
        } else {
            postsAdapter.postFilter.copy(viewState.isEmbedLoading, viewState.isEmbedVisible, embeddedInfo)
        }

        // The adapter's embed preview state becomes a copy with the new loading and visibility
        // flags and the embed info, which is null when no new info arrived.
        postsAdapter.postFilter = adapter
        val errorEvent = viewState.errorEvent
        // showError runs only when the error event yields true.
        if (errorEvent?.getContentIfNotHandled() == true) {
            showError()
        }
    }

    /**
     * Only a true result counts as a successful report: it is logged and confirmed by toast. False
     * or null gives no feedback.
     */
    private fun onReportPostResult(
        fragment: CommunityFragment,
        event: CommunityReportPostEvent,
        result: Boolean?,
    ) {
        if (result == true) {
            fragment.trackPostReported(event.postId, event.issueType, event.issueMessage)
            Toast.makeText(
                fragment.requireActivity(),
                fragment.getString(R.string.report_commnity_post),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * Crops the image at uri into a fresh temp file, capped at 1200 by 1200 pixels. Because
     * createImageFile stores that file's path in attachedFilePath, the crop result branch can
     * attach it without reading the returned Intent. Without a context the crop is not started,
     * though the temp file already exists and attachedFilePath already points at it.
     */
    private fun startImageCrop(uri: Uri) {
        Timber.d("attachedFilePath $attachedFilePath")
        UCrop.of(
            uri,
            Uri.fromFile(File(this@CommunityFragment.createImageFile().absolutePath)),
        ).withMaxResultSize(1200, 1200).start(this@CommunityFragment.context ?: return, this@CommunityFragment)
    }

    /**
     * Requests the whole list when any permission is missing, or runs the action at once when all
     * are held. Granted is 0 and denied is -1, so one granted and one denied sum to -1 and trigger
     * the request, whose answer returns through onRequestPermissionsResult under the same code. A
     * fragment not attached to an activity does nothing.
     */
    private fun checkPermissionsAndRun(context: Context, permissions: List<String>, requestCode: Int) {
        if (!this.isAdded) return
        // Any denied permission makes the sum non-zero
        permissions.map { permission ->
            ContextCompat.checkSelfPermission(context, permission)
        }.sum().takeIf { it != PackageManager.PERMISSION_GRANTED }?.run {
            requestPermissions(permissions.toTypedArray(), requestCode)
        } ?: run {
            handlePermissionAction(requestCode)
        }
    }

    /**
     * Observes with the fragment as lifecycle owner, so a result that arrives after the fragment
     * is destroyed is not delivered.
     */
    private fun deleteComment(post: Post, deleteComment: CommentsCommunityEntity?) {
        viewModel.deleteComment(post, deleteComment).observe(this) { result ->
            onCommentDeleted(this@CommunityFragment, post, result)
        }
    }

    /**
     * comment_deleted is logged and the toast shown on every emission, even a null one. Only a
     * result with a comment list updates the open comments sheet and reloads the feed.
     */
    private fun onCommentDeleted(
        fragment: CommunityFragment,
        post: Post,
        result: Post?,
    ) {
        fragment.trackCommentDeleted(post.postId)
        if (result?.comments != null) {
            fragment.commentsDialog?.let { dialog ->
                dialog.setPost(dialog.post?.copy(comments = result.comments))
            }
            fragment.cancelPendingRequest()
        }
        Toast.makeText(
            fragment.requireActivity(),
            fragment.getString(R.string.comment_deleted),
            Toast.LENGTH_SHORT,
        ).show()
    }

    /**
     * With only a path given, the attachment is an image with no transliteration, which is how the
     * crop result is attached.
     */
    private fun attachMedia(path: String, type: PostType = PostType.IMAGE, transliterate: String? = null) {
        postsAdapter.setAttachment(path, type, transliterate)
    }

    private fun deletePost(post: Post) {
        viewModel.deletePost(post).observe(this) { result -> onPostDeleted(post, this@CommunityFragment, result) }
    }

    private fun likePost(post: Post) {
        viewModel.likePost(post).observe(this) { result -> postLikeEvent(post, this@CommunityFragment, result) }
    }

    /**
     * Logs liked on every emission whatever the result, and only when the post has an id;
     * onPostDeleted below does the same for post_deleted.
     */
    private fun postLikeEvent(post: Post, fragment: CommunityFragment, result: Unit?) {
        post.postId?.let { fragment.trackPostEvent(it, false, "liked", null, post.postType.toString(), null) }
    }

    private fun onPostDeleted(post: Post, fragment: CommunityFragment, result: Unit?) {
        post.postId?.let { fragment.trackPostEvent(it, true, "post_deleted", null, post.postType.toString(), null) }
    }

    /**
     * Does nothing if no app handles image capture or the file cannot be created, since the
     * exception from createImageFile is swallowed. The FileProvider authority is the package name
     * plus .provider, so a provider must be declared under that authority. The result arrives
     * under code 101.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.resolveActivity(context!!.packageManager)?.also {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: Exception) {
            }

            if (context != null && photoFile != null) {
                val photoURI = FileProvider.getUriForFile(
                    context!!,
                    context!!.applicationContext.packageName + ".provider",
                    photoFile,
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, 101)
                cameraImageUri = photoURI
            }
        }
    }

    /**
     * Starts the gallery picker under code 301; the returned Intent is ignored by
     * handlePermissionAction.
     */
    private fun openImagePicker(): Intent {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 301)
        return intent
    }

    /**
     * Opens a content picker for MP4 videos under code 303; a failure to start is only logged.
     */
    private fun openVideoPicker(): Intent {
        val intent = Intent()
        try {
            intent.type = "video/mp4"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(intent, 303)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return intent
    }

    /**
     * Video counterpart of openCamera: writes to a file from createVideoFile under code 201 and
     * stores its URI in cameraImageUri, although the 201 branch reads the URI from the returned
     * Intent.
     */
    private fun openVideoCapture(): Intent {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.resolveActivity(context!!.packageManager)?.also {
            var videoFile: File? = null
            try {
                videoFile = createVideoFile()
            } catch (e: Exception) {
            }
            if (context != null && videoFile != null) {
                val videoUri = FileProvider.getUriForFile(
                    context!!,
                    context!!.applicationContext.packageName + ".provider",
                    videoFile,
                )
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
                startActivityForResult(takeVideoIntent, 201)
                cameraImageUri = videoUri
            }
        }
        return takeVideoIntent
    }

    /**
     * Opens a picker for any audio type under code 305. Unlike openVideoPicker, a failure to start
     * also shows an error.
     */
    private fun openAudioPicker() {
        val intent = Intent()
        try {
            intent.type = "audio/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(intent, 305)
        } catch (e: Exception) {
            e.printStackTrace()
            showError()
        }
    }

    /**
     * Records 48 kHz stereo from the microphone into cacheDir/audio_recording/audio_<random
     * int>.wav; the int may be negative, giving names like audio_-42.wav. attachedFilePath is set
     * before recording, so the 302 branch can attach it. mkdirs returns false when the folder
     * already exists, which is only logged.
     */
    private fun startAudioRecording() {
        val context = activity ?: return

        val root = context.cacheDir.toString() + "/audio_recording"
        val random = Random(System.currentTimeMillis())
        val audioId = "audio_" + random.nextInt() + ".wav"
        Timber.d("Make Directory : ${File(root).mkdirs()}")
        val color = ContextCompat.getColor(context, R.color.translucentGray)
        attachedFilePath = "$root/$audioId"
        AndroidAudioRecorder.with(this)
            .setFilePath("$root/$audioId")
            .setColor(color)
            .setRequestCode(302)
            .setSource(AudioSource.MIC)
            .setChannel(AudioChannel.STEREO)
            .setSampleRate(AudioSampleRate.HZ_48000)
            .record()
    }

    /**
     * Creates the SoundPool and queues the correct and wrong answer sounds. load returns the IDs
     * before the samples are ready, which is why playSound waits for songLoaded.
     */
    private fun setupViews() {
        soundPool = createSoundPool()

        val context = context
        correctSoundId = soundPool?.load(context, R.raw.correct_answer, 1)
        wrongSoundId = soundPool?.load(context, R.raw.wrong_answer, 1)
        soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (status == 0) {
                songLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
            }
        }
    }

    /**
     * Wires the screen after the view exists. The layout manager must be assigned before
     * setupRecyclerScroll, whose listener reads it, and postsAdapter must already be created in
     * onCreateView. checkSharedContent runs one second later on the list, and the final
     * cancelPendingRequest starts the first feed load.
     */
    private fun setupOptionsAndBinds() {
        postsAdapter.setUserCanLike(viewModel.isLoggedIn())
        loadingDialog = LoadingDialog(layoutView.context)
        setupViews()
        layoutView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCommunity).setOnRefreshListener {
            this@CommunityFragment.cancelPendingRequest()
        }
        // The tracker gets the analytics tracker and the list and attaches its own scroll
        // listener; onPause forwards to it.
        videoPlaybackManager =
            PostViewTracker(
                analyticsTracker,
                getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView
            ).also { it.attachScrollListener() }

        (getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView).postDelayed(
            { checkSharedContent() },
            1000,
        )

        // Full-screen host for the video player; back while in full screen first returns the
        // player to the list, then closes the dialog.
        fullScreenDialog = object :
            Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (fullScreen) {
                    exitFullScreen()
                }
                super.onBackPressed()
            }
        }

        // Each emitted state is rendered in full; null emissions are skipped.
        viewModel.uiState.observe(this@CommunityFragment) {
            it?.let {
                renderViewState(it)
            }
        }

        // Keeps the current user, and the languages read by the analytics helpers, in sync; they
        // stay null until the first emission.
        viewModel.userLiveData.observe(this@CommunityFragment) {
            currentUser = it
            postsAdapter.currentUser = currentUser
            sourceLanguage = it?.currentSourceLanguage
            targetLanguage = it?.currentTargetLanguage
        }
        viewModel.suggestionsLiveData.observe(this@CommunityFragment) {
            it?.let { it1 -> postsAdapter.setSuggestions(it1) }
        }

        viewModel.postsPageStatus.observe(this@CommunityFragment) { result ->
            onShareResult(result)
        }
        communityLayoutManager = LinearLayoutManager(context)
        communityLayoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).layoutManager =
            communityLayoutManager
        (
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity)
                .itemAnimator as SimpleItemAnimator
            ).supportsChangeAnimations = false
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).adapter = postsAdapter
        setupRecyclerScroll()
        // Each emitted list is handed to the adapter through submitPosts.
        viewModel.postsListLiveData.observe(this) { list ->
            list?.let { postsAdapter.submitPosts(it) }
        }
        cancelPendingRequest()
    }

    /**
     * Opens the support chat page in WebviewActivity with JavaScript enabled and a localized
     * title.
     */
    private fun openChat() {
        val intent = Intent(context, WebviewActivity::class.java)
        intent.putExtra("extra.url", "https://www.app.example/direct-chat")
        intent.putExtra("extra.isjs", true)
        intent.putExtra("extra.title", getString(R.string.chat_with_us))
        startActivity(intent)
    }

    /**
     * Shares the post's deep link, tagged share-link-others, through the system chooser. With a
     * file, the JPEG is attached as a FileProvider URI with temporary read permission; without one
     * only the text is sent.
     */
    private fun sharePost(post: Post, file: File?) {
        val postId = DeepLinkUtil.createPostLink(
            post.postId ?: "",
            "share-link-others"
        )
        val userName = post.uploadedBy?.userName ?: ""
        val message = getString(R.string.community_post_share_message, userName, postId)
        val intent = Intent(Intent.ACTION_SEND)
        if (file != null) {
            val shareUri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                file
            )
            intent.putExtra(Intent.EXTRA_STREAM, shareUri)
            intent.type = "image/jpeg"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_TEXT, message)

        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Like sharePost but tagged share-link-whatsapp and limited to the WhatsApp package; if that
     * app is missing, ActivityNotFoundException becomes a not-installed toast.
     */
    private fun shareWithImage(post: Post, file: File?) {
        val postId = DeepLinkUtil.createPostLink(
            post.postId ?: "",
            "share-link-whatsapp"
        )
        val userName = post.uploadedBy?.userName ?: ""
        val message = getString(R.string.community_post_share_message, userName, postId)
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_TEXT, message)

        share.setPackage("com.whatsapp")
        if (file != null) {
            val shareUri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                file
            )
            share.putExtra(Intent.EXTRA_STREAM, shareUri)
            share.type = "image/jpeg"
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            context?.startActivity(share)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            val message = getString(R.string.x_app_not_installed, getString(R.string.whatsapp))
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when shareBitmap is null. Otherwise the bitmap is written off the main thread
     * and the share waits for that write to finish.
     */
    private fun shareWhatsApp2Dialog(post: Post, toWhatsApp: Boolean) {
        if (shareBitmap != null) {
            var shareFile: File? = null
            context.doAsync {
                // The captured post image is saved in the cache as "screenshot.jpg" so it can be
                // attached to the share intent.
                shareFile = saveBitmapToCacheDir(shareBitmap, "screenshot.jpg", context)
                // Tracking and sharing run on the UI thread. If saving failed, only the text is
                // shared.
                uiThread {
                    // A null shareCoins counts as -1, so only a positive award marks the share as
                    // earning coins.
                    val isMonetize = (post.shareCoins ?: -1) > 0
                    if (toWhatsApp) {
                        trackPostEvent(post.postId.orEmpty(), true, "post_shared_whatsapp", isMonetize, post.postType.toString(), post.shareCoins.toString())
                        shareWithImage(post, shareFile)
                    } else {
                        // Unlike the WhatsApp path, this one skips tracking when postId is null.
                        post.postId?.let {
                            trackPostEvent(it, true, "post_shared", isMonetize, post.postType.toString(), post.shareCoins.toString())
                        }
                        sharePost(post, shareFile)
                    }
                }
            }
        }
    }

    /**
     * Only logs blocked_dialog_shown; the callers create and show the dialog themselves.
     */
    private fun showBlockedDialog() {
        analyticsTracker.logEvent("blocked_dialog_shown")
    }

    /**
     * Analytics for a coin award, called from renderViewState when a positive award arrives.
     */
    private fun showCoinsAwarded(coins: Int, event: String) {
        val params = HashMap<String, Any?>()
        params["coins"] = coins
        params["event"] = event
        currentUser?.currentCourseLangPair?.let { params["lang_pair"] = it }
        analyticsTracker.logEvent("coins_awarded", params)
        Timber.d("Analytics Coins$params")
    }

    /**
     * Handles content passed to DashboardActivity in this order: an image path, a link, a GIF
     * path, then a video path; only the first one present is handled. An image is cropped or
     * attached directly, a link goes to the composer header, a GIF is attached, and a video goes
     * to VideoTrimmerActivity under code 701. Other host activities are ignored.
     */
    fun checkSharedContent() {
        val activity = activity
        if (activity is DashboardActivity) {
            val sharedImagePath = activity.getSharedImagePath()
            if (!sharedImagePath.isNullOrBlank()) {
                if (activity.shouldCropImage()) {
                    startImageCrop(Uri.fromFile(File(sharedImagePath)))
                } else {
                    attachMedia(sharedImagePath, PostType.IMAGE, activity.getSharedText())
                    postType = PostType.IMAGE
                    attachedFilePath = sharedImagePath
                }
                activity.setYoutubeSharedText("")
            } else if (activity.getSharedLink() != null) {
                postsAdapter.pendingText = activity.getSharedLink()
                postsAdapter.attachmentText = activity.getSharedText()
                // The link is cleared on the activity once read; the header row is redrawn only
                // when the adapter shows it at position 0.
                activity.setSharedLink(null)
                if (postsAdapter.itemCount > 0 && postsAdapter.headerVisible) {
                    postsAdapter.notifyItemChanged(0)
                }
            } else if (activity.getSharedGifPath() != null) {
                val path1 = activity.getSharedGifPath()
                Timber.d("Gif Path $path1")
                if (!path1.isNullOrBlank()) {
                    attachMedia(path1, PostType.GIF, activity.getSharedText())
                    postType = PostType.GIF
                    attachedFilePath = path1
                }
            } else if (activity.getSharedVideoPath() != null) {
                val path1 = activity.getSharedVideoPath()
                Timber.d("Video Path $path1")
                if (!path1.isNullOrBlank()) {
                    startActivityForResult(
                        intentFor<VideoTrimmerActivity>("video_path" to path1),
                        701,
                    )
                }
            }
        }
    }

    /**
     * Without an attachment the post is TEXT. With one, a known media type passes through and
     * anything else, null included, falls back to TEXT.
     */
    private fun resolvePostType(): PostType {
        return if (attachedFilePath != null) {
            when (postType) {
                PostType.IMAGE -> PostType.IMAGE
                PostType.VIDEO -> PostType.VIDEO
                PostType.GIF -> PostType.GIF
                PostType.AUDIO -> PostType.AUDIO
                else -> PostType.TEXT
            }
        } else {
            PostType.TEXT
        }
    }

    /**
     * Returns true when the file fits the limit for its type: 15 MiB (15728640 bytes) for audio,
     * 100 MiB for video, 10 MiB for images. A 20 MiB file passes as VIDEO but fails as AUDIO. A
     * null URI or an unresolvable path shows the null-path error; an exception while reading the
     * length returns false with no message.
     */
    private fun validateMediaSize(data: Uri?, mediaTypeEnum: MediaType): Boolean {
        if (data == null) {
            val message = getString(R.string.video_file_picker_null_path_error)
            showError(message)
            return false
        }
        val activity = context ?: return false
        val videoFilePath = getPath(activity, data)
        if (videoFilePath == null) {
            val message = getString(R.string.video_file_picker_null_path_error)
            showError(message)
            return false
        }
        try {
            val file = File(videoFilePath)
            val length = file.length()
            if (mediaTypeEnum == MediaType.AUDIO && length > 15728640L) {
                val reducedSize = formatFileSize(15728640L, activity)
                val message = getString(R.string.error_file_selected_large_audio, reducedSize)
                showError(message)
                return false
            } else if (mediaTypeEnum == MediaType.VIDEO && length > 104857600L) {
                val reducedSize = formatFileSize(104857600L, activity)
                val message = getString(R.string.error_file_selected_large_video, reducedSize)
                showError(message)
                return false
            } else if (mediaTypeEnum == MediaType.IMAGE && length > 10485760L) {
                val reducedSize = formatFileSize(10485760L, activity)
                val message = getString(R.string.error_file_selected_large_image, reducedSize)
                showError(message)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Silently ignores a blank caption with no attachment. Posting needs a loaded user with a
     * name: a missing name opens AddNameDialog, and no user shows a generic error. On success
     * onPostSubmitted runs and clears the attachment.
     */
    private fun submitPost(commentText: String?, type: PostType, subType: PostSubType, source: String?) {
        Timber.d("Post CommunityData Text : $commentText \nPostType $type  Attachment : $attachedFilePath")
        if (commentText.isNullOrBlank() && attachedFilePath == null) {
            return
        }
        // Turned on here and off in onPostSubmitted, so the screen stays on while the post is
        // created.
        setKeepScreenOn(true)
        val user = currentUser
        if (user != null) {
            if (!user.name.isNullOrBlank()) {
                viewModel.createPost(
                    PostCommunity.CommunityModel(
                        user.id ?: "",
                        user.name,
                        type,
                        subType,
                        user.imageUrl,
                        user.currentCourseId,
                        user.currentSourceLanguage,
                        user.currentTargetLanguage,
                        commentText,
                        attachedFilePath,
                        thumbnailPath,
                    ),
                ).observe(this@CommunityFragment) { result ->
                    onPostSubmitted(type, subType, commentText, source, result)
                }
            } else {
                context?.let { AddNameDialog(it).show() }
            }
        } else {
            Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns a picked media URI into an attachment, choosing by substrings of the URI text. A .gif
     * URI is read fully into memory and copied in 1024-byte chunks to a cache file named
     * gif_name<millis>.gif, then attached as GIF. A .png, .jpg, .bmp or .jpeg is decoded, saved
     * through saveBitmap and attached as IMAGE. Other URIs are ignored; any exception is only
     * logged.
     */
    private fun setGif(mediaUri: Uri) {
        try {
            if (mediaUri.toString().contains(".gif")) {
                val inputStream = context?.contentResolver?.openInputStream(mediaUri)
                val bytes = inputStream?.readBytes()
                val inputGifStream = if (bytes != null) ByteArrayInputStream(bytes) else null
                val buffer = ByteArray(1024)
                var len = inputGifStream?.read(buffer)
                val gifFile = File(context?.cacheDir, "gif_name${System.currentTimeMillis()}.gif")
                gifFile.createNewFile()
                val out = FileOutputStream(gifFile)
                while (len == null || len != -1) {
                    if (len != null) {
                        out.write(buffer, 0, len)
                    }
                    len = inputGifStream?.read(buffer)
                }
                inputGifStream?.close()
                out.close()
                val gif = context?.let { getPath(it, Uri.fromFile(gifFile)) }
                attachMedia(gif ?: "", PostType.GIF, null)
                postType = PostType.GIF
                attachedFilePath = gif
            } else if (mediaUri.toString().contains(".png") ||
                mediaUri.toString().contains(".jpg") ||
                mediaUri.toString().contains(".bmp") ||
                mediaUri.toString().contains(".jpeg")
            ) {
                val inputStream = context?.contentResolver?.openInputStream(mediaUri)
                val bitmapStamp = BitmapFactory.decodeStream(inputStream)
                val imageUri = context?.let {
                    saveBitmap(
                        it,
                        bitmapStamp,
                        System.currentTimeMillis().toString() + FileNames.imageSuffix(),
                    )
                }
                // postType and attachedFilePath are set even when the path cannot be resolved, in
                // which case attachedFilePath becomes null.
                imageUri?.let { uri ->
                    val imagePath = context?.let { getPath(it, uri) }
                    if (imagePath != null) {
                        attachMedia(imagePath, PostType.IMAGE, null)
                    }

                    postType = PostType.IMAGE
                    attachedFilePath = imagePath
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives every picker, camera, recorder, trimmer and crop result by request code. A result
     * other than RESULT_OK, for any code, clears the attachment and shows an error, so cancelling
     * a picker also discards an attachment chosen earlier. A detached fragment returns at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult Data : $data")
        val activity = context ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Gallery image: checked against the image limit, then a GIF is attached with its
                // picked path while any other image is sent to the crop, whose result comes back
                // in the crop branch below.
                301 -> {
                    val type = MediaType.IMAGE
                    val validate = validateMediaSize(data?.data, type)
                    if (!validate) {
                        return
                    }
                    data?.let {
                        val attachmentPath = getPath(activity, it.data!!) ?: return
                        attachedFilePath = attachmentPath
                        Timber.d("Image And Gif Path :- $attachedFilePath")
                        if (attachedFilePath!!.contains(".gif")) {
                            val filePath = attachedFilePath ?: ""
                            attachMedia(filePath, PostType.GIF, null)
                            postType = PostType.GIF
                            return
                        }
                        startImageCrop(it.data!!)
                    }
                }

                // The recorder wrote to the path stored by startAudioRecording, so nothing is read
                // from the Intent.
                302 -> {
                    attachedFilePath?.let {
                        attachMedia(it, PostType.AUDIO, null)
                        postType = PostType.AUDIO
                    }
                }

                // Picked video: the URI is kept in attachmentPath, checked against the 100 MiB
                // limit and sent to the trimmer; the trimmed file comes back under 701.
                303 -> {
                    attachmentPath = data?.data
                    val validate = validateMediaSize(data?.data, MediaType.VIDEO)
                    if (!validate) {
                        return
                    }
                    Timber.d("Video Path $attachmentPath")
                    startActivityForResult(
                        intentFor<VideoTrimmerActivity>("video_path" to attachmentPath.toString()),
                        701,
                    )
                }

                // Recorded video skips the size check and goes straight to the trimmer.
                201 -> {
                    attachmentPath = data?.data
                    startActivityForResult(
                        intentFor<VideoTrimmerActivity>("video_path" to attachmentPath.toString()),
                        701,
                    )
                }

                // The trimmer returns the trimmed file and a thumbnail path as extras; a missing
                // trim path is attached as an empty string while attachedFilePath stays null.
                701 -> {
                    attachedFilePath = data?.getStringExtra("video_trim_path")
                    thumbnailPath = data?.getStringExtra("video_thubmnail_path")
                    val type = PostType.VIDEO
                    postType = type
                    attachMedia(attachedFilePath ?: "", type, null)
                }

                // Camera photo: cropped from the URI saved by openCamera.
                101 -> {
                    cameraImageUri?.let {
                        startImageCrop(it)
                    }
                }

                // Picked audio: checked against the 15 MiB limit, then attached if its path
                // resolves, otherwise an error is shown.
                305 -> {
                    val type = MediaType.AUDIO
                    val validate = validateMediaSize(data?.data, type)
                    if (!validate) {
                        return
                    }
                    val path = data?.data?.let { getPath(activity, it) }
                    if (path != null) {
                        val audioType = PostType.AUDIO
                        attachMedia(path, audioType, null)
                        attachedFilePath = path
                        postType = audioType
                    } else {
                        showError()
                    }
                }

                // Crop finished: startImageCrop already pointed attachedFilePath at the output
                // file, so it is attached as an image along with any text shared to
                // DashboardActivity.
                69 -> {
                    Timber.d("CROP_REQUEST_CODE")
                    attachedFilePath?.let {
                        val transliterate = (this.activity as? DashboardActivity)?.getSharedText()
                        attachMedia(it, transliterate = transliterate)
                    }
                    postType = PostType.IMAGE
                }
            }
        } else {
            resetAttachment()
            showError()
        }
    }

    /**
     * Attaches audio that arrives by event; a null path changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun communityPostAudioEvent(event: CommunityPostAudioEvent) {
        event.inputAudioPath?.run {
            val commentType = PostType.AUDIO
            attachMedia(this, commentType, null)
            postType = commentType
            attachedFilePath = this
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setGif(event: SetGifEvent) {
        setGif(event.mediaUri)
    }

    /**
     * A new FilePickerDialog is created on every event; its options post RequestCodeEvent back to
     * requestPermissionEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openFilePickerDialogEvent(event: OpenFilePickerDialogEvent) {
        Timber.d("onFilePicker Clicked")
        filePickerDialog = FilePickerDialog(layoutView.context)
        filePickerDialog!!.show()
    }

    /**
     * Maps a picker request code to the permissions it needs. The code is always recorded, but
     * codes other than 101, 301, 302, 303 and 305 start nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requestPermissionEvent(event: RequestCodeEvent) {
        lastPermissionRequestCode = event.requestCode
        when (event.requestCode) {
            101 -> checkPermissionsAndRun(layoutView.context, cameraPermissions, event.requestCode)
            301 -> checkPermissionsAndRun(layoutView.context, storagePermissions, event.requestCode)
            303 -> checkPermissionsAndRun(layoutView.context, storagePermissions, event.requestCode)
            305 -> checkPermissionsAndRun(layoutView.context, storagePermissions, event.requestCode)
            302 -> checkPermissionsAndRun(layoutView.context, audioPermissions, event.requestCode)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityLikeEvent(event: LikePostEvent) {
        likePost(event.post)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlayback(event: StopPlaybackEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).pausePlayer()
    }

    /**
     * Scrolls the feed to the top. With 5 to 9 items it animates directly. With more than 9, a
     * first visible row beyond 9 is first jumped to row 9, so the animation covers at most nine
     * rows. With fewer than 5 items nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: ScrollToTopEvent) {
        val itemCount = postsAdapter.itemCount
        if (itemCount in 5..9) {
            layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).smoothScrollToPosition(0)
        } else if (itemCount >= 9) {
            val visibleItem = communityLayoutManager.findFirstVisibleItemPosition()
            if (visibleItem > 9) {
                layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).scrollToPosition(9)
                layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).smoothScrollToPosition(0)
            } else {
                layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Shows a non-cancelable blocked-user dialog; needs an attached context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun blockUserDialog(event: BlockUserDialogEvent) {
        showBlockedDialog()
        val dialog = BlockedUserDialog(context!!)
        dialog.setCancelable(false)
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelSnippet(event: CancelSnippetEvent) {
        viewModel.clearDialogs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearAttachment(event: ClearAttachmentEvent) {
        resetAttachment()
    }

    /**
     * Collapses every run of whitespace, newlines included, into one space, so a caption with a
     * blank line between two words is sent with a single space. Without an explicit type the
     * attachment decides it, and the subtype defaults to DEFAULT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun communityPostEvent(event: CommunityPostEvent) {
        Timber.d("Post Event")
        val type = event.postType ?: resolvePostType()
        val subType = event.postSubType ?: PostSubType.DEFAULT
        val text = event.inputComment?.replace("\\s+".toRegex(), " ")
        submitPost(text, type, subType, event.source)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun contactUsEvent(event: ContactUsEvent) {
        openChat()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityCommentEvent(event: CommunityDeleteCommentEvent) {
        deleteComment(event.post, event.comments)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityPostEvent(event: DeletePostEvent) {
        deletePost(event.post)
    }

    /**
     * Opens the dictionary with the tapped word trimmed, the source language, source set to
     * community and should_finish set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openDictionaryActivityEvent(event: OpenDictionaryActivityEvent) {
        startActivity<DictionaryActivity>(
            "search_word_dictionary" to event.clickWord.trim(),
            "source_language" to event.sourceLanguage,
            "should_finish" to true,
            "source" to "community",
        )
    }

    /**
     * Opens the user's wall and then finishes the host activity, so the new screen replaces this
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchUserWall(event: LaunchUserWallEvent) {
        startActivity<UserWallActivity>(
            "user_id" to event.userId,
            "launch_dashboard" to true,
            "is_teacher" to event.isTeacher,
            "current_user_id" to event.currentUserId,
        )
        activity?.finish()
    }

    /**
     * Shows the tapped image in a non-cancelable zoom dialog; without a context nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchGrammar(event: ImageZoomEvent) {
        context?.run {
            val dialog = ImageZoomDialog(this, event.imagePath)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logEvent(event: LogEvent) {
        trackNewCommentsShown(event.postId)
    }

    /**
     * Redraws one row in place; change animations are switched off again before notifying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyAdapter(event: NotifyAdapterEvent) {
        ((getCachedView(R.id.recyclerCommunity) as VideoPlayerRecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        postsAdapter.notifyItemChanged(event.position)
    }

    /**
     * Starts the media in the event's row and logs post_played with its media type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playCommunityMedia(event: PlayCommunityMediaEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).playVideo(event.position)
        trackPostPlayed(event.post, event.mediaType)
    }

    /**
     * Blocked users get the blocked dialog instead of posting, and a user without a name gets
     * AddNameDialog. A missing post id is sent as an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityCommentEvent(event: AddCommentEvent) {
        if (currentUser?.isBlocked == true) {
            showBlockedDialog()
            val dialog = BlockedUserDialog(context!!)
            dialog.setCancelable(false)
            dialog.show()
        } else {
            val currentName = currentUser?.name
            if (!currentName.isNullOrBlank()) {
                viewModel.postComment(
                    event.post,
                    PostCommunityComments.Param(
                        event.post.postId ?: "",
                        event.comment,
                        currentUser?.name ?: "",
                    ),
                ).observe(this@CommunityFragment) { result ->
                    updateCommentsAfterPost(event, this@CommunityFragment, result)
                }
            } else {
                context?.let { AddNameDialog(it).show() }
            }
        }
    }

    /**
     * Opens a new comments sheet for the post, given the user's id and image, lastRefreshTime and
     * whether the input should take focus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCommentDialogEvent(event: CommunityCommentDialogEvent) {
        Timber.d("onComment Clicked")
        val context = layoutView.context
        commentsDialog =
            CommentsBottomSheet(
                context,
                currentUser?.id,
                currentUser?.imageUrl,
                lastRefreshTime,
                event.focusEdit,
                event.post,
            )
        // The post is also passed to the constructor. setPost sets it again after construction,
        // so post has a value.
        commentsDialog!!.setPost(event.post)
        commentsDialog?.show()
    }

    /**
     * Decides correctness before the server call: the answer is correct when any option is both
     * correct and selected. The option list must be non-null and event.index must parse to a
     * position in it, because the selected text is read by index. The matching sound plays at
     * once; the result callback then animates coins and logs the answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityMcqEvent(event: CommunityOptionSelectedEvent) {
        var isCorrect = false
        if (!event.postCommunityMCQAnswer.postQuestionOptionCommunityList.isNullOrEmpty()) {
            event.postCommunityMCQAnswer.postQuestionOptionCommunityList?.find { it.isCorrect == true && it.isSelected == true }?.run {
                isCorrect = true
            }
        }
        val selectedText =
            event.postCommunityMCQAnswer.postQuestionOptionCommunityList!![event.index.toInt()].optionText
        if (isCorrect) {
            correctSoundId?.let { playSound(it) }
        } else {
            wrongSoundId?.let { playSound(it) }
        }
        val postResult = viewModel.submitMcqAnswer(
            PostCommunityMCQAnswer.Param(
                event.post,
                event.postCommunityMCQAnswer,
                event.coins,
                getString(R.string.transaction_coins_added),
                getString(R.string.community_correct_transaction_message),
            ),
        )
        postResult.observe(this) { result ->
            onMcqAnswerResult(event, isCorrect, this@CommunityFragment, selectedText, result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportCommunityPost(event: CommunityReportPostEvent) {
        viewModel.reportPost(event.postId, event.issueType, event.issueMessage).observe(this) { result ->
            onReportPostResult(this@CommunityFragment, event, result)
        }
    }

    /**
     * Logs the click, then gives the open comments sheet the comments of the post fetched again; a
     * null result sets the sheet's comments to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCurrentPost(event: LoadNewCommentsEvent) {
        trackNewCommentsClicked(event.post.postId)
        viewModel.fetchPost(event.post).observe(this) { result ->
            commentsDialog?.let { dialog ->
                dialog.setPost(dialog.post?.copy(comments = result?.comments))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postReportCommunityDialogEvent(event: ShowCommunityReportPostDialogEvent) {
        // A new dialog for each event, so the report carries this event's postId.
        if (context != null) {
            reportDialog = ReportPostDialog(
                context!!,
                event.postId,
            )
        }
        reportDialog?.show()
    }

    /**
     * Pauses playback, captures the post's view as the shared image, shares through the chooser,
     * and asks for the post's shareCoins, or 0 when it has none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareText(event: SharePostEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).pausePlayer()

        if (activity != null) {
            shareBitmap = getBitmapFromView(event.view)
            shareWhatsApp2Dialog(event.post, false)
            viewModel.addCoinsOnShare(
                AddCoinsOnSharePost.Param(
                    event.post.shareCoins ?: 0,
                    getString(R.string.transaction_coins_added),
                    getString(R.string.community_share_post_message)
                )
            ).observe(this@CommunityFragment) { result ->
                onShareResult(result)
            }
        }
    }

    /**
     * WhatsApp counterpart of shareText with its own transaction message; both act only while the
     * fragment is attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareWhatsApp(event: ShareWhatsappEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).pausePlayer()

        if (activity != null) {
            shareBitmap = getBitmapFromView(event.view)
            shareWhatsApp2Dialog(event.post, true)
            viewModel.addCoinsOnShare(
                AddCoinsOnSharePost.Param(
                    event.post.shareCoins ?: 0,
                    getString(R.string.transaction_coins_added),
                    getString(R.string.community_correct_transaction_message)
                )
            ).observe(this@CommunityFragment) { result ->
                onWhatsAppShareResult(result)
            }
        }
    }

    /**
     * Confirmation dialog for deleting a comment, which the user can cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDeleteCommentDialogEvent(event: CommentsDeleteConfirmationEvent) {
        context?.run {
            deleteCommentDialog = DeleteCommentDialog(
                this,
                event.post,
                event.comments,
            )
            deleteCommentDialog!!.setCancelable(true)
            deleteCommentDialog?.show()
        }
    }

    /**
     * Shows the dictionary sheet for a tapped word as a child fragment and logs the click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDictionaryDialogEvent(event: ShowDictionaryDialogEvent) {
        val sheet = CommunityDictionaryDialog()
        sheet.clickWord = event.clickWord
        sheet.sourceLanguage = event.sourceLanguage
        sheet.show(childFragmentManager, "DICTIONARY_DIALOG")
        trackLinkClickedCommunityWord(event.clickWord, event.sourceLanguage)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startEmbeddingRequest(event: StartEmbeddingRequestEvent) {
        viewModel.fetchEmbedInfo(event.url).observe(this) { result -> onEmbeddingResult(result) }
    }

    /**
     * Switches between list and full-screen playback; with no video surface in the list nothing
     * happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        if (!fullScreen) {
            val player = layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity)
                .videoSurfaceView ?: return
            enterFullScreen(player)
        } else {
            exitFullScreen()
        }
    }

    /**
     * Asks the view model for the next page; the scroll listener may call this several times in a
     * row.
     */
    private fun loadMorePosts() {
        Timber.d("Load More Posts")
        viewModel.loadMore()
    }

    private fun onShareResult(result: Unit?) {}

    private fun onWhatsAppShareResult(result: Unit?) {}

    private fun onEmbeddingResult(result: Unit?) {}

    /**
     * Inflates the layout and creates postsAdapter; the rest is wired in onViewCreated through
     * setupOptionsAndBinds, which relies on both.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        layoutView = inflater.inflate(R.layout.fragment_community, container, false)
        viewModel.fetchSuggestions()
        context?.run {
            postsAdapter = PostsAdapter(this)
        }
        return layoutView
    }

    /**
     * Releases the list's player when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).releasePlayer()
    }

    /**
     * Unregistering first stops EventBus deliveries while paused; full screen is left so the
     * player is back in the list before playback is paused and the tracker is told.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
        if (fullScreen) {
            exitFullScreen()
        }
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).pausePlayer()
        videoPlaybackManager?.onPause()
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the doubled sum is 0 only when every
     * result is granted: results 0 and -1 give -2. In that case the pending action runs. Otherwise
     * a toast asks to enable camera and storage when the rationale for CAMERA should not be shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when {
            grantResults.isNotEmpty() &&
                grantResults.map { it }.sum() + grantResults.map { it }.sum() == PackageManager.PERMISSION_GRANTED -> {
                handlePermissionAction(requestCode)
            }
            !shouldShowRequestPermissionRationale("android.permission.CAMERA") -> {
                Toast.makeText(requireActivity(), R.string.enable_camera_storage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Registers for EventBus events, matching the unregister in onPause, and resumes the player.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerCommunity).resumePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOptionsAndBinds()
    }

    /**
     * Returns the view with this id and caches it. When the fragment has no view or the id is not
     * found, null is returned and nothing is cached, so a later call looks again.
     */
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById<View?>(id) ?: return null }
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Drops cached views along with the view hierarchy they came from.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
