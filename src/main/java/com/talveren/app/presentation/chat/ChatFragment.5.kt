package com.talveren.app.presentation.chat

import android.content.pm.ActivityInfo
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapters.ChatAudioPlayer
import app.adapters.ChatMessageAdapter
import analytics.AnalyticsTracker
import app.chat.ChatItem as ChatItem2
import app.chat.Content as Content2
import app.events.FeedbackEvent
import app.events.QuestionAttemptEvent
import com.talveren.app.R.id as ViewIds
import app.speech.AudioPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.views.VectorCompatButton
import java.util.HashMap
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import timber.log.Timber

/**
 * Chat screen for lessons and quizzes. It draws each ChatUiState from chatViewModel, echoes the
 * user's taps and answers as chat items, and drives the bottom bar (continue, skip, speak and
 * typed input).
 */
class ChatFragment : BaseFragment() {

    @Inject
    lateinit var chatViewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var chatAdapter2: ChatMessageAdapter? = null

    private var chatTitle: String? = null

    private var isSongPlaying = false

    private var moduleType: ModuleType? = null

    private var pendingText: String? = null

    private var isMessagePending = false

    private var questionsRemaining = 0

    private var mtfFillAdapter: ChatAudioPlayer? = null

    private var lastUnit: Unit? = null

    /**
     * Holds one params list per action type; a later action of the same type replaces the earlier
     * list.
     */
    private val messagesByKey: HashMap<ChatActionType, List<Any>> = HashMap()

    private var currentStep: ChatActionType? = null

    private var currentUser: User? = null

    lateinit var currentUnit: Unit

    private var currentQuestion: Question? = null

    private var isFullscreen = false

    private var fullscreenDialog: android.app.Dialog? = null

    private var dotsAnimating = false

    private var quizSessionType = QuizSessionType.NONE

    private var questionOptions = listOf<QuestionOption>()

    private var soundPool: SoundPool? = null

    private var pendingSoundId: Int? = null

    private fun onFeedbackResult(event: FeedbackEvent, submitted: Boolean?) {
        // submitted is tri-state. Only true plays the pending sound and records the feedback.
        // False and null show the same error toast.
        if (submitted == true) {
            val soundId = pendingSoundId
            // The sound only plays when a sound id was stored, and playSound also needs
            // isSongPlaying to be set.
            if (soundId != null) {
                playSound(soundId)
            }
            onFeedbackSent(event.message)
            Toast.makeText(requireActivity(), R.string.user_feedback_submitted, Toast.LENGTH_SHORT).show()
        } else if (submitted == false) {
            Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        } else if (submitted == null) {
            Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onStartClick(view: View) {
        getLayoutView().findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.GONE
        addChatMessage(
            ChatItem2(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.start),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.startUnit(currentUnit.id)
    }

    private fun onSendClick(view: View) {
        // When a typed answer is expected it is sent as text. Otherwise the current question is
        // posted as an attempt with its options and duration. Nothing happens when there is
        // neither.
        if (isMessagePending) {
            sendTypedAnswer()
        } else if (currentQuestion != null) {
            EventBus.getDefault().post(
                QuestionAttemptEvent(
                    currentQuestion!!,
                    questionOptions,
                    attemptDuration(),
                ),
            )
        }
    }

    private fun openFullscreen(playerView: PlayerView) {
        // A View can have only one parent, so the player is detached before it goes into the
        // dialog. Without a ViewGroup parent nothing changes.
        val group = playerView.parent as? ViewGroup ?: return
        group.removeView(playerView)
        fullscreenDialog?.addContentView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        val icon = playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        icon?.imageResource = R.drawable.ic_full_screen_minimize
        isFullscreen = true
        // Lets the player rotate with the user's orientation setting while fullscreen.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullscreenDialog?.show()
        setFullscreen(true)
    }

    private fun showContinueButton(question: Question) {
        Timber.d("Show Continue")
        hideInputViews()
        getLayoutView().findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.VISIBLE
        // setOnClickListener replaces any earlier listener, so the button always acts on the
        // latest question passed in.
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.primaryButton).setOnClickListener {
            onNextClick(question, it)
        }
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.primaryButton).text = getString(R.string.next)
    }

    private fun addChatMessage(item: ChatItem2, scroll: Boolean = true) {
        Timber.d("Add Chat : $item")
        addChatMessages(listOf(item), scroll)
    }

    /**
     * A null state is ignored; nothing is redrawn.
     */
    private fun onUiStateChanged(state: ChatUiState?) {
        if (state != null) {
            renderUiState(state)
        }
    }

    private fun playSound(soundId: Int) {
        if (isSongPlaying) {
            Timber.d("Song Playing")
            // Both channels at full volume, priority 1, loop 0 (play once), normal rate 1.0.
            soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * Echoes "Next" as the user's message, then advances the view model before the lesson reloads.
     */
    private fun onNextClick(question: Question, view: View) {
        getLayoutView().findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.GONE
        addChatMessage(
            ChatItem2(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.next),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.moveToNextQuestion(question)
        reloadLesson()
    }

    private fun requestNextStep() {
        chatViewModel.nextStep()
    }

    private fun showSkipAndSpeak(question: Question) {
        Timber.d("Show Continue")
        hideInputViews()
        getLayoutView().findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.VISIBLE
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.primaryButton).visibility = View.VISIBLE
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.VISIBLE
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.primaryButton).setOnClickListener {
            onSkipClick(question, it)
        }
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.speakButton).setOnClickListener {
            onSpeakClick(it)
        }
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.speakButton).text = getString(R.string.speak)
        getLayoutView().findViewById<VectorCompatButton>(ViewIds.primaryButton).text = getString(R.string.skip)
    }

