package com.talveren.app.presentation.chat

import adapters.ChatMessageAdapter
import adapters.MtfFillAdapter
import adapters.OptionsAdapter
import adapters.SeqFillAdapter
import analytics.AnalyticsTracker
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.speech.AudioPlayer
import app.chat.ChatItem as ChatItem2
import com.google.android.flexbox.FlexboxLayoutManager
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.community.VideoPlayerRecyclerView
import app.events.QuestionAttemptEvent
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import rating.RateUsDialog
import timber.log.Timber

/**
 * Chat lesson screen. It posts questions into the chat with staged delays, builds the answer area
 * for each question type, hides or shows the bottom panel on scroll and logs analytics events.
 */
class ChatFragment : BaseFragment() {
    private var currentStep: ChatActionType? = null
    private var currentQuestion: Question? = null
    private var optionsAdapter: OptionsAdapter? = null
    private lateinit var seqFilladpater: SeqFillAdapter
    private lateinit var mtfFilladpater: MtfFillAdapter
    private var attachedContext: Context? = null
    private var currentUser: User? = null
    lateinit var chatLayoutManager: LinearLayoutManager
    private var isLoadingMore = false
    private var activeDialog: Dialog? = null
    private var isQuizActive = false
    private var isAnswerSubmitted = false
    private var sessionSource: String? = null
    private var isPanelHiding = false
    private var isPanelShowing = false
    private var panelAnimator: ViewPropertyAnimator? = null
    private var soundPool: SoundPool? = null

    @Inject
    lateinit var chatViewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    lateinit var currentUnit: Unit

    lateinit var rootView: View
    private var lastUnit: Unit? = null
    private var isChatInitialized = false
    private var backgroundBitmap: Bitmap? = null
    private var moduleType: ModuleType? = null
    private var isPitchShown = false
    private var lessonId: String? = null
    var chatAdapter: ChatMessageAdapter? = null
    private var quizSessionType: QuizSessionType = QuizSessionType.NONE

    /**
     * Keyed by chat step and used here only to build the error summary.
     */
    private val messagesByKey = HashMap<ChatActionType, List<Any>>()
    private var selectedOptions: MutableList<QuestionOption> = emptyList<QuestionOption>().toMutableList()
    private var availableOptions: MutableList<QuestionOption> = emptyList<QuestionOption>().toMutableList()
    private var chatItems = ArrayList<ChatItem2>()
    private var correctSoundId: Int? = 0
    private var wrongSoundId: Int? = 0
    private var tapSoundId: Int? = 0
    private var messageSoundId: Int? = 0
    private var levelUpSoundId: Int? = 0
    private var streakSoundId: Int? = 0
    private var completeSoundId: Int? = 0
    private var typingSoundId: Int? = 0
    private var maxQuestionsPerSession = 7
    private var multiplier = 1
    private var questionStartTime = System.currentTimeMillis()

