package com.talveren.app.presentation.chat

import android.animation.Animator
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatItem as ChatItem2
import app.events.QuestionAttemptEvent
import app.speech.AudioPlayer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.AnimatingLinearLayoutManager
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.community.VideoPlayerRecyclerView
import chatadapters.ChatAudioPlayer
import chatadapters.ChatMessageAdapter
import chatadapters.ChatMessageAdapter2
import chatadapters.SeqFillAdapter
import org.greenrobot.eventbus.EventBus
import listeners.onClick as setOnClickSuspend
import coursedialogs.CourseCompleteDialog
import timber.log.Timber
import javax.inject.Inject
import analytics.AnalyticsTracker

// Chat screen: quiz results, start prompts for lessons, practice and unit tests,
// analytics events and the view setup with its observers.
class ChatFragment : BaseFragment() {

    var currentQuestion: Question? = null
    private var currentStep: ChatActionType? = null
    lateinit var chatLayoutManager: LinearLayoutManager
    private var currentUser: User? = null

    private lateinit var chatAdapter: ChatMessageAdapter2
    private lateinit var seqFillAdapter: SeqFillAdapter
    private lateinit var mtfFillAdapter: ChatAudioPlayer
    private var fullscreenDialog: Dialog? = null
    private var isFullscreen = false
    var dotsAnimating = false
    private var isQuestionAnimating = false
    private var isUserViewsAnimating = false
    private var userViewsAnimator: ViewPropertyAnimator? = null

    private var isMessagePending: Boolean = false
    private var pendingMessageText: String? = null

    @Inject
    lateinit var chatViewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var isSongPlaying = false

    private var backgroundBitmap: Bitmap? = null
    private var chatAdapter2: ChatMessageAdapter? = null

    private var quizSessionType: QuizSessionType = QuizSessionType.NONE

    private val messagesByKey = hashMapOf<ChatActionType, List<Any>>()
    private var messages: ArrayList<ChatItem2> = arrayListOf()

    private var correctAnswerSoundId: Int? = null
    private var chatSentSoundId: Int? = null
    private var testFailedSoundId: Int? = null

    private var options: List<QuestionOption> = listOf<QuestionOption>().toMutableList()

    private var multiplier = 0

    private fun handleQuizResult(result: QuizResult) {
        // The session type is reset before any branching, so later code sees no quiz running,
        // whichever result type arrives.
        quizSessionType = QuizSessionType.NONE

        // The rating dialog and the ad are exclusive. The ad is tried only when no rating dialog
        // is due, and only if the activity is a ChatActivity.
        if (chatViewModel.shouldShowRatingDialog()) {
            showFeedbackDialog()
        } else {
            (activity as? ChatActivity)?.showAdIfReady()
        }
        // The message stays empty for NONE, COURSE_FINISHED, DIAGNOSTIC_TEST and CUSTOM_QUIZ. The
        // text item below is still added with empty text in those cases.
        var message = ""
        when (result.quizSessionType) {
            QuizSessionType.NONE -> {}
            QuizSessionType.GRAMMAR_LESSON -> {
                // This needs currentUnit to have at least one lesson. first() throws
                // NoSuchElementException on an empty list, and the same holds in the conversation
                // branch and the start prompts.
                trackLessonFinished(currentUnit.lessons.first().id, result)
                message = getString(R.string.lesson_finished_chat, currentUnit.lessons.first().name)
            }
            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                // A null isSuccess counts as a failed unit test.
                if (result.isSuccess == true) {
                    trackUnitTestResult(currentUnit.id, true, result)
                    message = getString(R.string.unit_test_passed_chat, currentUnit.name)
                } else {
                    trackUnitTestResult(currentUnit.id, false, result)
                    message = getString(R.string.unit_test_failed_chat)
                }
            }
            QuizSessionType.PRACTICE -> {
                trackPracticeFinished(result)
                message = getString(R.string.practice_completed_chat)
            }
            QuizSessionType.COURSE_FINISHED -> {}
            QuizSessionType.DIAGNOSTIC_TEST -> {}
            QuizSessionType.CUSTOM_QUIZ -> {}
            QuizSessionType.CONVERSATION_LESSON -> {
                trackLessonFinished(currentUnit.lessons.first().id, result)
                message = getString(R.string.lesson_finished_chat, currentUnit.lessons.first().name)
            }
        }

