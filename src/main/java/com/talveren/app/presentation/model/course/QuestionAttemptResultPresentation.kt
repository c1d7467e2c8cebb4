/*
 * Records one attempt at a question: whether it was correct, the attempt's options, and an
 * optional score.
 */
package com.talveren.app.presentation.model.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuestionAttemptResultPresentation(
    val question: QuestionPresentation,
    val isCorrect: Boolean,
    val attemptOptions: List<QuestionOptionPresentation>,
    val score: Int?,
) : Parcelable
