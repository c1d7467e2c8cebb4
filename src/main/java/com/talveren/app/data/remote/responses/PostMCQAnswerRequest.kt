/*
 * Request body pairing a user id with chosen options, using the response's options key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null and stay mutable.
 */
data class PostMCQAnswerRequest(

    @Expose
    @SerializedName("user_id")
    var userId: String? = null,

    @Expose
    @SerializedName("options")
    var optionCommunityList: List<OptionCommunityResponse>? = null
)
