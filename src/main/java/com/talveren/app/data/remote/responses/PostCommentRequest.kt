/*
 * Request body carrying a comment's user id, text and name.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null and are vars, so it can be built empty and filled later.
 */
data class PostCommentRequest(
    @Expose
    @SerializedName("user_id")
    var userId: String? = null,

    @Expose
    @SerializedName("text")
    var text: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null

)
