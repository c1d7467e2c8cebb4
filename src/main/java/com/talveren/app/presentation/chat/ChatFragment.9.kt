package com.talveren.app.presentation.chat

import adapter.ChatMessageAdapter
import analytics.AnalyticsTracker
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import app.speech.AudioPlayer
import com.talveren.app.R
import com.talveren.app.domain.entities.AdType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.community.VideoPlayerRecyclerView
import com.talveren.app.presentation.dashboard.DashboardActivity
import app.events.ClaimRewardEvent
import app.events.PlayListItemEvent
import app.events.QuestionAttemptEvent
import app.events.QuestionEvent
import app.events.RatingDialogEvent
import app.events.ReportSubmitQuestionEvent
import app.events.ResultEvent
import app.events.ScrollToLastEvent
import app.events.SessionPitchClickEvent
import app.events.ShowAdEvent
import app.events.ShowExitDialogEvent
import app.events.StopAudioEvent
import app.events.ToggleFullScreenEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import timber.log.Timber
import app.util.MediaDateUtils

/**
 * Reacts to chat events from EventBus. Every handler runs on the main thread, and events arrive
 * only while this fragment is registered.
 */
class ChatFragment : BaseFragment() {
    lateinit var layoutView : View

    private var lastUnit : Unit ?= null
    val unit : Unit ? 
        get() = lastUnit

    @Inject
    lateinit var viewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var quizSessionType = QuizSessionType.NONE

    private var isFullscreen = false

    private var currentUser : User? = null
    val user : User?
        get() = currentUser
    private var appContext : Context? = null

    private var chatAdapter2 : ChatMessageAdapter? = null
    private var backgroundBitmap: Bitmap? = null
    private var currentQuestion: Question? = null

    // Views already looked up by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onResume()
    {
        // Registration happens on every resume, so chat events are delivered only after this
        // point.
        EventBus.getDefault().register(this)
        super.onResume()
        applyAdFreeState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAd(event: ShowAdEvent)
    {
        reportAdBubbleClicked()
        // A local copy lets the smart cast to ChatActivity work, because the activity property
        // itself can change.
        val activity = activity;
        if (activity is ChatActivity) {
            when (event.adType) {
                // Interstitial and rewarded ads both use the same call, and any other ad type is
                // ignored.
                AdType.INTERSTITIAL -> {
                    activity.showAdIfReady()
                }

                AdType.REWARDED -> {
                    activity.showAdIfReady()
                }

                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultEvent(event: ResultEvent) {
        val context = context ?: return
        val viewToShare =
            buildAchievementBitmap(event.quizResult) ?: return
        var file: File? = null
        // The PNG write runs off the main thread because this handler is called on the main
        // thread.
        doAsync {
            try {
                val dir = File(context.cacheDir, "images")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val drawable: Bitmap = viewToShare
                // The file name is fixed, so each result overwrites the previous prize.png.
                val path = context.cacheDir.toString() + "/prize.png"
                val output = File(path)
                val stream = FileOutputStream(output)
                // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
                drawable.compress(Bitmap.CompressFormat.PNG, 80, stream)
                file = output
                stream.flush()
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToLast(event: ScrollToLastEvent)
    {
        chatAdapter2 ?: return
        val count = chatAdapter2!!.itemCount
        // With an empty adapter this index is -1.
        val index = count - 1
        val recyclerView = layoutView.findViewById<VideoPlayerRecyclerView?>(R.id.recyclerChat)
        recyclerView?.smoothScrollToPosition(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingDialogResult(event: RatingDialogEvent)
    {
        if (event.isPositive)
        {
            currentUser?.let {
                trackRateUsAction(it, "positive")
            }

            openStoreReview()
        }
        else {
            currentUser?.let {
                trackRateUsAction(it, "negative")
            }

            showFeedbackDialog2()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowExitDialog(event: ShowExitDialogEvent)
    {
        val activity = activity ?: return

        // The quiz session is skipped while the activity is below RESUMED, for example when it is
        // paused or stopped.
        if (activity is ChatActivity && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.showQuizSession(quizSessionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipQuestion(event: QuestionEvent)
    {
        // Only the question currently shown can be skipped, and events for any other question are
        // ignored.
        if (currentQuestion == event.question)
        {
            viewModel.skipQuestion(event.question)
            reloadLesson()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopAudio(event: StopAudioEvent)
    {
        audioPlayer.stopCurrentAudio()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? ChatActivity)?.let {
            if (it.parentScreen.toString().isNotEmpty())
            {
                trackFifiStarted(it.parentScreen.toString())
            }
        }

        loadSounds()
        appContext = view.context
        setupViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onclaimReward(event: ClaimRewardEvent) {
        activity?.let {
            // The chat activity finishes after starting the dashboard, so Back does not return to
            // it.
            it.startActivity<DashboardActivity>("should_redeem_session" to true)
            it.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playMedia(event: PlayListItemEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerChat).playItem(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {

        activity?.let {
            // On API 26 and newer the report is sent from the capture callback, after the bitmap
            // is set. Older versions capture synchronously and then free the drawing cache.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val constraintLayout = layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment)
                MediaDateUtils.captureActivityView(constraintLayout, it) {

                    // Here it is the captured bitmap, which shadows the outer activity.
                    Timber.d(it.toString())
                    backgroundBitmap = it
                    submitReport(event.issueType, event.issueMessage)
                }
            }
            else {
                val constraintLayout = layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment)
                backgroundBitmap = MediaDateUtils.captureView(constraintLayout)
                 layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment).destroyDrawingCache()
                Timber.d("Bitmap $backgroundBitmap")

                submitReport(event.issueType, event.issueMessage)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sessionPitchClick(event: SessionPitchClickEvent) {
        viewModel.openShop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        if (!isFullscreen) {
            // If there is no video surface, the toggle does nothing and isFullscreen stays as it
            // was.
            val playerView =
                layoutView.findViewById<VideoPlayerRecyclerView>(R.id.recyclerChat).videoSurfaceView
                    ?: return
            moveToFullscreen(playerView)
        } else {
            exitFullscreen()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userResponseSubmitted(event: QuestionAttemptEvent) {
        // Audio that is still playing is stopped before the answer is submitted.
        if (audioPlayer.player != null && audioPlayer.player!!.isPlaying) {
            audioPlayer.stopCurrentAudio()
        }

        submitResponse(event.question, event.selectedOption, event.durationAttempt, event.attemptTime)
    }

    /**
     * Caches lookups by id. A miss is not cached, so a later call tries again, and null is
     * returned when there is no view.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id) ?: return null
            viewCache[id] = cachedView
        }

        return cachedView
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared so views from a destroyed hierarchy are never returned after the
        // view is recreated.
        clearViews()
    }
}
