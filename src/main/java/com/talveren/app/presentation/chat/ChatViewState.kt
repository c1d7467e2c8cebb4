package com.talveren.app.presentation.chat

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import core.Unit2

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
    val bookNowEvent: Event<Boolean?>? = null
)
