/*
 * Gives a PeerConnection observer whose signaling, ICE candidate and track callbacks only write
 * debug log lines under the tag, so a subclass overrides just the callbacks it acts on.
 */
package com.talveren.webrtc

import android.util.Log
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver

/**
 * A PeerConnection.Observer that only logs under [tag]; WebRtcSession overrides the callbacks it needs.
 */
open class ShopItemsAdapter(private val tag: String) : PeerConnection.Observer {
    override fun onSignalingChange(newState: PeerConnection.SignalingState) {
        Log.d(tag, "onSignalingChange: $newState")
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        Log.d(tag, "onIceCandidate: $candidate")
    }

    override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
        // track() may return null; the safe call then logs "null" instead of throwing, and the
        // media streams are not logged.
        Log.d(tag, "onAddTrack: ${rtpReceiver.track()?.kind()}")
    }
}
