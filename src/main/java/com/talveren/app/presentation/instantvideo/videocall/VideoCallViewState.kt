/*
 * Immutable snapshot of the video call screen state: plain boolean flags for loading, failure and
 * reconnecting, plus Event-wrapped signals for errors, session end, end progress, quit dialog and
 * call end, all unset by default.
 */
package com.talveren.app.presentation.instantvideo.videocall

import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.presentation.common.Event

data class VideoCallViewState(
    val showLoading: Boolean = false,
    val showConnectionFailedScreen: Boolean = false,
    val showAutoReconnecting: Boolean = false,
    val showError: Event<Unit>? = null,
    val finishSession: Event<Boolean>? = null,
    /**
     * Show call end progress for the given call.
     */
    val showEndProgress: Event<Call>? = null,
    val showReasonToQuitDialog: Event<Boolean>? = null,
    val callAbortedByUser: Event<Boolean>? = null,
    val callFinishedRemotely: Event<Boolean>? = null
)
