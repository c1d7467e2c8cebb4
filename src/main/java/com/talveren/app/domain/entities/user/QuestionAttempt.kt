/*
 * Records one answer to a question, with its outcome, timing and whether it should join the
 * practice queue.
 */
package com.talveren.app.domain.entities.user

import com.talveren.app.domain.entities.course.QuestionType

/**
 * questionType and wasSkipped are nullable, so readers must handle attempts that lack them.
 */
data class QuestionAttempt(
    val questionId: String,
    val attemptedInMillis: Int,
    val timeStampInMillis: Long,
    val isCorrect: Boolean,
    val addToPracticeQueue: Boolean,
    val questionType: QuestionType?,
    val wasSkipped: Boolean?,
)
