/*
 * Runs the signalling of a WebRtcSession over one OkHttp websocket. Outgoing requests go through
 * call, which numbers each one and keeps its result handler in replies. Incoming text is parsed on
 * OkHttp's thread and queued in inbox. A single coroutine started by connect drains the queue, so
 * notifications and replies are handled strictly one after another, off the socket thread. Replies
 * find their handler by id, while notifications go to onEvent, which updates the session's
 * participants, peer connections and callbacks.
 */
package com.talveren.webrtc

import android.net.Uri
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talveren.app.data.remote.ServerUrls
import globaldata.ChatData
import globaldata.CommandData
import globaldata.ParticipantMetadata
import globaldata.SignalMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription

/**
 * The OpenVidu client of one [WebRtcSession]: a JSON-RPC 2.0 websocket to `<url>openvidu`. On open it joins the
 * session named by the token (joinRoom, with this side's [ParticipantMetadata]), publishes the local tracks
 * (publishVideo) and subscribes to every published stream (receiveVideoFrom). Server events (participantJoined,
 * participantPublished, participantLeft, iceCandidate, sendMessage, streamPropertyChanged) are handled one at a
 * time, in the order they arrive, together with the replies to this side's calls.
 */
class CustomWebSocket(private val session: WebRtcSession, url: String) : WebSocketListener() {
    /**
     * A trailing slash is dropped first, so "host/" and "host" both become "host/openvidu" before
     * ServerUrls.rewrite is applied.
     */
    private val socketUrl = ServerUrls.rewrite(url.trimEnd('/') + "/openvidu")
    private var socket: WebSocket? = null
    /**
     * Request ids start at 1 and only grow. incrementAndGet keeps them unique even when calls come
     * from different threads.
     */
    private val requestIds = AtomicInteger()
    /**
     * Handlers wait here under their request id. Calls without onResult leave no entry, and handle
     * removes an entry when its reply arrives, whether that reply succeeded or failed.
     */
    private val replies = ConcurrentHashMap<Int, suspend (JsonObject) -> Unit>()
    /**
     * Unlimited capacity means trySend in onMessage never fails for lack of space. It fails only
     * once the channel is closed.
     */
    private val inbox = Channel<JsonObject>(Channel.UNLIMITED)
    private val gson = Gson()

    /**
     * Set by the session around an intended leave. While it is true, onClosed and onFailure report
     * nothing to the session.
     */
    @Volatile
    private var closing = false

    /**
     * Tells onFailure whether the socket ever opened. A failure after opening is reported as a
     * disconnect; a failure before opening is reported as a connect error.
     */
    @Volatile
    private var opened = false

    fun connect() {
        // OkHttp connects in the background and reports back to this listener. The draining loop
        // below is started right after the request is made.
        socket = client.newWebSocket(Request.Builder().url(socketUrl).build(), this)
        GlobalScope.launch(Dispatchers.IO) {
            // The loop ends when onClosed or onFailure closes inbox. A handler that throws is
            // logged, and the loop goes on with the next message.
            for (message in inbox) {
                try {
                    handle(message)
                } catch (e: Exception) {
                    Log.e(TAG, "handling $message", e)
                }
            }
        }
    }

    fun setClosing(closing: Boolean) {
        this.closing = closing
    }

    /** Closes the socket after what is already queued (a leaveRoom goes out first). */
    fun disconnect() {
        // 1000 is the websocket normal-closure code.
        socket?.close(1000, "leave")
    }

    /** Drops the connection at once. */
    fun closeSocket() {
        socket?.cancel()
    }

    fun leaveRoom() {
        // Sent without a result handler, so any reply is dropped by handle.
        call("leaveRoom", JsonObject())
    }

