/*
 * Connects the chat screen to a conversational bot over a socket by turning screen actions into
 * use-case calls. Sending messages, sending feedback and updating the persona go through use cases
 * that are handed one of this class's MutableLiveData holders as the target for their Result.
 * Socket errors, incoming replies and the user are read at once with executeNow and unwrapped from
 * Result.Success. chatEntity stays null until initSocketJson assigns it. The payload builders add
 * the stored source language to the contexts they build.
 */
package com.talveren.app.presentation.rhythm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.chat.RhythmChatItem
import app.chat.RhythmFeedback
import app.chat.User as RhythmUser
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.ConvertSpeechToText
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.RhythmConnectSocket
import com.talveren.app.domain.usecases.RhythmDisconnectSocket
import com.talveren.app.domain.usecases.RhythmGetChatMsg
import com.talveren.app.domain.usecases.RhythmInitSocket
import com.talveren.app.domain.usecases.RhythmReceiveMessage
import com.talveren.app.domain.usecases.RhythmSendChatMsg
import com.talveren.app.domain.usecases.RhythmSendFeedback
import com.talveren.app.domain.usecases.RhythmSocketError
import com.talveren.app.domain.usecases.RhythmUserInterrupted
import com.talveren.app.domain.usecases.SubmitFeedback
import com.talveren.app.domain.usecases.UpdateUserPersona
import com.talveren.app.domain.usecases.invoke
import io.socket.emitter.Emitter
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class RhythmViewModel @Inject constructor(
    private val rhythmSendChatMsg: RhythmSendChatMsg,
    private val rhythmGetChatMsg: RhythmGetChatMsg,
    private val getUser: GetUser,
    private val observeUser: ObserveUser,
    private val rhythmInitSocket: RhythmInitSocket,
    private val rhythmReceiveMessage: RhythmReceiveMessage,
    private val rhythmConnectSocket: RhythmConnectSocket,
    private val rhythmDisconnectSocket: RhythmDisconnectSocket,
    private val rhythmUserInterrupted: RhythmUserInterrupted,
    private val rhythmFeedback: RhythmSendFeedback,
    private val submitFeedback: SubmitFeedback,
    private val preferenceRepository: PreferenceRepository,
    private val rhythmSocketError: RhythmSocketError,
    private val convertSpeechToText: ConvertSpeechToText,
    private var updateUserPersona: UpdateUserPersona
) : ViewModel() {

    /**
     * Private Result holders passed to the use cases as output targets; nothing outside this class
     * can observe them.
     */
    private val socketResult = MutableLiveData<Result<Boolean>>()
    private val feedbackResult = MutableLiveData<Result<Unit>>()
    private val chatMsgResult = MutableLiveData<Result<Unit>>()
    private val chatHistoryResult = MutableLiveData<Result<ArrayList<RhythmChatItem>>>()
    private val messageLiveDataResult = MutableLiveData<Result<LiveData<RhythmChatItem>>>()
    private val chatEntityResult = MutableLiveData<Result<RhythmChatEntity>>()
    private val userResult = MutableLiveData<Result<User?>>()
    /**
     * Starts with showLoading true, before any result has arrived.
     */
    private val viewState = MutableLiveData<RhythmViewState>().apply {
        value = RhythmViewState(
            showLoading = true,
            showChatHistoryLoading = false
        )
    }

    // Loads the chat history from the "queryResult" of the first socket argument.
    private var socketCallback = Emitter.Listener { args ->
        rhythmGetChatMsg.invoke((args[0] as JSONObject).getJSONObject("queryResult"), chatHistoryResult)
    }

    /**
     * Only Result.Success may ever reach chatHistoryResult, because any other value makes the safe
     * cast yield null and the !! throw. As with any LiveData.map, the mapping runs only while
     * chatHistory is observed.
     */
    private val chatHistory: LiveData<ArrayList<RhythmChatItem>> =
        chatHistoryResult.map { (it as? Result.Success)!!.data }


    fun interruptUser(interruptionType: String) {
        // Runs the interruption use case at once and ignores its Result, unlike the invoke-based
        // senders.
        rhythmUserInterrupted.executeNow(interruptionType)
    }

    fun sendFeedback(feedback: RhythmFeedback) {
        rhythmFeedback.invoke(feedback, feedbackResult)
    }

    fun sendChatMessage(jsonObject: JSONObject) {
        rhythmSendChatMsg.invoke(jsonObject, chatMsgResult)
    }

    fun updatePersona(params: UpdateUserPersona.Param) {
        updateUserPersona.invoke(params, userResult)
    }

    /**
     * Null until loadUser runs, and only loadUser can set it.
     */
    var user: LiveData<User>? = null
        get() = field
        private set

    fun loadUser() {
        // When observeUser does not return Result.Success, user becomes an empty MutableLiveData
        // that holds no value, so its observers never fire.
        user = (observeUser.executeNow(Unit) as? Result.Success)?.data ?: MutableLiveData()
    }

    fun observeSocketError(): LiveData<Boolean> {
        // The unchecked cast requires a Result.Success; any other Result type throws
        // ClassCastException.
        return (rhythmSocketError.executeNow(Unit) as Result.Success<LiveData<Boolean>>).data
    }

    fun receiveMessage(user: RhythmUser): LiveData<RhythmChatEntity> {
        // Same Result.Success requirement as observeSocketError.
        return (rhythmReceiveMessage.executeNow(user) as Result.Success<LiveData<RhythmChatEntity>>).data
    }

    fun initSocket(socketUrl: String) {
        rhythmInitSocket(socketUrl)
    }

    /**
     * Builds three contexts: an introduction context with lifespanCount "1", then language and
     * supports-image contexts with lifespanCount "1000". The language name is "language-" plus the
     * stored sourceLanguage, so "en" gives "language-en". With no user summary, string
     * concatenation gives "language-null".
     */
    fun buildIntroChatPayload(): JSONArray{
        val introductionContext = JSONObject()
        introductionContext.put("name", "Initial-Introduction-Native-the-very-beginning")
        introductionContext.put("lifespanCount", "1")

        val languageContext = JSONObject()
        languageContext.put("name", "language-" + preferenceRepository.getUserSummary()?.sourceLanguage)
        languageContext.put("lifespanCount", "1000")

        val isImageEnabledContext = JSONObject()
        isImageEnabledContext.put("name", "supports-image")
        isImageEnabledContext.put("lifespanCount", "1000")

        val contexts = JSONArray()
        contexts.put(introductionContext)
        contexts.put(languageContext)
        contexts.put(isImageEnabledContext)

        return contexts
    }

    /**
     * Identical to buildIntroChatPayload except for the first context's name.
     */
    fun buildResumeChatPayload(): JSONArray{
        val introductionContext = JSONObject()
        introductionContext.put("name", "Initial-Introduction-Native-resuming-app")
        introductionContext.put("lifespanCount", "1")

        val languageContext = JSONObject()
        languageContext.put("name", "language-" + preferenceRepository.getUserSummary()?.sourceLanguage)
        languageContext.put("lifespanCount", "1000")

        val isImageEnabledContext = JSONObject()
        isImageEnabledContext.put("name", "supports-image")
        isImageEnabledContext.put("lifespanCount", "1000")

        val contexts = JSONArray()
        contexts.put(introductionContext)
        contexts.put(languageContext)
        contexts.put(isImageEnabledContext)

        return contexts
    }

    fun connectSocket() {
        rhythmConnectSocket.invoke()
    }

    fun disconnectSocket() {
        rhythmDisconnectSocket.invoke()
    }

    var chatEntity: LiveData<RhythmChatEntity>? = null
        get() = field

    /**
     * Set during construction by calling observeSocketError, so the socket-error use case must
     * already return Result.Success when this ViewModel is created.
     */
    var socketError: LiveData<Boolean>? = observeSocketError()

    /** What the screen watches for the bot being unreachable. */
    val loadingState: LiveData<Boolean>?
        get() = loading
    /**
     * Null until setLoadingState is called; each call replaces the previous LiveData.
     */
    private var loading: LiveData<Boolean>? = null

    fun setLoadingState(state: LiveData<Boolean>?) {
        loading = state
    }

    /** The learner as the bot's socket knows them; the bot's replies to them are listened to from here on ([chatEntity]). */
    fun initSocketJson(user: RhythmUser): JSONObject {
        chatEntity = receiveMessage(user)
        // JSONObject.put returns the same object, so the chain builds a single object with name,
        // email and phone.
        return JSONObject().put("name", user.name).put("email", user.email).put("phone", user.phone)
    }

    /** Opens the conversation with the learner's details. */
    fun sendInitMessage(userJson: JSONObject) {
        // Shares the use case and chatMsgResult with sendChatMessage, so both outcomes land in one
        // holder.
        rhythmSendChatMsg.invoke(userJson, chatMsgResult)
    }

}
