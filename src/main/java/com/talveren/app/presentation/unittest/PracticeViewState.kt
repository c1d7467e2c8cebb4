/*
 * Screen state for a question-by-question test: loading flags plus nullable Event-wrapped fields
 * for errors, navigation, the next question, a checked answer and test start or finish; only
 * showLoading starts true.
 */
package com.talveren.app.presentation.unittest

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class PracticeViewState(
    val showLoading: Boolean = true,
    val showReportLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val navigateEvent: Event<Screen>? = null,
    val nextQuestionEvent: Event<Question>? = null,
    val responseCheckedEvent: Event<QuestionAttemptResult>? = null,
    val startTestEvent: Event<Unit>? = null,
    val finishTestEvent: Event<Unit>? = null,
)