        // The result card is added before the text message, so the two appear in that order in the
        // chat.
        addChatItem(
            ChatItem2(
                quizResult = result,
                sender = 1,
                text = "",
            )
        )

        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = message,
            null,
            false,
            null,
            null,
            null,
        )
        addChatItem(chatItem)

        logCoinsAwarded(result)
        showUserViews()
        if (result.showSessionCallPitching) {
            trackSessionPitchingShown()
            showSessionPitch()
        }
        result.apply {
            if (showCourseFinishedDialog) {
                // The dialog is posted to the main looper 100 ms later. It therefore opens after
                // this method has returned and the chat items above have been added.
                Handler(Looper.getMainLooper()).postDelayed({
                    showCourseCompleteDialog()
                }, 100)
            }
        }
    }

    private fun trackSessionPitchingClicked() {
        analyticsTracker.track(
            eventName = "session_pitching_clicked",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )

        Timber.d("Analytics Starts " + "session_pitching_clicked")
    }

    private fun showStartLessonPrompt(moduleType: ModuleType, index: Int) {
        Timber.d("Start Lesson Prompt")
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE

        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartLessonClicked(moduleType, it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        // The lesson-started event fires when the prompt is shown, before the user taps Start. The
        // practice and unit-test prompts do the same.
        trackLessonStarted(currentUnit.lessons.first().id)
        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildStartMessage(moduleType, index),
            null,
            false,
            null,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    private fun showCourseCompleteDialog() {
        // Course-finished logging and the free-session event are recorded even when the fragment
        // is detached. Only showing the dialog is skipped when activity is null.
        val fragmentManager = activity
        logCourseFinished()
        trackFreeSessionAwarded()
        fragmentManager?.let {
            val dialog = CourseCompleteDialog()
            dialog.show(it.supportFragmentManager, "CourseCompleteDialog")
        }
    }

    private fun trackSessionPitchingShown() {
        analyticsTracker.track(
            eventName = "session_pitching_shown",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )
        Timber.d("Analytics Starts " + "session_pitching_shown")
    }

    private fun onStartLessonClicked(moduleType: ModuleType, view: View) {
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.GONE
        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.start),
            null,
            false,
            null,
            answerText = currentQuestion?.typeCode.toString(),
            null,
            null,
        )
        addChatItem(chatItem)
        chatViewModel.startLesson(currentUnit.lessons.first().id, moduleType)
    }

    private fun updateQuestionViews(questionType: QuestionType?) {
        when (questionType) {
            // FIB and MCQ use the same layout: an options list with no ordering card.
            QuestionType.FIB -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.TF -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.VISIBLE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.MCQ -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            // MTF and SEQ both show the ordering card together with the options list.
            QuestionType.MTF -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.SEQ -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            else -> {}
        }
    }

    private fun trackSessionPitchingSkipped() {
        analyticsTracker.track(
            eventName = "session_pitching_skipped",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )
        Timber.d("Analytics Starts " + "session_pitching_skipped")
    }

    private fun showPracticePrompt(index: Int) {
        Timber.d("Start Practice Prompt")
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE
        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartPracticeClicked(it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        trackPracticeStarted()
        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildPracticeStartText(index),
            null,
            false,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    private fun hideQuestionViews() {
        // The start panel is not hidden here. The prompt methods show it right after calling this.
        layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility = View.GONE
        layoutView
            .findViewById<RecyclerView>(R.id.optionsRecyclerView)
            .visibility = View.GONE
        layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
        layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
            View.GONE
        layoutView.findViewById<VectorCompatButton>(R.id.buttonSecondary).visibility = View.GONE
        if (!layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer).o()) {
            layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer)
                .l()
        }
    }

    private fun trackUnitTestResult(unitId: String, isPassed: Boolean, quizResult: QuizResult) {
        val eventPropertiesMap = HashMap<String, Any?>()
        val totalQuestions = quizResult.totalQuestions
        // The ratio is truncated by toInt, so 7 correct out of 10 gives 0.7 and records 0, and
        // only 10 out of 10 records 1. A missing total records -1. A total of 0 gives 0/0 = NaN,
        // which toInt turns into 0.
        val score =
            if (totalQuestions != null) {
                // A missing correct-attempt count is treated as zero correct answers.
                val correctAttempts = quizResult.correctAttempts ?: 0
                ((correctAttempts.toFloat() / totalQuestions.toFloat())).toInt()
            } else {
                -1
            }
        eventPropertiesMap["score"] = score
        // The total_questions key is left out entirely when the total is unknown, rather than
        // being stored as null.
        totalQuestions?.let {
            eventPropertiesMap["total_questions"] = it
        }
        eventPropertiesMap["duration_ms"] =
            quizResult.totalDurationInMillis
        eventPropertiesMap["type"] = "Chat"
        eventPropertiesMap["unit_id"] = unitId
        eventPropertiesMap["isSuccess"] = isPassed
        // The multiplier is whatever value is held at tracking time.
        eventPropertiesMap["multiplier"] = multiplier
        analyticsTracker.track(
            eventName = "unit_test_finished",
            eventProperties = eventPropertiesMap,
        )
        Timber.d("Analytics " + "Started" + eventPropertiesMap)
    }

    private fun onStartPracticeClicked(view: View) {
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.GONE
        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.start),
            null,
            false,
            null,
            answerText = currentQuestion?.typeCode.toString(),
            null,
            null,
        )
        addChatItem(chatItem)
        chatViewModel.startPractice()
    }

    private fun hideUserViews() {
        val target = layoutView.findViewById<RelativeLayout>(R.id.userViewsLayout)

        Timber.d("Hiding Show UserViews VISIBILITY : " + target.visibility)
        // Already hidden
        if (target.visibility == View.GONE) {
            return
        }
        // Cache the original translation to restore after animation
        val originalTranslationY = target.translationY

        // Animate the RelativeLayout dropping down off-screen
        isUserViewsAnimating = true
        // The animator is kept in a field so it can be cancelled while running. Both listener
        // exits clear it and reset isUserViewsAnimating.
        userViewsAnimator =
            target
                .animate()
                .translationY(target.height.toFloat())
                .setDuration(450)
                .setInterpolator(AccelerateInterpolator())
                .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // No-op
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Hide after animation completes and restore original translation
                            val userViews =
                                layoutView.findViewById<RelativeLayout>(R.id.userViewsLayout)
                            // The view becomes GONE only after the slide ends. This order makes
                            // the layout collapse only once the view is already off its spot.
                            userViews.visibility = View.GONE
                            userViews.translationY = originalTranslationY
                            Timber.d("After Anim TranslationY : " + userViews.translationY)
                            isUserViewsAnimating = false
                            userViewsAnimator = null
                        }

                        // A cancelled slide restores the translation but leaves the view visible,
                        // since GONE is set only in onAnimationEnd.
                        override fun onAnimationCancel(animation: Animator) {
                            // Restore translation and reset flags if cancelled
                            layoutView.findViewById<RelativeLayout>(R.id.userViewsLayout)
                                .translationY = originalTranslationY
                            isUserViewsAnimating = false
                            userViewsAnimator = null
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // No-op
                        }
                    }
                )
    }

    private fun trackUnitTestStarted(unitId: String) {
        val eventPropertiesMap = HashMap<String, Any?>()
        eventPropertiesMap["type"] = "Chat"
        eventPropertiesMap["unit_id"] = unitId
        eventPropertiesMap["multiplier"] = multiplier
        analyticsTracker.track(
            eventName = "unit_test_started",
            eventProperties = eventPropertiesMap,
        )
        Timber.d("Analytics " + "Started" + eventPropertiesMap)
    }

    private fun showUnitTestPrompt(index: Int) {
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE
        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartClick(it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        trackUnitTestStarted(currentUnit.id)
        val chatItem = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildUnitTestStartText(index),
            null,
            false,
            null,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    private fun setupViews() {

        // Setup fullscreen dialog
        fullscreenDialog =
            object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                // When test mode is active, back press resumes the quiz session before the default
                // back handling runs on the dialog.
                override fun onBackPressed() {
                    if (isTestModeActive()) {
                        resumeQuizSession()
                    }
                    super.onBackPressed()
                }
            }

        layoutView.findViewById<ConstraintLayout>(R.id.rootLayout).isDrawingCacheEnabled = false
        layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility = View.GONE
        layoutView.findViewById<ConstraintLayout>(R.id.overlayLayout).visibility = View.GONE
        if (!layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer)
                .o()
        ) {
            layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer)
                .l()
        }
        layoutView
            .findViewById<FloatingActionButton>(R.id.buttonSend)
            .setOnClickListener { onSendClick(it) }
        var submitAnswerButton = layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer)
        submitAnswerButton.setOnClickSuspend {
            // isActivated on the submit button gates the attempt. Without it, a toast asks the
            // user to select options and no event is posted.
            if (!layoutView.findViewById<FloatingActionButton>(R.id.buttonSubmitAnswer).isActivated) {
                Toast
                    .makeText(
                        requireActivity(),
                        getString(R.string.select_options),
                        Toast.LENGTH_SHORT
                    ).show()
            } else {
                // With no current question, no attempt event is posted, even though the button is
                // activated.
                if (currentQuestion != null) {
                    EventBus.getDefault().post(
                        QuestionAttemptEvent(
                            question = currentQuestion!!,
                            selectedOptions = getQuestionOptions(),
                            questionIndex = getQuestionIndex(),
                        )
                    )
                }
            }
        }
        // When there is no context, the method returns here, after the button listeners are set.
        // The layout manager, adapter and all observers are then never set up, and
        // chatLayoutManager stays uninitialised, so reading it throws.
        if (context == null) {
            return
        }
        chatLayoutManager = AnimatingLinearLayoutManager(context!!)
        // With reverseLayout, adapter position 0 is drawn at the bottom. Together with
        // stackFromEnd, this keeps the items anchored to the bottom edge of the list.
        chatLayoutManager.stackFromEnd = true
        chatLayoutManager.reverseLayout = true
        chatLayoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.chatRecyclerView).layoutManager = chatLayoutManager
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.chatRecyclerView).volumeControl =
            VideoPlayerRecyclerView.VolumeState.ON
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.chatRecyclerView).ignoreAudioCallbacks = false
        chatAdapter2 = ChatMessageAdapter(messages)
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.chatRecyclerView).adapter = chatAdapter2

        setupScrollListener()

        // These two observers use the fragment as owner, while the rest use viewLifecycleOwner.
        chatViewModel.uiState.observe(this) { onUiStateChanged(it) }
        chatViewModel.chatItems.observe(this) { onMessagesLoaded(it) }

        chatViewModel.lessonState.observe(viewLifecycleOwner) {}
        chatViewModel.chatHistoryState.observe(viewLifecycleOwner) {}
        chatViewModel.user.observe(viewLifecycleOwner) { onUserChanged(it) }
        chatViewModel.userNameState.observe(viewLifecycleOwner) {}
        chatViewModel.startLessonState.observe(viewLifecycleOwner) {}
        chatViewModel.fetchNextQuestionState.observe(viewLifecycleOwner) {}
        chatViewModel.checkResponseState.observe(viewLifecycleOwner) {}
        chatViewModel.skipDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.startDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.finishDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.currentUnitState.observe(viewLifecycleOwner) {}
        chatViewModel.nextSessionState.observe(viewLifecycleOwner) {}
        chatViewModel.startUnitTestState.observe(viewLifecycleOwner) {}
        chatViewModel.finishLessonState.observe(viewLifecycleOwner) {}
        chatViewModel.finishGrammarUnitState.observe(viewLifecycleOwner) {}
        chatViewModel.quizResultState.observe(viewLifecycleOwner) {}
        chatViewModel.startPracticeState.observe(viewLifecycleOwner) {}
        chatViewModel.finishPracticeState.observe(viewLifecycleOwner) {}
        chatViewModel.postChatState.observe(viewLifecycleOwner) {}
        chatViewModel.bonusMultiplierValue.observe(viewLifecycleOwner) { onBadgeCountUpdated(it) }
        // Setting the flag before the call means checkFirstTimeUser runs only once per view model.
        // It is not repeated when setupViews runs again for a recreated view.
        if (!chatViewModel.isReportingIssue) {
            chatViewModel.isReportingIssue = true
            chatViewModel.checkFirstTimeUser()
        }
    }
}
