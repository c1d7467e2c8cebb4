/*
 * Rhythm chat repository that forwards speech, feedback and message calls to its single data
 * source. Speech-to-text and feedback saving are one-shot calls, and onNewMessage turns one
 * incoming JSONObject into a chat entity. Connection errors and messages received for a user are
 * exposed as LiveData for the caller to observe, while outgoing messages and interruption signals
 * go out through the same source.
 */
package com.talveren.app.data.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.repositories.RhythmChatRepository

import app.chat.RhythmFeedback
import app.chat.User

import datasources.RhythmChatDataSource

import org.json.JSONObject

class RhythmChatRepositoryImpl constructor( private val rhythmChatDataSource: RhythmChatDataSource):RhythmChatRepository {

    /**
     * fileName may be null; the nullable response entity is returned as the source gives it.
     */
    override fun convertSpeechToText(fileName: String?, userId: String): SpeechRecognitionResponseEntity? {
        return rhythmChatDataSource.convertSpeechToText(fileName, userId)
    }

    override fun saveFeedbackToFirebase(rhythmFeedback: RhythmFeedback) {
        return rhythmChatDataSource.saveFeedbackToFirebase(rhythmFeedback)
    }

    /**
     * Conversion of a single payload by delegation; callers must handle a null entity.
     */
    override fun onNewMessage( jsonObject: JSONObject): RhythmChatEntity? {
        return rhythmChatDataSource.onNewMessage(jsonObject)
    }

    override fun onConnectError(): LiveData<Boolean> {
        return rhythmChatDataSource.onConnectError()
    }

    /**
     * Each call yields the LiveData the source builds for this user, so observers attach to that
     * stream.
     */
    override fun onMessageReceived( user: User): LiveData<RhythmChatEntity> {
        return rhythmChatDataSource.onMessageReceived(user)
    }

    override fun userInterrupted( interruptionType: String) {
        rhythmChatDataSource.userInterrupted(interruptionType)
    }

    override fun sendMessage(msgJson: JSONObject) {
        rhythmChatDataSource.sendMessage(msgJson)
    }

    override fun onConnectError(vararg args: Any?) {

    }

    override fun onConnect(vararg args: Any?) {
    }

    override fun onDisconnect(vararg args: Any?) {
    }

    override fun onConnectTimeout(vararg args: Any?) {
    }

}
