/*
 * Records one like in community data: the user who gave it and a numeric timestamp, both nullable.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LikesCommunityResponse(
    @Expose @SerializedName("user_id") var userId: String? = null,
    @Expose @SerializedName("timestamp") var timestamp: Long? = null,
)
