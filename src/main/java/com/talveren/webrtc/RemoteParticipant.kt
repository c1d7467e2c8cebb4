/*
 * Represents another participant joined through the session, identified by its connectionId. Its
 * job is rendering: initVideoView builds a SurfaceViewRenderer on the session's shared EGL
 * context, and dispose closes the peer connection through Participant before releasing that view.
 */
package com.talveren.webrtc

import android.content.Context
import android.view.ViewGroup
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

class RemoteParticipant
    /**
     * constructor for initializing
     *
     * @param participantName
     * @param session
     * @param context
     */
    (
    participantName: String?,
    appUserId : String,
    imageUrl : String? ,
    connectionId: String?,
    session: WebRtcSession,
    context: Context
) : Participant(participantName ?: "", session, connectionId, appUserId, imageUrl) {
    private val context: Context

    // Must run before any remote video track adds videoView as a sink. Remote video is never
    // mirrored and is fitted inside the view with its aspect ratio kept, so a stream of any shape
    // shows whole.
    fun initVideoView() {
        videoView = SurfaceViewRenderer(context)
        videoView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val rootEglBase = session.eglBase;

        videoView.init(rootEglBase.eglBaseContext, null)
        videoView.setMirror(false);
        videoView.setEnableHardwareScaler(true)
        videoView.setZOrderMediaOverlay(true)
        videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
    }

    // Releases the view after the base class closes the peer connection, so the view is released
    // only once the connection is closed.
    public override fun dispose() {
        super.dispose()
        videoView.release()
    }

    init {
        this.context = context!!
    }
}
