/*
 * Runs one WebRTC call over a signalling socket. connect builds the PeerConnectionFactory and
 * local tracks, then opens the socket, whose events come back through onJoined, onLeft,
 * onDisconnected, handleCommand and notifyChat. The local participant publishes on one peer
 * connection built by createLocalPeerConnection and offered by createLocalOffer, while each remote
 * connection id gets its own receive-only peer connection kept in remoteParticipants. Both kinds
 * buffer ICE candidates in their participant and apply them once signalling returns to STABLE.
 * TURN settings come from query parameters in the token, and close must come last because it
 * disposes the socket, every participant, the factory and the EGL context.
 */
package com.talveren.webrtc

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import globaldata.ChatData
import globaldata.CommandData
import globaldata.ParticipantMetadata
import globaldata.SignalMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceServer
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import java.util.concurrent.ConcurrentHashMap

class WebRtcSession(
    val sessionId: String,
    val isAudioSession: Boolean,
    val eglBase: EglBase,
    val token: String,
    val context: Context,
    val sessionCallback: SessionListener,
    val isWebinar: Boolean = false,
) {
    lateinit var webSocket: CustomWebSocket
    private var joined = false
    var localParticipant: LocalParticipant? = null
    lateinit var peerConnectionFactory: PeerConnectionFactory
    private var screenShareActive = false
    /**
     * Set by close and setClosed and cleared by connect; while it is true, onDisconnected reports
     * nothing to the listener.
     */
    private var closed = false
    val tag = "Session"
    private val audioManager = WebRtcAudioSession(context)

    /**
     * Keyed by connection id and concurrent because WebRTC observer callbacks read it while
     * coroutines write it; createRemotePeerConnection only attaches its connection to an entry
     * already in this map.
     */
    val remoteParticipants = ConcurrentHashMap<String, RemoteParticipant>()

    // The token's query parameters carry the TURN server settings
    private val tokenParams: Map<String, String>? = token.split("?").getOrNull(1)
        ?.let { Uri.decode(it) }?.split("&")?.associate { it.split("=", limit = 2).let { p -> p[0] to p.getOrElse(1) { "" } } }

    /**
     * Only the text between the first and second '?' of the token is used: it is URL-decoded,
     * split on '&', and each pair is split at its first '=', so "x?a=1&b" gives {a=1, b=""}. A
     * token without '?' leaves the map null and all three values null.
     */
    private val coturnIp     get() = tokenParams?.get("coturnIp")
    private val turnUsername get() = tokenParams?.get("turnUsername")
    private val turnCredential get() = tokenParams?.get("turnCredential")

    private fun notifyEnded() {
        sessionCallback.onAudioMuted(true)
    }

    /**
     * Must run before any peer connection is created because peerConnectionFactory is lateinit;
     * connect calls it on each connect. Video uses software codecs, and audio goes through
     * audioManager's device module.
     */
    private fun initFactory(context: Context) {
        val initializationOptions = PeerConnectionFactory.InitializationOptions
            .builder(context.applicationContext)
            .setEnableInternalTracer(true)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initializationOptions)

        val options = PeerConnectionFactory.Options()
        val encoderFactory = SoftwareVideoEncoderFactory()
        val decoderFactory = SoftwareVideoDecoderFactory()

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .setOptions(options)
            .setAudioDeviceModule(audioManager.audioDeviceModule)
            .createPeerConnectionFactory()
    }

    /**
     * TURN over UDP and TCP plus STUN on the same host are used only when coturnIp, turnUsername
     * and turnCredential are all present; if any one is missing, a single public STUN server is
     * the only ICE server.
     */
    private fun buildIceServers(): List<IceServer> = buildList {
        val ip = coturnIp
        if (ip != null && turnUsername != null && turnCredential != null) {
            add(IceServer.builder("stun:${ip}:3478").createIceServer())
            add(IceServer.builder(listOf(
                "turn:${ip}:3478",
                "turn:${ip}:3478?transport=tcp",
            )).setUsername(turnUsername!!).setPassword(turnCredential!!).createIceServer())
        } else {
            add(IceServer.builder("stun:stun.l.google.com:19302").createIceServer())
        }
    }

    private fun notifyOff() {
        sessionCallback.onVideoMuted(false)
    }

    private fun notifyOn() {
        sessionCallback.onVideoMuted(true)
    }

    fun closeSocket() {
        webSocket.closeSocket()
    }

    fun onDisconnected() {
        if(closed) return
        sessionCallback.onConnectionStateChanged(SessionListener.ConnectionState.DISCONNECTED)
    }

    /**
     * Sends code 78 with the local participant's id and name, both empty strings when there is no
     * local participant.
     */
    suspend fun sendCommand() {
        withContext(Dispatchers.IO) {
            val idFrom = localParticipant?.appUserId ?: ""
            val name = localParticipant?.participantName ?: ""
            val commanddata = CommandData("command", 78, idFrom, name)
            val gson = Gson()
            val jsonData = gson.toJson(commanddata)
            webSocket.sendSignal(SignalMessage(emptyList(), jsonData, "signal:command"))
        }
    }

    suspend fun sendChat(chat: ChatData) {
        withContext(Dispatchers.IO) {
            val gson = Gson()
            val jsonData = gson.toJson(chat)
            webSocket.sendSignal(SignalMessage(emptyList(), jsonData, "signal:chat"))
        }
    }

    fun setClosed(bool: Boolean) {
        closed = bool
    }

    /**
     * Does nothing when there is no local participant or it lacks a connection or stream id. The
     * track is toggled and the server told only when the state actually changes, so a call with
     * the current value sends no signal; audioOn is updated after the send.
     */
    suspend fun setLocalAudio(enable: Boolean) {
        withContext(Dispatchers.IO) {
            Log.d(tag, "setLocalAudio: $enable")
            Log.d(tag, "ConnectionId : " + localParticipant?.connectionId)
            Log.d(tag, "streamId : " + localParticipant?.streamId)
            Log.d(tag, "audioActive: " + localParticipant?.audioOn)
            localParticipant?.apply {
                val localConnectionId = connectionId ?: return@withContext
                val localStreamId = streamId ?: return@withContext
                if (audioOn != enable) {
                    audioTrack?.setEnabled(enable)
                    webSocket.streamPropertyChanged(localConnectionId, localStreamId, "audioActive", enable.toString(), "publishAudio")
                    audioOn = enable
                }
            }
        }
    }

    /**
     * Same rules as setLocalAudio, applied to the video track and the videoActive property.
     */
    suspend fun setLocalVideo(enable: Boolean) {
        withContext(Dispatchers.IO) {
            localParticipant?.apply {
                val localConnectionId = connectionId ?: return@withContext
                val localStreamId = streamId ?: return@withContext

                if (videoOn != enable) {
                    videoTrack?.setEnabled(enable)
                    webSocket.streamPropertyChanged(localConnectionId, localStreamId, "videoActive", enable.toString(), "publishVideo")
                    videoOn = enable
                }
            }
        }
    }

    fun onScreenCaptureResult(data: Intent) {
        screenShareActive = true
        localParticipant?.startScreenShare(data)
    }

    fun stopScreenCapture() {
        screenShareActive = false
        localParticipant?.stopScreenShare()
    }

    fun onJoined() {
        joined = true
        sessionCallback.onSessionJoined()
    }

    /**
     * Clears joined and reports reconnecting to the listener rather than an ended session.
     */
    fun onLeft() {
        joined = false
        sessionCallback.onSessionReconnecting()
    }

    fun switchCamera() {
        localParticipant?.switchCamera()
    }

    fun notifyChat(chat: ChatData) {
        sessionCallback.onChatMessage(chat)
    }

    fun createLocalOffer() {
        // Define MediaConstraints for offer
        val mediaConstraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"))
            // For audio sessions the offer asks to receive audio only.
            mandatory.add(MediaConstraints.KeyValuePair("offerToReceiveVideo", if (isAudioSession) "false" else "true"))
        }
        Log.d(tag, "createLocalOffer: ")
        localParticipant?.peerConnection?.createOffer(object : SdpObserverAdapter("local offer sdp") {
            override fun onCreateSuccess(sdp: SessionDescription) {
                super.onCreateSuccess(sdp)
                Log.i("createOffer SUCCESS", sdp.toString())
                // The SDP is sent through publishVideo right after setLocalDescription is
                // requested, without waiting for its completion callback; the flag asks for video
                // unless this is an audio session.
                localParticipant?.peerConnection?.setLocalDescription(SdpObserverAdapter("local set local"), sdp)
                webSocket.publishVideo(sdp, !isAudioSession)
            }

            override fun onCreateFailure(error: String) {
                Log.e("createOffer ERROR", error)
            }
        }, mediaConstraints)
    }

    /**
     * The callbacks reach this connection only through localParticipant.peerConnection, so the
     * returned connection has to be stored there for buffered candidates to be applied.
     */
    fun createLocalPeerConnection(): PeerConnection? {
        // create a configuration
        val rtcConfig = PeerConnection.RTCConfiguration(buildIceServers())

        // allow TCP candidates
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE
        // With MAXBUNDLE all media shares one transport, and continual gathering lets
        // onIceCandidate fire for the whole life of the connection, not just during setup.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY

        // use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA

        rtcConfig.enableDtlsSrtp = true

        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        val peerConnection =
            peerConnectionFactory.createPeerConnection(rtcConfig, object : ShopItemsAdapter("local") {
                override fun onIceCandidate(candidate: IceCandidate) {
                    super.onIceCandidate(candidate)
                    webSocket.sendIceCandidate(candidate, localParticipant?.connectionId)
                }

                override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                    // Buffered candidates are applied only once signalling is STABLE, after the
                    // remote answer is set; each is removed as it is added, so a later STABLE
                    // change does not add it twice.
                    if (PeerConnection.SignalingState.STABLE != signalingState) return
                    // Candidates for the publish connection that came before the answer are added now.
                    val local = localParticipant ?: return
                    val iterator = local.iceCandidates.iterator()
                    while (iterator.hasNext()) {
                        local.peerConnection?.addIceCandidate(iterator.next())
                        iterator.remove()
                    }
                }

            })
        return peerConnection
    }

    /**
     * The participant is built on the main thread, where its video view is created, and stored in
     * the map before createRemotePeerConnection runs, because that method and its callbacks look
     * it up by connectionId.
     */
    suspend fun createRemoteParticipant(
        connectionId: String,
        metadata: ParticipantMetadata?
    ): RemoteParticipant {
        Log.d(tag, "createRemoteParticipant: ")
        val remoteParticipant = withContext(Dispatchers.Main) {
            RemoteParticipant(
                participantName = metadata?.participantName,
                appUserId = metadata?.clientData ?: "",
                imageUrl = metadata?.streamName,
                connectionId = connectionId,
                session = this@WebRtcSession,
                context = context
            )
        }
       // Only a true muted flag is copied; null metadata or false leaves the participant's
       // default.
       if(metadata?.muted==true) {
           remoteParticipant.muted=true
        }

        remoteParticipants[connectionId] = remoteParticipant

        // A failure here is logged and swallowed: the participant stays in the map and is still
        // returned and given a video view, possibly without a peer connection.
        try {
            createRemotePeerConnection(connectionId)
        }
        catch (e : Exception){
            Log.d(tag, "createRemoteParticipant: error")
            e.printStackTrace()
        }
        withContext(Dispatchers.Main) {
            remoteParticipant.initVideoView()
        }
        return remoteParticipant
    }

    /**
     * Same configuration as createLocalPeerConnection, but gathered candidates are sent with this
     * remote connectionId.
     */
    fun createRemotePeerConnection(connectionId : String) {
        Log.d(tag, "createRemotePeerConnection: $connectionId")
        val rtcConfig = PeerConnection.RTCConfiguration(buildIceServers())
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA
        rtcConfig.enableDtlsSrtp = true
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        val peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, object : ShopItemsAdapter("remotePeerCreation") {
            override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
                super.onAddTrack(rtpReceiver, mediaStreams)
                // Tracks that arrive after the participant has left the map are ignored.
                val remoteParticipant = remoteParticipants[connectionId] ?: return
                val videoTrack = mediaStreams.firstOrNull()   // Track first media stream
                    ?.videoTracks
                    ?.firstOrNull()

                if (videoTrack != null) {
                    videoTrack.addSink(remoteParticipant.videoView)
                }
                // speaking becomes true when the first stream has no video track, as with an
                // audio-only publisher, and false when video was attached to the view.
                remoteParticipant.speaking = videoTrack == null

                sessionCallback.onParticipantJoined(remoteParticipant)
            }
            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                if (PeerConnection.SignalingState.STABLE == signalingState) {
                    val remoteParticipant = remoteParticipants[connectionId] ?: return
                    val iterator = remoteParticipant.iceCandidates.iterator()
                    while (iterator.hasNext()) {
                        val ic = iterator.next()
                        remoteParticipant.peerConnection?.addIceCandidate(ic)
                        iterator.remove()
                    }
                }
            }

            override fun onIceCandidate(candidate: IceCandidate) {
                super.onIceCandidate(candidate)
                webSocket.sendIceCandidate(candidate, connectionId)
            }
        })
        // Local tracks are added so their transceivers exist, then the loop below turns every
        // transceiver to RECV_ONLY, so this connection only receives.
        if (localParticipant?.audioTrack != null && peerConnection != null) {
            // Add audio track if available
            peerConnection.addTrack(localParticipant?.audioTrack)
        }

        if (localParticipant?.videoTrack != null && peerConnection != null) {
            // Add video track if available
            peerConnection.addTrack(localParticipant?.videoTrack)
        }
        // make every transceiver receive-only
        peerConnection!!.transceivers.forEach {
            it.direction = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
        }

        // Reached only with a non-null connection, since the !! above throws on null and
        // createRemoteParticipant catches that; if the participant was removed meanwhile, the new
        // connection is stored nowhere.
        val remoteParticipant = remoteParticipants[connectionId] ?: return
        remoteParticipant.peerConnection = peerConnection

    }

    fun startAudio() {
        audioManager.start()
    }

    /**
     * Order matters: webSocket is assigned and the factory built before tracks are published and
     * before wss.connect, so socket events and peer-connection creation find both ready. Resetting
     * closed lets a reused session report disconnects again.
     */
    suspend fun connect(wss: CustomWebSocket) {
        withContext(Dispatchers.IO) {
            closed = false
            webSocket = wss
            initFactory(context)
            withContext(Dispatchers.Main) {
                localParticipant?.initVideoView()
            }
            // Passes true for audio sessions and for webinars, false otherwise.
            localParticipant?.publishTracks(if(isAudioSession || isWebinar) true else false)
            // For webinars both flags are cleared after publishing, so a later setLocalAudio(true)
            // or setLocalVideo(true) counts as a change and is sent to the server.
            if(isWebinar) {
                localParticipant?.audioOn=false
                localParticipant?.videoOn=false
            }
            wss.connect()
        }
    }

    /**
     * closed is set first so that onDisconnected stays silent if the disconnect reports back.
     * Remote peer connections are closed before the factory is disposed, and eglBase is released
     * only after every participant has been disposed.
     */
    fun close() {
        closed = true
        webSocket.setClosing(true)
        webSocket.leaveRoom()
        webSocket.disconnect()

        localParticipant?.apply {
            dispose()
        }
        for (remoteParticipant in remoteParticipants.values) {
            remoteParticipant.peerConnection?.close()
            remoteParticipant.dispose()
        }

        //Calling final dispose
        peerConnectionFactory.dispose()
        eglBase.release()
        audioManager.stop()
    }

    /**
     * Unlike onDisconnected, this reports DISCONNECTED even when closed is set.
     */
    fun onSocketConnectError(e : Exception)
    {
        Log.d(tag, "onSocketConnectError: $e")
        // Notify disconnection
        sessionCallback.onConnectionStateChanged(SessionListener.ConnectionState.DISCONNECTED)
    }

    /**
     * Codes other than 90, 80 and 81 are ignored. 90 reports audio muted as true, and 80 and 81
     * report video muted as true and false respectively.
     */
    fun handleCommand(commandData: CommandData) {
        when(commandData.code) {
            90 -> notifyEnded()
            80 -> notifyOn()
            81 -> notifyOff()
        }
    }
}
