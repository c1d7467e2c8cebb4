package com.talveren.app.presentation.chat

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import kotlin.Unit as Unit2

/**
 * Immutable screen state: a default instance shows no loading, holds no events and has coinsToWin
 * at -1. Updating through copy() keeps every field not passed, so an event set once stays in later
 * states until it is replaced or set back to null. Unit here is the imported course entity, not
 * kotlin.Unit.
 */
data class ChatViewState(
    val showReportLoading: Boolean = false,
    val showLoading: Boolean = false,
    val currentAction: ChatAction? = null,
    val showChatHistoryLoading: Boolean = false,
    val scrollToBottomEvent: Event<Boolean>? = null,
    val showOptionsForQuestionEvent: Event<Question>? = null,
    val showError: Event<ChatActionType?>? = null,
    val nextQuestionEvent: Event<Question>? = null,
    val allQuestionEvent: Event<List<Question>?>? = null,
    val responseCheckedEvent: Event<QuestionAttemptResult>? = null,
    val startSessionEvent: Event<Unit2?>? = null,
    val nextSessionEvent: Event<Unit2?>? = null,
    val newSessionEvent: Event<QuizSessionType?>? = null,
    val showResultEvent: Event<QuizSessionType?>? = null,
    val quizResultEvent: Event<QuizResult?>? = null,
    val currentUnitEvent: Event<Unit?>? = null,
    val currentLessonEvent: Event<Lesson?>? = null,
    val finishSessionEvent: Event<QuizSessionType?>? = null,
    val userNameUpdatedEvent: Event<User?>? = null,
    val startIntroductionEvent: Event<Boolean?>? = null,
    val practiceAvailableEvent: Event<Boolean?>? = null,
    val dtFinishedEvent: Event<Boolean?>? = null,
    val dtSkippedEvent: Event<Boolean?>? = null,
    val coinsToWin: Int = -1,
    val continueLearningEvent: Event<Boolean?>? = null,
    val bookNowEvent: Event<Boolean?>? = null,
    val quizClosedEvent: Event<Boolean?>? = null,
    val reportSubmittedEvent: Event<Boolean?>? = null,
    val showFeedbackEvent: Event<Boolean?>? = null,
    val inputEnabledEvent: Event<Boolean>? = null,
    val hideSpeakEvent: Event<Boolean?>? = null,
    val resetBottomBarEvent: Event<Boolean?>? = null,
    val speechFinishedEvent: Event<Boolean?>? = null,
    val scrollEvent: Event<Boolean?>? = null
)

typealias ChatAction = Action

/**
 * The state as ChatFragment's renderer reads it, through accessors named after what the fragment
 * does with each value: the options of a question are shown on continueLearningEvent, an error
 * (its step) arrives as userNameUpdatedEvent, a session starts and ends on quizSessionStartEvent
 * and quizSessionEndEvent, the unit to start on unitCompletedEvent with the coins to win as
 * currentPosition, and the updated user as userUpdatedEvent.
 */
typealias ChatUiState = ChatViewState

fun ChatUiState.showLoading() = showLoading
fun ChatUiState.showReportLoading() = showReportLoading
fun ChatUiState.scrollToBottomEvent() = scrollToBottomEvent
fun ChatUiState.nextQuestionEvent() = nextQuestionEvent
fun ChatUiState.currentAction() = currentAction
fun ChatUiState.continueLearningEvent() = showOptionsForQuestionEvent
fun ChatUiState.responseCheckedEvent() = responseCheckedEvent
fun ChatUiState.startIntroductionEvent() = startIntroductionEvent
fun ChatUiState.userNameUpdatedEvent() = showError
fun ChatUiState.quizSessionStartEvent() = newSessionEvent
fun ChatUiState.currentPosition() = coinsToWin
fun ChatUiState.unitCompletedEvent() = currentUnitEvent
fun ChatUiState.quizSessionEndEvent() = finishSessionEvent
fun ChatUiState.quizResultEvent() = quizResultEvent
fun ChatUiState.quizClosedEvent() = quizClosedEvent
fun ChatUiState.reportSubmittedEvent() = reportSubmittedEvent
fun ChatUiState.showFeedbackEvent() = showFeedbackEvent
fun ChatUiState.inputEnabledEvent() = inputEnabledEvent
fun ChatUiState.userUpdatedEvent() = userNameUpdatedEvent
fun ChatUiState.hideSpeakEvent() = hideSpeakEvent
fun ChatUiState.resetBottomBarEvent() = resetBottomBarEvent
fun ChatUiState.speechFinishedEvent() = speechFinishedEvent
fun ChatUiState.scrollEvent() = scrollEvent

/** ChatFragment's branch numbers for a session type, by ordinal: 1 grammar lesson, 2 unit test, 3 practice, 4 conversation lesson, 5 custom quiz, 6 diagnostic test, 7 course finished. */
object WhenMappings {
    val quizSessionType = intArrayOf(1, 2, 3, 4, 7, 6, 0, 5)
}
