/*
 * Outcome of one answered question: correctness, the options attempted and an optional score.
 */
package com.talveren.app.domain.entities

import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption

data class QuestionAttemptResult(
    val question: Question,
    val isCorrect: Boolean,
    val attemptOptions: List<QuestionOption>,
    val score: Int?
)
