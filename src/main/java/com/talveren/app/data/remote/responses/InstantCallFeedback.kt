/*
 * Carries feedback on one call, with who gave it, a free-text remark and three numeric ratings,
 * mapped by Gson from snake_case JSON keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The ratings are Double, so fractional scores survive parsing, and every field is nullable, so
 * consumers must handle partly filled payloads.
 */
data class InstantCallFeedback(
    @Expose
    @SerializedName(value = "user_id")
    var userId: String? = null,
    @Expose
    @SerializedName(value = "user_name")
    var userName: String? = null,
    @Expose
    @SerializedName(value = "call_id")
    var callId: String? = null,
    @Expose
    @SerializedName(value = "feedback")
    var feedback: String? = null,
    @Expose
    @SerializedName(value = "rating_teacher")
    var ratingTeacher: Double? = null,
    @Expose
    @SerializedName(value = "rating_content")
    var ratingContent: Double? = null,
    @Expose
    @SerializedName(value = "rating_quality")
    var ratingQuality: Double? = null
)
