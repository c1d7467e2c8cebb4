package participants

import org.webrtc.SurfaceViewRenderer

/**
 * One person's tile in a call or a webinar: their connection and stream, the renderer that shows them, and
 * whether they are this device's user, muted, or sharing this device's screen.
 */
data class CallParticipant(
    val id: Int,
    val connectionId: String?,
    val streamId: String?,
    val videoView: SurfaceViewRenderer?,
    val overlay: Boolean,
    val isLocal: Boolean,
    val muted: Boolean,
    val backCam: Boolean,
    val availableForTeaching: Boolean,
    val appUserId: String? = null,
    val userName: String? = null,
    val imageUrl: String? = null,
    val isScreenSharingLocal: Boolean = false,
)
