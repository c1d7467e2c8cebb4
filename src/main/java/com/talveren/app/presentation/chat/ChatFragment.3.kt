package com.talveren.app.presentation.chat

import analytics.AnalyticsTracker
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.ChatItem as ChatItem2
import com.talveren.app.R
import com.talveren.app.domain.entities.QuestionAttemptResult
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
import di.ViewModelFactory
import timber.log.Timber
import javax.inject.Inject

class ChatFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var currentUser: User? = null

    // Arguments of the pending action, kept so the action can be retried
    private val messagesByKey = HashMap<ChatActionType, List<Any>>()

    private var userViewsAnimator: ViewPropertyAnimator? = null

    private var isQuestionAnimating = false

    private var isFullscreen = false

    private var currentStep: ChatActionType? = null

    lateinit var rootView: View

    private var currentQuestion: Question? = null

    private var lastFeedback: String? = null

    private var multiplier: Int = 0

    lateinit var currentUnit: Unit

    private var selectedSchedule: Int? = null

    private var quizSessionType: QuizSessionType = QuizSessionType.NONE

    private var questionOptions: List<QuestionOption> = emptyList<QuestionOption>().toMutableList()

    private var correctAnswerSoundId: Int? = null

    private var wrongAnswerSoundId: Int? = null

    private var chatSentSoundId: Int? = null

    private var pendingSoundId: Int? = null

    /**
     * Shows the feedback for an answered question and moves on. The question layout is hidden at
     * once, and the feedback is posted after a delay that depends on the question type.
     */
    private fun handleAttemptResponse(result: QuestionAttemptResult) {
        Timber.d("Handle Attempt Response : $result")
        rootView.findViewById<ConstraintLayout>(R.id.questionLayout).visibility = View.GONE
        val question = currentQuestion
        val isCorrect = result.isCorrect
        // The range is inclusive, so the index is 0 to 5. Both emoji arrays need at least six
        // entries, or the lookup throws.
        val randomIndex = (0..5).random()
        var emoji = ""
        // Below API 23 the emoji stays empty, so the message ends in a trailing space, e.g. "Well
        // done ".
        if (Build.VERSION.SDK_INT >= 23) {
            emoji = if (isCorrect) {
                resources.getStringArray(R.array.positive_feedback_emojis)[randomIndex]
            } else {
                resources.getStringArray(R.array.negative_feedback_emojis)[randomIndex]
            }
        }
        // The wording is chosen from currentQuestion. MTF, or no question, uses the generic
        // strings. SEQ uses the question's own feedback. Other types use lastFeedback, and each
        // falls back to the generic string.
        var chatFeedback = if (question == null || question.typeCode == QuestionType.MTF) {
            if (isCorrect) getString(R.string.correct_answer_feedback) else getString(R.string.wrong_answer_feedback)
        } else if (question.typeCode == QuestionType.SEQ) {
            if (isCorrect) {
                question.feedback?.correct ?: getString(R.string.correct_answer_feedback)
            } else {
                question.feedback?.incorrect ?: getString(R.string.wrong_answer_feedback)
            }
        } else {
            lastFeedback
                ?: if (isCorrect) getString(R.string.correct_answer_feedback) else getString(R.string.wrong_answer_feedback)
        }
        // Cleared so feedback kept for one question is never shown for the next.
        lastFeedback = null

        // Branches on result.question, not currentQuestion, so the chosen branch and the chosen
        // wording can come from different questions.
        if (result.question.typeCode == QuestionType.MTF) {
            Timber.d("Current Question Type ${currentQuestion?.typeCode}")
            if (result.isCorrect) {
                // Correct MTF answers wait 1200 ms, double the 600 ms used for the other types.
                Handler(Looper.getMainLooper()).postDelayed({
                    postChatItem(
                        ChatItem2(
                            userId = currentUser?.id,
                            courseId = currentUser?.currentCourseId,
                            actorId = 1,
                            message = "$chatFeedback $emoji",
                            chatAction = null,
                            false,
                            null,
                            interaction = result.question.typeCode.toString(),
                            null,
                            null,
                            isFeedback = true,
                            isCorrect = isCorrect,
                        )
                    )
                    // Inside the delayed block, currentQuestion is read when the block runs, not
                    // when it is posted.
                    currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                    showNextQuestion()
                }, 1200L)
            } else {
                // A wrong MTF answer gets its fixed message at once. After 1800 ms the question is
                // posted again with the attempted options sorted by their order.
                val wrongFeedback = getString(R.string.wrong_feedback_mtf)
                postChatItem(
                    ChatItem2(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        actorId = 1,
                        message = "$wrongFeedback",
                        chatAction = null,
                        false,
                        null,
                        interaction = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedback = true,
                        isCorrect = isCorrect,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                Handler(Looper.getMainLooper()).postDelayed({
                    postChatItem(
                        ChatItem2(
                            userId = currentUser?.id,
                            courseId = currentUser?.currentCourseId,
                            actorId = 1,
                            message = null,
                            chatAction = null,
                            false,
                            result.question,
                            interaction = result.question.typeCode.toString(),
                            null,
                            null,
                            isFeedback = true,
                            options = result.attemptOptions.sortedBy { it.order },
                        )
                    )
                    showNextQuestion()
                }, 1800L)
            }
        } else if (result.question.typeCode == QuestionType.SPK) {
            // Speaking answers carry the whole attempt result and go to showSpeakingResult instead
            // of straight to the next question.
            Handler(Looper.getMainLooper()).postDelayed({
                postChatItem(
                    ChatItem2(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        actorId = 1,
                        message = "$chatFeedback $emoji",
                        chatAction = null,
                        false,
                        null,
                        interaction = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedback = true,
                        isCorrect = isCorrect,
                        attemptResult = result,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                showSpeakingResult(result)
            }, 600L)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                postChatItem(
                    ChatItem2(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        actorId = 1,
                        message = "$chatFeedback $emoji",
                        chatAction = null,
                        false,
                        null,
                        interaction = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedback = true,
                        isCorrect = isCorrect,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                showNextQuestion()
            }, 600L)
        }
    }

    /**
     * Besides logging the event, this plays the right or wrong sound. Nothing plays while the
     * matching sound id is null.
     */
    private fun trackQuestionAnswered(questionId: String, isCorrect: Boolean) {
        val props = HashMap<String, Any>()
        props["isCorrect"] = isCorrect
        props["question_id"] = questionId

        analyticsTracker.trackEvent("question_answered", props)
        Timber.d("Analytics Started$props")

        if (isCorrect)
            correctAnswerSoundId?.let { playSound(it) }
        else
            wrongAnswerSoundId?.let { playSound(it) }
    }

    private fun trackQuestionShown(questionType: String, questionId: String?, quizType: String?, quizTypeId: String?) {
        val props = HashMap<String, Any>()
        props["question_type"] = questionType
        questionId?.let { props["question_id"] = it }
        // quiz_type is always sent, as an empty string when null. question_id and quiz_type_id are
        // left out when null.
        props["quiz_type"] = quizType ?: ""
        quizTypeId?.let { props["quiz_type_id"] = it }
        analyticsTracker.logEvent("question_shown", props, AnalyticsTracker.EventType.CUSTOM)
        Timber.d("Analytics Start question_shown $props")
    }

    private fun trackRateUsAction(user: User, response: String) {
        // Values may be null here, so a missing language pair is sent as null rather than dropped.
        val props = HashMap<String, Any?>()
        props["source"] = Screen.FIFI_CHAT.toString()
        props["response"] = response
        props["Course_Langpair"] = user.currentCourseLangPair
        analyticsTracker.trackEvent("rate_us_action", props)
        Timber.d("Analytics Start$props")
    }

    // Re-runs the current step with the arguments stored for it
    private fun retryCurrentStep() {
        // With no current step there is nothing to retry.
        val step = currentStep ?: return
        // Each step reads its stored arguments by position. If the key is missing or a value has
        // the wrong type, the retry does nothing. A list shorter than the step reads throws.
        // FINISH_LESSON expects (lessonId, unitId, moduleType), and INIT_LESSON expects (lessonId,
        // moduleType).
        when (step) {
            ChatActionType.UPDATE_USER_NAME -> {
                messagesByKey[step]?.let { args ->
                    val name = args[0]
                    if (name is String) {
                        viewModel.updateUserName(name)
                    }
                }
            }
            ChatActionType.GET_NEXT_SESSION -> viewModel.getNextSession()
            ChatActionType.GET_SESSION_RESULT -> viewModel.getSessionResult()
            ChatActionType.FINISH_LESSON -> {
                messagesByKey[step]?.let { args ->
                    val lessonId = args[0]
                    val unitId = args[1]
                    val moduleType = args[2]
                    if (lessonId is String && unitId is String && moduleType is ModuleType) {
                        viewModel.finishLesson(lessonId, unitId, moduleType)
                    }
                }
            }
            ChatActionType.FINISH_GRAMMAR_UNIT_TEST -> {
                messagesByKey[step]?.let { args ->
                    val unitId = args[0]
                    if (unitId is String) {
                        viewModel.finishGrammarUnitTest(unitId)
                    }
                }
            }
            ChatActionType.FINISH_PRACTICE -> viewModel.finishPractice()
            ChatActionType.GET_CURRENT_UNIT -> {
                messagesByKey[step]?.let { args ->
                    val moduleType = args[0]
                    if (moduleType is ModuleType) {
                        viewModel.getCurrentUnit(moduleType)
                    }
                }
            }
            ChatActionType.INIT_PRACTICE -> viewModel.initPractice()
            ChatActionType.INIT_UNIT_TEST -> {
                messagesByKey[step]?.let { args ->
                    val unitId = args[0]
                    if (unitId is String) {
                        viewModel.initUnitTest(unitId)
                    }
                }
            }
            ChatActionType.INIT_LESSON -> {
                messagesByKey[step]?.let { args ->
                    val lessonId = args[0]
                    val moduleType = args[1]
                    if (lessonId is String && moduleType is ModuleType) {
                        viewModel.initLesson(lessonId, moduleType)
                    }
                }
            }
            ChatActionType.FETCH_MORE_CHAT_HISTORY -> viewModel.fetchMoreChatHistory()
            else -> {
            }
        }
    }

    private fun trackPracticeFinished(result: QuizResult) {
        val props = HashMap<String, Any>()
        // The ratio is truncated to an Int, e.g. 7 of 10 gives 0 and 10 of 10 gives 1. A null
        // total gives -1, and null correctAttempts counts as 0. A total of 0 gives Int.MAX_VALUE
        // when some answers are correct, and 0 when none are (NaN).
        val score = result.totalQuestions?.let { ((result.correctAttempts ?: 0).toFloat() / it).toInt() } ?: -1
        props["score"] = score
        result.totalQuestions?.let { props["total_questions"] = it }
        props["duration_ms"] = result.totalDurationInMillis
        props["type"] = "Chat"
        props["multiplier"] = multiplier
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        analyticsTracker.trackEvent("practice_finished", props)
        Timber.d("Analytics Started$props")
    }

    private fun onBookNowClick(view: View) {
        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        // actorId 2 is used for messages that echo the user's choice, and actorId 1 for feedback
        // and intro messages.
        val currentMessage = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            actorId = 2,
            message = getString(R.string.user_book_now),
            chatAction = null,
            false,
            null,
            interaction = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.openShop()
    }

    private fun onContinueClick(view: View) {
        val currentMessage = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            actorId = 2,
            message = getString(R.string.continue_learning),
            chatAction = null,
            false,
            null,
            interaction = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.startLearning()
    }

    private fun showIntroMessage() {
        // requireContext throws when the fragment is not attached, so the message is only built
        // while it is added.
        if (isAdded) {
            val languageName =
                currentUser?.currentTargetLanguage?.toLowerCase()?.let { getLanguageDisplayName(it, requireContext()) }
            val introMessage = requireContext().getString(R.string.fifi_chat_dt_start_message, languageName)
            Handler(Looper.getMainLooper()).postDelayed({
                showIntroOptions(introMessage)
            }, 600L)
        }
    }

    private fun showIntroOptions(startMessage: String) {
        val startLessonMessage = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            actorId = 1,
            message = startMessage,
            chatAction = null,
            false,
            null,
            interaction = null,
            null,
            null,
            timeStamp = System.currentTimeMillis()
        )
        postChatItem(startLessonMessage)

        // Both buttons get their text and listener here. Only takeTest is made visible.
        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.VISIBLE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.VISIBLE
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning)
            .setOnClickListener(::onStartFromBeginningClick)
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning)
            .text = requireContext().getString(R.string.user_option_start_from_beginning)
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).setOnClickListener(::onTakeTestClick)
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).text =
            requireContext().getString(R.string.user_option_take_test)
    }

    private fun onStartFromBeginningClick(view: View) {
        // The skip event is only sent when a user is loaded, but the reply and the skip still go
        // ahead without one.
        currentUser?.let { trackSessionSkipped(it) }

        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        val currentMessage = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            actorId = 2,
            message = requireContext().getString(R.string.user_option_start_from_beginning),
            chatAction = null,
            false,
            null,
            interaction = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.skipDiagnosticTest()
    }

    private fun onTakeTestClick(view: View) {
        currentUser?.let { trackSessionInitiated(it) }

        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        val currentMessage = ChatItem2(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            actorId = 2,
            message = getString(R.string.user_option_take_test),
            chatAction = null,
            false,
            null,
            interaction = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.startDiagnosticTest()
        // Set after the request is sent.
        quizSessionType = QuizSessionType.DIAGNOSTIC_TEST
    }

    private fun trackPracticeStarted() {
        val props = HashMap<String, Any>()
        props["type"] = "Chat"
        props["multiplier"] = multiplier
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        analyticsTracker.trackEvent(
            "practice_started",
            props
        )
        Timber.d("Analytics Started$props")
    }

    private fun trackLessonStarted(lessonId: String) {
        val props = HashMap<String, Any>()
        props["type"] = "Chat"
        props["lesson_id"] = lessonId
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        // Reading an uninitialised lateinit property throws, so the unit name is only added once a
        // unit has been set.
        if (::currentUnit.isInitialized) {
            currentUnit.let {
                // first() throws if the unit has no lessons. A lesson with a null name adds no
                // "name" entry.
                it.lessons.first().name?.let { unit -> props["name"] = unit }
            }
        }
        props["multiplier"] = multiplier
        analyticsTracker.trackEvent(
            "lesson_started",
            props
        )
        Timber.d("Analytics Started$props")
    }
}
