/*
 * Connects the Rhythm chat to three back ends. Recordings are uploaded through Api for speech
 * recognition, feedback is pushed into the Realtime Database, and messages go out and come back
 * through RhythmSocketHolder's shared socket. Incoming replies are JSON objects whose queryResult
 * is parsed with Gson and mapped to RhythmChatEntity. Sending and interrupting do nothing while
 * the holder has no socket, so RhythmSocketHolder.connect must run first.
 */
package com.talveren.app.data.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.chat.RhythmFeedback
import app.chat.User
import com.google.firebase.database.DatabaseReference
import com.google.gson.Gson
import com.talveren.app.data.remote.responses.GetRhythmChat
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.repositories.PreferenceRepository
import datasources.RhythmChatDataSource
import mapper.DataMapper
import org.json.JSONObject
import java.io.IOException
import javax.inject.Inject

/**
 * The Rhythm bot: messages over [RhythmSocketHolder]'s socket, speech-to-text over `v2/upload/recording`,
 * feedback into the Realtime Database under the user's id.
 */
class RhythmChatRemoteDataSource @Inject constructor(
    private val api: Api,
    private val mapper: DataMapper,
    private val databaseReference: DatabaseReference,
    private val preferenceRepository: PreferenceRepository
) : RhythmChatDataSource {

    /**
     * A blank path or a missing file throws before any call is made. Otherwise null means the
     * upload failed or gave no data.
     */
    override fun convertSpeechToText(filePath: String?, userId: String): SpeechRecognitionResponseEntity? {
        val part = filePart(filePath) ?: throw IOException("No recording at $filePath")
        return api.recognizeTextFromSpeech(userId, part).data()?.let(mapper::toSpeechRecognitionEntity)
    }

    override fun saveFeedbackToFirebase(feedback: RhythmFeedback) {
        // push() creates a new child with a generated key under the user's id, so every feedback
        // is kept. With no current user id it goes under "anonymous".
        databaseReference.child(preferenceRepository.getCurrentUserId() ?: "anonymous").push().setValue(feedback)
    }

    /** The bot's `queryResult` object as an entity. */
    override fun onNewMessage(jsonObject: JSONObject): RhythmChatEntity? =
        Gson().fromJson(jsonObject.toString(), GetRhythmChat::class.java)?.let(mapper::toRhythmChatEntity)

    /**
     * Returns the holder's shared LiveData, so every observer sees the last connect result: true
     * means the attempt failed.
     */
    override fun onConnectError(): LiveData<Boolean> = RhythmSocketHolder.connectError

    /**
     * The user argument is not used; each call builds its own MediatorLiveData over the shared
     * replies.
     */
    override fun onMessageReceived(user: User): LiveData<RhythmChatEntity> = MediatorLiveData<RhythmChatEntity>().apply {
        // the holder keeps the last reply of an earlier conversation; only the replies from now on are this one's
        val earlier = RhythmSocketHolder.replies.value
        // The check compares by identity, so only the very object that was current when observing
        // began is skipped. A later reply with equal content still passes. Replies without
        // queryResult, or ones the mapper turns into null, set no value.
        addSource(RhythmSocketHolder.replies) { reply ->
            if (reply !== earlier) reply.optJSONObject("queryResult")?.let(::onNewMessage)?.let { value = it }
        }
    }

    override fun userInterrupted(interruptionType: String) {
        // Nothing is sent while the socket is null.
        RhythmSocketHolder.socket?.emit(RhythmSocketHolder.INTERRUPT_EVENT, interruptionType)
    }

    /**
     * The message goes out under the same event that the bot's replies come back on; nothing is
     * sent while the socket is null.
     */
    override fun sendMessage(message: JSONObject) {
        RhythmSocketHolder.socket?.emit(RhythmSocketHolder.MESSAGE_EVENT, message)
    }
}
