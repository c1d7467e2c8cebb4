package com.talveren.webrtc

import android.util.Log
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * State shared by the local and remote participants: identity, peer connection, tracks and
 * renderer.
 */
abstract class Participant(
    participantName: String,
    session: WebRtcSession,
    connectionId : String ? ,
    appUserId : String? ,
    imageUrl : String ? ,

) {
    /**
     * Mutable and nullable: the local participant starts with null.
     */
    var connectionId : String?

    val imageUrl : String ?

    /** name of participant  */
    val participantName: String

    val appUserId : String?

    val session: WebRtcSession

    /** holds ice candidates of participant  */
    val iceCandidates = ArrayList<IceCandidate>()

    /** videoView for stream  */
    lateinit var videoView: SurfaceViewRenderer

    /** peer connection  */
    var peerConnection: PeerConnection? =null

    /** audio track  */
    var audioTrack: AudioTrack? = null

    /** video track  */
    var videoTrack: VideoTrack? = null

    /** flag for enabled audio   */
    var audioOn = false

    /** flag for enabled video   */
    var videoOn = false

    /** flag for speaking   */
    var speaking = false

    /** flag for mute  */
    var muted = false

    /** stream id corresponding to media stream of participant   */
    var streamId: String? = null


    /**
     * release resources
     */
    open fun dispose() {
        // close may throw IllegalStateException. It is logged so that subclass cleanup still runs.
        // peerConnection is not cleared afterwards.
        if (peerConnection != null) {
            try {
                peerConnection!!.close()
            } catch (e: IllegalStateException) {
                Log.e(
                    "Dispose PeerConnection",
                    e.toString() + ".message"
                )
            }
        }
    }

    init {
        this.participantName = participantName
        this.session = session
        this.imageUrl = imageUrl;
        this.connectionId = connectionId;
        this.appUserId = appUserId;
    }
}
