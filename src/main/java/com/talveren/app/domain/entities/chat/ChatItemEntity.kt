/*
 * Holds optional ChatItem docs plus total, limit, page and pages; every field defaults to null.
 */
package com.talveren.app.domain.entities.chat

import app.chat.ChatItem

data class ChatItemEntity (
    val total : Int? = null,
    val limit : Int? = null,
    val page : Int? = null,
    val pages : Int? = null,
    val docs : List<ChatItem>? = null
)
