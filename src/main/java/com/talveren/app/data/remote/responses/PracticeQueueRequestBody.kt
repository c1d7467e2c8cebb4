/*
 * Pairs user and course IDs with a PracticeItem list under snake_case keys, and all three fields
 * are required and non-null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PracticeQueueRequestBody(
    @Expose
    @SerializedName("user_id")
    val userId: String,

    @Expose
    @SerializedName("course_id")
    val courseId: String,

    @Expose
    @SerializedName("practice_queue")
    val practiceQueue: List<PracticeItem>
)
