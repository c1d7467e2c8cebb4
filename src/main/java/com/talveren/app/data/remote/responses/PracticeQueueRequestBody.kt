package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is required. practiceQueue may be an empty list but never null.
 */
data class PracticeQueueRequestBody(
    @a_2
    @c_2("user_id")
    val userId: String,

    @a_2
    @c_2("course_id")
    val courseId: String,

    @a_2
    @c_2("practice_queue")
    val practiceQueue: List<PracticeItem>
)
