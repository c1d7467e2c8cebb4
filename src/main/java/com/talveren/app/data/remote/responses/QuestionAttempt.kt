/*
 * Records the outcome of one attempt at a question, keyed by question_id, to be sent in the
 * attempts list of QuestionAttemptRequestBody.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is read-only; questionType and wasSkipped are the only nullable ones, and the
 * attempt length is held as an Int while the timestamp is a Long.
 */
data class QuestionAttempt(
    @field:Expose @field:SerializedName("question_id") val questionId: String,
    @field:Expose @field:SerializedName("attempted_in_millis") val attemptedInMillis: Int,
    @field:Expose @field:SerializedName("time_stamp_millis") val timeStampInMillis: Long,
    @field:Expose @field:SerializedName("is_correct") val isCorrect: Boolean,
    @field:Expose @field:SerializedName("add_to_practice_queue") val addToPracticeQueue: Boolean,
    @field:Expose @field:SerializedName("question_type") val questionType: String?,
    @field:Expose @field:SerializedName("was_skipped") val wasSkipped: Boolean?
)
