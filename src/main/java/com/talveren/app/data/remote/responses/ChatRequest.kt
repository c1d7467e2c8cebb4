/*
 * Wraps ChatItem messages under the "messages" key. With Gson's default settings, a null list is
 * left out of the JSON.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class ChatRequest(
    @Expose
    @SerializedName("messages")
    var messages: List<ChatItem>? = null
)
