/*
 * Sends a list of chat items to the chat repository after logging its size, and returns the
 * repository's boolean result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.ChatRepository

import app.chat.ChatItem

import javax.inject.Inject

import timber.log.Timber

class PostChatData @Inject constructor(private val chatRepository: ChatRepository) : UseCase<java.util.ArrayList<ChatItem>, Boolean?>() {
    /**
     * The override narrows the declared Boolean? result to a non-null Boolean.
     */
    override fun execute(parameters: java.util.ArrayList<ChatItem>): Boolean {

        Timber.d("Use case Size : ${parameters.size}")
        return chatRepository.postChatData(parameters)
    }

}
