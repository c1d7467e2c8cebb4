/*
 * Implements ChatRepository by passing chat page reads and chat posts straight to the remote
 * ChatRepository2 source and returning its results unchanged.
 */
package com.talveren.app.data.repositories

import app.chat.ChatItem
import com.talveren.app.domain.entities.chat.ChatItemEntity
import com.talveren.app.domain.repositories.ChatRepository
import datasources.ChatRepository2

class ChatRepositoryImpl(private val localDataSource: ChatRepository2,
                         private val remoteDataSource: ChatRepository2) : ChatRepository {
    /**
     * pageIndex is passed as given, and a null result from the source comes back as null.
     */
    override fun getChatItems(userId: String, courseId: String, pageIndex: Int): ChatItemEntity? {
        return remoteDataSource.getChatItems(userId,courseId, pageIndex)
    }

    override fun postChatData(chatRequest: ArrayList<ChatItem>): Boolean {
        return remoteDataSource.postChatData(chatRequest)
    }
}
