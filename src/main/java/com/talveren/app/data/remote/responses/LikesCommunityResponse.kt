package com.talveren.app.data.remote.responses

import j8.a_2
import j8.c_2

/**
 * Both fields are nullable with null defaults, so an instance with no arguments is valid.
 */
data class LikesCommunityResponse(
    @a_2 @c_2("user_id") var userId: String? = null,
    @a_2 @c_2("timestamp") var timestamp: Long? = null,
)