    fun publishVideo(sdp: SessionDescription, hasVideo: Boolean) {
        // With no local participant, audio and video are sent as inactive and hasAudio as false.
        val local = session.localParticipant
        val params = JsonObject().apply {
            addProperty("audioActive", local?.audioOn ?: false)
            // Video counts as active only when the offer carries video and the participant's
            // camera is on.
            addProperty("videoActive", hasVideo && local?.videoOn == true)
            addProperty("doLoopback", false)
            addProperty("frameRate", 30)
            addProperty("hasAudio", local?.audioTrack != null)
            addProperty("hasVideo", hasVideo)
            addProperty("typeOfVideo", "CAMERA")
            // videoDimensions is sent as a string that holds JSON, not as a nested object.
            addProperty("videoDimensions", "{\"width\":720,\"height\":1280}")
            addProperty("sdpOffer", sdp.description)
        }
        // The reply carries this side's stream id and the SDP answer. The local participant is
        // reported as joined only after its remote description has been requested.
        call("publishVideo", params) { result ->
            val participant = session.localParticipant ?: return@call
            participant.streamId = result.string("id")
            participant.peerConnection?.setRemoteDescription(
                SdpObserverAdapter("publish answer"),
                SessionDescription(SessionDescription.Type.ANSWER, result.string("sdpAnswer"))
            )
            session.sessionCallback.onParticipantJoined(participant)
        }
    }

    fun sendIceCandidate(candidate: IceCandidate, connectionId: String?) {
        call("onIceCandidate", JsonObject().apply {
            // endpointName tells the server which connection the candidate belongs to.
            addProperty("endpointName", connectionId)
            addProperty("candidate", candidate.sdp)
            addProperty("sdpMid", candidate.sdpMid)
            addProperty("sdpMLineIndex", candidate.sdpMLineIndex)
        })
    }

    /** The server knows this side's connection from the socket, so [connectionId] is not sent. */
    fun streamPropertyChanged(connectionId: String, streamId: String, property: String, newValue: String, reason: String) {
        call("streamPropertyChanged", JsonObject().apply {
            addProperty("streamId", streamId)
            addProperty("property", property)
            addProperty("newValue", newValue)
            addProperty("reason", reason)
        })
    }

    fun sendSignal(message: SignalMessage) {
        // The SignalMessage is serialized with Gson and sent as a JSON string in the message
        // field.
        call("sendMessage", JsonObject().apply { addProperty("message", gson.toJson(message)) })
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Set first, so any later failure counts as a disconnect rather than a connect error.
        opened = true
        val local = session.localParticipant
        val metadata = ParticipantMetadata(local?.participantName, local?.appUserId, local?.imageUrl, local?.muted ?: false)
        val params = JsonObject().apply {
            addProperty("token", session.token)
            // The session is the one the token was issued for.
            addProperty("session", Uri.parse(session.token).getQueryParameter("sessionId") ?: session.sessionId)
            addProperty("platform", "Android ${Build.VERSION.SDK_INT}")
            // Sent as a JSON string. metadataOf reads the same shape back from other participants'
            // metadata.
            addProperty("metadata", gson.toJson(metadata))
            addProperty("secret", "")
            addProperty("recorder", false)
        }
        // The joinRoom reply goes to joined. Nothing is published before that reply arrives.
        call("joinRoom", params) { joined(it) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            // Parsing happens on OkHttp's thread; handling happens in the inbox loop. Text that is
            // not a JSON object is logged and dropped. After inbox is closed, trySend just returns
            // a failure.
            inbox.trySend(JsonParser.parseString(text).asJsonObject)
        } catch (e: RuntimeException) {
            Log.e(TAG, "unreadable message: $text")
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // Closing inbox ends the draining loop started by connect.
        inbox.close()
        // Only a close this side did not ask for is reported as a disconnect.
        if (!closing) session.onDisconnected()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        inbox.close()
        if (closing) return
        // A Throwable that is not an Exception is wrapped, so the session always receives an
        // Exception.
        if (opened) session.onDisconnected() else session.onSocketConnectError(t as? Exception ?: Exception(t))
    }

    private fun call(method: String, params: JsonObject, onResult: (suspend (JsonObject) -> Unit)? = null) {
        // The handler is stored before the message is sent, so even an immediate reply finds it.
        val id = requestIds.incrementAndGet()
        if (onResult != null) replies[id] = onResult
        val message = JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            addProperty("method", method)
            add("params", params)
            addProperty("id", id)
        }
        // Before connect the socket is null, and nothing is sent.
        socket?.send(message.toString())
    }