    /**
     * Each course event carries the user's course language pair as Course_Langpair.
     */
    private fun trackCourseFinished(user: User) {
        analyticsTracker.logEvent(
            "dt_finished",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    private fun sendQuestionMessage(question: Question) {
        // Clears the previous question's picks and pool before the new question is posted, so
        // nothing carries over between questions.
        selectedOptions.clear()
        availableOptions.clear()
        currentQuestion = question
        chatViewModel.resetQuestionState()
        // The question message appears 1200 ms after the state reset above.
        Handler(Looper.getMainLooper()).postDelayed({
            sendChatItem(
                ChatItem2(
                    userId = currentUser?.id,
                    courseId = currentUser?.currentCourseId,
                    type = 1,
                    text = question.instruction,
                    null,
                    false,
                    question = question,
                    questionType = question.typeCode.toString(),
                    null,
                    null
                )
            )
        }, 1200L)
    }

    private fun trackSessionInitiated(user: User) {
        analyticsTracker.logEvent(
            "dt_initiate",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    private fun showAnswerOptions(question: Question) {
        rootView.findViewById<ConstraintLayout>(R.id.answerLayout).visibility = View.VISIBLE
        // The elapsed time sent with an attempt is measured from here, not from when the question
        // was posted.
        questionStartTime = System.currentTimeMillis()
        // TF needs at least two options. options[0] fills the true button and options[1] the false
        // one, and each click sends just that option with the time since the options were shown.
        if (question.typeCode.toString() == "TF") {
            showAnswerArea(question.typeCode)
            rootView.findViewById<VectorCompatButton>(R.id.btnTrue).text = question.options[0].text
            rootView.findViewById<VectorCompatButton>(R.id.btnFalse).text = question.options[1].text
            rootView.findViewById<VectorCompatButton>(R.id.btnTrue).setOnClickListener {
                EventBus.getDefault().post(
                    QuestionAttemptEvent(question, listOf(question.options[0]), getElapsedMillis())
                )
            }
            rootView.findViewById<VectorCompatButton>(R.id.btnFalse).setOnClickListener {
                EventBus.getDefault().post(
                    QuestionAttemptEvent(question, listOf(question.options[1]), getElapsedMillis())
                )
            }
        } else if (question.typeCode == QuestionType.LCC) {
            setupListenQuestion(question)
        } else if (question.typeCode == QuestionType.SPK) {
            setupSpeakQuestion(question)
        } else if (question.typeCode.toString() != "FIB" && question.typeCode.toString() != "MCQ") {
            if (question.typeCode.toString() == "SEQ") {
                showAnswerArea(question.typeCode)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).layoutManager =
                    FlexboxLayoutManager(context)
                // selectedOptions is the list that is cleared at the start of each question, so it
                // begins empty here.
                seqFilladpater = SeqFillAdapter(selectedOptions)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).adapter = seqFilladpater
                val manager = FlexboxLayoutManager(context)
                manager.Z(0)
                rootView.findViewById<RecyclerView>(R.id.optionsRecycler).layoutManager = manager
                // toMutableList makes a new list, so changes to the pool leave question.options as
                // loaded. This also replaces the list that was cleared when the question was sent.
                availableOptions = question.options.toMutableList()
                optionsAdapter = OptionsAdapter(question, availableOptions)
                rootView.findViewById<RecyclerView>(R.id.optionsRecycler).adapter = optionsAdapter
            } else if (question.typeCode.toString() == "MTF") {
                showAnswerArea(question.typeCode)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).layoutManager =
                    LinearLayoutManager(context)
                mtfFilladpater = MtfFillAdapter(question.content, selectedOptions)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).adapter = mtfFilladpater
                val manager = FlexboxLayoutManager(context)
                rootView.findViewById<RecyclerView>(R.id.optionsRecycler).layoutManager = manager
                availableOptions = question.options.toMutableList()
                optionsAdapter = OptionsAdapter(question, availableOptions)
                rootView.findViewById<RecyclerView>(R.id.optionsRecycler).adapter = optionsAdapter
            }
        } else {
            showAnswerArea(question.typeCode)
            val manager = FlexboxLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.optionsRecycler).layoutManager = manager
            // FIB and MCQ hand question.options to the adapter directly, with no copy.
            optionsAdapter = OptionsAdapter(question, question.options)
            rootView.findViewById<RecyclerView>(R.id.optionsRecycler).adapter = optionsAdapter
        }
    }

    private fun trackSessionSkipped(user: User) {
        analyticsTracker.logEvent(
            "dt_skip",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    private fun showQuestion(question: Question) {
        selectedOptions.clear()
        availableOptions.clear()
        currentQuestion = question
        chatViewModel.resetQuestionState()
        // Timing is measured from this call: the question item lands at 1800 ms, the adapter hook
        // at 2400 ms and startQuestion at 3000 ms. The question therefore starts only after it is
        // in the chat.
        Handler(Looper.getMainLooper()).postDelayed({
            addQuestionToChat(question)
            Handler(Looper.getMainLooper()).postDelayed({
                chatAdapter?.onQuestionAdded()
            }, 600L)
            Handler(Looper.getMainLooper()).postDelayed({
                chatViewModel.startQuestion(question)
            }, 1200L)
        }, 1800L)
    }

    private fun trackErrorOccurred() {
        val metaData = hashMapOf<String, Any>()
        metaData["source"] = Screen.FIFI_CHAT
        val step = currentStep
        if (step != null) {
            // The summary reads as "<step> + <list>", or "<step> + null" when no messages are
            // stored for that step.
            val summary = step.toString() + " + " + messagesByKey[step]
            metaData["summary"] = summary
        }
        analyticsTracker.logEvent(
            "error_occurred",
            metaData
        )
    }

    private fun trackFeedbackSubmitted(string: String) {
        analyticsTracker.logEvent(
            "feedback_submitted",
            hashMapOf("feedback" to string)
        )
        Timber.d("Analytics Start" + hashMapOf("feedback" to string))
    }

    private fun showFeedbackDialog() {
        // No dialog is shown when the fragment has no activity.
        RateUsDialog(activity ?: return).show()
    }

    private fun trackFifiStarted(source: String?) {
        val eventData = hashMapOf<String, Any>()
        // A null source is left out of the event rather than sent as a value.
        if (source != null) {
            eventData["source"] = source
        }
        analyticsTracker.trackEvent(
            eventName = "fifi_started",
            params = eventData,
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Starts" + eventData)
    }

    private fun showSessionPitch() {
        // getString and requireContext throw when the fragment is not attached.
        if (!isAdded) return

        // Null when there is no user or no target language, and the pitch text is formatted with
        // that value.
        val langName =
            currentUser?.currentTargetLanguage?.lowercase(Locale.getDefault())?.let { code ->
                getLanguageDisplayName(code, requireContext()) }
        val msg = getString(R.string.session_pitch_call, langName)

        Handler(Looper.getMainLooper()).postDelayed({

            sendChatItem(
                ChatItem2(
                    userId = currentUser?.id,
                    courseId = currentUser?.currentCourseId,
                    type = 24,
                    text = msg,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    timeMillis = System.currentTimeMillis(),
                    actionable = true
                )
            )

            hideQuestionViews()

            rootView.findViewById<ConstraintLayout>(R.id.sessionActionsLayout).visibility = View.VISIBLE
            rootView.findViewById<VectorCompatButton>(R.id.btnContinue).visibility = View.VISIBLE
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow).visibility = View.VISIBLE

            rootView.findViewById<VectorCompatButton>(R.id.btnContinue).text =
                getString(R.string.continue_learning)
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow).text =
                getString(R.string.user_book_now)
        }, 600L)

        // Posted with the same 600 ms delay as the block above and queued after it, so the
        // listeners attach only once the buttons are visible.
        Handler(Looper.getMainLooper()).postDelayed({
            rootView.findViewById<VectorCompatButton>(R.id.btnContinue)
                .setOnClickListener { view -> onContinueClick(view) }
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow)
                .setOnClickListener { view -> onBookNowClick(view) }
        }, 600L)
    }

    private fun trackFreeSessionAwarded() {
        val metaData = hashMapOf<String, String>()
        metaData["source"] = "Course complete"
        analyticsTracker.logEvent("free_session_awarded", metaData)
        Timber.d("Analytics Course Start" + metaData)
    }

    private fun setupScrollListener() {
        rootView.findViewById<VideoPlayerRecyclerView>(R.id.chatRecycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs only once scrolling has
                    // stopped.
                    if (newState == 0) {
                        val firstVisible = chatLayoutManager.findFirstCompletelyVisibleItemPosition()
                        Timber.d("First Visible Item = $firstVisible")
                        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                        // visible, so that case also counts as being at the top.
                        if (firstVisible <= 0) {
                            // At the top of the list the bottom panel comes back, cancelling a running hide.
                            if (panelAnimator == null &&
                                rootView.findViewById<RelativeLayout>(R.id.bottomPanel).visibility == View.GONE
                            ) {
                                showBottomPanel()
                            } else if (panelAnimator != null && isPanelHiding) {
                                panelAnimator?.cancel()
                                showBottomPanel()
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val size = chatAdapter?.messages?.size ?: 0
                    // With no messages, size - 1 is -1, which equals the no-position result. So
                    // onScrolledToEnd also fires on an empty list while not loading more.
                    if (!isLoadingMore && chatLayoutManager.findLastCompletelyVisibleItemPosition() == size - 1) {
                        chatViewModel.onScrolledToEnd()
                    }
                    // Hides the panel only on an upward drag of more than 10 px in a list of over
                    // 5 messages, with no show or hide running and the panel still visible.
                    if (Math.abs(dy) > 10 && size > 5 && dy < 0 && !isPanelHiding && !isPanelShowing &&
                        rootView.findViewById<RelativeLayout>(R.id.bottomPanel).visibility == View.VISIBLE
                    ) {
                        hideBottomPanel()
                    }
                }
            })
    }

    private fun trackLessonFinished(lessonId: String, quizResult: QuizResult) {
        val eventData = hashMapOf<String, Any>()
        Timber.d("QuizResult : $quizResult")
        // Score is a truncated percentage, or -1 when totalQuestions is null. For example, 5
        // correct of 7 gives 500 / 7 = 71.43, which becomes 71. A null correctAttempts counts as
        // 0.
        val score = if (quizResult.totalQuestions != null)
            (((quizResult.correctAttempts?.toInt() ?: 0) * 100)
                .toFloat() / quizResult.totalQuestions!!.toInt()).toInt()
        else -1
        Timber.d("Score : $score")
        eventData["score"] = score
        // total_questions is omitted when unknown, while score then carries -1.
        quizResult.totalQuestions?.let { eventData["total_questions"] = it.toInt() }
        eventData["duration_ms"] = quizResult.totalDurationInMillis
        eventData["type"] = "Chat"
        eventData["lesson_id"] = lessonId

        eventData["multiplier"] = multiplier

        currentUser?.currentCourseLangPair?.let {
            eventData["lang_pair"] = it
        }

        // Requires currentUnit to be set and to hold at least one lesson, since last() throws on
        // an empty list. Only the final lesson's name is reported.
        val lessonName = currentUnit.lessons.last().name
        if (lessonName != null) {
            eventData["name"] = lessonName
        }
        analyticsTracker.logEvent(
            "lesson_finished",
            eventData
        )
        Timber.d("Analytics Started" + eventData)
    }
}
