/*
 * Wraps a batch of QuestionAttempt records with the user and course IDs under the keys user_id,
 * course_id and attempts.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The list can hold many attempts, all sent under one user and course.
 */
data class QuestionAttemptRequestBody(
    @field:Expose @field:SerializedName("user_id") val userId: String,
    @field:Expose @field:SerializedName("course_id") val courseId: String,
    @field:Expose @field:SerializedName("attempts") val attempts: List<QuestionAttempt>
)
