package com.talveren.webrtc

import globaldata.ChatData

/**
 * Session callbacks. Joined, left, signal, stream-changed and connection-state events must be
 * implemented; the others default to doing nothing.
 */
interface SessionListener  {

    /** participant joined  */
    fun onParticipantJoined(participant: Participant)

    /** participant left  */
    fun onParticipantLeft(participant: Participant)

    fun onSignal(eventType: Boolean, data: String, from: String)

     /** reconnecting the session  */
    fun onSessionReconnecting() {
    }

    /** the local user joined the session  */
    fun onSessionJoined() {
    }

    /** notify if participant audio is muted  */
    fun onAudioMuted(isAudioMuted: Boolean) {

    }

    /** notify if participant video is muted  */
    fun onVideoMuted(isVideoMuted: Boolean) {

    }

    /** Chat Message */
    fun onChatMessage(chatData: ChatData) {

    }

    fun onStreamChanged(isActive: Boolean, data: String, from: String)

    /** Connection State changed */
    fun  onConnectionStateChanged(connectionState : ConnectionState)


    /**
     * Values reported through onConnectionStateChanged.
     */
    enum class ConnectionState{
        NOT_CONNECTED,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED
    }

}
