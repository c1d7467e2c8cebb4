/*
 * Carries the outcome of a finished quiz as bound from JSON by Gson.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Most keys here are camelCase, but the duration is read from duration_in_millis into
 * totalDurationInMillis. quizSessionType and isSuccess have no defaults, and multiplier defaults
 * to 1 when this is built in code.
 */
data class QuizResult(
    @Expose
    @SerializedName("coinsAwarded")
    var coinsAwarded: Int? = null,
    @Expose
    @SerializedName("correctAttempts")
    var correctAttempts: Int? = null,
    @Expose
    @SerializedName("totalQuestions")
    var totalQuestions: Int? = null,
    @Expose
    @SerializedName("quizSessionType")
    var quizSessionType: String,
    @Expose
    @SerializedName("duration_in_millis")
    var totalDurationInMillis: Long? = null,
    @Expose
    @SerializedName("isSuccess")
    var isSuccess: Boolean?,
    @Expose
    @SerializedName("multiplier")
    var multiplier: Int? = 1
)
