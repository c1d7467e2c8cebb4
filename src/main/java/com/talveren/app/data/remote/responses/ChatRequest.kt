package com.talveren.app.data.remote.responses

import json.JsonName
import json.SerialField

/**
 * messages defaults to null, not an empty list, when nothing is supplied.
 */
data class ChatRequest(
    @SerialField
    @JsonName("messages")
    var messages: List<ChatItem>? = null
)
