/*
 * Request body pairing a linking code with a user id, serialized as code and user_id.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

data class LinkAccountRequest(
    @SerializedName("code") val code: String,
    @SerializedName("user_id") val userId: String,
)
