/*
 * Declares how chat items are read one page at a time for a user and course, and how a batch of
 * chat items is posted in one call that returns a flag.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.chat.ChatItemEntity
import app.chat.ChatItem
import java.util.ArrayList

interface ChatRepository {

    /*
    *  Description : Get chat details.
    */
    fun getChatItems(userId: String, courseId: String, pageIndex: Int): ChatItemEntity?

    /*
    *  Description : post chat details.
    */
    fun postChatData(chatRequest : ArrayList<ChatItem>): Boolean
}
