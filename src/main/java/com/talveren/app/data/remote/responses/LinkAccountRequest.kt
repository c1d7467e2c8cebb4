package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both values are required non-null strings and cannot change after construction.
 */
data class LinkAccountRequest(
    @c_2("code") val code: String,
    @c_2("user_id") val userId: String,
)
