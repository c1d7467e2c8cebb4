package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * messages defaults to null, not an empty list, when nothing is supplied.
 */
data class ChatRequest(
    @SerialField
    @JsonName("messages")
    var messages: List<ChatItem>? = null
)
