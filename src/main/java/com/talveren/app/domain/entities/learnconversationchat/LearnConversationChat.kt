/*
 * Holds one conversation chat message; timeStamp defaults to the creation time in epoch
 * milliseconds.
 */
package com.talveren.app.domain.entities.learnconversationchat

data class LearnConversationChat(
    val sender: Int? = null,
    val text: String?,
    val audio: String?,
    val username: String?,
    val regionalText: String?,
    val timeStamp: Long = System.currentTimeMillis()
)
