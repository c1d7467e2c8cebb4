package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both properties are non-null with no defaults, so both are required. The attempts list may still
 * be empty.
 */
data class TestRequestData(
    @a_2
    @c_2("unit_id")
    val unit_id: String,
    @a_2
    @c_2("user_attempts")
    val attempts: List<QuestionAttempt>
)
