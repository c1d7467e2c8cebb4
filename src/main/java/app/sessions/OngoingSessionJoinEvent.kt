package app.sessions

import com.talveren.app.presentation.model.video.IncomingCallDetails

/** The call service's answer to JoinSessionEvent: the running call, or null when there is none. */
data class OngoingSessionJoinEvent(val callDetails: IncomingCallDetails?)