    private fun addChatMessages(items: List<ChatItem2>, scroll: Boolean) {
        chatViewModel.addChatItems(items, scroll)
    }

    private fun sendTypedAnswer() {
        val text = getLayoutView().findViewById<AppCompatEditText>(ViewIds.answerInput).text.toString()
        // Empty input is ignored: the input stays open and isMessagePending stays set.
        if (text.isNotEmpty()) {
            getLayoutView().findViewById<CardView>(ViewIds.answerInputCard).visibility = View.GONE
            getLayoutView().findViewById<ConstraintLayout>(ViewIds.answerInputLayout).visibility = View.GONE
            addChatMessage(
                ChatItem2(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    2,
                    text,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                ),
            )
            chatViewModel.submitTextAnswer(text)
            // Cleared only after the text is handed to the view model, so the next send tap posts
            // an attempt instead of resending.
            isMessagePending = false
            getLayoutView().findViewById<AppCompatEditText>(ViewIds.answerInput).hint = ""
        }
    }

    /**
     * Same flow as onNextClick, but the echoed text is "Skip".
     */
    private fun onSkipClick(question: Question, view: View) {
        getLayoutView().findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.GONE
        addChatMessage(
            ChatItem2(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.skip),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.moveToNextQuestion(question)
        reloadLesson()
    }

    private fun showQuestionPrompt(question: Question) {
        addChatMessage(
            ChatItem2(
                currentUser?.id,
                currentUser?.currentCourseId,
                3,
                question.instruction,
                null,
                false,
                question,
                question.typeCode.toString(),
                null,
                null,
            ),
        )
        // MTF questions get only the instruction bubble. All other types read content[0], so their
        // content list must not be empty or this throws.
        if (question.typeCode != QuestionType.MTF) {
            // Null media fields become empty strings, because Content2 receives non-null values
            // here.
            val content = Content2(
                question.content[0].image ?: "",
                question.content[0].text ?: "",
                question.content[0].audio ?: "",
                question.content[0].video ?: "",
                question.content[0].correctOptions,
            )
            addChatMessage(
                ChatItem2(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    1,
                    question.content[0].text,
                    null,
                    true,
                    question,
                    question.typeCode.toString(),
                    content,
                    null,
                ),
            )
        }
    }

    private fun renderUiState(state: ChatUiState) {
        val loading = state.showLoading()
        if (loading) {
            (findCachedViewById(ViewIds.progressBar) as ProgressBar).visibility = View.VISIBLE
        } else {
            (findCachedViewById(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
        }
        chatAdapter2?.scrollToBottom(state.scrollToBottomEvent())

        val question = state.nextQuestionEvent()?.peekContent()
        if (question != null) {
            // An ad bubble is offered once every 7 questions
            if (--questionsRemaining <= 0) {
                val hostActivity = activity
                if (hostActivity is ChatActivity) {
                    if (hostActivity.isAdAllowed()) {
                        val ad = hostActivity.interstitialAd
                        if (ad != null && ad.isAdLoaded) {
                            // Passes scroll = false so the ad bubble does not move the list by
                            // itself.
                            addChatMessage(ChatItem2(itemViewType = 1, content = "", isAdBubble = true), false)
                        }
                    }
                }
                reportAdBubbleShown()
                questionsRemaining = 7
            }

            // currentUnit is lateinit, so reading it unset would throw. Questions shown before a
            // unit is set are tracked with a null unit id.
            val unitId = if (this::currentUnit.isInitialized) currentUnit.id else null
            when (question.typeCode) {
                QuestionType.LC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestionDelayed(question)
                }
                QuestionType.CVC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestionDelayed(question)
                }
                QuestionType.GLC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    loadQuestion(question)
                }
                else -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestionAfterDelay(question)
                }
            }
        }

        val action = state.currentAction()
        if (action?.params != null) {
            getLayoutView().findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.GONE
            messagesByKey[action.actionType] = action.params
        }

        // Posted to the main looper with a 250 ms delay, so it runs after this render pass has
        // returned.
        state.continueLearningEvent()?.peekContent()?.let { nextQuestion ->
            Handler(Looper.getMainLooper()).postDelayed({ onSpeakClickDelayed(nextQuestion) }, 250L)
        }

