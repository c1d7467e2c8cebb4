/*
 * Holds one snapshot of the lesson screen's state: two loading flags and Event-wrapped values for
 * errors, navigation, question changes, answer checks, lesson start and finish, current unit and
 * lesson fetch.
 */
package com.talveren.app.presentation.lesson

import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.model.course.QuestionAttemptResultPresentation

/**
 * Defaults describe the first state: the main loading indicator shown, report loading hidden and
 * every event null.
 */
data class LessonViewState(

    val showLoading: Boolean = true,
    val showReportLoading: Boolean = false,

    val showError: Event<Boolean>? = null,

    val navigateEvent: Event<out Screen>? = null,
    val nextQuestionEvent: Event<Question>? = null,
    val lastAttemptedQuestionEvent: Event<Question>? = null,
    val responseCheckedEvent: Event<QuestionAttemptResultPresentation>? = null,

    val startLessonEvent: Event<kotlin.Unit>? = null,
    val finishLessonEvent: Event<kotlin.Unit>? = null,
    val currentUnitEvent: Event<Unit>? = null,

    val fetchLessonEvent: Event<Any>? = null

)