    private suspend fun handle(message: JsonObject) {
        val method = message.string("method")
        // A method field marks a server notification. Any other message is treated as a reply.
        if (method != null) {
            onEvent(method, message.getAsJsonObject("params") ?: JsonObject())
            return
        }
        // Messages without a primitive id are ignored.
        val id = message.get("id")?.takeIf { it.isJsonPrimitive }?.asInt ?: return
        val reply = replies.remove(id)
        val result = message.get("result")?.takeIf { it.isJsonObject }?.asJsonObject
        // A reply without a result object is logged. Its handler has already been removed and is
        // not called. A result whose id has no handler is dropped.
        if (result == null) Log.e(TAG, "call $id failed: ${message.get("error")}") else reply?.invoke(result)
    }

    /** Joined: this side's connection id, publishing, and the participants already there. */
    private suspend fun joined(result: JsonObject) {
        // The steps run in this order: store this side's connection id, report joined and
        // CONNECTED, build the local peer connection with its tracks, start the offer (its answer
        // returns through publishVideo), then add the participants already in the room.
        val local = session.localParticipant ?: return
        local.connectionId = result.string("id")
        session.onJoined()
        session.sessionCallback.onConnectionStateChanged(SessionListener.ConnectionState.CONNECTED)
        // If no local peer connection can be made, the participants already in the room are not
        // added either.
        val peerConnection = session.createLocalPeerConnection() ?: return
        local.peerConnection = peerConnection
        local.audioTrack?.let { local.setAudioSender(peerConnection.addTrack(it)) }
        local.videoTrack?.let { local.setVideoSender(peerConnection.addTrack(it)) }
        session.createLocalOffer()
        // value lists the participants already present. Those with no published stream are added
        // without a subscription.
        for (element in result.getAsJsonArray("value") ?: return) {
            val other = element.asJsonObject
            val connectionId = other.string("id") ?: continue
            val remote = session.createRemoteParticipant(connectionId, metadataOf(other.string("metadata")))
            firstStreamId(other)?.let { subscribe(remote, it) }
        }
    }

