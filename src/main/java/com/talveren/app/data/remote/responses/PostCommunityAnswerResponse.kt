/*
 * Models a stored answer to a community post: its own id from the _id key, post and user ids,
 * chosen options, a numeric timestamp and two text timestamps.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only options has a default, so a direct constructor call must pass every other field, even as
 * null.
 */
data class PostCommunityAnswerResponse(

    @Expose
    @SerializedName("_id")
    var id: String?,

    @Expose
    @SerializedName("post_id")
    var postId: String?,

    @Expose
    @SerializedName("user_id")
    var userId: String?,

    @Expose
    @SerializedName("options")
    var options: List<OptionCommunityResponse>? = null,

    @Expose
    @SerializedName("timestamp")
    var timestamp: Long?,

    @Expose
    @SerializedName("createdAt")
    var createdAt: String?,

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String?
)
