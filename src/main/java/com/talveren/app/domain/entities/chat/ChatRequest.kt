/*
 * Wraps a non-null ChatItem list; being var, it can be reassigned.
 */
package com.talveren.app.domain.entities.chat

import app.chat.ChatItem

data class ChatRequest (
    var messages: List<ChatItem>
)
