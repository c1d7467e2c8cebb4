package com.talveren.app.presentation.instantvideo.incoming

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails

/** The ringing screen: its phase, whether answer and decline show, and the one-shot dismiss and connect events. */
data class IncomingCallUiState(
    val dismissEvent: Event<Boolean>? = null,
    val callDetailsEvent: Event<IncomingCallDetails?>? = null,
    val showCallControls: Boolean = true,
    val callPhase: CallPhase = CallPhase.INCOMING,
)