        val dotsView = getLayoutView().findViewById<DotsProgress>(ViewIds.dotsProgress)
        val dotsVisibility: Int
        if (state.showReportLoading()) {
            dotsAnimating = true
            getLayoutView().findViewById<DotsProgress>(ViewIds.dotsProgress).startDotAnimation()
            dotsVisibility = View.VISIBLE
        } else {
            dotsAnimating = false
            getLayoutView().findViewById<DotsProgress>(ViewIds.dotsProgress).clearAnimation()
            dotsVisibility = View.GONE
        }
        dotsView.visibility = dotsVisibility

        state.responseCheckedEvent()?.peekContent()?.let { result ->
            handleAttemptResponse(result)
        }

        if (state.startIntroductionEvent()?.peekContent() != null) {
            reloadLesson()
        }

        state.userNameUpdatedEvent()?.peekContent()?.let { update ->
            currentStep = update
            finishSessionUi()
        }

        val startType = state.quizSessionStartEvent()?.peekContent()
        // A missing event maps to -1, which matches no branch. Any index without a branch is also
        // ignored.
        val startIndex = if (startType == null) -1 else WhenMappings.quizSessionType[startType.ordinal]
        when (startIndex) {
            1 -> {
                moduleType = ModuleType.GRAMMAR
                startLesson(ModuleType.GRAMMAR)
            }
            2 -> {
                moduleType = ModuleType.GRAMMAR
                startModuleQuiz(ModuleType.GRAMMAR)
            }
            3 -> startPracticeAt(state.currentPosition())
            4 -> {
                moduleType = ModuleType.CONVERSATION
                startLesson(ModuleType.CONVERSATION)
            }
            6 -> showDailyTestIntro()
            // showSessionComplete is only run while the fragment is attached to its activity.
            7 -> if (isAdded) {
                showSessionComplete()
            }
        }

        state.unitCompletedEvent()?.peekContent()?.let { unit ->
            showUnitCompleted(unit, state.currentPosition())
        }

        val endType = state.quizSessionEndEvent()?.peekContent()
        val endIndex = if (endType == null) -1 else WhenMappings.quizSessionType[endType.ordinal]
        when (endIndex) {
            // This branch reads currentUnit with no isInitialized check, so it needs the unit
            // already set. first() throws when lessons is empty.
            1 -> chatViewModel.startQuizSession(
                currentUnit.id,
                currentUnit.lessons.first().id,
                ModuleType.GRAMMAR,
            )
            2 -> chatViewModel.startUnitQuiz(currentUnit.id)
            3 -> chatViewModel.startPracticeQuiz()
            4 -> if (this::currentUnit.isInitialized) {
                chatViewModel.startQuizSession(
                    currentUnit.id,
                    currentUnit.lessons.first().id,
                    ModuleType.CONVERSATION,
                )
            }
            // If there is no user, progress is not updated, but the session is still finished.
            7 -> {
                val user = currentUser
                if (user != null) {
                    updateUserProgress(user)
                }
                chatViewModel.finishSession()
            }
        }

        state.quizResultEvent()?.peekContent()?.let { handleQuizResult(it) }

        if (state.quizClosedEvent()?.peekContent() != null) {
            closeQuiz()
        }

        if (state.reportSubmittedEvent()?.peekContent() != null) {
            showReportSubmitted()
        }

        if (state.showFeedbackEvent()?.peekContent() == true) {
            setFeedbackVisible(true)
        }

        state.inputEnabledEvent()?.peekContent()?.let { enabled ->
            setInputEnabled(enabled)
        }

        state.userUpdatedEvent()?.peekContent()?.let { user ->
            updateUser(user)
        }

        if (state.hideSpeakEvent()?.peekContent() == true) {
            // Hiding the speak views also puts the bottom bar back to its default state.
            hideSpeakViews()
            resetBottomBar()
        }

        if (state.resetBottomBarEvent()?.peekContent() == true) {
            resetBottomBar()
        }

        if (state.speechFinishedEvent()?.peekContent() == true) {
            getLayoutView().findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.GONE
            stopSpeechRecognition()
            resetBottomBar()
        }

        if (state.scrollEvent()?.peekContent() == true) {
            // The 200 ms delay lets this pass finish first, so the scroll targets the last item as
            // it stands then.
            Handler(Looper.getMainLooper()).postDelayed({ scrollToLastItem() }, 200L)
        }
    }

    private fun onSpeakClick(view: View) {
        // Current playback is stopped before speech recognition starts or permission is requested.
        audioPlayer.stopCurrentAudio()
        if (hasAudioPermission()) {
            startSpeechRecognition()
        } else {
            requestAudioPermission()
        }
    }

    private fun askUserName() {
        val message = getString(R.string.fifi_message_ask_name)
        // The question is posted 600 ms later, not added at once.
        Handler(Looper.getMainLooper()).postDelayed({ showBotMessage(message) }, 600L)
    }
}
