/*
 * Carries the outcome of one quiz session: coins, correct attempts, question count, duration in
 * milliseconds and multiplier.
 */
package com.talveren.app.domain.entities.quiz

/**
 * Counts may be null, and isSuccess defaults to null rather than false.
 */
data class QuizResult(
    val coinsAwarded: Int?,
    val correctAttempts: Int?,
    val totalQuestions: Int?,
    val quizSessionType: QuizSessionType,
    val isSuccess: Boolean? = null,
    val totalDurationInMillis: Int,
    val showCourseFinishedDialog: Boolean = false,
    val multiplier: Int,
    val showSessionCallPitching: Boolean = false
)