    private suspend fun onEvent(method: String, params: JsonObject) {
        // Read once per event. It is null before the joinRoom reply, so no sender can match it
        // then.
        val ownId = session.localParticipant?.connectionId
        when (method) {
            "participantJoined" -> {
                val connectionId = params.string("id") ?: return
                // The check keeps a second RemoteParticipant from being made for a connection that
                // joined already knows.
                if (session.remoteParticipants[connectionId] == null) {
                    session.createRemoteParticipant(connectionId, metadataOf(params.string("metadata")))
                }
            }
            "participantPublished" -> {
                val connectionId = params.string("id") ?: return
                // A publish from an unknown connection creates the participant with no metadata.
                val remote = session.remoteParticipants[connectionId] ?: session.createRemoteParticipant(connectionId, null)
                firstStreamId(params)?.let { subscribe(remote, it) }
            }
            "participantLeft" -> {
                // The participant is removed from the map before the callback and dispose, so
                // later events for this connection are ignored.
                val remote = params.string("connectionId")?.let { session.remoteParticipants.remove(it) } ?: return
                session.sessionCallback.onParticipantLeft(remote)
                remote.dispose()
            }
            "iceCandidate" -> {
                val sender = params.string("senderConnectionId") ?: return
                val endpoint = params.string("endpointName")
                // Only candidates of the sender's own stream concern this side's connection to it.
                if (endpoint != null && endpoint != sender) return
                // A missing sdpMLineIndex becomes 0.
                val candidate = IceCandidate(params.string("sdpMid"), params.get("sdpMLineIndex")?.asInt ?: 0, params.string("candidate"))
                // A candidate sent from this side's own connection id belongs to the publishing
                // peer connection.
                if (sender == ownId) {
                    val local = session.localParticipant ?: return
                    val localConnection = local.peerConnection
                    // Candidates that arrive before the remote description is set are kept in
                    // iceCandidates instead of being added. The same rule applies to remote
                    // participants below.
                    if (localConnection?.remoteDescription != null) localConnection.addIceCandidate(candidate)
                    else local.iceCandidates.add(candidate)
                    return
                }
                val remote = session.remoteParticipants[sender] ?: return
                val peerConnection = remote.peerConnection
                if (peerConnection?.remoteDescription != null) peerConnection.addIceCandidate(candidate)
                else remote.iceCandidates.add(candidate)
            }
            "sendMessage" -> {
                // The server sends a signal to its sender too; this side already has its own.
                if (params.string("from") == ownId) return
                val data = params.string("data") ?: return
                // Only chat and command signals are handled. Other types are ignored.
                when (params.string("type")) {
                    "signal:chat" -> session.notifyChat(gson.fromJson(data, ChatData::class.java))
                    "signal:command" -> session.handleCommand(gson.fromJson(data, CommandData::class.java))
                }
            }
            "streamPropertyChanged" -> {
                val connectionId = params.string("connectionId") ?: return
                if (connectionId == ownId) return
                // toBoolean is true only for "true", in any letter case. Any other text counts as
                // false.
                val active = params.string("newValue")?.toBoolean() ?: return
                // audioActive goes to onSignal and videoActive to onStreamChanged, each with the
                // stream id or an empty string. Other properties are ignored.
                when (params.string("property")) {
                    "audioActive" -> session.sessionCallback.onSignal(active, params.string("streamId").orEmpty(), connectionId)
                    "videoActive" -> session.sessionCallback.onStreamChanged(active, params.string("streamId").orEmpty(), connectionId)
                }
            }
        }
    }

    /** Receives [streamId] on the remote participant's receive-only connection. */
    private fun subscribe(remote: RemoteParticipant, streamId: String) {
        // The stream id is stored even when there is no peer connection yet. In that case no offer
        // is made.
        remote.streamId = streamId
        val peerConnection = remote.peerConnection ?: return
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"))
            // Audio sessions offer to receive audio only.
            mandatory.add(MediaConstraints.KeyValuePair("offerToReceiveVideo", (!session.isAudioSession).toString()))
        }
        peerConnection.createOffer(object : SdpObserverAdapter("subscribe offer") {
            override fun onCreateSuccess(sdp: SessionDescription) {
                // The offer is set locally, then sent as receiveVideoFrom. The SDP answer in the
                // reply completes the receive-only connection.
                peerConnection.setLocalDescription(SdpObserverAdapter("subscribe local"), sdp)
                val params = JsonObject().apply {
                    addProperty("sender", streamId)
                    addProperty("sdpOffer", sdp.description)
                }
                call("receiveVideoFrom", params) { result ->
                    peerConnection.setRemoteDescription(
                        SdpObserverAdapter("subscribe answer"),
                        SessionDescription(SessionDescription.Type.ANSWER, result.string("sdpAnswer"))
                    )
                }
            }
        }, constraints)
    }

    /** The client part of a connection's metadata (before OpenVidu's "%/%" and the server data). */
    private fun metadataOf(metadata: String?): ParticipantMetadata? = try {
        // For "A%/%B" only A is parsed. Without the separator the whole string is parsed. Null
        // metadata gives null, and invalid JSON throws, which is caught and also gives null.
        gson.fromJson(metadata?.substringBefore("%/%"), ParticipantMetadata::class.java)
    } catch (e: RuntimeException) {
        null
    }

    private fun firstStreamId(participant: JsonObject): String? =
        participant.getAsJsonArray("streams")?.firstOrNull()?.asJsonObject?.string("id")

    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.let(JsonElement::getAsString)

    companion object {
        private const val TAG = "CustomWebSocket"
        // One OkHttpClient is shared by every instance.
        private val client = OkHttpClient()
    }
}
