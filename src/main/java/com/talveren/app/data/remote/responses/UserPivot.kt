/*
 * Links a numeric user id to a numeric session id; either may be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

data class UserPivot(
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("session_id")
    val sessionId: Int?,
)
