package com.talveren.app.domain.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity

import app.chat.RhythmFeedback
import app.chat.User as ChatUser

import org.json.JSONObject

interface RhythmChatRepository {

    /**
     * This no-argument overload returns LiveData. A call with no arguments resolves here, not to
     * the vararg socket callback, because Kotlin prefers the non-vararg match.
     */
    fun onConnectError() : LiveData<Boolean>

    // Receive New Message
    fun onNewMessage(jsonObject: JSONObject): RhythmChatEntity?

    fun userInterrupted(phoneNumber:String)

    // On Message Received Get Live Data
    fun onMessageReceived(user: ChatUser): LiveData<RhythmChatEntity>

    // User Send Message
    fun sendMessage(message : JSONObject)

    // On Socket Connect
    fun onConnect(vararg args: Any?)

    // On Socket DisConnect
    fun onDisconnect(vararg args: Any?)

    // On Socket Connection Error
    fun onConnectError(vararg args: Any?)

    // On Socket Connection Timeout
    fun onConnectTimeout(vararg args: Any?)

    // Convert speech to text
    fun convertSpeechToText(fileName: String?, userId: String): SpeechRecognitionResponseEntity?

    fun saveFeedbackToFirebase(feedback: RhythmFeedback)
}
