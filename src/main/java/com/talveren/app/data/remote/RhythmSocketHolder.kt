package com.talveren.app.data.remote

import androidx.lifecycle.MutableLiveData
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

/**
 * The Rhythm bot's socket.io connection (websocket transport), shared by the Rhythm use cases.
 * The user's messages go out as [MESSAGE_EVENT]; the bot's replies come back under the same event,
 * `{queryResult: {...}}`, and are posted to [replies]. [connectError] tells whether the last
 * attempt to connect failed.
 */
object RhythmSocketHolder {
    const val MESSAGE_EVENT = "customer message"
    const val INTERRUPT_EVENT = "user interrupted"

    var socket: Socket? = null
        private set

    /** The raw reply objects of the bot. */
    val replies = MutableLiveData<JSONObject>()
    val connectError = MutableLiveData<Boolean>()

    /**
     * Builds a new socket to [url] (through [ServerUrls.rewrite]) for [userName] and opens it: the
     * screen's connect use case runs on another thread and may have opened the socket this one
     * replaces; it opens the socket again after a pause ([Socket.connect] twice is harmless).
     */
    @Synchronized
    fun connect(userName: String, url: String) {
        socket?.disconnect()
        val options = IO.Options().apply {
            transports = arrayOf(WebSocket.NAME)
            query = "userName=" + java.net.URLEncoder.encode(userName, "UTF-8")
            forceNew = true
        }
        socket = IO.socket(ServerUrls.rewrite(url), options).apply {
            on(MESSAGE_EVENT) { args -> (args.firstOrNull() as? JSONObject)?.let(replies::postValue) }
            on(Socket.EVENT_CONNECT) { connectError.postValue(false) }
            on(Socket.EVENT_CONNECT_ERROR) { connectError.postValue(true) }
            connect()
        }
    }
}
