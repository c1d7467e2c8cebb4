/*
 * Gson writes unit_id and the QuestionAttempt list under user_attempts; neither field may be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TestRequestData(
    @Expose
    @SerializedName("unit_id")
    val unit_id: String,
    @Expose
    @SerializedName("user_attempts")
    val attempts: List<QuestionAttempt>
)
