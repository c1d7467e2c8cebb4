/*
 * Immutable state for a test screen: loading starts true, and each one-shot action (navigation,
 * error, next question, checked response, start, finish, current unit) is an optional Event, null
 * when absent.
 */
package com.talveren.app.presentation.unittest

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class UnitTestViewState(
    val showLoading: Boolean = true,
    val showReportLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val navigateEvent: Event<Screen>? = null,
    val nextQuestionEvent: Event<Question>? = null,
    val responseCheckedEvent: Event<QuestionAttemptResult>? = null,
    val startTestEvent: Event<kotlin.Unit>? = null,
    val finishTestEvent: Event<kotlin.Unit>? = null,
    val currentUnitEvent: Event<Unit>? = null
)
