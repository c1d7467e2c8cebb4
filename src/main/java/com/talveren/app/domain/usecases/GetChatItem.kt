/*
 * Loads chat items for the current user and course, passing the Int parameter straight to the
 * repository. It returns a copy whose docs are ordered newest first.
 */
package com.talveren.app.domain.usecases

import app.chat.ChatItem
import com.talveren.app.domain.entities.chat.ChatItemEntity
import com.talveren.app.domain.repositories.ChatRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class GetChatItem @Inject constructor(
    private val chatRepository: ChatRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Int, ChatItemEntity?>() {
    /**
     * Sorts by timeStamp in descending order; a null list stays null.
     */
    private fun sortChatList(list: List<ChatItem>?) = list?.sortedByDescending { it.timeStamp }
    override fun execute(parameters: Int): ChatItemEntity? {
        // Returns null if either id is missing or the repository returns nothing.
        return preferenceRepository.getCurrentUserId()?.let { userId ->
            preferenceRepository.getCurrentCourseId()?.let { courseId ->
                chatRepository.getChatItems(userId, courseId, parameters)
                    ?.let { chatItems -> chatItems.copy(docs = sortChatList(list = chatItems.docs)) }
            }
        }
    }
}
