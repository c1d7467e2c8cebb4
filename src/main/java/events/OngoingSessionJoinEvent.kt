package events

import com.talveren.app.presentation.model.video.IncomingCallDetails

/** The call that the call service holds, or null when none is running. */
data class OngoingSessionJoinEvent(val callDetails: IncomingCallDetails?)
