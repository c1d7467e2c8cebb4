package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable with null defaults, so an instance with no arguments is valid.
 */
data class LikesCommunityResponse(
    @a_2 @c_2("user_id") var userId: String? = null,
    @a_2 @c_2("timestamp") var timestamp: Long? = null,
)
